/*
 * Reads the files to share from the launching intent and passes them to
 * mSendFilesFromUIHelper.sendInGroups, between the two share-dialog requests. Files from
 * extra_files keep the intent's source value, while local files from the parcelable extra are sent
 * with source 1.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Shares the files from the launching intent, with the sharing loading dialog of
 * mShareEmptyGroupLinkHelper shown meanwhile (requestShareDialog shows it, requestShareSend
 * closes it).
 */
class ShareFilesRunnable implements Runnable {
    final FollowListTabActivity activity;

    ShareFilesRunnable(FollowListTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mShareEmptyGroupLinkHelper.requestShareDialog();
        try {
            // Waits one second after requesting the dialog before sending; an interrupt only ends
            // the wait early.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
        Intent intent = activity.getIntent();
        ArrayList sendFiles = (ArrayList) intent.getSerializableExtra("extra_files");
        // A missing extra_file_source gives -1.
        int shareSource = intent.getIntExtra("extra_file_source", -1);
        Bundle bundle = intent.getExtras();
        ArrayList localFiles = bundle.getParcelableArrayList(
                "com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILES");

        // Each list is sent only if present, so an intent with both lists makes two sendInGroups
        // calls, and one with neither sends nothing.
        if (sendFiles != null) {
            activity.mSendFilesFromUIHelper.sendInGroups(sendFiles, activity, shareSource);
        }
        if (localFiles != null) {
            activity.mSendFilesFromUIHelper.sendInGroups(localFiles, activity, 1);
        }
        activity.mShareEmptyGroupLinkHelper.requestShareSend();
    }
}
