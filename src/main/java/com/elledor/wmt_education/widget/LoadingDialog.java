/*
 * Shows the progress_dialog layout in the loading_dialog style; a tap outside does not close it,
 * but the back key still can.
 */
package com.elledor.wmt_education.widget;

import android.app.Dialog;
import android.content.Context;

import com.elledor.wmt_education.R;

/** 加载中对话框 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);
	}
}
