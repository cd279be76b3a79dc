package com.baidu.pim;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices that have messages in the cloud. A new bean has an empty list and error code 0.
 */
public class PimDeviceListBean {

    private int mErrorCode;

    private String mErrorMessage;

    private ArrayList<PimDeviceBean> mDeviceList = new ArrayList<PimDeviceBean>();

    public PimDeviceListBean() {
    }

    public PimDeviceListBean(int errorCode, String errorMessage, List<PimDeviceBean> list) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        if (list != null) {
            mDeviceList.addAll(list);
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public ArrayList<PimDeviceBean> getDeviceList() {
        return mDeviceList;
    }
}
