/*
 * Accumulates the thirteen fields of a DeviceUnit, with one presence bit each in bitField0_,
 * running from 0x1 to 0x1000 in declaration order. Eight fields are text, held as an Object that
 * is either a String or its UTF-8 ByteString; getters convert on demand and cache the result. The
 * other five are raw avatar bytes, a device-type enum, two int ports and a long free-space count.
 * mergeFrom overlays only the fields the other unit marks present, and the stream variant parses
 * and merges the same way. isInitialized() requires five bits: device id, name, IP, device type
 * and app version.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of DeviceUnit: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$DeviceUnit$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$DeviceUnit, P2PShareCommand$DeviceUnit$Builder> {
    /**
     * Bit map: 0x1 deviceId, 0x2 deviceName, 0x4 ip, 0x8 macAddress, 0x10 avatar, 0x20
     * avatarThumb, 0x40 deviceType, 0x80 appVersion, 0x100 httpPort, 0x200 tcpPort, 0x400 uk,
     * 0x800 freeSpace, 0x1000 ssid. All thirteen bits fit in this one int.
     */
    private int bitField0_;
    /**
     * Each Object-typed field here holds a String or a ByteString; its setters refuse null, and
     * its getters switch it between the two forms.
     */
    private Object deviceId_ = "";
    private Object deviceName_ = "";
    private Object ip_ = "";
    private Object macAddress_ = "";
    /**
     * Raw bytes with no String view, so this field has no lazy conversion and only one getter.
     */
    private ByteString avatar_ = ByteString.EMPTY;
    private Object avatarThumb_ = "";
    /**
     * IPHONE is both the starting value and the cleared value; only bit 0x40 shows whether it was
     * chosen explicitly.
     */
    private P2PShareCommand$DeviceType deviceType_ = P2PShareCommand$DeviceType.IPHONE;
    private Object appVersion_ = "";
    /**
     * The ports and freeSpace accept any value without a range check; a value of 0 with its bit
     * set differs from unset only by that bit.
     */
    private int httpPort_ = 0;
    private int tcpPort_ = 0;
    private Object uk_ = "";
    private long freeSpace_ = 0L;
    private Object ssid_ = "";

    private P2PShareCommand$DeviceUnit$Builder() {
    }

    static P2PShareCommand$DeviceUnit$Builder create() {
        return new P2PShareCommand$DeviceUnit$Builder();
    }

    public P2PShareCommand$DeviceUnit$Builder clear() {
        super.clear();
        deviceId_ = "";
        deviceName_ = "";
        ip_ = "";
        macAddress_ = "";
        avatar_ = ByteString.EMPTY;
        avatarThumb_ = "";
        deviceType_ = P2PShareCommand$DeviceType.IPHONE;
        appVersion_ = "";
        httpPort_ = 0;
        tcpPort_ = 0;
        uk_ = "";
        freeSpace_ = 0L;
        ssid_ = "";
        // Zeroing the bits leaves isInitialized() false until all five required fields are set
        // again.
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clone() {
        // Goes through a partial message, so an incomplete builder still clones without throwing.
        // The shared String and ByteString objects are immutable, so the two builders stay
        // independent.
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$DeviceUnit getDefaultInstanceForType() {
        return P2PShareCommand$DeviceUnit.getDefaultInstance();
    }

    public P2PShareCommand$DeviceUnit build() {
        P2PShareCommand$DeviceUnit result = buildPartial();
        if (!result.isInitialized()) {
            // Thrown when the message's own check rejects it; buildPartial() returns the same
            // message unchecked.
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$DeviceUnit buildPartial() {
        // Each field reference and the bit word move over as they are, and text fields keep
        // whichever form the builder last stored.
        P2PShareCommand$DeviceUnit result = new P2PShareCommand$DeviceUnit(this);
        result.deviceId_ = deviceId_;
        result.deviceName_ = deviceName_;
        result.ip_ = ip_;
        result.macAddress_ = macAddress_;
        result.avatar_ = avatar_;
        result.avatarThumb_ = avatarThumb_;
        result.deviceType_ = deviceType_;
        result.appVersion_ = appVersion_;
        result.httpPort_ = httpPort_;
        result.tcpPort_ = tcpPort_;
        result.uk_ = uk_;
        result.freeSpace_ = freeSpace_;
        result.ssid_ = ssid_;
        result.bitField0_ = bitField0_;
        return result;
    }

    public P2PShareCommand$DeviceUnit$Builder mergeFrom(P2PShareCommand$DeviceUnit other) {
        // Short-circuits only for the default instance object itself; any other unit goes through
        // all thirteen checks.
        if (other == P2PShareCommand$DeviceUnit.getDefaultInstance()) return this;
        if (other.hasDeviceId()) {
            // Text fields copy the bit and the raw stored object, which skips both the setter's
            // null check and any UTF-8 conversion.
            bitField0_ |= 0x00000001;
            deviceId_ = other.deviceId_;
        }
        if (other.hasDeviceName()) {
            bitField0_ |= 0x00000002;
            deviceName_ = other.deviceName_;
        }
        if (other.hasIp()) {
            bitField0_ |= 0x00000004;
            ip_ = other.ip_;
        }
        if (other.hasMacAddress()) {
            bitField0_ |= 0x00000008;
            macAddress_ = other.macAddress_;
        }
        if (other.hasAvatar()) {
            // The avatar bytes are taken over whole, replacing the current bytes rather than being
            // appended to them.
            setAvatar(other.getAvatar());
        }
        if (other.hasAvatarThumb()) {
            bitField0_ |= 0x00000020;
            avatarThumb_ = other.avatarThumb_;
        }
        if (other.hasDeviceType()) {
            setDeviceType(other.getDeviceType());
        }
        if (other.hasAppVersion()) {
            bitField0_ |= 0x00000080;
            appVersion_ = other.appVersion_;
        }
        // Non-text fields go through their setters, which also set the matching bit. For example,
        // another unit with httpPort 0 marked present overwrites a builder httpPort of 8080.
        if (other.hasHttpPort()) {
            setHttpPort(other.getHttpPort());
        }
        if (other.hasTcpPort()) {
            setTcpPort(other.getTcpPort());
        }
        if (other.hasUk()) {
            bitField0_ |= 0x00000400;
            uk_ = other.uk_;
        }
        if (other.hasFreeSpace()) {
            setFreeSpace(other.getFreeSpace());
        }
        if (other.hasSsid()) {
            bitField0_ |= 0x00001000;
            ssid_ = other.ssid_;
        }
        return this;
    }

    public final boolean isInitialized() {
        // Only bits are tested, so a deviceId set to an empty string still passes. Missing any one
        // of the five required bits returns false, while mac, avatar, thumbnail, ports, uk, free
        // space and ssid are optional.
        if (!hasDeviceId()) {
            return false;
        }
        if (!hasDeviceName()) {
            return false;
        }
        if (!hasIp()) {
            return false;
        }
        if (!hasDeviceType()) {
            return false;
        }
        if (!hasAppVersion()) {
            return false;
        }
        return true;
    }

    public P2PShareCommand$DeviceUnit$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$DeviceUnit parsedMessage = null;
        try {
            // Required fields are not enforced here, so a stream that lacks deviceId still merges;
            // build() is where the gap is caught.
            parsedMessage = P2PShareCommand$DeviceUnit.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error, the fields read so far are merged in the finally block before the
            // exception propagates.
            parsedMessage = (P2PShareCommand$DeviceUnit) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasDeviceId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public String getDeviceId() {
        Object ref = deviceId_;
        if (ref instanceof String) {
            return (String) ref;
        }
        // For example, after setDeviceIdBytes, the first getDeviceId() decodes and stores the
        // String, and later calls return it directly.
        String s = ((ByteString) ref).toStringUtf8();
        deviceId_ = s;
        return s;
    }

    public ByteString getDeviceIdBytes() {
        Object ref = deviceId_;
        if (ref instanceof String) {
            // Encodes and stores the bytes, so alternating between getDeviceId and
            // getDeviceIdBytes converts on each switch.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            deviceId_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$DeviceUnit$Builder setDeviceId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        deviceId_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder setDeviceIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        deviceId_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearDeviceId() {
        bitField0_ &= ~0x00000001;
        // The cleared value comes from the default message, so the builder and the message agree
        // on what an unset id reads as.
        deviceId_ = getDefaultInstanceForType().getDeviceId();
        return this;
    }

    public boolean hasDeviceName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public String getDeviceName() {
        Object ref = deviceName_;
        if (ref instanceof String) {
            return (String) ref;
        }
        // Uses the same lazy decode-and-cache as deviceId: each stored ByteString is decoded at
        // most once.
        String s = ((ByteString) ref).toStringUtf8();
        deviceName_ = s;
        return s;
    }

    public ByteString getDeviceNameBytes() {
        Object ref = deviceName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            deviceName_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$DeviceUnit$Builder setDeviceName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        deviceName_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder setDeviceNameBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        deviceName_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearDeviceName() {
        bitField0_ &= ~0x00000002;
        deviceName_ = getDefaultInstanceForType().getDeviceName();
        return this;
    }

    public boolean hasIp() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public String getIp() {
        Object ref = ip_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        ip_ = s;
        return s;
    }

    public ByteString getIpBytes() {
        Object ref = ip_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            ip_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$DeviceUnit$Builder setIp(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The bit is set before the value is stored; neither step can fail after the null check.
        bitField0_ |= 0x00000004;
        ip_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder setIpBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        ip_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearIp() {
        bitField0_ &= ~0x00000004;
        // Drops bit 0x4, so isInitialized() fails until an IP is set again.
        ip_ = getDefaultInstanceForType().getIp();
        return this;
    }

    public boolean hasMacAddress() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public String getMacAddress() {
        Object ref = macAddress_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        macAddress_ = s;
        return s;
    }

    public ByteString getMacAddressBytes() {
        Object ref = macAddress_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            macAddress_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$DeviceUnit$Builder setMacAddress(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        macAddress_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder setMacAddressBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        macAddress_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearMacAddress() {
        bitField0_ &= ~0x00000008;
        // The MAC address is optional, so clearing it does not affect isInitialized().
        macAddress_ = getDefaultInstanceForType().getMacAddress();
        return this;
    }

    public boolean hasAvatar() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public ByteString getAvatar() {
        return avatar_;
    }

    public P2PShareCommand$DeviceUnit$Builder setAvatar(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Any non-null ByteString is accepted, including an empty one, and bit 0x10 is set even
        // when the value equals the default.
        avatar_ = value;
        bitField0_ |= 0x00000010;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearAvatar() {
        // Resets directly to ByteString.EMPTY rather than through the default instance, unlike the
        // text fields.
        avatar_ = ByteString.EMPTY;
        bitField0_ &= ~0x00000010;
        return this;
    }

    public boolean hasAvatarThumb() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    public String getAvatarThumb() {
        Object ref = avatarThumb_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        avatarThumb_ = s;
        return s;
    }

    public ByteString getAvatarThumbBytes() {
        Object ref = avatarThumb_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            avatarThumb_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$DeviceUnit$Builder setAvatarThumb(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        avatarThumb_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder setAvatarThumbBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        avatarThumb_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearAvatarThumb() {
        bitField0_ &= ~0x00000020;
        avatarThumb_ = getDefaultInstanceForType().getAvatarThumb();
        return this;
    }

    public boolean hasDeviceType() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    public P2PShareCommand$DeviceType getDeviceType() {
        return deviceType_;
    }

    public P2PShareCommand$DeviceUnit$Builder setDeviceType(P2PShareCommand$DeviceType value) {
        // Null is refused, so deviceType_ always holds an enum constant, and clearing restores
        // IPHONE.
        if (value == null) {
            throw new NullPointerException();
        }
        deviceType_ = value;
        bitField0_ |= 0x00000040;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearDeviceType() {
        deviceType_ = P2PShareCommand$DeviceType.IPHONE;
        // Drops a required bit: isInitialized() fails after this, even though getDeviceType()
        // still returns a constant.
        bitField0_ &= ~0x00000040;
        return this;
    }

    public boolean hasAppVersion() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
    }

    public String getAppVersion() {
        Object ref = appVersion_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        appVersion_ = s;
        return s;
    }

    public ByteString getAppVersionBytes() {
        Object ref = appVersion_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            appVersion_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$DeviceUnit$Builder setAppVersion(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        appVersion_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder setAppVersionBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        appVersion_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearAppVersion() {
        bitField0_ &= ~0x00000080;
        // The app version is required, so clearing it makes isInitialized() false.
        appVersion_ = getDefaultInstanceForType().getAppVersion();
        return this;
    }

    public boolean hasHttpPort() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
    }

    public int getHttpPort() {
        return httpPort_;
    }

    public P2PShareCommand$DeviceUnit$Builder setHttpPort(int value) {
        // Any int is stored, including negatives and values above 65535; no port range check
        // happens here.
        httpPort_ = value;
        bitField0_ |= 0x00000100;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearHttpPort() {
        httpPort_ = 0;
        bitField0_ &= ~0x00000100;
        return this;
    }

    public boolean hasTcpPort() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
    }

    public int getTcpPort() {
        return tcpPort_;
    }

    public P2PShareCommand$DeviceUnit$Builder setTcpPort(int value) {
        // Kept separate from httpPort, with its own bit 0x200, so either port can be present
        // without the other.
        tcpPort_ = value;
        bitField0_ |= 0x00000200;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearTcpPort() {
        tcpPort_ = 0;
        bitField0_ &= ~0x00000200;
        return this;
    }

    public boolean hasUk() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
    }

    public String getUk() {
        Object ref = uk_;
        if (ref instanceof String) {
            return (String) ref;
        }
        // uk is decoded and cached like the other text fields.
        String s = ((ByteString) ref).toStringUtf8();
        uk_ = s;
        return s;
    }

    public ByteString getUkBytes() {
        Object ref = uk_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            uk_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$DeviceUnit$Builder setUk(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000400;
        uk_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder setUkBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000400;
        uk_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearUk() {
        bitField0_ &= ~0x00000400;
        uk_ = getDefaultInstanceForType().getUk();
        return this;
    }

    public boolean hasFreeSpace() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
    }

    public long getFreeSpace() {
        return freeSpace_;
    }

    public P2PShareCommand$DeviceUnit$Builder setFreeSpace(long value) {
        // freeSpace is a long, so values beyond the int range are kept intact.
        freeSpace_ = value;
        bitField0_ |= 0x00000800;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearFreeSpace() {
        freeSpace_ = 0L;
        // The value and its bit are reset together: hasFreeSpace() reads false and getFreeSpace()
        // returns 0.
        bitField0_ &= ~0x00000800;
        return this;
    }

    public boolean hasSsid() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
    }

    public String getSsid() {
        Object ref = ssid_;
        if (ref instanceof String) {
            return (String) ref;
        }
        // Decoded once per stored ByteString and then kept as a String.
        String s = ((ByteString) ref).toStringUtf8();
        ssid_ = s;
        return s;
    }

    public ByteString getSsidBytes() {
        Object ref = ssid_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            ssid_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public P2PShareCommand$DeviceUnit$Builder setSsid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00001000;
        ssid_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder setSsidBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The bytes are stored without any UTF-8 validation; decoding happens only when getSsid()
        // is called.
        bitField0_ |= 0x00001000;
        ssid_ = value;
        return this;
    }

    public P2PShareCommand$DeviceUnit$Builder clearSsid() {
        bitField0_ &= ~0x00001000;
        // Drops bit 0x1000, the highest one in use, and restores the default ssid from the default
        // message.
        ssid_ = getDefaultInstanceForType().getSsid();
        return this;
    }

}
