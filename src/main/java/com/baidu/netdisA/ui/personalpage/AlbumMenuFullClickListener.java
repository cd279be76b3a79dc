/*
 * Handles taps on the three-entry album file menu. It works like AlbumMenuClickListener but adds a
 * save entry between open and download. It reads the activity's selected file and position and
 * sends them to the activity's open, save or download routine.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;

class AlbumMenuFullClickListener implements AdapterView.OnItemClickListener{

    final FeedFolderListActivity activity;

    AlbumMenuFullClickListener(FeedFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before the null check, so the dialog closes even when no file is selected.
        activity.mDialog.dismiss();
        if (activity.mItemFile == null) {
            return;
        }

        // Position 0 opens, 1 saves and 2 downloads; positions outside 0 to 2 do nothing.
        switch (position) {
        case 0:
            activity.openAlbumFile(activity.mItemFile, activity.mItemFilePosition);
            break;

        case 1:
            activity.saveAlbumFile(activity.mItemFile);
            break;

        case 2:
            VideoDownloadPrompt videoDownloadPrompt = new VideoDownloadPrompt(activity.mCallback,
                    activity.mItemFile.dlink, activity.mItemFile.filename, activity.mItemFile.size, activity.mAlbumId, activity.mUserKey, activity.mItemFile.path, 
                    String.valueOf(activity.mItemFile.id), "", null, null, null, null);
            new StringBuilder("mItemFile.size=").append(activity.mItemFile.size);
            // Only files whose name maps to FileType.VIDEO go through VideoDownloadPrompt. Other
            // types call downloadAlbumFile directly with the argument 1.
            if(FileType.getFileType(activity.mItemFile.filename, false).equals(FileType.VIDEO)){
                videoDownloadPrompt.show(activity);
            }else{
                activity.downloadAlbumFile(activity.mItemFile, 1);
            }
            break;
        }
    }
}
