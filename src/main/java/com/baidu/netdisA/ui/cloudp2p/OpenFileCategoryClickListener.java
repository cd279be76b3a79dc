/*
 * Opens the file picker for sending, unless showNicknameDialog returns true, and waits for its
 * result under request code 1.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.ui.cloudp2p.pickfile.FileCategoryActivity;

class OpenFileCategoryClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    OpenFileCategoryClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.showNicknameDialog()) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILE_SELECTED_COUNT_MAX", -1);
            // The message type is 0 when the conversation Uri is a people Uri and 1 otherwise, the
            // same single versus group split ViewFileLibClickListener uses for its statistics.
            bundle.putInt("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_MESSAGE_TYPE",
                    PeopleUris.isPeopleUri(activity.mUri) ? 0 : 1);
            bundle.putInt("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_PAGE", 0);
            Intent intent = FileCategoryActivity.getIntent(activity, bundle);
            activity.startActivityForResult(intent, 1);
        }

    }
}
