/*
 * Launches the app a user picks from a share chooser list. Each list entry is a HashMap whose
 * "info" key holds the target ActivityInfo and whose "shareContent" key holds the text to send.
 * The click copies the base Intent, adds that text, targets that activity and asks
 * BaseShareController to start it. The dialog is dismissed on every path, including a launch that
 * fails.
 */
package com.baidu.netdisA.ui.share;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.ToastHelper;

import java.util.HashMap;
import java.util.List;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final BaseShareController controller;
    final List list;
    final Intent intent;
    final Dialog dialog;

    ShareItemClickListener(BaseShareController controller, List list, Intent intent, Dialog dialog) {
        this.controller = controller;
        this.list = list;
        this.intent = intent;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap map = (HashMap) list.get(position);
        ActivityInfo info = (ActivityInfo) map.get("info");
        String shareContent = (String) map.get("shareContent");
        // Copying the template keeps the extra and component set here out of the intent used by
        // later clicks.
        Intent shareIntent = new Intent(intent);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
        try {
            controller.lauchShareApp(info.packageName, shareIntent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(R.string.share_app_not_found);
            if (controller.mHandler != null) {
                controller.mHandler.sendEmptyMessage(1092);
            }
        } finally {
            dialog.dismiss();
        }
    }
}
