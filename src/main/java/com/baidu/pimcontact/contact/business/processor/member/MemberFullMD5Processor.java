package com.baidu.pimcontact.contact.business.processor.member;

import com.baidu.pimcontact.contact.business.processor.FullMD5Base;

/**
 * Finds the group memberships changed on the phone since the last sync (step 19).
 */
public class MemberFullMD5Processor extends FullMD5Base {

    public MemberFullMD5Processor() {
        super("contactmember", "lmid", 19);
    }
}
