/*
 * Sends requests to the cloud service's HTTP endpoints and returns the parsed result of each.
 * Every method follows the same path: it builds a URL from a NetworkConfig base, collects query or
 * form values in RequestParams, builds a GET, POST or file request through the BdussApi base
 * class, and executes it with a new RequestExecutor and a matching parser. The only state is what
 * the constructor hands to the base class, such as the bduss later read back as mBduss. Calls
 * return synchronously and pass network, keystore and JSON failures up as checked exceptions.
 */
package com.baidu.netdisA.io;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.io.model.filesystem.BindBankcardResponse;
import com.baidu.netdisA.io.model.filesystem.CfgIspCheck;
import com.baidu.netdisA.io.model.filesystem.NoticePushMessageListResponse;
import com.baidu.netdisA.io.model.filesystem.VideoPluginDownloadResult;
import com.baidu.netdisA.io.model.filesystem.VideoPluginDownloadUrlResponse;
import com.baidu.netdisA.io.parser.filesystem.BindBankcardParser;
import com.baidu.netdisA.io.parser.filesystem.CfgIspCheckParser;
import com.baidu.netdisA.io.parser.filesystem.GetFileParser;
import com.baidu.netdisA.io.parser.filesystem.NoticePushMessageListParser;
import com.baidu.netdisA.io.parser.filesystem.NoticePushMessageMarkreadParser;
import com.baidu.netdisA.io.parser.filesystem.VideoPluginInfoParser;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.preview.io.parser.QuerySInfoParser;
import com.baidu.netdisA.preview.io.model.QuerySInfoResponse;
import com.baidu.netdisA.preview.video.model.SubtitleInfo;
import com.baidu.netdisA.preview.video.model.SubtitleListParser;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

public class FileSystemNetdiskApi extends BdussApi {

    private static final String TAG = "FileSystemApi";

    /**
     * Both values go straight to BdussApi; this class adds no fields beyond the TAG constant.
     */
    public FileSystemNetdiskApi(String bduss, String dcSwitchFlag) {
        super(bduss, dcSwitchFlag);
    }

    /************************************运营商************************************/

    public CfgIspCheck checkOperators() throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException {
        // The path is joined to the API base with no separator, unlike the notice URLs below,
        // which start with '/'.
        String url = NetworkConfig.getPanApiUrl() + "cfgispcheck";

        RequestExecutor<CfgIspCheck> requester = new RequestExecutor<CfgIspCheck>();
        // The request carries no parameters, so null is passed.
        return requester.execute(buildGetRequest(url, null), new CfgIspCheckParser());
    }

    /**
     * 通知
     *
     * @param type     通知类型
     * @param page     页数
     * @param pagesize 分页大小
     * @param status   读取状态
     */
    public NoticePushMessageListResponse getNoticePushMessageDetail(String type, String page, String pagesize,
                                                                    String status) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException {

        // The four values are placed raw by String.format, with no encoding, and a null becomes
        // the text "null". For example, type "1", page "2", pagesize "20" and status "0" give
        // /notice/list?type=1&page=2&pagesize=20&status=0.
        String url = NetworkConfig.getPanBaseUrl() + "/notice/list?"
                + String.format("type=%s&page=%s&pagesize=%s&status=%s", type, page, pagesize, status);

        RequestExecutor<NoticePushMessageListResponse> requester = new RequestExecutor<NoticePushMessageListResponse>();
        return requester.execute(buildGetRequest(url, null), new NoticePushMessageListParser());
    }

    public boolean getNoticePushMessageMarkread(String type) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException {
        // The URL already ends in '?', and type is supplied through RequestParams rather than
        // written into the string.
        String url = NetworkConfig.getPanBaseUrl() + "/notice/markread?";

        RequestParams params = new RequestParams();
        params.add("type", type);

        RequestExecutor<Boolean> requester = new RequestExecutor<Boolean>();
        // The parser's Boolean result is unboxed to the primitive return type.
        return requester.execute(buildGetRequest(url, params), new NoticePushMessageMarkreadParser());
    }

    /**
     * 获取某个分享文件的sinfo</br>
     *
     * @return QuerySInfo
     */
    public QuerySInfoResponse getSharedSInfo(String uk, String fid) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException {
        // This is a POST to the cloud_dl service, where the operation is chosen by the method
        // parameter rather than by the path.
        String url = NetworkConfig.getPanRestUrl() + "2.0/services/cloud_dl";

        RequestParams params = new RequestParams();
        params.add("method", "query_sharedsinfo");
        // app_id is taken from the running app's build tag.
        params.add("app_id", AppBuildInfo.buildTag);
        params.add("uk", uk);
        // fid is already a String, so String.valueOf only changes a null, which becomes "null"
        // instead of staying null.
        params.add("fs_id", String.valueOf(fid));

        RequestExecutor<QuerySInfoResponse> requester = new RequestExecutor<QuerySInfoResponse>();
        QuerySInfoParser parser = new QuerySInfoParser();

        return requester.execute(buildPostRequest(url, params), parser);
    }

