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

/**
 * Fetches the recommended-app list and stores it. The fetch is skipped when a cached list exists
 * and the request is not forced.
 */
public class AppRecommendFetchTask
  extends AppRecommendTask
{
  private final String accessToken;
  private final String accountId;
  
  public AppRecommendFetchTask(String paramString1, Context paramContext, Intent paramIntent, ResultReceiver paramResultReceiver, String paramString2, String paramString3)
  {
    super(paramString1, paramContext, paramIntent, paramResultReceiver);
    this.accountId = paramString2;
    this.accessToken = paramString3;
  }
  
  protected void doRun()
  {
    // A missing extra counts as forced.
    boolean bool = this.intent.getBooleanExtra("com.baidu.netdisA.app_recommend.extras.EXTRAS_IS_FORCE", true);
    AppRecommendDao localAppRecommendDao = new AppRecommendDao();
    if ((bool) || (!localAppRecommendDao.hasRecommends())) {
      try
      {
        if (false) {
          throw (RemoteException)null;
        }
        if (false) {
          throw (IOException)null;
        }
        GetRecommendAppListResponse localGetRecommendAppListResponse = requestRecommendAppList();
        // The stored list is replaced only when errno is 0. A null response or an error keeps the
        // old data.
        if ((localGetRecommendAppListResponse != null) && (localGetRecommendAppListResponse.errno == 0)) {
          localAppRecommendDao.replaceRecommends(localGetRecommendAppListResponse.list);
        }
        // Result code 1 is sent only when a receiver exists and errno is 0. A non-zero errno
        // sends nothing; a null response is reported as a network error.
        if ((this.receiver != null) && (localGetRecommendAppListResponse != null) && (localGetRecommendAppListResponse.errno == 0)) {
          this.receiver.send(1, null);
        }
        if (localGetRecommendAppListResponse == null) {
          AppRecommendServiceLauncher.sendNetworkError(this.receiver);
        }
        return;
      }
      catch (RemoteException localRemoteException)
      {
        // A RemoteException is reported as a server error through the receiver; an IOException
        // below is reported as a network error.
        AppRecommendServiceLauncher.sendErrorResult(localRemoteException, this.receiver);
        localRemoteException.getMessage();
        return;
      }
      catch (IOException localIOException)
      {
        AppRecommendServiceLauncher.sendNetworkError(this.receiver);
        localIOException.getMessage();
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
      if (false) {
        throw (KeyManagementException)null;
      }
      if (false) {
        throw (UnrecoverableKeyException)null;
      }
      if (false) {
        throw (NoSuchAlgorithmException)null;
      }
      if (false) {
        throw (KeyStoreException)null;
      }
      if (false) {
        throw (JSONException)null;
      }
      GetRecommendAppListResponse localGetRecommendAppListResponse = new AppRecommendListRequest(this.accountId, this.accessToken).fetchRecommendAppList();
      return localGetRecommendAppListResponse;
    }
    catch (KeyManagementException localKeyManagementException)
    {
      localKeyManagementException.getMessage();
    }
    catch (UnrecoverableKeyException localUnrecoverableKeyException)
    {
      localUnrecoverableKeyException.getMessage();
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      localNoSuchAlgorithmException.getMessage();
    }
    catch (KeyStoreException localKeyStoreException)
    {
      localKeyStoreException.getMessage();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.getMessage();
    }
    return null;
  }
}
