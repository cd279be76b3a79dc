package com.baidu.netdisA.advertise.storage.db;

/**
 * Column order is a contract: AdvertiseDao.queryAdvertise reads every field by index, e.g.
 * can_skip at 12 and ad_warn at 18.
 */
public interface AdvertiseContract$Schedule$Query {
    String[] projection = new String[] {
            "_id",
            "advertise_id",
            "pos_id",
            "source",
            "type",
            "start_time",
            "end_time",
            "flow_rate",
            "show_time",
            "switch_time",
            "img_time",
            "callback",
            "can_skip",
            "dsp_name",
            "channel_id",
            "channel_show",
            "channel_click",
            "can_close",
            "ad_warn"
    };
}