    /**
     * 字幕反馈
     *
     * @param slink slink
     *
     * @return null
     */
    public Void getSubtitleFeedback(String slink) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException {
        RequestExecutor<Void> requester = new RequestExecutor<Void>();
        // slink is requested as-is as the complete URL, with no parameters, and no parser is
        // given, matching the Void result.
        return requester.execute(buildGetRequest(slink, null), null);
    }

    public ArrayList<SubtitleInfo> getSubtitleListInfo(String hash, int hashMethod, String wd, int start, int limit, String format,
                                                       String language, int searchLocal, String path) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException {
        String url = NetworkConfig.getPanApiUrl() + "resource/subtitle";

        RequestParams params = new RequestParams();
        // hash_str and hash_method are sent together only when a hash is present, so hashMethod is
        // dropped for an empty or null hash.
        if (!TextUtils.isEmpty(hash)) {
            params.add("hash_str", hash);
            params.add("hash_method", String.valueOf(hashMethod));
        }
        // wd, start, limit, format and search_local are always sent, and ints become decimal
        // strings. For example, start 0 and limit 20 are sent as "0" and "20".
        params.add("wd", wd);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        params.add("format", format);
        // language and video_path are optional and omitted when empty or null.
        if (!TextUtils.isEmpty(language)) {
            params.add("language", language);
        }
        params.add("search_local", String.valueOf(searchLocal));
        if (!TextUtils.isEmpty(path)) {
            params.add("video_path", path);
        }

        RequestExecutor<ArrayList<SubtitleInfo>> requester =
                new RequestExecutor<ArrayList<SubtitleInfo>>();
        SubtitleListParser parser = new SubtitleListParser();

        return requester.execute(buildGetRequest(url, params), parser);
    }

    /**
     * 获取视频播放控件信息</br>
     *
     * @param cpuType 参数1 值可以为空
     * @param cpuInfo 参数2 值可以为空
     *
     * @return VideoPluginDownloadUrlResponse
     */
    public VideoPluginDownloadUrlResponse getVideoPluginInfo(String cpuType, String cpuInfo, String sdkver, int sover) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException {

        String url = NetworkConfig.getPanApiUrl() + "videosdk/update";

        RequestParams params = new RequestParams();

        // 获取视频播放控件信息
        if (!TextUtils.isEmpty(cpuType)) {
            params.add("cputype", cpuType);
        }

        if (!TextUtils.isEmpty(cpuInfo)) {
            params.add("cpuinfo", cpuInfo);
        }

        // sdkver is always sent, even when empty.
        params.add("sdkver", sdkver);

        // A negative sover leaves the parameter out entirely, while 0 is still sent as "0".
        if (sover >= 0) {
            params.add("sover", String.valueOf(sover));
        }

        RequestExecutor<VideoPluginDownloadUrlResponse> requester =
                new RequestExecutor<VideoPluginDownloadUrlResponse>();
        VideoPluginInfoParser parser = new VideoPluginInfoParser();

        // Unlike the other lookups, this one is sent as a POST.
        return requester.execute(buildPostRequest(url, params), parser);
    }

    /**
     * 获取播放插件so文件</br>
     */
    public VideoPluginDownloadResult getVideoPluginSoFile(String url, String destName, Handler handler) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException {
        // url is a complete download address, and buildGetFileRequest takes no extra parameters.
        RequestExecutor<VideoPluginDownloadResult> requester =
                new RequestExecutor<VideoPluginDownloadResult>();
        // The parser receives the destination name, the handler and a true flag, and it produces
        // the download result.
        GetFileParser parser = new GetFileParser(destName, handler, true);
        return requester.execute(buildGetFileRequest(url), parser);
    }

    /**
     * 查询绑定银行卡状态
     */
    public BindBankcardResponse queryBindBankcardState() throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException {
        // method=query is fixed in the URL, while BDUSS is added separately from the base-class
        // field mBduss.
        String url = NetworkConfig.getPanBaseUrl() + "/activity/bindbankcard?method=query";

        RequestParams params = new RequestParams();
        params.add("BDUSS", mBduss);

        RequestExecutor<BindBankcardResponse> requester = new RequestExecutor<BindBankcardResponse>();
        BindBankcardParser parser = new BindBankcardParser();

        return requester.execute(buildGetRequest(url, params), parser);
    }
}
