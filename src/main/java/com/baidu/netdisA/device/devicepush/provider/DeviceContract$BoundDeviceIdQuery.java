package com.baidu.netdisA.device.devicepush.provider;

public interface DeviceContract$BoundDeviceIdQuery {

    /**
     * Only the device id is projected, which is enough for existence checks by row count.
     */
    String[] PROJECTION = {
            BoundDeviceColumns.DEVICE_ID
    };
}
