/*
 * Gson model for one recommended app, with each field bound to the JSON key named in its
 * annotation. AppRecommendLoader copies the id, title, download and icon URLs, package name and
 * open type into cursor rows.
 */
package com.baidu.netdisA.preview.apprecommend.network.model;

import com.google.gson.annotations.SerializedName;

public class AppRecommendItem
{
  @SerializedName("id")
  public long appId;
  @SerializedName("file_types")
  public String fileTypes;
  @SerializedName("dl_url")
  public String downloadUrl;
  @SerializedName("icon_url")
  public String iconUrl;
  @SerializedName("open_type")
  public int openType;
  @SerializedName("pkg_name")
  public String packageName;
  @SerializedName("sort")
  public int sort;
  @SerializedName("title")
  public String title;
  @SerializedName("version_code")
  public int versionCode;
  @SerializedName("version_name")
  public String versionName;
}
