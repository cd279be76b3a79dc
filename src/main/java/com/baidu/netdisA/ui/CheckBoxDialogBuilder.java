/*
 * Builds a dialog with a title, a message, OK and cancel buttons and a checkbox, configured
 * through chained setters before create(). create() builds the checkbox layout through
 * DialogHelper, fills in the message, applies the checkbox's default state and visibility, and
 * wires the buttons to CheckBoxDialogListener. That listener reads this builder's listeners and
 * checkbox only when a button is pressed, so listeners set after create() still take effect, while
 * title, text and button ids do not.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogHelper;

/**
 * 带有checkBox，如以后在提示的对话框。</br>
 *
 */
public class CheckBoxDialogBuilder {
    private int cancelButtonResId;
    /**
     * Receives the OK press together with whether the checkbox was checked.
     */
    DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    DialogInterface.OnClickListener cancelListener;
    private int messageResId;
    /**
     * Assigned by create(). The dialog listener reads it when OK is pressed, so it always refers
     * to the most recently created dialog.
     */
    CheckBox checkBox;
    private int titleResId;
    private int okButtonResId;
    /**
     * Both flags default to true, so the checkbox is shown and starts checked unless the setters
     * say otherwise.
     */
    private boolean checkedByDefault = true;
    private boolean checkBoxVisible = true;
    private Activity activity;

    public CheckBoxDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public Dialog create() {

        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DialogHelper dialogHelper = new DialogHelper();
        // Resource ids that were never set are passed as 0.
        Dialog dialog = dialogHelper.createLayoutDialog(activity, titleResId, okButtonResId,
                cancelButtonResId, R.layout.dialog_check_box);

        TextView dialogMessage = (TextView) dialog.findViewById(R.id.id_7f0d0099).findViewById(R.id.dialog_message);
        // 设置消息文本
        dialogMessage.setText(messageResId);

        checkBox = (CheckBox) dialog.findViewById(R.id.dialog_checkBox);
        // checkbox设置显示与默认选项

        checkBox.setChecked(checkedByDefault);
        if (!checkBoxVisible) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        //dialog监听设置。
        dialogHelper.setListener(new CheckBoxDialogListener(this,dialog));

        return dialog;
    }

    public CheckBoxDialogBuilder setMessageResId(int resId) {
        messageResId = resId;
        return this;
    }

    public CheckBoxDialogBuilder setCancelButton(int cancelButtonResId,
            DialogInterface.OnClickListener cancelListener) {
        this.cancelButtonResId = cancelButtonResId;
        this.cancelListener = cancelListener;
        return this;
    }

    public CheckBoxDialogBuilder setMultiChoiceListener(
            DialogInterface.OnMultiChoiceClickListener multiChoiceListener) {
        this.multiChoiceListener = multiChoiceListener;
        return this;
    }

    public CheckBoxDialogBuilder setCheckedByDefault(boolean checkedByDefault) {
        this.checkedByDefault = checkedByDefault;
        return this;
    }

    public CheckBoxDialogBuilder setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public CheckBoxDialogBuilder setCheckBoxVisible(boolean visible) {
        this.checkBoxVisible = visible;
        return this;
    }

    public CheckBoxDialogBuilder setOkButtonResId(int okButtonResId) {
        this.okButtonResId = okButtonResId;
        return this;
    }
}
