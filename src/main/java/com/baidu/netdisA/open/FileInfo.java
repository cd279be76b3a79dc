/*
 * Parcelable record of one file: local and server paths, dlink, state and error number. It is
 * passed across Binder inside ICallback's file lists. writeToParcel fixes the field order that
 * FileInfoCreator reads back. getParentPath derives a value from a path, and isNotifyOnce derives
 * one from the status fields.
 */
package com.baidu.netdisA.open;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件列表属性及状态的封装类
 */
public class FileInfo implements Parcelable {
	private static final String TAG = "FileInfo";
	public String localPath;
	public String serverPath;

	public int state; // 状态
	public String dlink; // dlink
	public int errorNo; // 错误码

	public FileInfo() {};
	/**
	 * dlink is left null by this constructor.
	 */
	public FileInfo(String filepath, String serverPath, int state, int errorno) {
		this.localPath = filepath;
        this.serverPath = serverPath;
		this.state = state;
		this.errorNo = errorno;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the directory part of path including its trailing separator, dropping anything up to
	 * the first colon. Returns null for empty input or a path with no separator. Example: in
	 * "a:/x/y.txt" the colon is at 1 and the last slash at 4, giving "/x/".
	 */
	public String getParentPath(String path) {
        String errPatent = null;
		if (TextUtils.isEmpty(path)) return errPatent;
		int firstIdx = path.indexOf(":");
		int index = path.lastIndexOf(File.separator);
		if (index != -1 && firstIdx != -1) {
			return path.substring(firstIdx + 1, index + 1).trim();
        } else if (index > -1) {
            return path.substring(0, index + 1).trim();
        }
		return errPatent;
    }

	public boolean isNotifyOnce() {
		// True when state is 110 or 10, or when errorNo is -513; any one of these is enough.
		return (110 == state
		        || 10 == state
        || -513 == errorNo);
	}

	public String toString() {
        return "FileInfo{" + "localPath='" + localPath + '\'' + ", serverPath='"
                + serverPath + '\'' + ", state=" + state + ", dlink='" + dlink
                + '\'' + ", errorNo=" + errorNo + '}';
    }

	/**
	 * Parcelable expects a public static CREATOR; CallbackStub passes it to createTypedArrayList.
	 */
	public static final Parcelable.Creator<FileInfo> CREATOR = new FileInfoCreator();

	public void writeToParcel(Parcel out, int flags) {
		// 序列化顺序必须与反序列化一致
        out.writeString(this.localPath);
        out.writeString(this.serverPath);
		out.writeInt(this.state);
		out.writeString(this.dlink);
		out.writeInt(this.errorNo);
	}
}
