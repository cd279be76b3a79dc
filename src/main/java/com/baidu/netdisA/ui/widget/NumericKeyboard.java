/*
 * Turns clicks on twelve keypad views of an activity into callbacks: digit keys report their
 * number through onNumericClick, while cancel and delete have methods of their own. One instance
 * is registered as the click listener of every key, and onClick dispatches on the view id. Clicks
 * that arrive before a listener is set are dropped.
 */
package com.baidu.netdisA.ui.widget;

import android.app.Activity;
import android.view.View;

import com.baidu.netdisA.R;

public class NumericKeyboard implements android.view.View.OnClickListener {

    public interface OnNumericKeyboardListener {
        public void onCancleClick();

        public void onDeleteClick();

        public void onNumericClick(int keyCode);
    }

    private OnNumericKeyboardListener mKeyboardListener;

    /**
     * Each findViewById result is used at once, so the activity's layout must include all twelve
     * ids before this constructor runs.
     */
    public NumericKeyboard(Activity activity) {
        activity.findViewById(R.id.key1).setOnClickListener(this);
        activity.findViewById(R.id.key2).setOnClickListener(this);
        activity.findViewById(R.id.key3).setOnClickListener(this);
        activity.findViewById(R.id.key4).setOnClickListener(this);
        activity.findViewById(R.id.key5).setOnClickListener(this);
        activity.findViewById(R.id.key6).setOnClickListener(this);
        activity.findViewById(R.id.key7).setOnClickListener(this);
        activity.findViewById(R.id.key8).setOnClickListener(this);
        activity.findViewById(R.id.key9).setOnClickListener(this);
        activity.findViewById(R.id.key0).setOnClickListener(this);
        activity.findViewById(R.id.key_delete).setOnClickListener(this);
        activity.findViewById(R.id.key_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // any other key, including key0, reports 0
        int keyCode = 0;
        switch (v.getId()) {
            case R.id.key1:
                keyCode = 1;
                break;
            case R.id.key2:
                keyCode = 2;
                break;
            case R.id.key3:
                keyCode = 3;
                break;
            case R.id.key4:
                keyCode = 4;
                break;
            case R.id.key5:
                keyCode = 5;
                break;
            case R.id.key6:
                keyCode = 6;
                break;
            case R.id.key7:
                keyCode = 7;
                break;
            case R.id.key8:
                keyCode = 8;
                break;
            case R.id.key9:
                keyCode = 9;
                break;
            // Cancel and delete return early, so they never reach onNumericClick.
            case R.id.key_cancel:
                if (mKeyboardListener != null) {
                    mKeyboardListener.onCancleClick();
                }
                return;
            case R.id.key_delete: {
                if (mKeyboardListener != null) {
                    mKeyboardListener.onDeleteClick();
                }
                return;
            }
            default:
                break;
        }
        if (mKeyboardListener != null) {
            mKeyboardListener.onNumericClick(keyCode);
        }
    }

    /**
     * Passing null is allowed, because every callback is guarded by a null check.
     */
    public void setOnNumericKeyboardListener(OnNumericKeyboardListener listener) {
        mKeyboardListener = listener;
    }
}
