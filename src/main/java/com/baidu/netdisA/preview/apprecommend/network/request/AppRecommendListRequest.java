/*
 * Authenticated request for the recommended-app list. The constructor hands bduss and uid to
 * BdussApi. fetchRecommendAppList builds a POST with buildPostRequest, runs it through
 * RequestExecutor with AppRecommendListHandler, and casts the result to
 * GetRecommendAppListResponse.
 */
package com.baidu.netdisA.preview.apprecommend.network.request;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.preview.apprecommend.network.model.GetRecommendAppListResponse;
import com.baidu.netdisA.preview.apprecommend.network.parser.AppRecommendListHandler;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class AppRecommendListRequest
  extends BdussApi
{
  public AppRecommendListRequest(String bduss, String uid)
  {
    super(bduss, uid);
  }
  
  /**
   * Every failure propagates to the caller; AppRecommendFetchTask turns the key, algorithm,
   * key-store and JSON exceptions into a null response, and reports remote and IO exceptions to
   * its receiver.
   */
  public GetRecommendAppListResponse fetchRecommendAppList() throws IOException, RemoteException,
      JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
      KeyStoreException
  {
    // POSTs to the recommend host plus "openapp/support/list", sending AppBuildInfo.buildTag as appid.
    // The handler parses the reply.
    String url = NetworkConfig.getAppRecommendUrl() + "openapp/support/list";
    RequestParams params = new RequestParams();
    params.add("appid", AppBuildInfo.buildTag);
    return (GetRecommendAppListResponse)new RequestExecutor<Object>().execute(buildPostRequest(url, params), new AppRecommendListHandler());
  }
}
