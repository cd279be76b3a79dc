/*
 * Background job that refreshes the stored recommended-app list. doRun requests the list with the
 * bduss and uid captured at construction, but only when forced or when the DAO holds no
 * recommendations. An errno of 0 replaces the stored list and then signals the receiver. A
 * RemoteException goes to sendErrorResult, while an IOException or a null response goes to
 * sendNetworkError.
 */
package com.baidu.netdisA.preview.apprecommend.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.preview.apprecommend.network.model.GetRecommendAppListResponse;
import com.baidu.netdisA.preview.apprecommend.network.request.AppRecommendListRequest;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendDao;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class AppRecommendFetchTask
  extends AppRecommendTask
{
  private final String uid;
  private final String bduss;
  
  public AppRecommendFetchTask(String name, Context context, Intent intent, ResultReceiver receiver, String bduss, String uid)
  {
    super(name, context, intent, receiver);
    this.bduss = bduss;
    this.uid = uid;
  }
  
  protected void doRun()
  {
    // The default of true means an intent without this extra always fetches from the network.
    boolean isForce = this.intent.getBooleanExtra("com.baidu.netdisA.app_recommend.extras.EXTRAS_IS_FORCE", true);
    AppRecommendDao dao = new AppRecommendDao();
    // For example, with isForce false and recommendations already stored, nothing is requested and
    // the receiver gets no result.
    if ((isForce) || (!dao.hasRecommends())) {
      try
      {
        GetRecommendAppListResponse response = requestRecommendAppList();
        if ((response != null) && (response.errno == 0)) {
          // Storage is replaced before the receiver is told, so a listener reacting to code 1
          // reads the new list.
          dao.replaceRecommends(response.list);
        }
        // Result code 1 is sent only when a receiver exists and errno is 0. A non-zero errno
        // sends nothing; a null response is reported as a network error.
        if ((this.receiver != null) && (response != null) && (response.errno == 0)) {
          this.receiver.send(1, null);
        }
        if (response == null) {
          AppRecommendServiceLauncher.sendNetworkError(this.receiver);
        }
        return;
      }
      catch (RemoteException e)
      {
        AppRecommendServiceLauncher.sendErrorResult(e, this.receiver);
        e.getMessage();
        return;
      }
      catch (IOException e)
      {
        AppRecommendServiceLauncher.sendNetworkError(this.receiver);
        e.getMessage();
      }
    }
  }
  
  /**
   * Returns null on any key, key-store, algorithm or JSON error, so doRun reports it as a
   * network error.
   */
  GetRecommendAppListResponse requestRecommendAppList() throws RemoteException, IOException
  {
    try
    {
      return new AppRecommendListRequest(this.bduss, this.uid).fetchRecommendAppList();
    }
    catch (KeyManagementException e)
    {
      e.getMessage();
    }
    catch (UnrecoverableKeyException e)
    {
      e.getMessage();
    }
    catch (NoSuchAlgorithmException e)
    {
      e.getMessage();
    }
    catch (KeyStoreException e)
    {
      e.getMessage();
    }
    catch (JSONException e)
    {
      e.getMessage();
    }
    return null;
  }
}
