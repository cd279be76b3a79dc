/*
 * Holds one discovered nearby device or hotspot, with its addresses, ports, identity and display
 * data, and carries it between Android components as a Parcelable. The Parcel constructor reads
 * the fields in the same order writeToParcel writes them; ipList is never written. equals and
 * hashCode cover the same ten base fields, and isEquals matches NET results by device id alone;
 * list removal in StaleResultChecker goes through equals.
 */
package com.baidu.netdisA.p2pshare.scaner;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit;

import java.util.ArrayList;
import java.util.List;

public class NearFieldScanResult implements Parcelable {

    /** 执行扫描的P2P模块类型 */
    public NearFieldModuleType mModuleType;

    /** 扫描结果类型 */
    public ResultType mType;

    /** 显示名称 */
    public String mDisplayName;

    /** 上次活动时间 */
    public long mLastActiveTime;

    /** mSsid 名字 */
    public String mSsid;

    /** Bssid */
    public String mBssid;

    /** mOwnerIp IP4 */
    public String mOwnerIp;

    /** mOwnerPort 端口号 */
    public int mOwnerPort;

    /** mIp IP4 */
    public String mIp;

    /** mPort 端口号 */
    public int mPort;

    /** mDeviceId 设备ID */
    public String mDeviceId;

    /** mDeviceInfo 设备信息 */
    public P2PShareCommand$DeviceUnit mDeviceInfo;

    /** mAvatarPath 头像地址 */
    public String mAvatarPath;

    /** 现实状态--界面展示用 */
    public int mShowState = 0;
    /** 密码 */
    public String mPwd;
    /** IP列表 */
    public List<String> ipList = new ArrayList<String>();

    /**
     * Android finds this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<NearFieldScanResult> CREATOR = new NearFieldScanResultCreator();

    public NearFieldScanResult(ResultType type, NearFieldModuleType moduleType) {
        this.mType = type;
        this.mModuleType = moduleType;
    }

    /**
     * Must read the same types in the same order as writeToParcel, so a field added to one side
     * needs the same change on the other; ipList starts empty after unparceling, and a type code
     * other than 0 or 1 leaves mType null.
     */
    public NearFieldScanResult(Parcel in) {
        mType = ResultType.fromValue(in.readInt());
        mDisplayName = in.readString();
        mLastActiveTime = in.readLong();
        mSsid = in.readString();
        mBssid = in.readString();
        mOwnerIp = in.readString();
        mOwnerPort = in.readInt();
        mIp = in.readString();
        mPort = in.readInt();
        mDeviceId = in.readString();
        // mDeviceInfo travels through Java serialization, so its class has to stay Serializable; a
        // null value comes back as null.
        mDeviceInfo = (P2PShareCommand$DeviceUnit) in.readSerializable();
        mAvatarPath = in.readString();
        mShowState = in.readInt();
        mPwd = in.readString();
        mModuleType = NearFieldModuleType.ofIndex(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // mType and mModuleType are dereferenced here, so both must be non-null before parceling
        // or a NullPointerException is thrown.
        out.writeInt(mType.getValue());
        out.writeString(mDisplayName);
        out.writeLong(mLastActiveTime);
        out.writeString(mSsid);
        out.writeString(mBssid);
        out.writeString(mOwnerIp);
        out.writeInt(mOwnerPort);
        out.writeString(mIp);
        out.writeInt(mPort);
        out.writeString(mDeviceId);
        out.writeSerializable(mDeviceInfo);
        out.writeString(mAvatarPath);
        out.writeInt(mShowState);
        out.writeString(mPwd);
        out.writeInt(mModuleType.getCode());
    }

    /**
     * <p>只判断基础属性.</p>
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        NearFieldScanResult other = (NearFieldScanResult) obj;
        // mType, mBssid, mLastActiveTime, mShowState, mDeviceInfo and ipList are left out, so two
        // results differing only in those compare equal; hashCode hashes exactly the ten compared
        // fields, which keeps the two methods consistent.
        return commpare(mAvatarPath, other.mAvatarPath) && commpare(mDeviceId, other.mDeviceId)
                && commpare(mDisplayName, other.mDisplayName) && commpare(mIp, other.mIp)
                && mModuleType == other.mModuleType && commpare(mOwnerIp, other.mOwnerIp)
                && mOwnerPort == other.mOwnerPort && mPort == other.mPort && commpare(mPwd, other.mPwd)
                && commpare(mSsid, other.mSsid);
    }

    /**
     * <p>比较2个String.</p>
     *
     * @param a String对象
     * @param b String对象
     * @return 是否相等
     */
    private boolean commpare(String a, String b) {
        // Two nulls count as equal; a null and any string do not.
        return (a == null) ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 accumulation: a null field adds 0 and the int ports are
        // added directly.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAvatarPath == null) ? 0 : mAvatarPath.hashCode());
        result = prime * result + ((mDeviceId == null) ? 0 : mDeviceId.hashCode());
        result = prime * result + ((mDisplayName == null) ? 0 : mDisplayName.hashCode());
        result = prime * result + ((mIp == null) ? 0 : mIp.hashCode());
        result = prime * result + ((mModuleType == null) ? 0 : mModuleType.hashCode());
        result = prime * result + ((mOwnerIp == null) ? 0 : mOwnerIp.hashCode());
        result = prime * result + mOwnerPort;
        result = prime * result + mPort;
        result = prime * result + ((mPwd == null) ? 0 : mPwd.hashCode());
        result = prime * result + ((mSsid == null) ? 0 : mSsid.hashCode());
        return result;
    }

    /**
     * <p>判断2个对象是否相等,根据ResultType 类型判断.</p>
     *
     * @param res NearFieldScanResult
     * @return 是否相等
     * @see NearFieldScanResult#equals(Object)
     */
    public boolean isEquals(NearFieldScanResult res) {
        // NET results are matched by device id only
        if (mType == ResultType.NET && mType == res.mType) {
            // TextUtils.equals treats two nulls as equal, so two NET results without device ids
            // match.
            return TextUtils.equals(mDeviceId, res.mDeviceId);
        }
        // Any other pairing, including NET against HOTSPOT, falls back to full equals. res must
        // not be null, because res.mType is read above.
        return equals(res);
    }

    @Override
    public String toString() {
        return "NearFieldScanResult [mModuleType=" + mModuleType + ", mType=" + mType + ", mDisplayName="
                + mDisplayName + ", mLastActiveTime=" + mLastActiveTime + ", mSsid=" + mSsid + ", mBssid="
                + mBssid + ", mOwnerIp=" + mOwnerIp + ", mOwnerPort=" + mOwnerPort + ", mIp=" + mIp
                + ", mPort=" + mPort + ", mDeviceId=" + mDeviceId + ", mDeviceInfo=" + mDeviceInfo
                + ", mAvatarPath=" + mAvatarPath + ", mShowState=" + mShowState + ", mPwd=" + mPwd
                + ", ipList=" + ipList + "]";
    }

    public enum ResultType {
        /**
         * These ints are what writeToParcel stores and what fromValue maps back.
         */
        HOTSPOT(0), NET(1);
        private int value;

        private ResultType(int value) {
            this.value = value;
        }

        /**
         * Inverse of getValue: 0 gives HOTSPOT, 1 gives NET and any other value gives null.
         */
        public static ResultType fromValue(int value) {
            ResultType type = null;
            switch (value) {
                case 0:
                    type = HOTSPOT;
                    break;
                case 1:
                    type = NET;
                    break;
                default:
                    break;
            }
            return type;
        }

        public int getValue() {
            return value;
        }
    }

}
