package com.baidu.pimcontact.contact.business.processor.group;

import com.baidu.pimcontact.contact.business.processor.FullMD5Base;

/**
 * Finds the groups changed on the phone since the last sync (step 11).
 */
public class GroupFullMD5Processor extends FullMD5Base {

    public GroupFullMD5Processor() {
        super("contactgroup", "lgid", 11);
    }
}
