/*
 * Collects a four-digit code from keypad callbacks, masking each entered digit with a bullet in
 * one of four TextViews found in the activity. currentIndex points at the next slot (0 to 3, or 4
 * when full) and inputBuffer holds the digits typed so far; onNumericClick, onDeleteClick and
 * clear keep the two in step. When the fourth digit arrives, the listener gets the whole sequence.
 */
package com.baidu.netdisA.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.R;

public class NumericEditText implements NumericKeyboard.OnNumericKeyboardListener {

    public interface OnNumericEditTextListener {
        void onNumericEditTextFinish(String digitSeq);
    }

    private final String TAG = "NumericEditText";

    private final String BULLET = "\u2022";
    private Activity activity;
    private TextView firstDigitView;
    private TextView secondDigitView;
    private TextView thirdDigitView;
    private TextView fourthDigitView;
    private StringBuffer inputBuffer = new StringBuffer();

    private final int firstIndex = 0;
    private final int secondIndex = 1;
    private final int thirdIndex = 2;
    private final int fourthIndex = 3;

    private int currentIndex;

    private OnNumericEditTextListener listener;

    /**
     * The activity's layout must already contain the four digit views, because initViews casts and
     * uses them immediately.
     */
    public NumericEditText(Activity activity) {
        this.activity = activity;
        initViews();
    }

	private View findView(int id) {
		return activity.findViewById(id);
	}

    private void initViews() {
        firstDigitView = (TextView) findView(R.id.first_input);
        secondDigitView = (TextView) findView(R.id.second_input);
        thirdDigitView = (TextView) findView(R.id.third_input);
        fourthDigitView = (TextView) findView(R.id.fourth_input);

        DigitLongClickListener longClick = new DigitLongClickListener(this);
        firstDigitView.setOnLongClickListener(longClick);
        secondDigitView.setOnLongClickListener(longClick);
        thirdDigitView.setOnLongClickListener(longClick);
        fourthDigitView.setOnLongClickListener(longClick);
    }

    /**
     * delete(0, 4) covers the whole buffer, since appendDigit never lets it grow past four
     * characters; StringBuffer clamps the end, so a shorter or empty buffer is fine.
     */
    public void clear() {
        firstDigitView.setText("");
        secondDigitView.setText("");
        thirdDigitView.setText("");
        fourthDigitView.setText("");
        currentIndex = firstIndex;
        inputBuffer.delete(0, 4);
    }

    private void appendDigit(int digit) {
        if (currentIndex >= firstIndex && currentIndex <= fourthIndex) {
            inputBuffer.append(digit);
            StringBuilder sb = new StringBuilder("mIndex::");
            sb.append(currentIndex);
            sb.append(":mText:");
            sb.append(inputBuffer);

            // After the fourth digit the index moves to 4, with or without a listener, and the
            // range check then ignores further digits.
            if (currentIndex == fourthIndex && listener != null && inputBuffer != null) {
                currentIndex++;
                listener.onNumericEditTextFinish(inputBuffer.toString());
            } else {
                currentIndex++;
            }
        }
    }

    @Override
    public void onCancleClick() {
    }

    /**
     * The index is stepped back first and then the view at the new index is blanked. Example:
     * after two digits the index is 2; delete moves it to 1, removes the second digit and clears
     * the second view. At index 0 the buffer is already empty and only the first view is cleared
     * again.
     */
    @Override
    public void onDeleteClick() {
        deleteDigit();

        switch (currentIndex) {
        case firstIndex:
            firstDigitView.setText("");
            break;
        case secondIndex:
            secondDigitView.setText("");
            break;
        case thirdIndex:
            thirdDigitView.setText("");
            break;
        case fourthIndex:
            fourthDigitView.setText("");
            break;
        default:
            break;
        }

        StringBuilder sb = new StringBuilder("onDeleteClick::mText.length()::");
        sb.append(inputBuffer.length());
        sb.append(":mText:");
        sb.append(inputBuffer);
    }

    @Override
    public void onNumericClick(int keyCode) {
        StringBuilder sb = new StringBuilder("keyCode::");
        sb.append(keyCode);
        sb.append("::mIndex::");
        sb.append(currentIndex);

        // The bullet is drawn before appendDigit advances the index; at index 4 no case matches,
        // so extra presses change nothing.
        switch (currentIndex) {
        case firstIndex:
            firstDigitView.setText(BULLET);
            break;
        case secondIndex:
            secondDigitView.setText(BULLET);
            break;
        case thirdIndex:
            thirdDigitView.setText(BULLET);
            break;
        case fourthIndex:
            fourthDigitView.setText(BULLET);
            break;
        default:
            break;
        }

        appendDigit(keyCode);
    }

    private void deleteDigit() {
        if (currentIndex > firstIndex) {
            currentIndex--;
        }
        // The length check skips the deletion when the buffer is no longer than the index, for
        // example when deleting on an empty buffer.
        if (inputBuffer.length() > currentIndex) {
            inputBuffer.deleteCharAt(currentIndex);
        }
    }

	public void setOnNumericEditTextListener(OnNumericEditTextListener listener) {
		this.listener = listener;
	}
}
