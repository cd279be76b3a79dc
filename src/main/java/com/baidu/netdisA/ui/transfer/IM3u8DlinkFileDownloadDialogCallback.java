/*
 * Declares a confirm and cancel callback whose two methods take the same eleven parameters in the
 * same order, so an implementation receives identical values on either choice. Three of those
 * parameters are typed Object.
 */
package com.baidu.netdisA.ui.transfer;

public interface IM3u8DlinkFileDownloadDialogCallback {
    void onConfirm(final String fileName, final String filePathOnCloud, final long fileSize,
                   final String shareId, final String dlink, final String bduss, final String pCookie,
                   final String fsId, final Object cubeId, final Object memberId, final Object sht);
    void onCancel(final String fileName, final String filePathOnCloud, final long fileSize,
                  final String shareId, final String dlink, final String bduss, final String pcookie,
                  final String fsId, final Object cubeId, final Object memberId, final Object sht);
}
