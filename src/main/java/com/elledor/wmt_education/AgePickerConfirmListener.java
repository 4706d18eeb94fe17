/*
 * Confirm handler for the age picker dialog: copies the picker's age text into WanshanActivity's
 * age field, then closes the dialog.
 */
package com.elledor.wmt_education;

import android.view.View;

import com.ai.android.picker.AgePicker;

class AgePickerConfirmListener implements View.OnClickListener {
	final private WanshanActivity activity;
	private final AgePicker picker;

	AgePickerConfirmListener(WanshanActivity activity, AgePicker picker) {
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		activity.ageText.setText(picker.getAgeText());
		activity.agePickerDialog.dismiss();
	}
}
