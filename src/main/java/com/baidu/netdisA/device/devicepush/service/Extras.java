package com.baidu.netdisA.device.devicepush.service;

import com.baidu.netdisA.base.service.constant.BaseExtras;

/**
 * Extra information passed to the device service
 *
 * @see <code>BaseExtras</code>
 * @see <code>Actions</code>
 */
public interface Extras extends BaseExtras {
    /** register type. */
    static final String EXTRA_REGISTER_TYPE = "com.baidu.netdisA.device.extra.EXTRA_REGISTER_TYPE";
    /** device address. */
    static final String EXTRA_DEVICE_ADDR = "com.baidu.netdisA.device.extra.EXTRA_DEVICE_ADDR";
    /** device type. */
    static final String EXTRA_DEVICE_TYPE = "com.baidu.netdisA.device.extra.EXTRA_DEVICE_TYPE";
    /** regist code. */
    static final String EXTRA_REGISTER_CODE = "com.baidu.netdisA.device.extra.EXTRA_REGISTER_CODE";
    /** dss device id. */
    static final String EXTRA_DSS_DEVICE_ID = "com.baidu.netdisA.device.extra.EXTRA_DSS_DEVICE_ID";
    /** dss device token. */
    static final String EXTRA_DSS_DEVICE_TOKEN =
            "com.baidu.netdisA.device.extra.EXTRA_DSS_DEVICE_TOKEN";
    /** dss device desc. */
    static final String EXTRA_DSS_DEVICE_DESC =
            "com.baidu.netdisA.device.extra.EXTRA_DSS_DEVICE_DESC";
    /** dss command info. */
    static final String EXTRA_DSS_COMMAND_INFO =
            "com.baidu.netdisA.device.extra.EXTRA_DSS_COMMAND_INFO";
    /** The task id list for the device operation. */
    static final String EXTRA_TASK_IDS = "com.baidu.netdisA.device.extra.EXTRA_TASK_IDS";
    /** The task clear for the device operation. */
    static final String EXTRA_CLEAR_TASK = "com.baidu.netdisA.device.extra.EXTRA_CLEAR_TASK";
    /** Whether the push should be open. */
    static final String EXTRA_SWITCH_PUSH_OPEN = "com.baidu.netdisA.device.extra.EXTRA_SWITCH_PUSH_OPEN";
    /** The type of push. */
    static final String EXTRA_SWITCH_PUSH_TYPE = "com.baidu.netdisA.device.extra.EXTRA_SWITCH_PUSH_TYPE";
    /** init from device id. */
    static final String EXTRA_INIT_FROM_DEVICEID = "com.baidu.netdisA.device.extra.EXTRA_INIT_FROM_DEVICEID";
    /** init to device id. */
    static final String EXTRA_INIT_TO_DEVICEID = "com.baidu.netdisA.device.extra.EXTRA_INIT_TO_DEVICEID";
    /** init connect id. */
    static final String EXTRA_INIT_CONNECT_ID = "com.baidu.netdisA.device.extra.EXTRA_INIT_CONNECT_ID";
    /** init context. */
    static final String EXTRA_INIT_CONTEXT = "com.baidu.netdisA.device.extra.EXTRA_INIT_CONTEXT";

}
