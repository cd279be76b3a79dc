/*
 * Handles a choice in the video download prompt's menu. It dismisses the dialog, passes the choice
 * to the callback that matches the prompt's sourceType, and then adds to the statistics counters.
 * Positions 0 and 1 are the only ones acted on, but the DOWNLOAD_VIDEO count at the end runs for
 * every position.
 */
package com.baidu.netdisA.ui.transfer;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class TransferMenuItemClickListener implements AdapterView.OnItemClickListener {

    final VideoDownloadPrompt owner;

    TransferMenuItemClickListener(VideoDownloadPrompt p) {
        this.owner = p;
    }

    TransferMenuItemClickListener(VideoDownloadPrompt p, byte unused) {
        this(p);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed first, so it closes before any callback runs.
        owner.dialog.dismiss();
        switch (position) {
        case 0: // 流畅
        {
            // The click is logged before the callback, so it is counted even when no callback is
            // set.
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("DOWNLOAD_SMOOTH_CLICK");
            // sourceType 1 uses the dlink callback, 2 the wap callback, and 3 the cloud P2P
            // callback. Any other value uses the PCS callback. A null callback is skipped.
            // Smooth is the callbacks' cancel answer, original their confirm answer; the dlink
            // callback gets the prompt's values in the order they were given to it.
            if (owner.sourceType == 1) {
                if (owner.dlinkCallback != null) {
                    owner.dlinkCallback.onCancel(owner.dlinkUrl, owner.dlinkTitle,
                            owner.dlinkSize, owner.dlinkCookie, owner.dlinkSavePath, owner.dlinkToken, owner.dlinkMd5,
                            owner.dlinkRemotePath, owner.extraK, owner.extraL, owner.extraM);
                }
            } else if (owner.sourceType == 2) {
                if (owner.wapCallback != null) {
                    owner.wapCallback.onWapDownloadCancelled();
                }
            } else if (owner.sourceType == 3) {
                if (owner.cloudP2pCallback != null) {
                    owner.cloudP2pCallback.onCancel();
                }
            } else {
                if (owner.pcsCallback != null) {
                    owner.pcsCallback.onDownloadFilesCancelled(owner.pcsFiles, owner.pcsFolders, owner.extraK,
                            owner.extraL);
                }
            }
            break;
        }
        case 1: // 原画
        {
            // Smooth and original choices are logged under separate click keys.
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("DOWNLOAD_ORIGINAL_CLICK");
            if (owner.sourceType == 1) {
                if (owner.dlinkCallback != null) {
                    owner.dlinkCallback.onConfirm(owner.dlinkUrl, owner.dlinkTitle,
                            owner.dlinkSize, owner.dlinkCookie, owner.dlinkSavePath, owner.dlinkToken, owner.dlinkMd5,
                            owner.dlinkRemotePath, owner.extraK, owner.extraL, owner.extraM);
                }
            } else if (owner.sourceType == 2) {
                if (owner.wapCallback != null) {
                    owner.wapCallback.onWapDownloadConfirmed();
                }
            } else if (owner.sourceType == 3) {
                if (owner.cloudP2pCallback != null) {
                    owner.cloudP2pCallback.onConfirm();
                }
            } else {
                if (owner.pcsCallback != null) {
                    // confirm receives the same arguments that the cancel call gets in the smooth
                    // branch.
                    owner.pcsCallback.onDownloadFilesConfirmed(owner.pcsFiles,
                            owner.pcsFolders, owner.extraK, owner.extraL);
                }
            }
            // The ORIGINAL_VIDEO count follows the same split as the callbacks. sourceType 1 adds
            // one and 2 adds the number of wap video files. Any other value, 3 included, adds the
            // number of PCS video files, and a null list adds 0.
            if (owner.sourceType == 1) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("DOWNLOAD_ORIGINAL_VIDEO");
            } else if (owner.sourceType == 2) {
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(
                        owner.wapVideoFiles == null ? 0 : owner.wapVideoFiles.size(),
                        "DOWNLOAD_ORIGINAL_VIDEO");
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(
                        owner.pcsVideoFiles == null ? 0 : owner.pcsVideoFiles.size(),
                        "DOWNLOAD_ORIGINAL_VIDEO");
            }

            break;
        }
        // Any other position has already closed the dialog and still reaches the DOWNLOAD_VIDEO
        // count below.
        default:
            break;
        }
        // Both choices are counted by the same rule. For example, sourceType 2 with three wap
        // video files adds 3 to DOWNLOAD_VIDEO, while sourceType 1 adds 1.
        if (owner.sourceType == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("DOWNLOAD_VIDEO");
        } else if (owner.sourceType == 2) {
            NetdiskStatisticsLogForMutilFields.getInstance().addCount(
                    owner.wapVideoFiles == null ? 0 : owner.wapVideoFiles.size(),
                    "DOWNLOAD_VIDEO");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().addCount(owner.pcsVideoFiles == null ? 0
                    : owner.pcsVideoFiles.size(), "DOWNLOAD_VIDEO");
        }
    }

}
