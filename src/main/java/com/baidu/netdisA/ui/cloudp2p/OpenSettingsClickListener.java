/*
 * Hides the avoid-disruption banner and opens SettingChildActivity with fragment_tag 4, so the
 * banner does not remain when the user comes back from settings.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisA.ui.SettingChildActivity;

class OpenSettingsClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    OpenSettingsClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mAvoidDisruptionLayout.setVisibility(View.GONE);
        Intent intent = new Intent(activity, SettingChildActivity.class);
        intent.putExtra("fragment_tag", 4);
        activity.startActivity(intent);
    }
}
