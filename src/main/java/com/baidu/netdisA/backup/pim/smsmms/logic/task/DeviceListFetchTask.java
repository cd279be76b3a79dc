/*
 * Loads the cloud message count and the device list on a background thread, then reports the
 * outcome to one callback. Code 123 goes out before the work starts. Afterwards it sends 111 when
 * the count is zero or no list came back. It sends 116 with per-device lists when the list's error
 * code is 0, and 122 for any other error code.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

import android.os.Bundle;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.backup.pim.smsmms.logic.SmsPimClient;
import com.baidu.pim.PimDeviceBean;
import com.baidu.pim.PimDeviceListBean;

import java.util.ArrayList;

/**
 * 获取设备列表
 *
 **/
class DeviceListFetchTask extends BaseAsyncTask {

    final SmsTaskManger manager;
    final ISmsCallback callback;
    /**
     * Written by loadDeviceList in the background and read in onPostExecute; it stays 0 if loading
     * never set it, which leads to code 111.
     */
    int cloudSmsCount = 0;

    DeviceListFetchTask(SmsTaskManger manager, ISmsCallback callback) {
        this.manager = manager;
        this.callback = callback;

    }

    protected PimDeviceListBean loadDeviceList() {
        SmsPimClient client = new SmsPimClient(manager.context);
        cloudSmsCount = client.getCloudSmsCount();
        return client.getDeviceList();
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return loadDeviceList();
    }


    protected void onPostExecute(PimDeviceListBean deviceListBean) {
        super.onPostExecute(deviceListBean);

        if (cloudSmsCount == 0 || deviceListBean == null) {
            callback.onSmsCallBack(111, null);
            return;
        }

        if (deviceListBean.getErrorCode() == 0) { // 获取到list
            ArrayList<PimDeviceBean> deviceList = deviceListBean.getDeviceList();
            Bundle bundle = new Bundle();
            int size = deviceList.size();
            // The three lists share indices, so entry i of the id, name and total lists all
            // describe device i; for two devices each list holds two entries in the same order.
            ArrayList<String> idList = new ArrayList<String>(size);
            ArrayList<String> nameList = new ArrayList<String>(size);
            ArrayList<Integer> codeList = new ArrayList<Integer>(size);
            for (int i = 0; i < size; ++i) {
                idList.add(i, deviceList.get(i).getDevice());
                nameList.add(i, deviceList.get(i).getDeviceAlias());
                codeList.add(i, deviceList.get(i).getSmsTotal());
            }
            bundle.putIntegerArrayList("restore_device_list_code", codeList);
            bundle.putStringArrayList("restore_device_list_id", idList);
            bundle.putStringArrayList("restore_device_list_name", nameList);
            callback.onSmsCallBack(116, bundle);
        } else {
            // 发生错误
            callback.onSmsCallBack(122, null);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((PimDeviceListBean) result);
    }

    @Override
    protected void onPreExecute() {
        callback.onSmsCallBack(123, null);
    }

}
