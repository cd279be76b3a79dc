/*
 * Groups the log field key interfaces. FileTypeKey nests DownloadType, whose numbers are what the
 * reporters write as download_type.
 */
package com.baidu.netdisA.log.transfer;

import com.baidu.netdisA.log.ILogFieldKey;

public interface TransferFieldKey extends ILogFieldKey {

    public interface BlockTypeKey extends TransferFieldKey {
    }

    public interface FileTypeKey extends TransferFieldKey {

        public enum DownloadType {
            /**
             * getValue gives 1, 2 and 3 for these three constants. FileTransferLog reports 1
             * unless a subclass overrides getDownloadType.
             */
            Normal(1),
            SmoothDownload(2),
            P2PDownload(3);
            private int value;

            DownloadType(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    /**
     * Adds no members to TransferFieldKey.FileTypeKey.
     */
    public interface SmoothFileTypeKey extends TransferFieldKey.FileTypeKey {
    }
}
