/*
 * Shows toasts through static methods from anywhere in the app. Plain messages share one Toast
 * that is made lazily from the application context. Custom toasts with an image, title and message
 * are rebuilt on each call. Text setters turn resource ids into strings and create or retext the
 * shared toast, and the show methods then display it, sometimes switching it to long duration
 * first.
 */
package com.baidu.netdisA.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;

public class ToastHelper {

    /**
     * Created on first use and reused by every plain show call.
     */
    private static Toast toast = null;

    private static Toast customToast = null;

    /**
     * Read once when the class loads and compared with 10 to pick the older-platform path.
     */
    private static int sdkVersion = Build.VERSION.SDK_INT;

    // 取消单例的Toast
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showToast(int resId) {
        setToastText(resId);
        if (toast != null) {
            toast.show();
        }
    }

    
    /**
     * The toast is always built, but shown only when a top activity exists at that moment.
     */
    public static void showCustomToast(int imgId, int titleId, int messageId) {
        String title = BaseApplication.getAppContext().getResources().getString(titleId);
        String message = BaseApplication.getAppContext().getResources().getString(messageId);
        makeCustomToast(imgId, title, message, Toast.LENGTH_LONG);
        if (BaseActivity.getTopActivity() != null) {
            customToast.show();
        }
    }

    /**
     * With a top activity the dialog_toast layout is inflated and filled in; without one a plain
     * app-context toast carries only the message.
     */
    private static void makeCustomToast(int imgId, String title, String message, int duration) {
        Activity topActivity = BaseActivity.getTopActivity();
        if (topActivity != null) {
            customToast = Toast.makeText(topActivity, message, duration);
            View customToastView = topActivity.getLayoutInflater().inflate(R.layout.dialog_toast,
                    null);
            customToast.setView(customToastView);
            TextView messageText = (TextView) customToastView.findViewById(R.id.custom_toast_message);
            ImageView image = (ImageView) customToastView.findViewById(R.id.custom_toast_image);
            TextView titleText = (TextView) customToastView.findViewById(R.id.custom_toast_title);
            titleText.setText(title);
            messageText.setText(message);
            image.setImageResource(imgId);
        } else {
            customToast = Toast.makeText(BaseApplication.getAppContext(), message, duration);
            customToast.setText(message);
        }
        // On API level 10 or lower the new toast is cancelled before any show call.
        if (sdkVersion <= 10) {
            customToast.cancel();
        }
    }

    public static void showToast(String text) {
        setToastText(text);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Uses a fixed image id together with the default title and message strings.
     */
    public static void showDefaultCustomToast() {
        ToastHelper.showCustomToast(2130838224, R.string.default_toast_title,
                R.string.default_toast_message);
    }

    public static void setAndShowLongToast(int resId) {
        setToastText(resId);
        if (toast != null) {
            // Nothing resets the duration to short, so later plain showToast calls on the shared
            // toast also stay long.
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public static void setAndShowLongToast(String text) {
        setToastText(text);
        if (toast != null) {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }
    public static void showLongToast(int resId) {
        setAndShowLongToast(resId);
    }

    public static void showLongToast(String text) {
        setAndShowLongToast(text);
    }

    private static void setToastText(int resId) {
        String string = BaseApplication.getAppContext().getResources().getString(resId);
        setToastText(string);
    }

    private static void setToastText(String text) {
        // Built only once; if the application context is null the shared toast stays null.
        if (toast == null) {
            
            Context context = BaseApplication.getAppContext();

            if (context != null) {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }
        }
        try {
            // With a null toast this call throws, and the method returns before the cancel step;
            // callers then skip show because they check for null.
            toast.setText(text);
        } catch (Exception e) {
            return;
        }
        // On API level 10 or lower the shared toast is cancelled just before the caller shows it.
        if (sdkVersion <= 10) {
            toast.cancel();
        }
    }
}
