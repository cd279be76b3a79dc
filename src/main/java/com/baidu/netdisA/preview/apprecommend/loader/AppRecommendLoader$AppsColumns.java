package com.baidu.netdisA.preview.apprecommend.loader;

import android.provider.BaseColumns;

/**
 * Column-name constants for app rows; _id is inherited from BaseColumns.
 */
public abstract interface AppRecommendLoader$AppsColumns
  extends BaseColumns
{}
