package com.baidu.netdisA.transfer.storage.db.preview;

/**
 * Declares no constants. TaskFiles implements it next to BaseColumns.
 */
public interface PreviewContract$TaskFilesColumns {
}
