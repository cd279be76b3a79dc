/*
 * Maps numeric safe box error codes to user feedback. Callers try it first and fall back to other
 * handlers when it returns false. Most handled codes only show a long toast; the invalid-token
 * code also closes the current screen.
 */
package com.baidu.netdisA.ui.safebox;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.ToastHelper;

public class SafeBoxErrorHelper {

    /**
     * A null or finishing activity is left alone. Inside the safe box list the user is sent to the
     * unlock screen; any other screen finishes with RESULT_OK and the error_sboxtkn_invalid extra
     * so its caller can react.
     */
    private static void handleSafeBoxInvalid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (activity instanceof MySafeBoxActivity) {
            ToastHelper.showLongToast(R.string.safebox_token_invalid);
            Intent intent = new Intent(activity, UnlockSafeBoxActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("error_sboxtkn_invalid", true);
            activity.setResult(Activity.RESULT_OK, intent);

            ToastHelper.showLongToast(R.string.safebox_token_invalid);
            activity.finish();
        }
    }

    /**
     * Returns true for 22, 26, 27, 28, 29, 30 and 31 and false otherwise. For example, 31 shows
     * the wrong-password toast and returns true, while 99 shows nothing and returns false. Code 27
     * counts as handled even when the activity was null.
     */
    public static boolean handleErrorCode(Activity activity, int errorCode) {
        boolean handled = true;
        switch (errorCode) {
            case 22:
                ToastHelper.showLongToast(R.string.safebox_error_locked);
                break;

            case 26:
                ToastHelper.showLongToast(R.string.safebox_error_locked_out);
                break;

            case 27:
                handleSafeBoxInvalid(activity);
                break;

            case 28:
                ToastHelper.showLongToast(R.string.safebox_error_expired);
                break;

            case 29:
                ToastHelper.showLongToast(R.string.safebox_error_not_set);
                break;

            case 30:
                ToastHelper.showLongToast(R.string.safebox_error_too_many_tries);
                break;

            case 31:
                ToastHelper.showLongToast(R.string.safebox_error_wrong_password);
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

}
