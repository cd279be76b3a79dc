package com.baidu.netdisA.localfile;

/**
 * Projection that groups the device's photos by the day they were taken (the query appends
 * "group by (date"): how many photos a day has and its year, month and day for the list headers.
 */
public interface PhotoClusterColumns {

    String[] PROJECTION = {
            "_id",
            "_data",
            "COUNT(*) AS _count",
            "strftime('%Y-%m-%d', datetaken / 1000, 'unixepoch', 'localtime') AS date",
            "strftime('%Y', datetaken / 1000, 'unixepoch', 'localtime') AS year",
            "strftime('%m', datetaken / 1000, 'unixepoch', 'localtime') AS month",
            "strftime('%d', datetaken / 1000, 'unixepoch', 'localtime') AS day"
    };
}
