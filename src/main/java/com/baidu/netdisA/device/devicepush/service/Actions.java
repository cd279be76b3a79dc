package com.baidu.netdisA.device.devicepush.service;

import com.baidu.netdisA.base.service.constant.BaseActions;

/**
 * Actions for device service.
 *
 * @see <code>BaseActions</code>
 */
public interface Actions extends BaseActions {
    /** regist device. */
    String ACTION_DEVICE_REGISTER = "com.baidu.netdisA.ACTION_DEVICE_REGISTER";
    /** bind device. */
    String ACTION_DEVICE_BIND = "com.baidu.netdisA.ACTION_DEVICE_BIND";
    /** list device. */
    String ACTION_DEVICE_LIST = "com.baidu.netdisA.ACTION_DEVICE_LIST";
    /** The action performed on the device transfer list. */
    String ACTION_TASK_LIST = "com.baidu.netdisA.ACTION_TASK_LIST";
    /** The action performed to delete the device transfer tasks. */
    String ACTION_DELETE_TASKS = "com.baidu.netdisA.ACTION_DELETE_TASKS";
    /** The action performed to resume the device transfer tasks. */
    String ACTION_RESUME_TASKS = "com.baidu.netdisA.ACTION_RESUME_TASKS";
    /** The action performed to pause the device transfer tasks. */
    String ACTION_PAUSE_TASKS = "com.baidu.netdisA.ACTION_PAUSE_TASKS";
    /** The action performed to publish command. */
    String ACTION_COMMAND_PUBLISH = "com.baidu.netdisA.ACTION_COMMAND_PUBLISH";
    /** The action performed to switch push ability */
    String ACTION_SWITCH_PUSH = "com.baidu.netdisA.ACTION_SWITCH_PUSH";
    /** The action performed to report push */
    String REPORT_PUSH = "com.baidu.netdisA.REPORT_PUSH";
    /** init of the PC data line. */
    String ACTION_PC_DATA_LINE_INIT = "com.baidu.netdisA.ACTION_PC_DATA_LINE_INIT";
    /** disconnect of the PC data line. */
    String ACTION_PC_DATA_LINE_DISCONNECT = "com.baidu.netdisA.ACTION_PC_DATA_LINE_DISCONNECT";
    /** report device version. */
    String ACTION_DEVICE_VERSION_REPORT = "com.baidu.netdisA.ACTION_DEVICE_VERSION_REPORT";
    /** report device info. */
    String REPORT_DEVICE_INFO = "com.baidu.netdisA.REPORT_DEVICE_INFO";
}
