/*
 * Refreshes a conversation's summary from its last message after an upload result. It builds a
 * person or group conversation URI, depending on the kind of URI it was given.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.net.Uri;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;

class UploadResultRunnable implements Runnable {

    final MessageUploadResultFragment fragment;
    final Uri uri;
    final long id;
    final String userAccount;

    UploadResultRunnable(MessageUploadResultFragment messageUploadResultFragment, Uri uri, long id, String userAccount) {
        this.fragment = messageUploadResultFragment;
        this.uri = uri;
        this.id = id;
        this.userAccount = userAccount;
    }

    @Override
    public void run() {
        Uri convUri;
        // A people URI maps to the person conversation for id. Any other URI is treated as a
        // group, so id must then be a group id.
        if (PeopleUris.isPeopleUri(uri)) {
            convUri = PeopleUris.buildPersonUri(id, userAccount);
        } else {
            convUri = GroupUris.groupUri(id, userAccount);
        }
        CloudP2PProviderHelper helper = new CloudP2PProviderHelper(userAccount);
        helper.refreshConversationFromLastMessage(NetDiskApplication.getAppContext(), convUri);
    }
}
