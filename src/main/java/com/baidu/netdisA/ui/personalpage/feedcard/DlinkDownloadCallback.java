package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;

/**
 * Forwards the video prompt's choice to doDownload, reordering the arguments to match that
 * method's parameters.
 */
class DlinkDownloadCallback implements IM3u8DlinkFileDownloadDialogCallback{

	private final PersonalPageListFragment owningFragment;
	
	DlinkDownloadCallback(PersonalPageListFragment fragment){
		this.owningFragment = fragment;
	}

    @Override
    public void onConfirm(String s, String s1, long l, String s2, String s3, String s4, String s5, String s6, Object o, Object o1, Object o2) {
        // Confirm passes 1 and cancel passes 2, and both still call doDownload. String.valueOf
        // turns a null o2 into "null".
        this.owningFragment.doDownload((Integer) o, (Integer) o1, s, s1, l, s6, String.valueOf(o2), s3, s4, 1, s2, s5);
    }

    @Override
    public void onCancel(String s, String s1, long l, String s2, String s3, String s4, String s5, String s6, Object o, Object o1, Object o2) {
        this.owningFragment.doDownload((Integer) o, (Integer) o1, s, s1, l, s6, String.valueOf(o2), s3, s4, 2, s2, s5);
    }

}
