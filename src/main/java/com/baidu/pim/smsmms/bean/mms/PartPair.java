package com.baidu.pim.smsmms.bean.mms;

import android.content.ContentValues;

/**
 * One row of an MMS's part table and, for an attachment, the bytes written into it.
 */
class PartPair {

    ContentValues values;

    BinaryPart binaryPart;

    PartPair(ContentValues values, BinaryPart binaryPart) {
        this.values = values;
        this.binaryPart = binaryPart;
    }
}
