package com.baidu.netdisA.preview.image;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The query that lists the images of a preview (uri, projection, selection, sort), the index of the
 * image opened first and the kind of list (type, as ImagePagerActivity numbers them).
 */
public class PreviewBeanLoaderParams implements Parcelable {
    public final Uri uri;
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;
    public final String sort;
    /**
     * Not final: a list that puts other rows in front of the query moves the index on.
     */
    public int position;
    public final int type;
    /**
     * Paging bounds of a list already in memory (the first and last index loaded around position).
     */
    public int forwardPos;
    public int backwardPos;

    public PreviewBeanLoaderParams(Uri uri, String[] projection, String sort, int position, int type) {
        this(uri, projection, null, null, sort, position, type);
    }

    public PreviewBeanLoaderParams(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sort, int position, int type) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sort = sort;
        this.position = position;
        this.type = type;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    PreviewBeanLoaderParams(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        projection = in.createStringArray();
        selection = in.readString();
        selectionArgs = in.createStringArray();
        sort = in.readString();
        position = in.readInt();
        type = in.readInt();
        forwardPos = in.readInt();
        backwardPos = in.readInt();
    }

    public void setForAndBackwardPos(int forwardPos, int backwardPos) {
        this.forwardPos = forwardPos;
        this.backwardPos = backwardPos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeStringArray(projection);
        dest.writeString(selection);
        dest.writeStringArray(selectionArgs);
        dest.writeString(sort);
        dest.writeInt(position);
        dest.writeInt(type);
        dest.writeInt(forwardPos);
        dest.writeInt(backwardPos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PreviewBeanLoaderParams> CREATOR = new PreviewBeanLoaderParamsCreator();
}
