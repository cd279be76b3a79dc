/*
 * A text watcher re-checks the right compound drawable after each edit, showing the delete icon
 * only while there is text. A lift over the icon empties the field, and the watcher then removes
 * the icon again.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView with a delete button at its right end, shown while there is text; a
 * tap on it empties the field.
 */
public class AutoCompleteTextWithDeleteButton extends AutoCompleteTextView {

    private Drawable mDeleteDrawable;

    public AutoCompleteTextWithDeleteButton(Context context) {
        super(context);
        init();
    }

    public AutoCompleteTextWithDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteTextWithDeleteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDeleteDrawable = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The bounds are needed because setCompoundDrawables draws each drawable at the bounds it
        // already has.
        mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteButton();
            }
        });
        // Sets the icon for any text that is already present when the watcher is added.
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mDeleteDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap counts only on ACTION_UP while the icon shows, and is tested by x alone: any
        // lift in the icon-wide strip left of the right padding clears the field, whatever its
        // height.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mDeleteDrawable.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
