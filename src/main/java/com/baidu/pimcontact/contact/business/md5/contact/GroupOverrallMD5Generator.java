package com.baidu.pimcontact.contact.business.md5.contact;

import android.util.Pair;

import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;

import java.util.ArrayList;
import java.util.List;

/**
 * Digests of the phone's groups: a (lgid, full digest) pair for each group added, and the digest
 * of all their hex digests in the order added.
 */
public class GroupOverrallMD5Generator implements IGetable<List<Pair<String, byte[]>>>, IMD5Generater<ContactGroup> {

    private List<Pair<String, byte[]>> mMD5List = new ArrayList<Pair<String, byte[]>>();

    /** A group's data is its name. */
    public static String parseRawGroupData2Str(ContactGroup group) {
        return group.groupName == null ? "" : group.groupName;
    }

    /** A group has nothing besides its name, so its full data is its raw data. */
    public static String parseFullGroupData2Str(ContactGroup group) {
        return parseRawGroupData2Str(group);
    }

    @Override
    public void addContent(ContactGroup group) {
        byte[] md5 = Md5Util.md5(parseFullGroupData2Str(group));
        mMD5List.add(new Pair<String, byte[]>(group.lgid, md5));
    }

    @Override
    public Pair<String, byte[]> generate() {
        if (mMD5List.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Pair<String, byte[]> pair : mMD5List) {
            builder.append(Md5Util.toHexString(pair.second));
        }
        return new Pair<String, byte[]>(null, Md5Util.md5(builder.toString()));
    }

    @Override
    public List<Pair<String, byte[]>> get() {
        return mMD5List;
    }
}
