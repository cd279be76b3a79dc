package com.baidu.netdisA.preview.apprecommend;

/**
 * Stored open-type value meaning "use the saved default app".
 */
public interface AppRecommendHelper$OpenType {
    int DEFAULT_APP = 1;
}
