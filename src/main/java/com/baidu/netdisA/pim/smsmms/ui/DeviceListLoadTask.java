/*
 * In the background it fetches the cloud SMS count and the backed-up device list. Back on the UI
 * thread it hides the loading text and, if the record screen has no record yet, either fills the
 * device list or shows the empty state. The resultCode field carries the count from the background
 * step to the result step.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.view.View;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.pim.PimDeviceBean;
import com.baidu.pim.PimDeviceListBean;

import java.util.ArrayList;

class DeviceListLoadTask extends BaseAsyncTask {

    final SmsmmsRecord record;

    /**
     * Holds the cloud SMS count set in loadDeviceList; a value of 0 makes the result step treat
     * the data as missing.
     */
    int resultCode = 0;

    DeviceListLoadTask(SmsmmsRecord record) {
        this.record = record;
    }

    protected PimDeviceListBean loadDeviceList() {
        // The count is fetched before the device list, so resultCode is already set when the
        // result is handled.
        resultCode = record.mPimSDKLogic.getCloudSmsCount();
        return record.mPimSDKLogic.getDeviceList();
    }

    @Override
    protected PimDeviceListBean doInBackground(Object... params) {
        return loadDeviceList();
    }

    protected void handleDeviceList(PimDeviceListBean bean) {
        super.onPostExecute(bean);
        record.mLoadingTextView.setVisibility(View.GONE);
        // When the screen already has a record, the loading text is hidden and the list is not
        // touched.
        if (!record.ismHasRecord()) {
            // A zero count or a null bean both lead to refreshDevicesList(false), so devices are
            // listed only when the cloud count is nonzero.
            if (resultCode != 0 && bean != null) {
                int errCode = bean.getErrorCode();
                if (errCode == 0) {// 获取数据成功
                    ArrayList<PimDeviceBean> pimBeans = bean.getDeviceList();
                    ArrayList<String> listDeviceAndSizeName = new ArrayList<String>();
                    ArrayList<String> deviceNames = new ArrayList<String>();
                    ArrayList<Integer> deviceSmsCounts = new ArrayList<Integer>();
                    // Each list gets one entry per device bean, so index i in every list refers to
                    // the same device.
                    for (int index = 0; index < pimBeans.size(); index++) {
                        listDeviceAndSizeName.add(index, pimBeans.get(index).getDevice());
                        deviceNames.add(index, pimBeans.get(index).getDeviceAlias());
                        deviceSmsCounts.add(index, pimBeans.get(index).getSmsTotal());
                    }
                    // 刷新设备名称列表和短信数量列表
                    record.refreshDeviceList(resultCode, deviceNames, deviceSmsCounts);
                } else {
                    // A nonzero error code from the server also falls back to the empty state.
                    record.refreshDevicesList(false);
                }
            } else {
                record.refreshDevicesList(false);
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Casts the untyped result back to the bean type that doInBackground returned.
        handleDeviceList((PimDeviceListBean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
