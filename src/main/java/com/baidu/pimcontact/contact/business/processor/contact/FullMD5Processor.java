package com.baidu.pimcontact.contact.business.processor.contact;

import com.baidu.pimcontact.contact.business.processor.FullMD5Base;

/**
 * Finds the contacts changed on the phone since the last sync (step 3).
 */
public class FullMD5Processor extends FullMD5Base {

    public FullMD5Processor() {
        super("contacts", "luid", 3);
    }
}
