/*
 * Gson response model that adds the recommended-app array, read from the JSON key "list", to
 * BaseResponse, which supplies the errno checked by AppRecommendFetchTask.
 */
package com.baidu.netdisA.preview.apprecommend.network.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetRecommendAppListResponse
  extends BaseResponse
{
  private static final String TAG = "GetRecommendAppListResponse";
  @SerializedName("list")
  public ArrayList<AppRecommendItem> list;
}
