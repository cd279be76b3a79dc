package com.baidu.pim.smsmms.bean.mms;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * The part rows of an MMS being restored: the SMIL layout apart, and the text and attachment
 * parts in order.
 */
class PartBody {

    ContentValues smil;

    private List<PartPair> mParts = new ArrayList<PartPair>();

    /**
     * A SMIL cell becomes the layout row; any other cell a part row, with its bytes when given.
     */
    void addPart(MMSPartCell cell, BinaryPart binaryPart) {
        ContentValues values = new ContentValues();
        values.put("ct", cell.type);
        if (cell.name != null) {
            values.put("name", cell.name);
        }
        if (cell.cid != null) {
            values.put("cid", cell.cid);
        }
        if (cell.cl != null) {
            values.put("cl", cell.cl);
        }
        if (cell.chset != null) {
            values.put("chset", cell.chset);
        }
        if (cell.text != null) {
            values.put("text", cell.text);
        }
        if ("application/smil".equals(cell.type)) {
            smil = values;
        } else {
            mParts.add(new PartPair(values, binaryPart));
        }
    }

    List<PartPair> getPartList() {
        return mParts;
    }
}
