package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by the message and its builder. deviceId, deviceName, ip, deviceType and
 * appVersion are required. Every getter returns the field's default when the matching has*() is
 * false, so use has*() to tell a missing field from a sent default.
 */
public interface P2PShareCommand$DeviceUnitOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>required string deviceId = 1;</code>
     */
    boolean hasDeviceId();
    /**
     * <code>required string deviceId = 1;</code>
     */
    String getDeviceId();
    /**
     * <code>required string deviceId = 1;</code>
     */
    ByteString
    getDeviceIdBytes();

    /**
     * <code>required string deviceName = 2;</code>
     */
    boolean hasDeviceName();
    /**
     * <code>required string deviceName = 2;</code>
     */
    String getDeviceName();
    /**
     * <code>required string deviceName = 2;</code>
     */
    ByteString
    getDeviceNameBytes();

    /**
     * <code>required string ip = 3;</code>
     */
    boolean hasIp();
    /**
     * <code>required string ip = 3;</code>
     */
    String getIp();
    /**
     * <code>required string ip = 3;</code>
     */
    ByteString
    getIpBytes();

    /**
     * <code>optional string macAddress = 4;</code>
     */
    boolean hasMacAddress();
    /**
     * <code>optional string macAddress = 4;</code>
     */
    String getMacAddress();
    /**
     * <code>optional string macAddress = 4;</code>
     */
    ByteString
    getMacAddressBytes();

    /**
     * <code>optional bytes avatar = 5;</code>
     */
    boolean hasAvatar();
    /**
     * <code>optional bytes avatar = 5;</code>
     */
    ByteString getAvatar();

    /**
     * <code>optional string avatarThumb = 6;</code>
     */
    boolean hasAvatarThumb();
    /**
     * <code>optional string avatarThumb = 6;</code>
     */
    String getAvatarThumb();
    /**
     * <code>optional string avatarThumb = 6;</code>
     */
    ByteString
    getAvatarThumbBytes();

    /**
     * <code>required DeviceType deviceType = 7;</code>
     */
    boolean hasDeviceType();
    /**
     * <code>required DeviceType deviceType = 7;</code>
     */
    P2PShareCommand$DeviceType getDeviceType();

    /**
     * <code>required string appVersion = 8;</code>
     */
    boolean hasAppVersion();
    /**
     * <code>required string appVersion = 8;</code>
     */
    String getAppVersion();
    /**
     * <code>required string appVersion = 8;</code>
     */
    ByteString
    getAppVersionBytes();

    /**
     * <code>optional int32 httpPort = 9;</code>
     */
    boolean hasHttpPort();
    /**
     * <code>optional int32 httpPort = 9;</code>
     */
    int getHttpPort();

    /**
     * <code>optional int32 tcpPort = 10;</code>
     */
    boolean hasTcpPort();
    /**
     * <code>optional int32 tcpPort = 10;</code>
     */
    int getTcpPort();

    /**
     * <code>optional string uk = 11;</code>
     */
    boolean hasUk();
    /**
     * <code>optional string uk = 11;</code>
     */
    String getUk();
    /**
     * <code>optional string uk = 11;</code>
     */
    ByteString
    getUkBytes();

    /**
     * <code>optional int64 freeSpace = 12;</code>
     */
    boolean hasFreeSpace();
    /**
     * <code>optional int64 freeSpace = 12;</code>
     */
    long getFreeSpace();

    /**
     * <code>optional string ssid = 13;</code>
     */
    boolean hasSsid();
    /**
     * <code>optional string ssid = 13;</code>
     */
    String getSsid();
    /**
     * <code>optional string ssid = 13;</code>
     */
    ByteString
    getSsidBytes();
}
