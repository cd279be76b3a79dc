package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Follow people from the phone's contacts: the follow list opened on its contacts tab, where the
 * matched contacts are listed and can be opened and followed. The caller's extras (the share-file
 * style and its files, when reached from sharing) are handed on; without a style it opens as the
 * plain friend list.
 */
public class ContactsFollowActivity extends FollowListTabActivity {
    private static final String TAG = "ContactsFollowActivity";

    public static void startContactsFollowActivity(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, ContactsFollowActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (extras == null || !extras.containsKey(ACTIVITY_STYLE)) {
            intent.putExtra(ACTIVITY_STYLE, ACTIVITY_STYLE_FRIENDLIST);
        }
        intent.putExtra(EXTRA_TAB_INDEX_KEY, INDEX_CONTACT_TAB);
        activity.startActivity(intent);
    }
}
