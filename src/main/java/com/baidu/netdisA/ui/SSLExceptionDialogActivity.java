/*
 * Shows a non-cancelable dialog whose title, message and confirm text arrive as string resource
 * ids in the launching intent. startSSLExceptionDialogActivity launches it only from an activity
 * that is not finishing, and only while sCanShow is true. initView builds the dialog through
 * DialogHelper, with confirm and dismiss listeners bound to this activity.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;

public class SSLExceptionDialogActivity extends BaseActivity {

    private static final String TAG = SSLExceptionDialogActivity.class.getSimpleName();

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    public static final String EXTRA_CONFIRM = "EXTRA_CONFIRM";

    /**
     * Static gate checked before each launch; package-private, so other code in this package can
     * change it.
     */
    static boolean sCanShow = true;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        // A missing extra defaults to resource id 0.
        int title = getIntent().getIntExtra(EXTRA_TITLE, 0);
        int content = getIntent().getIntExtra(EXTRA_CONTENT, 0);
        int confirm = getIntent().getIntExtra(EXTRA_CONFIRM, 0);

        DialogHelper helper = new DialogHelper();
        helper.setListener(new SslExceptionOkListener(this));
        Dialog dialog = helper.createSimpleDialogFromRes(this, title, content, confirm);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new SslExceptionDismissListener(this));
    }
    
    public static final void startSSLExceptionDialogActivity(Activity activity, 
                                                     int title, 
                                                     int content, 
                                                     int confirm) {
        if(activity != null && !activity.isFinishing() && sCanShow) {
            Intent intent = new Intent(activity, SSLExceptionDialogActivity.class);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_CONTENT, content);
            intent.putExtra(EXTRA_CONFIRM, confirm);
            activity.startActivity(intent);
        }
    }

}
