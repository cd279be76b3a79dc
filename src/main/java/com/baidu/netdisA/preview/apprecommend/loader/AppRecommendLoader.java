package com.baidu.netdisA.preview.apprecommend.loader;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.content.AsyncTaskLoader;

import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.network.model.AppRecommendItem;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendDao;

import java.util.ArrayList;
import java.util.List;
import android.provider.BaseColumns;

/**
 * Loads recommended apps and installed handlers for a file extension or a directory into one
 * cursor. Its columns are fixed by the projection in loadInBackground.
 */
public class AppRecommendLoader
  extends AsyncTaskLoader<Cursor>
{
  public static final int IS_NOT_RECOMMEND_APP = 0;
  public static final int IS_RECOMMEND_APP = 1;
  private static final String SELF_VIEW_ACTIVITY = "com.baidu.netdisA.ui.ReceiveShareFileActivity";
  private static final String TAG = "AppRecommendLoader";
  private static final String[] FILTER_ACTIVITIES = { "com.baidu.netdisA.ui.ReceiveShareFileActivity" };
  private Context mContext;
  private String mExtension;
  private int mOpenType = 0;
  
  public AppRecommendLoader(Context paramContext, int paramInt, String paramString)
  {
    super(paramContext);
    this.mContext = paramContext;
    this.mOpenType = paramInt;
    this.mExtension = paramString;
  }
  
  /**
   * Builds a row for an installed handler, with _id 0 and no URLs. Status comes from
   * checkInstalled only when the app is recommended (flag 1); otherwise it is fixed at 1.
   */
  private Object[] installedAppsToArray(ResolveInfo paramResolveInfo, int paramInt)
  {
    CharSequence localCharSequence = paramResolveInfo.loadLabel(this.mContext.getPackageManager());
    String str1 = paramResolveInfo.activityInfo.packageName;
    String str2 = paramResolveInfo.activityInfo.name;
    int i;
    if (paramInt == 1) {
      i = new AppRecommendHelper().checkInstalled(this.mContext, str1, this.mOpenType);
    } else {
      i = 1;
    }
    // Order must match the column names in loadInBackground: index 7 is status and index 8 is
    // is_recommend.
    return new Object[] { Integer.valueOf(0), localCharSequence, null, null, str1, str2, Integer.valueOf(0), Integer.valueOf(i), Integer.valueOf(paramInt) };
  }
  
  /**
   * Builds a row for a recommended item. class_name is null, is_recommend is always 1, and status
   * comes from checkInstalled.
   */
  private Object[] unInstallAppsToArray(AppRecommendItem paramAppRecommendItem)
  {
    long l = paramAppRecommendItem.appId;
    String str1 = paramAppRecommendItem.title;
    String str2 = paramAppRecommendItem.downloadUrl;
    String str3 = paramAppRecommendItem.iconUrl;
    String str4 = paramAppRecommendItem.packageName;
    int i = paramAppRecommendItem.openType;
    int j = new AppRecommendHelper().checkInstalled(this.mContext, str4, this.mOpenType);
    return new Object[] { Long.valueOf(l), str1, str2, str3, str4, null, Integer.valueOf(i), Integer.valueOf(j), Integer.valueOf(1) };
  }
  
  public void deliverResult(Cursor paramCursor)
  {
    // Drops results after reset or before start, so a stopped loader delivers nothing.
    if ((!isReset()) && (isStarted())) {
      super.deliverResult(paramCursor);
    }
  }
  
  public Cursor loadInBackground()
  {
    String[] arrayOfString = { "_id", "title", "dl_url", "icon_url", "pkg_name", "class_name", "open_type", "status", "is_recommend" };
    MatrixCursor localMatrixCursor = new MatrixCursor(arrayOfString);
    ArrayList<AppRecommendItem> localArrayList = new AppRecommendDao().queryRecommends(this.mOpenType, this.mExtension);
    // Open type 1 lists only recommended items. Every other type merges recommendations with
    // installed handlers.
    if (this.mOpenType == 1)
    {
      if (localArrayList != null) {
        for (AppRecommendItem localAppRecommendItem : localArrayList) {
          localMatrixCursor.addRow(unInstallAppsToArray(localAppRecommendItem));
        }
      }
    }
    else
    {
      List<ResolveInfo> localList;
      // Type 2 queries directory handlers; any other type queries handlers for mExtension.
      if (this.mOpenType == 2) {
        localList = new AppRecommendHelper().getDirOpenApps(this.mContext);
      } else {
        localList = new AppRecommendHelper().getFileOpenApps(this.mContext, this.mExtension);
      }
      if (localArrayList != null) {
        for (AppRecommendItem localAppRecommendItem : localArrayList)
        {
          int j = 0;
          // matching installed apps are taken out of the list so they are not added again below
          for (int i = localList.size() - 1; i >= 0; i--)
          {
            ResolveInfo localResolveInfo = (ResolveInfo)localList.get(i);
            if (localResolveInfo.activityInfo.packageName.equals(localAppRecommendItem.packageName))
            {
              Object[] arrayOfObject = installedAppsToArray(localResolveInfo, 1);
              // Status 1 at index 7 makes the installed row usable. j keeps only the last matching
              // handler's result.
              if (((Integer)arrayOfObject[7]).intValue() == 1) {
                j = 1;
              } else {
                j = 0;
              }
              if (j != 0) {
                localMatrixCursor.addRow(arrayOfObject);
              }
              localList.remove(localResolveInfo);
            }
          }
          // With no usable installed match, a recommendation row is added instead.
          if (j == 0) {
            localMatrixCursor.addRow(unInstallAppsToArray(localAppRecommendItem));
          }
        }
      }
      // Handlers left over become non-recommended rows. Unexported activities and those in
      // FILTER_ACTIVITIES are skipped.
      for (ResolveInfo localResolveInfo : localList) {
        if (localResolveInfo.activityInfo.exported)
        {
          int k = 0;
          for (String str : FILTER_ACTIVITIES) {
            if (localResolveInfo.activityInfo.name.equals(str))
            {
              k = 1;
              break;
            }
          }
          if (k == 0) {
            localMatrixCursor.addRow(installedAppsToArray(localResolveInfo, 0));
          }
        }
      }
    }
    return localMatrixCursor;
  }
  
  protected void onReset()
  {
    super.onReset();
    // Reset also cancels any load still running.
    onStopLoading();
  }
  
  protected void onStartLoading()
  {
    // Every start forces a fresh load; no earlier cursor is reused.
    forceLoad();
  }
  
  protected void onStopLoading()
  {
    cancelLoad();
  }

    /**
     * Column-name constants for app rows; _id is inherited from BaseColumns.
     */
    public abstract interface AppsColumns
      extends BaseColumns
    {}
}
