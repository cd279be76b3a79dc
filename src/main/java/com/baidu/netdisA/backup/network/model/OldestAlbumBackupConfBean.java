/*
 * Parses a server configuration whose item_value is a ';;'-separated string into localArray, and
 * carries both localArray and serverMap across a Parcel in that order. The Parcel constructor must
 * read them in the same order that writeToParcel writes them.
 */
package com.baidu.netdisA.backup.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OldestAlbumBackupConfBean implements Parcelable {
    private static final String TAG = "UserConf";
    public List<String> localArray;
    public HashMap<String, String> serverMap;
    private static final String VALUE_CONNECTORS = ";;";
    
    public OldestAlbumBackupConfBean() {
        this.localArray = new ArrayList<String>();
        this.serverMap = new HashMap<String, String>();
    }
    
    public OldestAlbumBackupConfBean(Parcel in) {
        this.localArray = in.readArrayList(String.class.getClassLoader());
        this.serverMap = in.readHashMap(String.class.getClassLoader());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public OldestAlbumBackupConfBean parse(JSONObject jsonObject) {
        // split treats ';;' as a regular expression, which here matches two literal semicolons;
        // for example, 'a;;b' yields two entries.
        String[] temps = jsonObject.optString("item_value").split(VALUE_CONNECTORS);
        if (temps != null && temps.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("itemvalue size:").append(temps.length).append(", last item:").append(temps[temps.length - 1]);
            // Entries are appended, so calling parse twice on one instance accumulates both
            // results.
            Collections.addAll(localArray, temps);
        }
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(localArray);
        dest.writeMap(serverMap);
    }
    
    public static final Creator<OldestAlbumBackupConfBean> CREATOR = new OldestAlbumBackupConfBeanCreator();
}
