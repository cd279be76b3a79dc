package com.baidu.netdisA.ui.safebox;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisA.util.ToastHelper;

public class SafeBoxErrorHelper {

    /**
     * On the safe box page, goes back to the unlock page. Any other page returns RESULT_OK with
     * "error_sboxtkn_invalid" so its caller can react, then closes.
     */
    private static void handleSafeBoxInvalid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (activity instanceof MySafeBoxActivity) {
            ToastHelper.showLongToast(2131167291);
            Intent intent = new Intent(activity, UnlockSafeBoxActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("error_sboxtkn_invalid", true);
            activity.setResult(Activity.RESULT_OK, intent);

            ToastHelper.showLongToast(2131167291);
            activity.finish();
        }
    }

    /**
     * Returns true for the codes listed here, after showing their message. Code 27 also closes the
     * page. False lets callers try their other handlers.
     */
    public static boolean handleErrorCode(Activity activity, int errorCode) {
        boolean handled = true;
        switch (errorCode) {
            case 22:
                ToastHelper.showLongToast(2131166791);
                break;

            case 26:
                ToastHelper.showLongToast(2131167726);
                break;

            case 27:
                handleSafeBoxInvalid(activity);
                break;

            case 28:
                ToastHelper.showLongToast(2131167269);
                break;

            case 29:
                ToastHelper.showLongToast(2131166969);
                break;

            case 30:
                ToastHelper.showLongToast(2131166964);
                break;

            case 31:
                ToastHelper.showLongToast(2131166967);
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

}
