package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The banner of the download speed-up trial, in three states with the server's texts: before
 * (BEFORE_INTRO_DOWN with a BEFORE_BUTTON_MSG_DOWN button that starts the trial), running
 * (INCRING_INTRO_DOWN and the time left) and ended (AFTER_INTRO_DOWN, or AFTER_INTRO_DOWN_NOT_GOOD
 * when the trial gained little, and the speed gained, with an AFTER_BUTTON_MSG_DOWN button to buy
 * membership). The close button hides it.
 */
public class ProbationaryGuideView extends LinearLayout {

    public interface OnProbationaryGuideListener {
        /** The buy button of the ended banner; isOnBeginPage is false there. */
        void onBuyVipClick(boolean isOnBeginPage);

        /** The start button of the before banner. */
        void onProbationaryClick();

        /** The close button; isOnBeginPage tells which banner was shown. */
        void onProbationaryGuideClose(boolean isOnBeginPage);
    }

    static final String EXTRA_BEFORE_INTRO = "com.baidu.netdisA.transfer.extra.BEFORE_INTRO_DOWN";
    static final String EXTRA_BEFORE_BUTTON = "com.baidu.netdisA.transfer.extra.BEFORE_BUTTON_MSG_DOWN";
    static final String EXTRA_INCRING_INTRO = "com.baidu.netdisA.transfer.extra.INCRING_INTRO_DOWN";
    static final String EXTRA_AFTER_INTRO = "com.baidu.netdisA.transfer.extra.AFTER_INTRO_DOWN";
    static final String EXTRA_AFTER_INTRO_NOT_GOOD = "com.baidu.netdisA.transfer.extra.AFTER_INTRO_DOWN_NOT_GOOD";
    static final String EXTRA_AFTER_BUTTON = "com.baidu.netdisA.transfer.extra.AFTER_BUTTON_MSG_DOWN";

    /** An ended trial that sped up by less than this percent shows the "not good" text. */
    private static final int GOOD_SPEEDUP_PERCENT = 10;

    private static final int STATE_BEGIN = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_END = 2;

    private final TextView mIntroView;
    private final Button mActionButton;
    private final ImageView mCloseButton;
    private OnProbationaryGuideListener mListener;
    private int mState = STATE_BEGIN;

    public ProbationaryGuideView(Context context) {
        this(context, null);
    }

    public ProbationaryGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIntroView = new TextView(context);
        addView(mIntroView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mActionButton = new Button(context);
        addView(mActionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mCloseButton = new ImageView(context);
        mCloseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(mCloseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                if (mState == STATE_BEGIN) {
                    mListener.onProbationaryClick();
                } else if (mState == STATE_END) {
                    mListener.onBuyVipClick(false);
                }
            }
        });
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.onProbationaryGuideClose(mState == STATE_BEGIN);
                }
            }
        });
    }

    public void setOnProbationaryListener(OnProbationaryGuideListener listener) {
        mListener = listener;
    }

    public void showProbationaryBegin(Bundle data) {
        mState = STATE_BEGIN;
        show(text(data, EXTRA_BEFORE_INTRO), text(data, EXTRA_BEFORE_BUTTON));
    }

    /**
     * @param timeLeft the trial's time left in milliseconds, shown after the text (m:ss)
     */
    public void showProbationaryRunning(Bundle data, long timeLeft) {
        mState = STATE_RUNNING;
        show(text(data, EXTRA_INCRING_INTRO) + " " + DateUtils.formatElapsedTime((timeLeft + 999) / 1000), null);
    }

    /**
     * @param percent how much faster the trial was, shown after the text
     */
    public void showProbationaryEnd(Bundle data, int percent) {
        mState = STATE_END;
        String intro = percent < GOOD_SPEEDUP_PERCENT && !TextUtils.isEmpty(text(data, EXTRA_AFTER_INTRO_NOT_GOOD))
                ? text(data, EXTRA_AFTER_INTRO_NOT_GOOD) : text(data, EXTRA_AFTER_INTRO);
        show(intro + " +" + percent + "%", text(data, EXTRA_AFTER_BUTTON));
    }

    private void show(String intro, String button) {
        mIntroView.setText(intro);
        if (TextUtils.isEmpty(button)) {
            mActionButton.setVisibility(GONE);
        } else {
            mActionButton.setText(button);
            mActionButton.setVisibility(VISIBLE);
        }
    }

    private static String text(Bundle data, String key) {
        String value = data == null ? null : data.getString(key);
        return value == null ? "" : value;
    }
}
