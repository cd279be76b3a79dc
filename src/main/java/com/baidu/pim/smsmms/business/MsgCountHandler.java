package com.baidu.pim.smsmms.business;

import com.baidu.pim.PimMessageCountBean;
import com.baidu.pim.smsmms.bean.net.MsgListNetTaskResponse;
import com.baidu.pim.smsmms.net.MsgCountNetTask;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

/**
 * Asks the server how many messages it keeps, for every device or for one.
 */
public class MsgCountHandler {

    public PimMessageCountBean getCloudMsgCount() {
        return getCloudMsgCount(null);
    }

    /**
     * An empty device id counts the messages of every device. On failure the count is -1.
     */
    public PimMessageCountBean getCloudMsgCount(String deviceId) {
        NetTaskResponse response = NetTaskClient.getInstance().sendSyncNetTask(new MsgCountNetTask(deviceId));
        long count = -1;
        if (response.getErrorCode() == 0 && response instanceof MsgListNetTaskResponse) {
            count = ((MsgListNetTaskResponse) response).getTotalCount();
        }
        return new PimMessageCountBean(response.getErrorCode(), response.getErrorMsg(), count);
    }
}
