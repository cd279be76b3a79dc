/*
 * Does the same two-way conversion as AlbumBackupConfBean but with albumbackup-prefixed server
 * keys: build parses the JSON array in itemValue into paths, and buildPhotos and buildVideos write
 * Gson JSON of local path lists into serverMap. The build methods return this, so they can be
 * chained. Only serverMap crosses a Parcel through OldAlbumBackupConfBeanCreator, so itemValue and
 * paths are not restored on the receiving side.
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

public class OldAlbumBackupConfBean extends BaseResponse implements Parcelable {
    private static final String TAG = "OldAlbumBackupConfBean";
    /**
     * Photo paths beyond this count spill from the first photos key into the second.
     */
    public static final int MAX_LIMIT = 5000;
    @SerializedName("item_value")
    public String itemValue;
    public List<String> paths;
    public HashMap<String, String> serverMap;

    public OldAlbumBackupConfBean() {
        this.serverMap = new HashMap<>();
    }

    /**
     * Reads back the single map written by writeToParcel; paths remains null here.
     */
    public OldAlbumBackupConfBean(Parcel in) {
        this.serverMap = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * Resets paths on every call; a null itemValue leaves it empty, and malformed or non-array
     * JSON raises JSONException.
     */
    public OldAlbumBackupConfBean build() throws JSONException {
        this.paths = new ArrayList<>();
        if (itemValue != null) {
            JSONArray jsonArray = new JSONArray(itemValue);
            for(int i = 0; i < jsonArray.length(); i++) {
                this.paths.add(jsonArray.getString(i));
            }
        }
        return this;
    }

    public OldAlbumBackupConfBean buildPhotos(ArrayList<String> photoPathList) {
        if (!CollectionUtils.isCollectionEmpty(photoPathList)) {
            List<String>[] splitPhotoPathLists;
            // With 5001 paths, the first key gets 5000 and the second gets 1; subList returns
            // views of photoPathList, not copies.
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
                    serverMap.put("albumbackup_photos_1", photos);
                } else {
                    serverMap.put("albumbackup_photos_2", photos);
                }
            }
        }
        return this;
    }

    public OldAlbumBackupConfBean buildVideos(ArrayList<String> videoPathList) {
        if (!CollectionUtils.isCollectionEmpty(videoPathList)) {
            Gson gson = new Gson();
            // Videos are never split; the whole list lands under one key.
            String videos = gson.toJson(videoPathList);
            serverMap.put("albumbackup_videos_1", videos);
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

    public static final Creator<OldAlbumBackupConfBean> CREATOR = new OldAlbumBackupConfBeanCreator();
}
