/*
 * Shows a web page whose title and URL come from the "title" and "url" extras, with JavaScript
 * enabled and the app cache off. WebPageClient gets the page events. The back key steps back
 * through page history before leaving the screen.
 */
package com.elledor.wmt_education;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elledor.wmt_education.widget.LoadingDialog;

public class WebViewActivity extends BaseActivity {

	private WebView webView;
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		query.id(R.id.left).visible().clicked(this);
		query.id(R.id.title).text(getIntent().getStringExtra("title"));
		webView = findViewById(R.id.web);
		loadingDialog = new LoadingDialog(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new WebPageClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && firstFocus){
			firstFocus = false;
			// The loading dialog is shown once, on the first focus gain.
			loadingDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed only while the page has history. Otherwise the activity handles it
			// normally.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
