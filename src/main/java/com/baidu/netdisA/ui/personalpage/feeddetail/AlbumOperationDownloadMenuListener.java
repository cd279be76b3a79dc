/*
 * Handles a tap in the album file menu that offers open and download. It first closes the owning
 * fragment's dialog, then reads the selected child from the fragment's adapter at the fragment's
 * stored group and child positions, and writes it back to the fragment's mFile. Row 0 opens the
 * file, row 1 starts a download, and any other row does nothing.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationFile;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;

class AlbumOperationDownloadMenuListener implements AdapterView.OnItemClickListener {

    AlbumOperationDownloadMenuListener(AlbumOperationListFragment albumOperationListFragment) {
        owner = albumOperationListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        owner.mDialog.dismiss();
        // The fragment must set its group and child positions before this runs. A null child skips
        // every action, though the dialog is already closed.
        owner.mFile = (AlbumOperationFile)owner.mAdapter.getChild(owner.mGroupPosition,owner.mChildPosition);
        if(owner.mFile != null){
            switch(position){
                case 0://打开
                    owner.openAlbumFile(owner.mFile);
                    break;
                case 1:
                    VideoDownloadPrompt  videoDownloadPrompt1  = new VideoDownloadPrompt(owner.mCallback,owner.mFile.dlink,
                             owner.mFile.filename, owner.mFile.size,owner.mAlbumId
                            , owner.mUserKey, owner.mFile.path
                            , String.valueOf(owner.mFile.fsId), "", null,null, null, null);
                    // The prompt is built before the type check but is shown only when the name
                    // maps to VIDEO. Any other type goes straight to downloadAlbumFile with
                    // argument 1.
                    FileType canDoTypes = FileType.getTypeByFileName(owner.mFile.filename, false);
                    if(canDoTypes.equals(FileType.VIDEO)){
                        videoDownloadPrompt1.show(owner.getActivity());
                    }else{
                        owner.downloadAlbumFile(owner.mFile,1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    final AlbumOperationListFragment owner;
}
