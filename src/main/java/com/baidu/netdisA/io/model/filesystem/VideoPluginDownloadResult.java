/*
 * Records the outcome of a video plugin download: target path, bytes downloaded, expected content
 * length, HTTP code, a result code and an error message. setErrorMsg reduces an exception to at
 * most 100 characters of text. getErrorMsg returns that text joined with the numeric fields. The
 * Parcel constructor reads the six fields in the order writeToParcel writes them.
 */
package com.baidu.netdisA.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class VideoPluginDownloadResult implements Parcelable {

    private static final String TAG = "VideoPluginDownloadUrlResponse";

    public String path;
    public long downloadLength;
    /**
     * Stays "unknown" until setErrorMsg runs.
     */
    private String errorMsg = "unknown";

    /**
     * Starts at 1, the same value as READ_ERROR, until a caller sets it; SUCCESS is 0.
     */
    public int resultCode = 1;

    public long contentLength;

    public int httpCode = 0;

    public static final int SUCCESS = 0;
    public static final int READ_ERROR = 1;
    public static final int WRITE_ERROR = 2;


    public VideoPluginDownloadResult() {}

    public VideoPluginDownloadResult(Parcel p) {
        path = p.readString();
        downloadLength = p.readLong();
        errorMsg = p.readString();
        resultCode = p.readInt();
        httpCode = p.readInt();
        contentLength = p.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取错误信息
     *
     * @return errorMsg
     */
    public String getErrorMsg() {
        // Fields are joined with '&', so with all defaults the text begins
        // unknown&downloadLength=0.
        StringBuilder info  = new StringBuilder();
        info.append(errorMsg).append("&")
                .append("downloadLength=").append(downloadLength).append("&")
                .append("httpCode =").append(httpCode).append("&")
                .append("resultCode=").append(resultCode).append("&")
                .append("contentLenght=").append(contentLength);
        return info.toString();
    }

    public void setErrorMsg(Exception e){

        String info = e.getMessage();

        try{
            // When the exception has no message, its full stack trace text is used instead.
            if(TextUtils.isEmpty(info)){
                StringWriter buf = new StringWriter();
                e.printStackTrace(new PrintWriter(buf));
                info = buf.toString();
            }
            // A 250-character message keeps only its first 100 characters.
            if(info != null && info.length() > 100){
                info = info.substring(0,100);
            }
        } catch(Exception ex){
            // keep whatever message was obtained so far
        }
        errorMsg = info;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeString(path);
        p.writeLong(downloadLength);
        p.writeString(errorMsg);
        p.writeInt(resultCode);
        p.writeInt(httpCode);
        p.writeLong(contentLength);
    }

    public static final Parcelable.Creator<VideoPluginDownloadResult> CREATOR = new Creator<VideoPluginDownloadResult>() {

        @Override
        public VideoPluginDownloadResult createFromParcel(Parcel p) {
            return new VideoPluginDownloadResult(p);
        }

        @Override
        public VideoPluginDownloadResult[] newArray(int size) {
            return new VideoPluginDownloadResult[size];
        }
    };

}
