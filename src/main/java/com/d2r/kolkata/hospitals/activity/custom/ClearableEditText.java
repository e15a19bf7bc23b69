/*
 * Shows a clear icon at the right end of the field, and empties the text when a touch is released
 * over that icon; every other touch gets the normal EditText handling.
 */
package com.d2r.kolkata.hospitals.activity.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with the framework's clear icon at its end; tapping the icon empties the text.
 */
public class ClearableEditText extends EditText {

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable clear = getCompoundDrawables()[2];
        // The icon's area is the last icon-width before the right padding: with width 300, right
        // padding 10 and icon 48 wide, a release at x ≥ 242 clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

}
