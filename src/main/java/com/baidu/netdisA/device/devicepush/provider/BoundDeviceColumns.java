/*
 * Column names for the bound_device_list table, with _ID from BaseColumns. They are shared by the
 * table definitions in both database classes, the projections in DeviceContract and the insert
 * builder in DeviceProviderOps.
 */
package com.baidu.netdisA.device.devicepush.provider;

import android.provider.BaseColumns;

interface BoundDeviceColumns extends BaseColumns {

    String MTIME = "mtime";

    String CTIME = "ctime";

    String DEVICE_ID = "device_id";

    String DEVICE_TYPE = "device_type";

    String STATUS = "status";

    String IS_AUTH = "is_auth";

    String DEVICE_DESC = "device_desc";

    String DEVICE_CATEGORY = "device_category";

    String HAS_ACCESS_TOKEN = "has_access_token";

    String IS_ONLINE = "is_online";

    /**
     * LegacyDeviceDatabaseHelper does not create this column, nor any column from last_active_time
     * to signal_strength. Only DeviceDatabaseOpener's table has them.
     */
    String PUSH_CHANNEL_ID = "push_channel_id";

    String DEVICE_CAPACITY = "device_capacity";

    String LAST_ACTIVE_TIME = "last_active_time";

    String PHYSICAL_ONLINE = "physical_online";

    String LOGIC_ONLINE = "logic_online";

    String OUTER_IP = "outer_ip";

    String INNER_IP = "inner_ip";

    String NAT_TYPE = "nat_type";

    String BATTERY = "battery";

    String NETWORK_TYPE = "network_type";

    String SSID = "ssid";

    String SIGNAL_STRENGTH = "signal_strength";
}
