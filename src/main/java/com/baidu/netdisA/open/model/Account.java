/*
 * Plain Gson-mapped holder for a user's account details; the SerializedName annotations bind the
 * snake_case JSON keys, while uid, username and bduss map by their own field names.
 */
package com.baidu.netdisA.open.model;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class Account implements NoProguard{

    private static final String TAG = Account.class.getSimpleName();
    
    @SerializedName("avatar_url")
    public String avatarUrl;
    
    public String uid;
    public String username;
    
    public String bduss;
    
    @SerializedName("display_name")
    public String displayName;
    
    @SerializedName("sapi_account")
    public String sapiAccount;

}
