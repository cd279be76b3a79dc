/*
 * Holds the photo and video files found for one backup run; getSize counts both lists and clear
 * empties them. It also travels through a Parcel, photo list first, then video list, with
 * AlbumFile's class loader.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class NeedBackupFiles implements Parcelable {

    public static final Creator<NeedBackupFiles> CREATOR = new Creator<NeedBackupFiles>() {

        @Override
        public NeedBackupFiles createFromParcel(Parcel source) {
            return new NeedBackupFiles(source);
        }

        @Override
        public NeedBackupFiles[] newArray(int size) {
            return new NeedBackupFiles[size];
        }
    };

    /**
     * 图片文件
     * */
    ArrayList<AlbumFile> photoList;
    /**
     * 视频文件
     * */
    ArrayList<AlbumFile> videoList;

    NeedBackupFiles() {
        this.photoList = new ArrayList<>();
        this.videoList = new ArrayList<>();
    }

    public int getSize() {
        return photoList.size() + videoList.size();
    }

    NeedBackupFiles(Parcel parcel) {
        // Reads in the same order writeToParcel writes; swapping either side would swap the photos
        // and videos.
        photoList = parcel.readArrayList(AlbumFile.class.getClassLoader());
        videoList = parcel.readArrayList(AlbumFile.class.getClassLoader());
    }

    public void clear() {
        photoList.clear();
        videoList.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(photoList);
        dest.writeList(videoList);
    }
}
