/*
 * Client for share links. It sets private sharing on paths, lists the contents of a share at its
 * root, by folder id, by directory or by path, posts shared files to a transfer target, and
 * fetches metadata for one shared item. The four listing calls sign a string built from the share
 * id, the sharer's uk, AppBuildInfo.extraInfo and a seconds timestamp with SignHelper, then pass
 * sign and timestamp in a GET query, adding sekey only when one is given. Every result comes back
 * through a fresh RequestExecutor and a per-call parser, and the class holds no state beyond
 * BdussApi.
 */
package com.baidu.netdisA.share.io;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.encode.SignHelper;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.share.io.parser.FileTransferParser;
import com.baidu.netdisA.share.io.parser.GetDlinkVideoDurationParser;
import com.baidu.netdisA.share.io.parser.ShareListParser;
import com.baidu.netdisA.share.io.parser.ShareParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import java.io.IOException;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import org.json.JSONException;
import java.security.KeyManagementException;
import java.security.UnrecoverableKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;

public class ShareClient extends BdussApi {

    /**
     * Both arguments go unchanged to the BdussApi constructor.
     */
    public ShareClient(String email, String password) {
        super(email, password);
    }

    /**
     * Posts to pset, with pathList and uids each serialized as JSON array text and isSetPwd sent
     * under schannel. The password is added only when non-empty, so null and "" both mean no pwd
     * parameter. ShareParser turns the reply into the returned pair.
     */
    public Pair<String, Boolean> setPrivateShare(List<String> pathList, int isSetPwd,
                                                 List<String> uids, String password)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url = NetworkConfig.getSharePanUrl() + "pset";
        RequestParams params = new RequestParams();
        JSONArray pathJsonArray = new JSONArray(pathList);
        params.add("path_list", pathJsonArray.toString());
        params.add("schannel", String.valueOf(isSetPwd));
        JSONArray uidsJsonArray = new JSONArray(uids);
        params.add("channel_list", uidsJsonArray.toString());
        if (!TextUtils.isEmpty(password)) {
            params.add("pwd", password);
        }

