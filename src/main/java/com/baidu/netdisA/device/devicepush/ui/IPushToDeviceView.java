/*
 * View callback that is invoked after a push to a device succeeds.
 */
package com.baidu.netdisA.device.devicepush.ui;

import com.baidu.netdisA.ui.view.IBaseView;

public interface IPushToDeviceView extends IBaseView {
    /**
     * 推送到设备成功后回调
     */
    void onPushSuccess();
}
