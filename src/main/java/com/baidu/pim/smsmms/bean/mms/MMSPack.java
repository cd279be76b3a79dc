/*
 * Holds one MMS as the cloud's JSON describes it. The JSON constructor copies each key and
 * records, in a private set, which optional header columns were present and not null, so a writer
 * can ask isFieldSet before storing a column. The "content" array becomes MMSPartCells. formData
 * stays empty until attachment bytes are added through addPart.
 */
package com.baidu.pim.smsmms.bean.mms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An MMS as the cloud keeps it: the header columns of the pdu table, the correspondent, the box
 * ("receive" or "send"), the part list and the attachment bytes downloaded for it. Optional
 * columns are written back only when the cloud gave them (isFieldSet).
 */
public class MMSPack {

    public String person;

    public String box;

    /**
     * "0" both in a pack built with no arguments and when the JSON lacks the key.
     */
    public String unread = "0";

    /**
     * 0 when the JSON has no lctime.
     */
    public long lctime;

    public String subject;
    public String sub_cs;
    public String ct_t;
    public String ct_l;
    public String exp;
    public String m_cls;
    public String m_type;
    public String pri;
    public String rr;
    public String d_rpt;
    public String m_id;
    public String tr_id;
    public String v;
    public String rpt_a;
    public String resp_st;
    public String st;
    public String retr_st;
    public String retr_txt;
    public String retr_txt_cs;
    public String read_status;
    public String ct_cls;
    public String resp_txt;
    public String d_tm;
    public String locked;
    public String seen;

    public List<MMSPartCell> content = new ArrayList<MMSPartCell>();

    /** Downloaded attachments, in the order of their cells in content. */
    public List<BinaryPart> formData = new ArrayList<BinaryPart>();

    /**
     * Filled only by the JSON constructor, so a pack built with no arguments reports no field as
     * set.
     */
    private Set<String> mSetFields = new HashSet<String>();

    public MMSPack() {
    }

    public MMSPack(JSONObject json) throws JSONException {
        // person and box fall back to "" and are never null after this constructor.
        person = json.optString("person", "");
        box = json.optString("box", "");
        unread = json.optString("unread", "0");
        lctime = json.optLong("lctime", 0);
        subject = field(json, "subject");
        sub_cs = field(json, "sub_cs");
        ct_t = field(json, "ct_t");
        ct_l = field(json, "ct_l");
        exp = field(json, "exp");
        m_cls = field(json, "m_cls");
        m_type = field(json, "m_type");
        pri = field(json, "pri");
        rr = field(json, "rr");
        d_rpt = field(json, "d_rpt");
        m_id = field(json, "m_id");
        tr_id = field(json, "tr_id");
        v = field(json, "v");
        rpt_a = field(json, "rpt_a");
        resp_st = field(json, "resp_st");
        st = field(json, "st");
        retr_st = field(json, "retr_st");
        retr_txt = field(json, "retr_txt");
        retr_txt_cs = field(json, "retr_txt_cs");
        read_status = field(json, "read_status");
        ct_cls = field(json, "ct_cls");
        resp_txt = field(json, "resp_txt");
        d_tm = field(json, "d_tm");
        locked = field(json, "locked");
        seen = field(json, "seen");
        JSONArray parts = json.optJSONArray("content");
        if (parts != null) {
            for (int i = 0; i < parts.length(); i++) {
                // getJSONObject throws when an element is not an object, which makes the whole
                // constructor fail; MMSDataBean catches that and marks the message with an error.
                content.add(new MMSPartCell(parts.getJSONObject(i)));
            }
        }
    }

    private String field(JSONObject json, String key) {
        // A key holding JSON null counts as absent: {"pri": null} leaves pri null and
        // isFieldSet("pri") false. Non-string values come back as text, e.g. {"exp": 3600} gives
        // "3600".
        if (json.has(key) && !json.isNull(key)) {
            mSetFields.add(key);
            return json.optString(key);
        }
        return null;
    }

    public boolean isFieldSet(String field) {
        return mSetFields.contains(field);
    }

    public List<MMSPartCell> getContent() {
        return content;
    }

    /**
     * Appends under the pack's lock so that parts added from different threads are not lost; the
     * list keeps the order of the calls.
     */
    public synchronized void addPart(BinaryPart part) {
        formData.add(part);
    }
}
