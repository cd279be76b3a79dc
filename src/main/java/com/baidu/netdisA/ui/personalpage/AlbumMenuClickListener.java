/*
 * Handles taps on the two-entry album file menu shown by FeedFolderListActivity. It reads the
 * activity's current selection (mItemFile and mItemFilePosition) and passes it to the activity's
 * open or download routine.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;

class AlbumMenuClickListener implements AdapterView.OnItemClickListener {
    final FeedFolderListActivity activity;

    AlbumMenuClickListener(FeedFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the null check, so it closes even when no file is
        // selected.
        activity.mDialog.dismiss();
        if (activity.mItemFile == null) {
            return;
        }

        // Position 0 opens the file and position 1 downloads it; any other position does nothing.
        switch (position) {
        case 0:
            activity.openAlbumFile(activity.mItemFile, activity.mItemFilePosition);
            break;

        case 1:
            VideoDownloadPrompt videoDownloadPrompt = new VideoDownloadPrompt(activity.mCallback,
                    activity.mItemFile.dlink, activity.mItemFile.filename, activity.mItemFile.size, activity.mAlbumId, activity.mUserKey, activity.mItemFile.path, 
                    String.valueOf(activity.mItemFile.id), "", null, null, null, null);
            // The prompt is built for every file but shown only when the name maps to
            // FileType.VIDEO. Any other type calls downloadAlbumFile directly with the argument 1.
            if(FileType.getFileType(activity.mItemFile.filename, false).equals(FileType.VIDEO)){
                videoDownloadPrompt.show(activity);
            }else{
                activity.downloadAlbumFile(activity.mItemFile, 1);
            }
            break;
        }
    }
}
