/*
 * Holds album backup configuration in two directions: build turns the JSON array string in
 * itemValue into the paths list, while buildPhotos and buildVideos use Gson to serialize local
 * path lists into serverMap under fixed keys. The build methods return this, so calls can be
 * chained on one instance. Only serverMap is written to a Parcel and read back through
 * AlbumBackupConfBeanCreator; itemValue and paths are not carried across.
 */
package com.baidu.netdisA.backup.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AlbumBackupConfBean extends BaseResponse implements Parcelable {
    private static final String TAG = "AlbumBackupConfBean";
    /**
     * Largest number of photo paths stored under the first photos key; any paths beyond it go
     * under the second key.
     */
    public static final int MAX_LIMIT = 5000;
    @SerializedName("item_value")
    public String itemValue;
    public List<String> paths;
    public HashMap<String, String> serverMap;

    public AlbumBackupConfBean() {
        this.serverMap = new HashMap<>();
    }

    /**
     * Restores only serverMap, matching writeToParcel; paths stays null until build is called.
     */
    public AlbumBackupConfBean(Parcel in) {
        this.serverMap = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * Replaces paths on each call; a null itemValue gives an empty list, and text that is not a
     * JSON array throws JSONException.
     */
    public AlbumBackupConfBean build() throws JSONException {
        this.paths = new ArrayList<>();
        if (itemValue != null) {
            JSONArray jsonArray = new JSONArray(itemValue);
            for (int i = 0; i < jsonArray.length(); i++) {
                this.paths.add(jsonArray.getString(i));
            }
        }
        return this;
    }

    public AlbumBackupConfBean buildPhotos(ArrayList<String> photoPathList) {
        if (!CollectionUtils.isCollectionEmpty(photoPathList)) {
            List<String>[] splitPhotoPathLists;
            // For example, 7000 paths split into subList views of 5000 and 2000; exactly 5000
            // paths stay as one list.
            if (photoPathList.size() > MAX_LIMIT) {
                splitPhotoPathLists = new List[]{photoPathList.subList(0, MAX_LIMIT),
                        photoPathList.subList(MAX_LIMIT, photoPathList.size())};
            } else {
                splitPhotoPathLists = new List[]{photoPathList};
            }
            // The first MAX_LIMIT paths go to the first key and all the rest to the second key
            for (int i = 0; i < splitPhotoPathLists.length; i++) {
                Gson gson = new Gson();
                String photos = gson.toJson(splitPhotoPathLists[i]);
                if (i == 0) {
                    serverMap.put("album_backup_photos_1", photos);
                } else {
                    serverMap.put("album_backup_photos_2", photos);
                }
            }
        }
        return this;
    }

    public AlbumBackupConfBean buildVideos(ArrayList<String> videoPathList) {
        if (!CollectionUtils.isCollectionEmpty(videoPathList)) {
            Gson gson = new Gson();
            // All videos go under one key, with no size split.
            String videos = gson.toJson(videoPathList);
            serverMap.put("album_backup_videos_1", videos);
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(serverMap);
    }

    @Override
    public String toString() {
        return "error = " + errno + " itemValue "
                + itemValue;
    }

    public static final Creator<AlbumBackupConfBean> CREATOR = new AlbumBackupConfBeanCreator();
}
