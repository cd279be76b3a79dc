/*
 * Holds one device's description as an immutable protocol-buffer lite message of thirteen fields,
 * and converts it to and from the wire format. The CodedInputStream constructor decodes the fields
 * by tag and marks each one it sees in bitField0_. The has* methods, isInitialized,
 * getSerializedSize and writeTo all read those same bits, so only fields whose bit is set are
 * counted and written. Text fields are stored as either a String or a ByteString and change form
 * depending on which getter is called. The static parse methods delegate to PARSER, and builders
 * come from newBuilder or toBuilder.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public  final class P2PShareCommand$DeviceUnit extends
        GeneratedMessageLite
        implements P2PShareCommand$DeviceUnitOrBuilder {
    // Use DeviceUnit.newBuilder() to construct.
    P2PShareCommand$DeviceUnit(GeneratedMessageLite.Builder builder) {
        super(builder);
    }
    /**
     * Creates an instance without running initFields, so the Object fields stay null until
     * initFields is called; the static block at the end does this for the default instance.
     */
    P2PShareCommand$DeviceUnit(boolean noInit) {}

    private static final P2PShareCommand$DeviceUnit defaultInstance;
    /**
     * The shared default instance has no presence bits set, so every has* method returns false,
     * every getter returns the initFields default, and isInitialized returns false because the
     * required fields are absent.
     */
    public static P2PShareCommand$DeviceUnit getDefaultInstance() {
        return defaultInstance;
    }

    public P2PShareCommand$DeviceUnit getDefaultInstanceForType() {
        return defaultInstance;
    }

    P2PShareCommand$DeviceUnit(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults are set first, so a field missing from the input reads back as empty text, zero
        // or IPHONE rather than null.
        initFields();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, which ends the loop. Any other tag is
                // the field number shifted left three bits plus the wire type: 10 = 1<<3 | 2 is
                // length-delimited field 1, and 56 = 7<<3 | 0 is varint field 7.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Tags with numbers this message does not know are skipped by
                        // parseUnknownField, which returns false on an end-group tag; that also
                        // stops parsing.
                        if (!parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        // Each case sets the presence bit for field n at bit n-1 (field 1 is 0x1,
                        // field 13 is 0x1000) before storing the value. If a field appears twice,
                        // the later value replaces the earlier one.
                        bitField0_ |= 0x00000001;
                        // Text is kept as a raw ByteString here, and UTF-8 decoding waits until
                        // the String getter is called.
                        deviceId_ = input.readBytes();
                        break;
                    }
                    case 18: {
                        bitField0_ |= 0x00000002;
                        deviceName_ = input.readBytes();
                        break;
                    }
                    case 26: {
                        bitField0_ |= 0x00000004;
                        ip_ = input.readBytes();
                        break;
                    }
                    case 34: {
                        bitField0_ |= 0x00000008;
                        macAddress_ = input.readBytes();
                        break;
                    }
                    case 42: {
                        bitField0_ |= 0x00000010;
                        avatar_ = input.readBytes();
                        break;
                    }
                    case 50: {
                        bitField0_ |= 0x00000020;
                        avatarThumb_ = input.readBytes();
                        break;
                    }
                    case 56: {
                        int rawValue = input.readEnum();
                        P2PShareCommand$DeviceType value = P2PShareCommand$DeviceType.valueOf(rawValue);
                        // Unknown enum numbers are skipped.
                        if (value != null) {
                            // Only a recognised value sets bit 0x40. If none arrives,
                            // hasDeviceType stays false and isInitialized fails, while
                            // getDeviceType still returns the IPHONE default.
                            bitField0_ |= 0x00000040;
                            deviceType_ = value;
                        }
                        break;
                    }
                    case 66: {
                        bitField0_ |= 0x00000080;
                        appVersion_ = input.readBytes();
                        break;
                    }
                    case 72: {
                        bitField0_ |= 0x00000100;
                        // Read as a varint int32 with no range check, so any int value, including
                        // a negative one, is kept.
                        httpPort_ = input.readInt32();
                        break;
                    }
                    case 80: {
                        bitField0_ |= 0x00000200;
                        tcpPort_ = input.readInt32();
                        break;
                    }
                    case 90: {
                        bitField0_ |= 0x00000400;
                        uk_ = input.readBytes();
                        break;
                    }
                    case 96: {
                        bitField0_ |= 0x00000800;
                        freeSpace_ = input.readInt64();
                        break;
                    }
                    case 106: {
                        bitField0_ |= 0x00001000;
                        ssid_ = input.readBytes();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so the caller can see what was
            // decoded before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures are rewrapped as InvalidProtocolBufferException, so callers deal
            // with a single checked exception type.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            makeExtensionsImmutable();
        }
    }

    /**
     * Every static parseFrom and parseDelimitedFrom below delegates to this object, and
     * getParserForType returns the same one.
     */
    public static Parser<P2PShareCommand$DeviceUnit> PARSER = new DeviceUnitParser();

    @Override
    public Parser<P2PShareCommand$DeviceUnit> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits, one per field, with bit n-1 for field n. Presence is judged by these bits and
     * not by the stored values, so an explicit empty string or 0 still counts as present.
     */
    int bitField0_;
    public static final int DEVICEID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString for the same UTF-8 text, and the two getters below
     * convert between them and store the converted form back.
     */
    Object deviceId_;
    /**
     * <code>required string deviceId = 1;</code>
     */
    public boolean hasDeviceId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string deviceId = 1;</code>
     */
    public String getDeviceId() {
        // A ByteString is decoded on every call until it proves to be valid UTF-8; only then is
        // the String stored in place of the bytes. Invalid bytes are therefore decoded again each
        // time and never cached.
        Object ref = deviceId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                deviceId_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string deviceId = 1;</code>
     */
    public ByteString
    getDeviceIdBytes() {
        Object ref = deviceId_;
        if (ref instanceof String) {
            // Encodes the String and stores the bytes, so serialisation reuses them. A later
            // getDeviceId call turns the field back into a String if the bytes are valid UTF-8.
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            deviceId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int DEVICENAME_FIELD_NUMBER = 2;
    Object deviceName_;
    /**
     * <code>required string deviceName = 2;</code>
     */
    public boolean hasDeviceName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required string deviceName = 2;</code>
     */
    public String getDeviceName() {
        // Same decode-and-cache rule as getDeviceId.
        Object ref = deviceName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                deviceName_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string deviceName = 2;</code>
     */
    public ByteString
    getDeviceNameBytes() {
        Object ref = deviceName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            deviceName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int IP_FIELD_NUMBER = 3;
    Object ip_;
    /**
     * <code>required string ip = 3;</code>
     */
    public boolean hasIp() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required string ip = 3;</code>
     */
    public String getIp() {
        Object ref = ip_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                ip_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string ip = 3;</code>
     */
    public ByteString
    getIpBytes() {
        Object ref = ip_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            ip_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int MACADDRESS_FIELD_NUMBER = 4;
    Object macAddress_;
    /**
     * <code>optional string macAddress = 4;</code>
     */
    public boolean hasMacAddress() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional string macAddress = 4;</code>
     */
    public String getMacAddress() {
        Object ref = macAddress_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                macAddress_ = s;
            }
            return s;
        }
    }
    /**
     * <code>optional string macAddress = 4;</code>
     */
    public ByteString
    getMacAddressBytes() {
        Object ref = macAddress_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            macAddress_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int AVATAR_FIELD_NUMBER = 5;
    /**
     * A raw bytes field stored only as a ByteString, so getAvatar returns it without any decoding
     * and writeTo writes it directly.
     */
    ByteString avatar_;
    /**
     * <code>optional bytes avatar = 5;</code>
     */
    public boolean hasAvatar() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional bytes avatar = 5;</code>
     */
    public ByteString getAvatar() {
        return avatar_;
    }

    public static final int AVATAR_THUMB_FIELD_NUMBER = 6;
    Object avatarThumb_;
    /**
     * <code>optional string avatarThumb = 6;</code>
     */
    public boolean hasAvatarThumb() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional string avatarThumb = 6;</code>
     */
    public String getAvatarThumb() {
        Object ref = avatarThumb_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                avatarThumb_ = s;
            }
            return s;
        }
    }
    /**
     * <code>optional string avatarThumb = 6;</code>
     */
    public ByteString
    getAvatarThumbBytes() {
        Object ref = avatarThumb_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            avatarThumb_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int DEVICETYPE_FIELD_NUMBER = 7;
    /**
     * Holds IPHONE by default even when the field was never set; use hasDeviceType to tell the two
     * cases apart.
     */
    P2PShareCommand$DeviceType deviceType_;
    /**
     * <code>required DeviceType deviceType = 7;</code>
     */
    public boolean hasDeviceType() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>required DeviceType deviceType = 7;</code>
     */
    public P2PShareCommand$DeviceType getDeviceType() {
        return deviceType_;
    }

    public static final int APPVERSION_FIELD_NUMBER = 8;
    Object appVersion_;
    /**
     * <code>required string appVersion = 8;</code>
     */
    public boolean hasAppVersion() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>required string appVersion = 8;</code>
     */
    public String getAppVersion() {
        Object ref = appVersion_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                appVersion_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string appVersion = 8;</code>
     */
    public ByteString
    getAppVersionBytes() {
        Object ref = appVersion_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            appVersion_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int HTTPPORT_FIELD_NUMBER = 9;
    /**
     * Defaults to 0 when absent; hasHttpPort tells an explicit 0 from a missing value, and the
     * same holds for tcpPort_.
     */
    int httpPort_;
    /**
     * <code>optional int32 httpPort = 9;</code>
     */
    public boolean hasHttpPort() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>optional int32 httpPort = 9;</code>
     */
    public int getHttpPort() {
        return httpPort_;
    }

    public static final int TCPPORT_FIELD_NUMBER = 10;
    int tcpPort_;
    /**
     * <code>optional int32 tcpPort = 10;</code>
     */
    public boolean hasTcpPort() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * <code>optional int32 tcpPort = 10;</code>
     */
    public int getTcpPort() {
        return tcpPort_;
    }

    public static final int UK_FIELD_NUMBER = 11;
    /**
     * Same String-or-ByteString storage as deviceId_.
     */
    Object uk_;
    /**
     * <code>optional string uk = 11;</code>
     */
    public boolean hasUk() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * <code>optional string uk = 11;</code>
     */
    public String getUk() {
        Object ref = uk_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                uk_ = s;
            }
            return s;
        }
    }
    /**
     * <code>optional string uk = 11;</code>
     */
    public ByteString
    getUkBytes() {
        Object ref = uk_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            uk_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int FREESPACE_FIELD_NUMBER = 12;
    /**
     * Signed 64-bit value written as a varint, so a negative value takes ten bytes plus its tag.
     */
    long freeSpace_;
    /**
     * <code>optional int64 freeSpace = 12;</code>
     */
    public boolean hasFreeSpace() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * <code>optional int64 freeSpace = 12;</code>
     */
    public long getFreeSpace() {
        return freeSpace_;
    }

    public static final int SSID_FIELD_NUMBER = 13;
    Object ssid_;
    /**
     * <code>optional string ssid = 13;</code>
     */
    public boolean hasSsid() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    /**
     * <code>optional string ssid = 13;</code>
     */
    public String getSsid() {
        Object ref = ssid_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                ssid_ = s;
            }
            return s;
        }
    }
    /**
     * <code>optional string ssid = 13;</code>
     */
    public ByteString
    getSsidBytes() {
        Object ref = ssid_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            ssid_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Used by both the parsing constructor and the default instance to set empty text, empty
     * bytes, zero numbers and IPHONE. It changes only the values and leaves bitField0_ untouched.
     */
    private void initFields() {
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
    }
    /**
     * Three-state cache: -1 means not yet checked, 0 means a required field is missing, 1 means
     * complete; the check runs once and the answer is reused.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        // Only deviceId, deviceName, ip, deviceType and appVersion are checked, so missing
        // optional fields such as macAddress, the ports or ssid never make the message incomplete.
        if (!hasDeviceId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasDeviceName()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasIp()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasDeviceType()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasAppVersion()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Computes and caches the total size before anything is written; the returned value is not
        // needed here.
        getSerializedSize();
        // Fields are written in ascending field-number order and only when their presence bit is
        // set, so a default that was never set produces no bytes.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // getDeviceIdBytes may replace a stored String with its ByteString as a side effect,
            // and later calls reuse it.
            output.writeBytes(1, getDeviceIdBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getDeviceNameBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, getIpBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeBytes(4, getMacAddressBytes());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeBytes(5, avatar_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeBytes(6, getAvatarThumbBytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            // The enum is written by its wire number from getNumber.
            output.writeEnum(7, deviceType_.getNumber());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            output.writeBytes(8, getAppVersionBytes());
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            output.writeInt32(9, httpPort_);
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            output.writeInt32(10, tcpPort_);
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            output.writeBytes(11, getUkBytes());
        }
        if (((bitField0_ & 0x00000800) == 0x00000800)) {
            output.writeInt64(12, freeSpace_);
        }
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
            output.writeBytes(13, getSsidBytes());
        }
    }

    /**
     * -1 marks the size as not yet computed; any other value is returned at once.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // computeBytesSize counts the tag, the length prefix and the payload, so deviceId
            // "abc" takes 1 + 1 + 3 = 5 bytes.
            size += CodedOutputStream.computeBytesSize(1, getDeviceIdBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeBytesSize(2, getDeviceNameBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream.computeBytesSize(3, getIpBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream.computeBytesSize(4, getMacAddressBytes());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream.computeBytesSize(5, avatar_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream.computeBytesSize(6, getAvatarThumbBytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += CodedOutputStream.computeEnumSize(7, deviceType_.getNumber());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            size += CodedOutputStream.computeBytesSize(8, getAppVersionBytes());
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            // A negative int32 is sign-extended to a ten-byte varint, so httpPort -1 adds 11 bytes
            // with its tag.
            size += CodedOutputStream.computeInt32Size(9, httpPort_);
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            size += CodedOutputStream.computeInt32Size(10, tcpPort_);
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            size += CodedOutputStream.computeBytesSize(11, getUkBytes());
        }
        if (((bitField0_ & 0x00000800) == 0x00000800)) {
            // For freeSpace 1000, the tag 96 needs one byte and the varint 1000 needs two, adding
            // 3.
            size += CodedOutputStream.computeInt64Size(12, freeSpace_);
        }
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
            size += CodedOutputStream.computeBytesSize(13, getSsidBytes());
        }
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
            throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static P2PShareCommand$DeviceUnit parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Parses a complete buffer through PARSER; each ExtensionRegistryLite overload passes the
        // registry on to the same parser.
        return PARSER.parseFrom(data);
    }
    public static P2PShareCommand$DeviceUnit parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static P2PShareCommand$DeviceUnit parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static P2PShareCommand$DeviceUnit parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static P2PShareCommand$DeviceUnit parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }
    public static P2PShareCommand$DeviceUnit parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    public static P2PShareCommand$DeviceUnit parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        // Reads a varint length prefix first and then exactly that many bytes as one message, so
        // several messages can be read one after another from one stream.
        return PARSER.parseDelimitedFrom(input);
    }
    public static P2PShareCommand$DeviceUnit parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static P2PShareCommand$DeviceUnit parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }
    public static P2PShareCommand$DeviceUnit parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static P2PShareCommand$DeviceUnit$Builder newBuilder() { return P2PShareCommand$DeviceUnit$Builder.create(); }
    public P2PShareCommand$DeviceUnit$Builder newBuilderForType() { return newBuilder(); }
    public static P2PShareCommand$DeviceUnit$Builder newBuilder(P2PShareCommand$DeviceUnit prototype) {
        // Starts a new builder and merges the prototype's fields into it; toBuilder does the same
        // with this message.
        return newBuilder().mergeFrom(prototype);
    }
    public P2PShareCommand$DeviceUnit$Builder toBuilder() { return newBuilder(this); }

    static {
        // Builds the instance through the constructor that skips initialization, then fills in the
        // defaults. bitField0_ stays 0, so no field reports as present.
        defaultInstance = new P2PShareCommand$DeviceUnit(true);
        defaultInstance.initFields();
    }
}
