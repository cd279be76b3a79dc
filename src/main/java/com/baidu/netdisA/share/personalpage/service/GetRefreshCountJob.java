/*
 * Asks the server how many new items have appeared since sinceTime, optionally forcing a refresh,
 * and reports that count to the receiver; guests are refused by the base class default.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

public class GetRefreshCountJob extends BasePersonalPageJob {

    private final long sinceTime;
    private final boolean forceRefresh;

    public GetRefreshCountJob(ServiceParams params, long sinceTime, boolean forceRefresh) {
        super("GetRefreshCountJob", params);
        this.sinceTime = sinceTime;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        int result = api.fetchRefreshCount(bduss, uid, sinceTime, forceRefresh);
        // A negative count means failure and yields code 2. Zero or more is sent with code 1 under
        // a refresh-count key that differs from the usual RESULT key, so a count of 0 is still a
        // success.
        if (result < 0) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        } else {
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisA.share.personalpage.extras.EXTRAS_REFRESH_COUNT", result);
                receiver.send(1, bundle);
            }
        }
    }

}