        RequestExecutor<Pair<String, Boolean>> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new ShareParser());
    }

    public ArrayList<CloudFile> listShareDir(String path, int page, String shareUk, String shareId,
                                             String sekey)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // The timestamp is in seconds, not milliseconds. The same ts value goes into both the
        // signed string and the timestamp parameter, so the two must come from this one reading.
        long ts = System.currentTimeMillis() / 1000L;
        // With shareId "12", shareUk "34" and ts 1000, the signed text is "12_34_" + extraInfo +
        // "_1000". SignHelper.sign of that text becomes the sign parameter.
        String sign = shareId + "_" + shareUk + "_" + AppBuildInfo.extraInfo + "_" + ts;
        String headerKey = SignHelper.sign(sign);
        String url;
        // The sekey branch only adds sekey between page and sign. path goes through Uri.encode, so
        // separators and spaces stay inside the dir value.
        if (!TextUtils.isEmpty(sekey)) {
            url = NetworkConfig.getSharePanUrl()
                    + String.format(
                    "list?shareid=%s&uk=%s&dir=%s&page=%s&sekey=%s&sign=%s&timestamp=%s", shareId,
                    shareUk, Uri.encode(path), page, sekey, headerKey, ts);
        } else {
            url = NetworkConfig.getSharePanUrl()
                    + String.format("list?shareid=%s&uk=%s&dir=%s&page=%s&sign=%s&timestamp=%s",
                    shareId, shareUk, Uri.encode(path), page, headerKey, ts);
        }
        RequestExecutor<ArrayList<CloudFile>> executor = new RequestExecutor<>();
        // Every parameter is already in the URL, so the second argument is null. ShareListParser
        // turns the reply into the file list.
        return executor.execute(buildGetRequest(url, null), new ShareListParser());
    }

    /**
     * Lists the top level of a share by sending root=1 in place of a dir or fid. Signing and the
     * sekey choice match listShareDir, with the two branches in the opposite order.
     */
    public List<CloudFile> listShareRoot(String shareUk, String shareId, String sekey)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        long ts = System.currentTimeMillis() / 1000L;
        String sign = shareId + "_" + shareUk + "_" + AppBuildInfo.extraInfo + "_" + ts;
        String headerKey = SignHelper.sign(sign);
        String url;
        if (TextUtils.isEmpty(sekey)) {
            url = NetworkConfig.getSharePanUrl()
                    + String.format(
                    "list?shareid=%s&uk=%s&root=1&sign=%s&timestamp=%s", shareId,
                    shareUk, headerKey, ts);
        } else {
            url = NetworkConfig.getSharePanUrl()
                    + String.format(
                    "list?shareid=%s&uk=%s&root=1&sekey=%s&sign=%s&timestamp=%s", shareId,
                    shareUk, sekey, headerKey, ts);
        }
        RequestExecutor<List<CloudFile>> executor = new RequestExecutor<>();
        return executor.execute(buildGetRequest(url, null), new ShareListParser());
    }

    /**
     * Selects the folder by fsId, sent as fid, rather than by dir or root. The timestamp, signing
     * and sekey handling match the other listings.
     */
    public List<CloudFile> listShareFolder(String shareUk, String shareId, String fsId,
                                           String sekey)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        long ts = System.currentTimeMillis() / 1000L;
        String sign = shareId + "_" + shareUk + "_" + AppBuildInfo.extraInfo + "_" + ts;
        String headerKey = SignHelper.sign(sign);
        String url;
        if (TextUtils.isEmpty(sekey)) {
            url = NetworkConfig.getSharePanUrl()
                    + String.format(
                    "list?shareid=%s&uk=%s&fid=%s&sign=%s&timestamp=%s", shareId,
                    shareUk, fsId, headerKey, ts);
        } else {
            url = NetworkConfig.getSharePanUrl()
                    + String.format(
                    "list?shareid=%s&uk=%s&fid=%s&sekey=%s&sign=%s&timestamp=%s", shareId,
                    shareUk, fsId, sekey, headerKey, ts);
        }
        RequestExecutor<List<CloudFile>> executor = new RequestExecutor<>();
        return executor.execute(buildGetRequest(url, null), new ShareListParser());
    }

    /**
     * Sends both fid and the Uri-encoded path in one query. Otherwise it is the same signed GET as
     * the other listings, with sekey added only when non-empty.
     */
    public List<CloudFile> listShareByPath(String shareUk, String shareId, String fsId,
                                           String path, String sekey)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        long ts = System.currentTimeMillis() / 1000L;
        String sign = shareId + "_" + shareUk + "_" + AppBuildInfo.extraInfo + "_" + ts;
        String headerKey = SignHelper.sign(sign);
        String url;
        if (TextUtils.isEmpty(sekey)) {
            url = NetworkConfig.getSharePanUrl()
                    + String.format(
                    "list?shareid=%s&uk=%s&fid=%s&path=%s&sign=%s&timestamp=%s", shareId,
                    shareUk, fsId, Uri.encode(path), headerKey, ts);
        } else {
            url = NetworkConfig.getSharePanUrl()
                    + String.format(
                    "list?shareid=%s&uk=%s&fid=%s&path=%s&sekey=%s&sign=%s&timestamp=%s",
                    shareId, shareUk, fsId, Uri.encode(path), sekey, headerKey, ts);
        }
        RequestExecutor<List<CloudFile>> executor = new RequestExecutor<>();
        return executor.execute(buildGetRequest(url, null), new ShareListParser());
    }

    /**
     * Transfer requests carry no sign or timestamp. uk goes out as from and shareid as shareid,
     * with sekey appended only when non-empty. The target path and the file list travel in the
     * POST parameters.
     */
    public List<InfoResponse> transferFiles(List<String> filelist, String path, String uk,
                                            String shareid, String sekey)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url;
        if (TextUtils.isEmpty(sekey)) {
            url = NetworkConfig.getSharePanUrl()
                    + String.format(
                    "transfer?from=%s&shareid=%s", uk, shareid);
        } else {
            url = NetworkConfig.getSharePanUrl()
                    + String.format(
                    "transfer?from=%s&shareid=%s&sekey=%s", uk, shareid, sekey);
        }
        RequestParams params = new RequestParams();
        // A path equal to this one fixed value, compared ignoring case, is replaced by an empty
        // path and gets type=1 added. Any other path is sent as given, without type.
        if ("/\u6211\u7684\u8d44\u6e90".equalsIgnoreCase(path)) {
            params.add("type", "1");
            path = "";
        }
        params.add("path", path);
        // Each entry of filelist becomes one JSON array element, so ["11", "12"] is sent as the
        // text ["11","12"].
        JSONArray dlIds = new JSONArray();
        for (String f : filelist) {
            dlIds.put(f);
        }
        params.add("filelist", dlIds.toString());
        RequestExecutor<List<InfoResponse>> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new FileTransferParser());
    }

    /**
     * Parameters go in the URL query, with only path encoded, and the POST carries a null
     * parameter set. GetDlinkVideoDurationParser reduces the reply to the returned String.
     */
    public String getShareMeta(String path, String shareUk, String shareId, String shareFid)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url = NetworkConfig.getSharePanUrl()
                + String.format("meta?shareid=%s&uk=%s&path=%s&fid=%s", shareId, shareUk,
                Uri.encode(path), shareFid);
        RequestExecutor<String> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, null), new GetDlinkVideoDurationParser());
    }

}
