package com.baidu.netdisA.device.devicepush.credential;

import android.text.TextUtils;

/**
 * 设备用的键值对
 * 
 *
 */
public class DeviceCredential {

    private String clientId;
    /**
     * These fields are public, so callers can set them directly without the setters.
     */
    public String deviceToken;
    public String deviceId;

    /**
     * Getter for clientId.
     * 
     * @return the clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Setter for clientId.
     * 
     * @param clientId
     *            the clientId to set
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Getter for deviceToken.
     * 
     * @return the deviceToken
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * Setter for deviceToken.
     * 
     * @param deviceToken
     *            the deviceToken to set
     */
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Setter for deviceId.
     * 
     * @param deviceId
     *            the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * True only when clientId, deviceToken and deviceId are all non-null and non-empty.
     */
    public boolean isComplete() {
        return !(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(deviceToken) || TextUtils.isEmpty(deviceId));
    }
}
