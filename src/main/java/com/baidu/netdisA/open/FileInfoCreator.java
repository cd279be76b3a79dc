package com.baidu.netdisA.open;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds FileInfo objects from a Parcel and allocates FileInfo arrays; the Creator overrides
 * delegate to the named helpers.
 */
final class FileInfoCreator implements Parcelable.Creator<FileInfo> {
	public FileInfo readFileInfo(Parcel in) {
		// Starts from the empty constructor and fills fields in exactly the order writeToParcel
		// wrote them, strings and ints interleaved.
		FileInfo info = new FileInfo();
		// 反序列化顺序必须与序列化一致
        info.localPath = in.readString();
        info.serverPath = in.readString();
		info.state = in.readInt();
		info.dlink = in.readString();
		info.errorNo = in.readInt();
		return info;
	}

	/**
	 * Every slot starts null.
	 */
	public FileInfo[] newFileInfoArray(int size) {
		return new FileInfo[size];
	}

	@Override
    public FileInfo createFromParcel(Parcel source) {
        return readFileInfo(source);
    }

    @Override
    public FileInfo[] newArray(int size) {
        return newFileInfoArray(size);
    }
}
