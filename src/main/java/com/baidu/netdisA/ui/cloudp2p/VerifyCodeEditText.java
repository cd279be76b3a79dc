package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input box of VerifyCodeDialog for the characters of the captcha image.
 */
public class VerifyCodeEditText extends EditText {

    /**
     * Called when the user confirms the dialog: vcode is the code string of the captcha shown (as
     * the server sent it with the image), input what the user typed. Either may be empty.
     */
    public interface OnVerifyCodeEditTextListener {
        void onVerifyCodeEditTextFinish(String vcode, String input);
    }

    public VerifyCodeEditText(Context context) {
        super(context);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
