/*
 * Background loader that builds a MatrixCursor of app rows for one open type and file extension.
 * Open type 1 gives only the stored recommendations. Open type 2 lists handler apps for
 * directories, and any other type lists handler apps for the extension. In both of those cases,
 * recommendations come first and are merged with the installed handlers that match their package.
 * Each row has nine values in the order of the column array in loadInBackground. Starting the
 * loader always forces a fresh load, while stopping or resetting it cancels the load in progress.
 */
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

public class AppRecommendLoader
  extends AsyncTaskLoader<Cursor>
{
  /**
   * Values written to the is_recommend column; installedAppsToArray compares its flag against the
   * literal 1.
   */
  public static final int IS_NOT_RECOMMEND_APP = 0;
  public static final int IS_RECOMMEND_APP = 1;
  private static final String SELF_VIEW_ACTIVITY = "com.baidu.netdisA.ui.ReceiveShareFileActivity";
  private static final String TAG = "AppRecommendLoader";
  /**
   * Exported handler activities whose class name exactly matches an entry here are left out of the
   * non-recommended rows.
   */
  private static final String[] FILTER_ACTIVITIES = { "com.baidu.netdisA.ui.ReceiveShareFileActivity" };
  private Context mContext;
  private String mExtension;
  /**
   * 1 selects recommendations only, 2 selects directory handlers, and any other value selects
   * handlers for mExtension.
   */
  private int mOpenType = 0;
  
  public AppRecommendLoader(Context context, int openType, String extension)
  {
    super(context);
    this.mContext = context;
    this.mOpenType = openType;
    this.mExtension = extension;
  }
  
  /**
   * Row for an installed handler: _id and open_type are 0 and there is no download or icon URL.
   * Only recommended rows get their status from checkInstalled; non-recommended rows are fixed at
   * status 1.
   */
  private Object[] installedAppsToArray(ResolveInfo resolveInfo, int isRecommend)
  {
    CharSequence label = resolveInfo.loadLabel(this.mContext.getPackageManager());
    String packageName = resolveInfo.activityInfo.packageName;
    String className = resolveInfo.activityInfo.name;
    int status;
    if (isRecommend == 1) {
      status = new AppRecommendHelper().checkInstalled(this.mContext, packageName, this.mOpenType);
    } else {
      status = 1;
    }
    return new Object[] { Integer.valueOf(0), label, null, null, packageName, className, Integer.valueOf(0), Integer.valueOf(status), Integer.valueOf(isRecommend) };
  }
  
  /**
   * Row for a stored recommendation: class_name is null because no handler activity is known,
   * status comes from checkInstalled for the item's package, and is_recommend is always 1.
   */
  private Object[] unInstallAppsToArray(AppRecommendItem item)
  {
    int status = new AppRecommendHelper().checkInstalled(this.mContext, item.packageName, this.mOpenType);
    return new Object[] { Long.valueOf(item.appId), item.title, item.downloadUrl, item.iconUrl, item.packageName, null, Integer.valueOf(item.openType), Integer.valueOf(status), Integer.valueOf(1) };
  }
  
  /**
   * The cursor is passed on only while the loader is started and not reset; otherwise the result
   * is dropped.
   */
  public void deliverResult(Cursor cursor)
  {
    if ((!isReset()) && (isStarted())) {
      super.deliverResult(cursor);
    }
  }
  
  public Cursor loadInBackground()
  {
    // The order here must match the Object arrays from installedAppsToArray and
    // unInstallAppsToArray, where index 7 is status and index 8 is is_recommend.
    String[] columns = { "_id", "title", "dl_url", "icon_url", "pkg_name", "class_name", "open_type", "status", "is_recommend" };
    MatrixCursor cursor = new MatrixCursor(columns);
    // A null result adds no recommendation rows, and in open type 1 it yields an empty cursor.
    ArrayList<AppRecommendItem> recommends = new AppRecommendDao().queryRecommends(this.mOpenType, this.mExtension);
    if (this.mOpenType == 1)
    {
      if (recommends != null) {
        for (AppRecommendItem item : recommends) {
          cursor.addRow(unInstallAppsToArray(item));
        }
      }
    }
    else
    {
      List<ResolveInfo> handlers;
      if (this.mOpenType == 2) {
        handlers = new AppRecommendHelper().getDirOpenApps(this.mContext);
      } else {
        handlers = new AppRecommendHelper().getFileOpenApps(this.mContext, this.mExtension);
      }
      if (recommends != null) {
        for (AppRecommendItem item : recommends)
        {
          int usableMatch = 0;
          // matching installed apps are taken out of the list so they are not added again below
          for (int i = handlers.size() - 1; i >= 0; i--)
          {
            ResolveInfo handler = handlers.get(i);
            if (handler.activityInfo.packageName.equals(item.packageName))
            {
              Object[] row = installedAppsToArray(handler, 1);
              // Status 1 at index 7 makes the installed row usable. usableMatch keeps only the last matching
              // handler's result.
              if (((Integer)row[7]).intValue() == 1) {
                usableMatch = 1;
              } else {
                usableMatch = 0;
              }
              if (usableMatch != 0) {
                cursor.addRow(row);
              }
              handlers.remove(handler);
            }
          }
          // For example, an installed handler with a status other than 1 is dropped above, and the
          // recommendation then appears once as a download row.
          if (usableMatch == 0) {
            cursor.addRow(unInstallAppsToArray(item));
          }
        }
      }
      // Handlers left here matched no recommendation; only exported ones outside FILTER_ACTIVITIES
      // are added, with is_recommend 0.
      for (ResolveInfo handler : handlers) {
        if (handler.activityInfo.exported)
        {
          int filtered = 0;
          for (String filteredName : FILTER_ACTIVITIES) {
            if (handler.activityInfo.name.equals(filteredName))
            {
              filtered = 1;
              break;
            }
          }
          if (filtered == 0) {
            cursor.addRow(installedAppsToArray(handler, 0));
          }
        }
      }
    }
    return cursor;
  }
  
  protected void onReset()
  {
    super.onReset();
    // Reset also cancels any load still running.
    onStopLoading();
  }
  
  protected void onStartLoading()
  {
    // No cursor is kept between starts, so every start reloads.
    forceLoad();
  }
  
  protected void onStopLoading()
  {
    cancelLoad();
  }

    public abstract interface AppsColumns
      extends BaseColumns
    {}
}
