package com.baidu.netdisA.preview.apprecommend.storage.db;

public interface AppRecommendContract$Recommends$Query {
    /**
     * The recommends columns. queryRecommends looks them up by name, so their order here is free.
     */
    String[] PROJECTION = {
            "_id",
            "recommend_id",
            "title",
            "file_types",
            "dl_url",
            "icon_url",
            "version_code",
            "version_name",
            "pkg_name",
            "open_type",
            "sort",
    };

}
