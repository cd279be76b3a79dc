package com.baidu.pim.smsmms.bean.net;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses from which the messages to restore are downloaded, and how many messages they
 * hold.
 */
public class MsgUrlListBean {

    private long mTotalCnt;

    private List<String> mUrlList;

    public MsgUrlListBean(long totalCnt, List<String> urlList) {
        mTotalCnt = totalCnt;
        mUrlList = urlList == null ? new ArrayList<String>() : urlList;
    }

    public long getTotalCnt() {
        return mTotalCnt;
    }

    public List<String> getUrlList() {
        return mUrlList;
    }
}
