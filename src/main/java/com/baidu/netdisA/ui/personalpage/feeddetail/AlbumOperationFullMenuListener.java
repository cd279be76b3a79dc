/*
 * Handles a tap in the fuller album file menu, which adds a save step between open and download.
 * Each tap closes the owning fragment's dialog, then reads the selected child from its adapter at
 * the fragment's stored group and child positions into mFile. Row 0 opens the file, row 1 saves it
 * to the net disk and row 2 downloads it as the shorter menu does; unknown rows do nothing.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationFile;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;

class AlbumOperationFullMenuListener implements AdapterView.OnItemClickListener {

    AlbumOperationFullMenuListener(AlbumOperationListFragment albumOperationListFragment) {
        owner = albumOperationListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        owner.mDialog.dismiss();
        owner.mFile = (AlbumOperationFile)owner.mAdapter.getChild(owner.mGroupPosition,owner.mChildPosition);
        // A null child leaves the closed dialog as the only effect of the tap.
        if(owner.mFile != null){
            switch(position){
                case 0: 
                    owner.openAlbumFile(owner.mFile);
                    break;
                case 1:
                    owner.saveAlbumFile(owner.mFile);//保存到网盘
                    break;
                case 2:
                    VideoDownloadPrompt  videoDownloadPrompt1  = new VideoDownloadPrompt(owner.mCallback,owner.mFile.dlink,
                             owner.mFile.filename, owner.mFile.size,owner.mAlbumId
                            , owner.mUserKey, owner.mFile.path
                            , String.valueOf(owner.mFile.fsId), "", null,null, null, null);
                    // Only a name classified as VIDEO shows the prompt. Every other type is
                    // downloaded at once through downloadAlbumFile with argument 1.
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
