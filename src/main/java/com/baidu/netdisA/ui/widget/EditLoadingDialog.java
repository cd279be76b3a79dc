/*
 * Builds a title-less dialog entirely in code: an optional icon beside the title, an optional
 * description, a single-line input box, a hidden spinner, and two buttons that share the row
 * evenly. Every edit in the box recomputes whether the right button is enabled, and setAcceptEmpty
 * and switch2NormalMode do the same, so outside the loading mode that state follows the current
 * text and the accept-empty flag. switch2LoadingMode turns off the box and the right button, and
 * switch2NormalMode restores them by recomputing the rule. The constructor is private, so
 * instances come only from the two build methods.
 */
package com.baidu.netdisA.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.widget.LengthLimitedEditText;

/**
 * A dialog with a title, an input box and two buttons (rename, new folder, nickname ...). After
 * the right button is tapped the caller switches it to the loading mode (spinner, no input)
 * until the request ends. Unless empty input is accepted, the right button is off while the box
 * is empty.
 */
public class EditLoadingDialog extends Dialog {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mDesc;
    private final LengthLimitedEditText mEditText;
    private final ProgressBar mLoading;
    private final Button mLeftBtn;
    private final Button mRightBtn;
    /**
     * This is false until setAcceptEmpty is called, so a new dialog starts with the right button
     * off while the box is blank.
     */
    private boolean mAcceptEmpty;

    private EditLoadingDialog(Context context, boolean isPassword) {
        super(context);
        // This must come before setContentView below, because window features cannot be requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts sixteen density-independent pixels to pixels, for example 32 at density 2.0.
        // The cast drops any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        LinearLayout header = new LinearLayout(context);
        mIcon = new ImageView(context);
        mIcon.setVisibility(View.GONE);
        header.addView(mIcon);
        mTitle = new TextView(context);
        header.addView(mTitle);
        root.addView(header);
        mDesc = new TextView(context);
        mDesc.setVisibility(View.GONE);
        root.addView(mDesc);
        mEditText = new LengthLimitedEditText(context);
        mEditText.setSingleLine(true);
        if (isPassword) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        root.addView(mEditText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(View.GONE);
        root.addView(mLoading);
        LinearLayout buttons = new LinearLayout(context);
        mLeftBtn = new Button(context);
        mLeftBtn.setText(R.string.cancel);
        // By default Cancel only closes the dialog. setLeftBtnOnClickListener replaces this
        // listener, and after that the dialog stays open unless the new listener dismisses it.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(mLeftBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // No click listener is set here, so the right button does nothing until
        // setRightBtnOnClickListener is called.
        mRightBtn = new Button(context);
        mRightBtn.setText(R.string.btn_string_ok);
        buttons.addView(mRightBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRightButton();
            }
        });
        // Sets the starting state for the empty box: disabled, because mAcceptEmpty is still
        // false.
        updateRightButton();
    }

    public static EditLoadingDialog build(Context context) {
        return new EditLoadingDialog(context, false);
    }

    /**
     * @param isPassword true hides the typed characters
     */
    public static EditLoadingDialog build(Context context, boolean isPassword) {
        return new EditLoadingDialog(context, isPassword);
    }

    private void updateRightButton() {
        // The text is trimmed first, so whitespace alone counts as empty: "  " becomes "", and the
        // button stays off unless empty input is accepted.
        mRightBtn.setEnabled(mAcceptEmpty || !TextUtils.isEmpty(mEditText.getText().toString().trim()));
    }

    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Shows the title as a warning, e.g. after a wrong password.
     */
    public void showSubtitleTitle() {
        // Only the colour changes, and nothing here sets it back, so the title stays red for the
        // rest of the dialog's life.
        mTitle.setTextColor(Color.RED);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
        mIcon.setVisibility(View.VISIBLE);
    }

    public void setDialogDesc(int resId) {
        mDesc.setText(resId);
        mDesc.setVisibility(View.VISIBLE);
    }

    public LengthLimitedEditText getEditText() {
        return mEditText;
    }

    public void setEditContent(String content) {
        mEditText.setText(content);
        // Puts the cursor after the last character so typing appends. For null the selection is
        // left alone.
        if (content != null) {
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    /**
     * At most maxLength characters can be typed.
     */
    public void setMaxLength(int maxLength) {
        // Keeps the filters already on the box and appends one more. Calling this twice leaves two
        // length filters, and the smaller limit applies.
        InputFilter[] old = mEditText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter.LengthFilter(maxLength);
        mEditText.setFilters(filters);
    }

    public void setAcceptEmpty(boolean acceptEmpty) {
        mAcceptEmpty = acceptEmpty;
        // Recomputes the button at once, so the change shows without waiting for the next edit.
        updateRightButton();
    }

    public Button getRightBtn() {
        return mRightBtn;
    }

    public Button getLeftBtn() {
        return mLeftBtn;
    }

    public void setRightBtnText(int resId) {
        mRightBtn.setText(resId);
    }

    public void setLeftBtnText(int resId) {
        mLeftBtn.setText(resId);
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }

    public void setLeftBtnOnClickListener(View.OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
    }

    /**
     * Spinner on, input and buttons off, while a request runs.
     */
    public void switch2LoadingMode() {
        mLoading.setVisibility(View.VISIBLE);
        mEditText.setEnabled(false);
        // The left button stays enabled, so the user can still cancel while the request runs.
        mRightBtn.setEnabled(false);
    }

    public void switch2NormalMode() {
        mLoading.setVisibility(View.GONE);
        mEditText.setEnabled(true);
        // Recomputes the right button from the current text instead of simply enabling it, so a
        // blank box keeps it off.
        updateRightButton();
    }
}
