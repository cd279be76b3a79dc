/*
 * Builds one overall MD5 over a set of contact members. Each addContent call turns a member's
 * luids, sorted numerically, into lmid strings via RawMemberMD5.parse2Lmid. It hashes each lmid
 * and appends the (lmid, digest) pair to mMD5List. generate concatenates the hex digests in
 * insertion order and hashes that string, so the order of addContent calls changes the result. get
 * exposes the accumulated per-lmid pairs.
 */
package com.baidu.pimcontact.contact.business.md5.contact;

import android.util.Pair;

import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemberOverrallMD5Generator implements IGetable<List<Pair<String, byte[]>>>, IMD5Generater<ContactMember> {

    private final String TAG = "MemberOverrallMD5Generator";

    private List<Pair<String, byte[]>> mMD5List = new ArrayList<Pair<String, byte[]>>();

    /**
     * Sorts the member's own luidList in place and returns null for a null or empty list. Sorting
     * is by integer value, so "9" comes before "10"; a non-numeric luid makes Integer.valueOf
     * throw NumberFormatException.
     */
    public static String[] parseRawMemberData2Str(ContactMember rawMember) {
        List<String> luidList = rawMember.luidList;
        String[] lmids = null;
        if (luidList != null && !luidList.isEmpty()) {
            // luids are numeric strings, ordered by their integer value
            Collections.sort(luidList, new Comparator<String>() {
                @Override
                public int compare(String luid1, String luid2) {
                    return Integer.valueOf(luid1) - Integer.valueOf(luid2);
                }
            });
            lmids = new String[luidList.size()];
            String lgid = rawMember.lgid;
            int index = 0;
            for (String luid : luidList)
                lmids[index++] = RawMemberMD5.parse2Lmid(lgid, luid);
        }
        return lmids;
    }

    @Override
    public void addContent(ContactMember rawMember) {
        String lmids[] = parseRawMemberData2Str(rawMember);
        // A member without luids contributes nothing to the list.
        if (lmids != null) {
            for (String lmid : lmids) {
                byte[] md5 = Md5Util.md5(lmid);
                Pair<String, byte[]> pair = new Pair<String, byte[]>(lmid, md5);
                mMD5List.add(pair);
            }
        }
    }

    @Override
    public Pair<String, byte[]> generate() {
        Pair<String, byte[]> pair = null;
        if (mMD5List != null && !mMD5List.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Pair<String, byte[]> ps : mMD5List) {
                builder.append(Md5Util.toHexString(ps.second));
            }
            byte[] md5res = Md5Util.md5(builder.toString());
            pair = new Pair<String, byte[]>(null, md5res);
        }
        return pair;
    }

    @Override
    public List<Pair<String, byte[]>> get() {
        // Returns the internal list itself, so changes made by a caller affect later generate
        // results.
        return mMD5List;
    }
}
