/*
 * Stand-in for the age picker library: a small working replacement. A vertical LinearLayout,
 * built in code, holding a NumberPicker of ages and a confirm button ("确定") for the caller to
 * listen to; getAgeText() gives the chosen age as text, e.g. "18岁".
 */
package com.ai.android.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class AgePicker extends LinearLayout {
    private static final int MIN_AGE = 1;
    private static final int MAX_AGE = 100;
    private static final int DEFAULT_AGE = 18;

    private final NumberPicker picker;
    private final Button confirmButton;

    public AgePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        picker = new NumberPicker(context);
        picker.setMinValue(MIN_AGE);
        picker.setMaxValue(MAX_AGE);
        picker.setValue(DEFAULT_AGE);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        addView(confirmButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the given age; an age out of range shows 18. */
    public void setAge(int age) {
        picker.setValue(age >= MIN_AGE && age <= MAX_AGE ? age : DEFAULT_AGE);
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    /** The chosen age as text, e.g. "18岁". */
    public String getAgeText() {
        return picker.getValue() + "岁";
    }
}
