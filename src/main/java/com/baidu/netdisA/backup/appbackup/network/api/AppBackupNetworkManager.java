package com.baidu.netdisA.backup.appbackup.network.api;

import com.baidu.netdisA.backup.appbackup.network.model.AppBackupResponse;
import com.baidu.netdisA.backup.appbackup.network.model.AppPackageEntry;
import com.baidu.netdisA.backup.appbackup.network.model.GetAppBackedUpListResponse;
import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 应用备份接口: sends the list of installed apps to back up and reads the backed-up list page by
 * page, on the pan api host.
 */
public class AppBackupNetworkManager extends BdussApi {

    public AppBackupNetworkManager(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * Posts the apps (name and package, as JSON) for the device; the reply lists the packages the
     * cloud could not store.
     */
    public AppBackupResponse backupApps(String device, ArrayList<AppPackageEntry> apps) throws IOException,
            RemoteException, JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getPanApiUrl() + "appbackup/backup";
        RequestParams params = new RequestParams();
        params.add("device", device);
        params.add("list", new Gson().toJson(apps));
        return new RequestExecutor<AppBackupResponse>().execute(buildPostRequest(url, params),
                new AppBackupResponseParser<AppBackupResponse>(AppBackupResponse.class));
    }

    /**
     * One page (from 1) of pageSize backed-up apps, with the total count.
     */
    public GetAppBackedUpListResponse getBackedUpList(int page, int pageSize) throws IOException,
            RemoteException, JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getPanApiUrl() + "appbackup/list";
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pageSize));
        return new RequestExecutor<GetAppBackedUpListResponse>().execute(buildGetRequest(url, params),
                new AppBackupResponseParser<GetAppBackedUpListResponse>(GetAppBackedUpListResponse.class));
    }
}
