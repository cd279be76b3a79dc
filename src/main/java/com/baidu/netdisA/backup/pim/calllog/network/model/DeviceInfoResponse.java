/*
 * Response body for the device-info request, holding the device list alongside the base response
 * fields.
 */
package com.baidu.netdisA.backup.pim.calllog.network.model;

import com.baidu.netdisA.backup.pim.calllog.DeviceInfoBean;
import com.baidu.netdisA.kernel.net.BaseResponse;

import java.util.ArrayList;

/**
 * DeviceInfoResponse
 * 
 */
public class DeviceInfoResponse extends BaseResponse {
    public ArrayList<DeviceInfoBean> list;
}
