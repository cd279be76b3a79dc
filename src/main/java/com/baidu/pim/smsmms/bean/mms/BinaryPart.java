package com.baidu.pim.smsmms.bean.mms;

/**
 * The downloaded bytes of one MMS attachment, under the name of its part.
 */
public class BinaryPart {

    public String name;

    public byte[] data;

    public BinaryPart(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
