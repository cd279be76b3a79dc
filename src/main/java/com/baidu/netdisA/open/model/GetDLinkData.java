/*
 * Gson-mapped options from the getdlink_data section of LaunchParameters: file categories, a
 * service flag, server paths and two int type selectors.
 */
package com.baidu.netdisA.open.model;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetDLinkData implements NoProguard {

    @SerializedName("file_category")
    public ArrayList<Integer> categories;
    
    @SerializedName("is_from_service")
    public boolean isFromService;
    
    /**
     * Has no SerializedName, so Gson matches the JSON key serverPaths exactly as spelled.
     */
    public ArrayList<String> serverPaths;
    
    @SerializedName(value="choose_type")
    public int chooseType;
    
    @SerializedName(value="amount_type")
    public int amountType;
    
    private static final String TAG = GetDLinkData.class.getSimpleName();

    @Override
    public String toString() {
        return new StringBuilder().append("GetDLinkData{").append("categories=").append(categories)
                .append(", serverPaths=").append(serverPaths).append(", chooseType=").append(chooseType)
                .append(", amountType=").append(amountType).append('}').toString();
    }
}
