package com.baidu.pim.smsmms.bean.mms;

import org.json.JSONObject;

/**
 * One part of an MMS as the cloud lists it: its content type, name and ids, the text of a text or
 * SMIL part, and the address an attachment is downloaded from.
 */
public class MMSPartCell {

    public String type;

    public String name;

    public String cid;

    public String cl;

    public String chset;

    public String text;

    public String data;

    public MMSPartCell() {
    }

    MMSPartCell(JSONObject json) {
        type = json.optString("ct", null);
        name = json.optString("name", null);
        cid = json.optString("cid", null);
        cl = json.optString("cl", null);
        chset = json.optString("chset", null);
        text = json.optString("text", null);
        data = json.optString("data", null);
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** The download address of an attachment. */
    public String getData() {
        return data;
    }
}
