/*
 * One feed entry, filled by Gson from the server's keys and carried between screens as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, including the two typed lists of FeedFile and AlbumOperationInfo. If a field is added,
 * both methods must change together.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 一条分享动态: 分享者, 分享的文件或专辑更新, 以及浏览/下载/转存次数
 */
public class Feed implements Parcelable {

    /**
     * It is not used by any method shown here.
     */
    private static final String TAG = "Feed";

    @SerializedName("feed_id")
    public String id;

    public String uk;

    @SerializedName("username")
    public String userName;

    @SerializedName("avatar_url")
    public String avatarURL;

    public int category;

    /**
     * It is a long, so the parcel writes and reads it with the long methods rather than the int
     * ones.
     */
    @SerializedName("feed_time")
    public long feedTime;

    @SerializedName("client_type")
    public int clientType;

    @SerializedName("shareid")
    public String shareID;

    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("public")
    public int publik;

    @SerializedName("third")
    public int third;

    @SerializedName("file_count")
    public int fileCount;

    /**
     * The server sends short keys; these three map them to readable count names.
     */
    @SerializedName("dCnt")
    public int downloadCount;

    @SerializedName("tCnt")
    public int transferCounts;

    @SerializedName("vCnt")
    public int viewCount;

    @SerializedName("album_id")
    public String albumId;

    @SerializedName("cover_thumb")
    public String coverThumb;

    /**
     * This stays null when the JSON lacks the key. writeTypedList and createTypedArrayList carry
     * that null through a parcel.
     */
    @SerializedName("filelist")
    public ArrayList<FeedFile> fileList;

    /**
     * This holds the entries of the JSON "operation" array.
     */
    @SerializedName("operation")
    public ArrayList<AlbumOperationInfo> albumOperationInfos;

    /**
     * Rebuilds feeds with the Parcel constructor, and also supplies typed arrays of them.
     */
    public static final Parcelable.Creator<Feed> CREATOR = new Parcelable.Creator<Feed>() {

        public Feed createFromParcel(Parcel source) {
            return new Feed(source);
        }

        public Feed[] newArray(int size) {
            return new Feed[size];
        }

    };

    /**
     * Gson builds feeds through this constructor and then sets the fields.
     */
    public Feed() {
    }

    /**
     * Reads in writeToParcel order.
     */
    public Feed(Parcel source) {
        // A change in the order here or in writeToParcel shifts every later field and misreads the
        // parcel.
        this.id = source.readString();
        this.uk = source.readString();
        this.userName = source.readString();
        this.avatarURL = source.readString();
        this.category = source.readInt();
        this.feedTime = source.readLong();
        this.clientType = source.readInt();
        this.shareID = source.readString();
        this.title = source.readString();
        this.desc = source.readString();
        this.publik = source.readInt();
        this.third = source.readInt();
        this.fileCount = source.readInt();
        this.downloadCount = source.readInt();
        this.transferCounts = source.readInt();
        this.viewCount = source.readInt();
        this.albumId = source.readString();
        this.coverThumb = source.readString();
        // Each list needs its element type's CREATOR to rebuild its items.
        this.fileList = source.createTypedArrayList(FeedFile.CREATOR);
        this.albumOperationInfos = source.createTypedArrayList(AlbumOperationInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of the Parcel constructor, field by field.
        dest.writeString(this.id);
        dest.writeString(this.uk);
        dest.writeString(this.userName);
        dest.writeString(this.avatarURL);
        dest.writeInt(this.category);
        dest.writeLong(this.feedTime);
        dest.writeInt(this.clientType);
        dest.writeString(this.shareID);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeInt(this.publik);
        dest.writeInt(this.third);
        dest.writeInt(this.fileCount);
        dest.writeInt(this.downloadCount);
        dest.writeInt(this.transferCounts);
        dest.writeInt(this.viewCount);
        dest.writeString(this.albumId);
        dest.writeString(this.coverThumb);
        // These go last, after all the scalar fields, and must be read back last as well.
        dest.writeTypedList(this.fileList);
        dest.writeTypedList(this.albumOperationInfos);
    }

    @Override
    public String toString() {
        // Some fields are left out of this string, including the description, avatar and the view,
        // download and transfer counts.
        return "Feed [id=" + id + ", uk=" + uk + ", userName=" + userName + ", category=" + category
                + ", feedTime=" + feedTime + ", shareID=" + shareID + ", title=" + title
                + ", fileCount=" + fileCount + ", albumId=" + albumId + ", fileList=" + fileList
                + ", albumOperationInfos=" + albumOperationInfos + "]";
    }
}
