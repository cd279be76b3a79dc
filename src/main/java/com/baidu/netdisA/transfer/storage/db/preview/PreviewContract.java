package com.baidu.netdisA.transfer.storage.db.preview;

import com.baidu.netdisA.base.storage.db.BaseContract;

/**
 * Holds no members. The PreviewContract$ types carry the preview URIs and columns.
 */
public class PreviewContract  implements BaseContract{
}
