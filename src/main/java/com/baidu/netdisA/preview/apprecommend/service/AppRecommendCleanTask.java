/*
 * Removes the downloaded copy of a recommended app. doRun looks up download rows for the package
 * name given in the intent extra, deletes the first row by its _id, then deletes the file at that
 * row's local_url. A missing package name or a null cursor ends the job without action. Any
 * exception while reading or deleting is swallowed.
 */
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

public class AppRecommendCleanTask
  extends AppRecommendTask
{
  public AppRecommendCleanTask(String name, Context context, Intent intent, ResultReceiver receiver)
  {
    super(name, context, intent, receiver);
  }
  
  public void deleteDownloadRecord(int id)
  {
    // Negative ids are skipped; zero and above are passed to the delete.
    if (id < 0) {
      return;
    }
    this.context.getContentResolver().delete(AppRecommendContract.Downloads.DOWNLOADS_URI, "_id=?", new String[] { String.valueOf(id) });
  }
  
  public void deleteLocalFile(String path)
  {
    // An empty or null path is skipped; otherwise the delete result is ignored.
    if (TextUtils.isEmpty(path)) {
      return;
    }
    new File(path).delete();
  }
  
  protected void doRun()
  {
    String packageName = this.intent.getStringExtra("com.baidu.netdisA.app_recommend.extras.EXTRAS_PACKAGE_NAME");
    if (TextUtils.isEmpty(packageName)) {
      return;
    }
    Cursor cursor = this.context.getContentResolver().query(AppRecommendContract.Downloads.DOWNLOADS_URI, AppRecommendContract.Downloads.Query.PROJECTION, "package_name=?", new String[] { packageName }, null);
    if (cursor == null) {
      return;
    }
    try
    {
      // Only the first matching row is handled; further rows for the same package stay.
      if (cursor.moveToFirst())
      {
        String localUrl = cursor.getString(cursor.getColumnIndex("local_url"));
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        deleteDownloadRecord(id);
        deleteLocalFile(localUrl);
      }
    }
    catch (Exception e)
    {
      return;
    }
    finally
    {
      // The finally block closes the cursor on every path, including the return from the catch.
      if (!cursor.isClosed()) {
        cursor.close();
      }
    }
  }
}
