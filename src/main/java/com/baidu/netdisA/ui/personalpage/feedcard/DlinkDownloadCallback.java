/*
 * Forwards the outcome of the dlink download dialog to the fragment's doDownload, reordering the
 * arguments so fileCount and isDir come first and the mode sits between path and albumId.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;

class DlinkDownloadCallback implements IM3u8DlinkFileDownloadDialogCallback{

	private final PersonalPageListFragment owningFragment;
	
	DlinkDownloadCallback(PersonalPageListFragment fragment){
		this.owningFragment = fragment;
	}

    /**
     * fileCount and isDir arrive as Object and are cast to Integer, so any other type throws
     * ClassCastException; size and the string arguments pass through unchanged.
     */
    @Override
    public void onConfirm(String dlink, String fileName, long size, String albumId, String shareUk, String path, String fsId, String shareId, Object fileCount, Object isDir, Object userName) {
        // Confirm passes 1 and cancel passes 2, and both still call doDownload. String.valueOf
        // turns a null userName into "null".
        this.owningFragment.doDownload((Integer) fileCount, (Integer) isDir, dlink, fileName, size, shareId, String.valueOf(userName), shareUk, path, 1, albumId, fsId);
    }

    @Override
    public void onCancel(String dlink, String fileName, long size, String albumId, String shareUk, String path, String fsId, String shareId, Object fileCount, Object isDir, Object userName) {
        this.owningFragment.doDownload((Integer) fileCount, (Integer) isDir, dlink, fileName, size, shareId, String.valueOf(userName), shareUk, path, 2, albumId, fsId);
    }

}
