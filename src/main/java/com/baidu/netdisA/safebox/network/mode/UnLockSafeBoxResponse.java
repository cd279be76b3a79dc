/*
 * Carries the server's answer to an unlock attempt. Gson fills retry and errno_captcha from the
 * JSON, errno comes from BaseResponse, and needVcode tells whether a verification code is
 * required. The three ints travel through a Parcel in a fixed order: the Parcel constructor reads
 * them and writeToParcel writes them.
 */
package com.baidu.netdisA.safebox.network.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class UnLockSafeBoxResponse extends BaseResponse implements Parcelable {

    private static final String TAG = UnLockSafeBoxResponse.class.getSimpleName();

    @SerializedName("retry")
    public int retry;

    @SerializedName("errno_captcha")
    public int errNoCaptcha;

    /**
     * 需要验证码时返回的错误码
     */
    private static final int NEED_VCODE = -20;

    /**
     * Reads errno, retry and errNoCaptcha in the same order writeToParcel writes them, so changing
     * either order misaligns the values read back.
     */
    public UnLockSafeBoxResponse(Parcel in) {
        errno = in.readInt();
        retry = in.readInt();
        errNoCaptcha = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeInt(retry);
        dest.writeInt(errNoCaptcha);
    }

    /**
     * Android looks up this static field by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<UnLockSafeBoxResponse> CREATOR=new UnLockSafeBoxResponseCreator();

    /**
     * True only when errno is -20; any other code, including success, gives false.
     */
    public boolean needVcode() {
        return errno == NEED_VCODE;
    }

}
