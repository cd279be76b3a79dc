package com.baidu.pim.smsmms.business;

import com.baidu.pim.PimDeviceBean;
import com.baidu.pim.PimDeviceListBean;
import com.baidu.pim.smsmms.net.DeviceListNetTask;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import java.util.List;

/**
 * Asks the server which devices have messages backed up.
 */
public class DeviceHandler {

    /**
     * Never null. A failed request gives its error code and an empty list.
     */
    @SuppressWarnings("unchecked")
    public PimDeviceListBean getCloudDeviceList() {
        NetTaskResponse response = NetTaskClient.getInstance().sendSyncNetTask(new DeviceListNetTask());
        List<PimDeviceBean> list = null;
        if (response.getErrorCode() == 0 && response.getData() instanceof List) {
            list = (List<PimDeviceBean>) response.getData();
        }
        return new PimDeviceListBean(response.getErrorCode(), response.getErrorMsg(), list);
    }
}
