/*
 * Builds in code a title-less dialog with a spinner and a text view side by side. Static build and
 * show helpers create it, and they use the loading string when no message is given.
 */
package com.baidu.netdisA.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisA.R;

/**
 * A small modal dialog with a spinner and a line of text. show builds and shows it; build only
 * builds it.
 */
public class LoadingDialog extends Dialog {

    private final TextView mMessageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Sixteen dp in pixels, for example 48 at density 3.0. It is used for the outer margin and
        // for the gap to the left of the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        // Gives the text view a known id so it can be looked up with findViewById.
        mMessageView.setId(R.id.dialog_loading_message);
        mMessageView.setPadding(padding, 0, 0, 0);
        layout.addView(mMessageView);
        setContentView(layout);
        // Taps outside do not close the dialog, though the back key still cancels it because
        // setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public CharSequence getMessage() {
        return mMessageView.getText();
    }

    public static LoadingDialog build(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    public static LoadingDialog build(Context context) {
        // Without a message, the R.string.loading text is shown.
        return build(context, context.getString(R.string.loading));
    }

    public static LoadingDialog show(Context context, String message) {
        LoadingDialog dialog = build(context, message);
        dialog.show();
        return dialog;
    }

    public static LoadingDialog show(Context context, int messageId) {
        return show(context, context.getString(messageId));
    }

    public static LoadingDialog show(Context context) {
        return show(context, context.getString(R.string.loading));
    }
}
