package com.baidu.pim.smsmms.bean.net;

import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

/**
 * A response that also carries the message total the server counted.
 */
public class MsgListNetTaskResponse extends NetTaskResponse {

    private long mTotalCount;

    public long getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(long totalCount) {
        mTotalCount = totalCount;
    }
}
