/*
 * Holds five image preview column names, numbered 2 to 6, alongside the column constants the class
 * inherits.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.provider.BaseColumns;

public class ImagePrevUrlColumns implements BaseColumns, CloudP2PContract.MessagesColumns {

    public static final String[] IMAGE_PREV_URLS = new String[] {
        "image_prev_url2",
        "image_prev_url3",
        "image_prev_url4",
        "image_prev_url5",
        "image_prev_url6"
    };

}
