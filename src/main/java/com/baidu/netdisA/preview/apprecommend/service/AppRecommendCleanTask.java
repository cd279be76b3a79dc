package com.baidu.netdisA.preview.apprecommend.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract.Downloads;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract.Downloads.Query;

import java.io.File;

/**
 * Removes the first download record stored for a package, along with its local file.
 */
public class AppRecommendCleanTask
  extends AppRecommendTask
{
  public AppRecommendCleanTask(String paramString, Context paramContext, Intent paramIntent, ResultReceiver paramResultReceiver)
  {
    super(paramString, paramContext, paramIntent, paramResultReceiver);
  }
  
  public void deleteDownloadRecord(int paramInt)
  {
    // Negative ids are ignored.
    if (paramInt < 0) {
      return;
    }
    this.context.getContentResolver().delete(AppRecommendContract.Downloads.DOWNLOADS_URI, "_id=?", new String[] { String.valueOf(paramInt) });
  }
  
  public void deleteLocalFile(String paramString)
  {
    // Empty paths are ignored.
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    new File(paramString).delete();
  }
  
  protected void doRun()
  {
    String str = this.intent.getStringExtra("com.baidu.netdisA.app_recommend.extras.EXTRAS_PACKAGE_NAME");
    if (TextUtils.isEmpty(str)) {
      return;
    }
    // Only the first matching row is handled; further rows for the same package remain.
    Cursor localCursor = this.context.getContentResolver().query(AppRecommendContract.Downloads.DOWNLOADS_URI, AppRecommendContract.Downloads.Query.PROJECTION, "package_name=?", new String[] { str }, null);
    if (localCursor == null) {
      return;
    }
    // Any exception ends the task silently. The finally block closes the cursor either way.
    try
    {
      if (localCursor.moveToFirst())
      {
        String str2 = localCursor.getString(localCursor.getColumnIndex("local_url"));
        int i = localCursor.getInt(localCursor.getColumnIndex("_id"));
        deleteDownloadRecord(i);
        deleteLocalFile(str2);
      }
    }
    catch (Exception localException)
    {
      return;
    }
    finally
    {
      if (!localCursor.isClosed()) {
        localCursor.close();
      }
    }
  }
}
