/*
 * Wraps the personal-page network endpoints as blocking calls. Each call builds a RequestParams
 * set and appends an endpoint path to a base URL from NetworkConfig. It then passes a GET or POST
 * request, built by the inherited buildGetRequest or buildPostRequest, to a new RequestExecutor
 * along with a parser specific to that endpoint. That parser turns the response into the method's
 * return value. Most paths are under the pcloud base URL, while getMyUK uses the user-conf base
 * URL and shareLinkCount the share-pan base URL. The class declares no fields, so its methods do
 * not depend on each other and may be called in any order.
 */
package com.baidu.netdisA.share.personalpage.io;

import android.util.Pair;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.share.personalpage.io.model.AlbumFileInfo;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationList;
import com.baidu.netdisA.share.personalpage.io.model.FansInfo;
import com.baidu.netdisA.share.personalpage.io.model.Feed;
import com.baidu.netdisA.share.personalpage.io.model.FeedFile;
import com.baidu.netdisA.share.personalpage.io.model.FileCategoryEnum;
import com.baidu.netdisA.share.personalpage.io.model.FollowInfo;
import com.baidu.netdisA.share.personalpage.io.model.HotUserInfo;
import com.baidu.netdisA.share.personalpage.io.model.HotUserType;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;
import com.baidu.netdisA.share.personalpage.io.parser.AddFollowParser;
import com.baidu.netdisA.share.personalpage.io.parser.AlbumTransferTaskCounterParser;
import com.baidu.netdisA.share.personalpage.io.parser.CheckRelationParser;
import com.baidu.netdisA.share.personalpage.io.parser.CreateAlbumTransferTaskParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetAlbumFileByIdParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetAlbumFileListParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetAlbumOperationListParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetDynamicFeedListParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetFansListParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetFollowListParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetHotUserListParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetHotUserTypeParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetMyUKParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetPersonalShareListParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetRefreshCounterParser;
import com.baidu.netdisA.share.personalpage.io.parser.GetUserInfoParser;
import com.baidu.netdisA.share.personalpage.io.parser.QueryAlbumTransferTaskParser;
import com.baidu.netdisA.share.personalpage.io.parser.RemoveFollowParser;
import com.baidu.netdisA.share.personalpage.io.parser.SharelinkCountParser;

import java.util.ArrayList;
import java.util.List;
import java.io.IOException;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import org.json.JSONException;
import java.security.KeyManagementException;
import java.security.UnrecoverableKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;

public class PersonalPageNetdiskApi extends BdussApi {
    /**
     * Hands both credentials to BdussApi unchanged; this class keeps nothing of its own, so every
     * request's credentials come from the base class.
     */
    public PersonalPageNetdiskApi(String bduss, String stoken) {
        super(bduss, stoken);
    }

    /**
     * add Follow.
     * @param users the users
     * @return the success
     */
    public boolean addFollow(String... users)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Sent as a POST, unlike most read calls below, which use GET.
        String url = NetworkConfig.getPcloudUrl() + "friend/addfollow";
        RequestParams params = new RequestParams();
        // Builds a bracketed, comma-separated list by hand with no quoting or escaping: users
        // "1","2","3" give "[1,2,3]", and a call with no arguments sends "[]".
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < users.length; i++) {
            sb.append(users[i]);
            // The comma goes after every element except the last, so a single user "7" gives "[7]"
            // with no trailing separator.
            if (i < users.length - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        params.add("uks", sb.toString());
        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        // AddFollowParser alone decides the returned boolean from the response body.
        return executor.execute(buildPostRequest(url, params), new AddFollowParser());
    }

    /**
     * album Trasfer Task Counter.
     * @param uk the uk
     * @param albumId the album id
     * @param fsId the fs id
     * @return the Boolean
     */
    public Boolean albumTrasferTaskCounter(String uk, String albumId, String fsId)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Posts the three identifiers exactly as given, with no checks, to the counter/incr path;
        // the Boolean comes from AlbumTransferTaskCounterParser.
        String url = NetworkConfig.getPcloudUrl() + "counter/incr";
        RequestParams params = new RequestParams();
        params.add("uk", uk);
        params.add("album_id", albumId);
        params.add("fs_id", fsId);
        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        return executor.execute(buildPostRequest(url, params), new AlbumTransferTaskCounterParser());
    }

    /**
     * check Relation.
     * @param checkUk the check uk
     * @return the pair
     */
    public Pair<Boolean, Integer> checkRelation(String checkUk)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // A GET with the single check_uk key. Both halves of the returned pair are filled by
        // CheckRelationParser, so their meaning is set there.
        String url = NetworkConfig.getPcloudUrl() + "friend/checkrelation";
        RequestParams params = new RequestParams();
        params.add("check_uk", checkUk);
        RequestExecutor<Pair<Boolean, Integer>> executor = new RequestExecutor<Pair<Boolean, Integer>>();
        return executor.execute(buildGetRequest(url, params), new CheckRelationParser());
    }

    /**
     * create Album Transfer Task.
     * @param fromUk the from uk
     * @param albumId the album id
     * @param fsid the fsid
     * @param toPath the to path
     * @return the String
     */
    public String createAlbumTransferTask(String fromUk, String albumId, String fsid, String toPath)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Posts the transfer request; the returned String is whatever
        // CreateAlbumTransferTaskParser extracts from the response.
        String url = NetworkConfig.getPcloudUrl() + "album/transfertask/create";
        RequestParams params = new RequestParams();
        params.add("from_uk", fromUk);
        params.add("album_id", albumId);
        // Only one file id is accepted, and it is wrapped as a one-element list to fit the
        // list-shaped fsid_list key: "42" is sent as "[42]".
        params.add("fsid_list", "[" + fsid + "]");
        params.add("to_path", toPath);
        RequestExecutor<String> executor = new RequestExecutor<String>();
        return executor.execute(buildPostRequest(url, params), new CreateAlbumTransferTaskParser());
    }

    /**
     * get Album File By Id.
     * @param queryUk the query uk
     * @param albumId the album id
     * @param fsId the fs id
     * @return the AlbumFileInfo
     */
    public AlbumFileInfo getAlbumFileById(String queryUk, String albumId, String fsId)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // This call sends the queried uk under the key uk and the file id under fsid, unlike the
        // list calls, which use query_uk. Keep these keys exactly as they are when editing.
        String url = NetworkConfig.getPcloudUrl() + "album/file_async";
        RequestParams params = new RequestParams();
        params.add("uk", queryUk);
        params.add("album_id", albumId);
        params.add("fsid", fsId);
        RequestExecutor<AlbumFileInfo> executor = new RequestExecutor<AlbumFileInfo>();
        return executor.execute(buildGetRequest(url, params), new GetAlbumFileByIdParser());
    }

    /**
     * get Album File List.
     * @param queryUk the query uk
     * @param albumId the album id
     * @param start the start
     * @param limit the limit
     * @return the list
     */
    public ArrayList<FeedFile> getAlbumFileList(String queryUk, String albumId, int start, int limit)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Paged GET: start and limit are sent as decimal strings with no range check, so zero or
        // negative values reach the server as they are.
        String url = NetworkConfig.getPcloudUrl() + "album/listfile";
        RequestParams params = new RequestParams();
        params.add("query_uk", queryUk);
        params.add("album_id", albumId);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        RequestExecutor<ArrayList<FeedFile>> executor = new RequestExecutor<ArrayList<FeedFile>>();
        return executor.execute(buildGetRequest(url, params), new GetAlbumFileListParser());
    }

    /**
     * get the albumoperationlist.
     * @param queryUk the query uk
     * @param albumId the album Id
     * @param start the start
     * @param limit the count of one request
     * @return the AlbumOperationList
     */
    public AlbumOperationList getAlbumOperationList(String queryUk, String albumId, int start, int limit)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Same request shape as getAlbumFileList (query_uk, album_id, start, limit), but with a
        // different path and a parser that returns one AlbumOperationList object instead of a
        // list.
        String url = NetworkConfig.getPcloudUrl() + "album/operarecord/list";
        RequestParams params = new RequestParams();
        params.add("query_uk", queryUk);
        params.add("album_id", albumId);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        RequestExecutor<AlbumOperationList> executor = new RequestExecutor<AlbumOperationList>();
        return executor.execute(buildGetRequest(url, params), new GetAlbumOperationListParser());
    }

    /**
     * get dynamic feed list.
     *
     * @param start the count of start
     * @param limit the count of request
     * @param before the time before
     * @return the feed list
     */
    public ArrayList<Feed> getDynamicFeedList(int start, int limit, long before)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Posted rather than fetched with GET, even though it only reads a list.
        String url = NetworkConfig.getPcloudUrl() + "feed/getdynamiclist";
        RequestParams params = new RequestParams();
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        // before is optional: zero or negative leaves the key out. For example,
        // getDynamicFeedList(0, 20, 0) sends only start=0 and limit=20, while before=1500 adds
        // before=1500.
        if (before > 0) {
            params.add("before", String.valueOf(before));
        }
        RequestExecutor<ArrayList<Feed>> executor = new RequestExecutor<ArrayList<Feed>>();
        return executor.execute(buildPostRequest(url, params), new GetDynamicFeedListParser());
    }

    /**
     * get Fans List.
     * @param queryUk the query uk
     * @param start the count of start
     * @param limit the count of request
     * @return the List
     */
    public List<FansInfo> getFansList(String queryUk, int start, int limit)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Paged GET of fans for query_uk; the declared return type is List, not the ArrayList
        // returned by the sibling list calls.
        String url = NetworkConfig.getPcloudUrl() + "friend/getfanslist";
        RequestParams params = new RequestParams();
        params.add("query_uk", queryUk);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        RequestExecutor<List<FansInfo>> executor = new RequestExecutor<List<FansInfo>>();
        return executor.execute(buildGetRequest(url, params), new GetFansListParser());
    }

    /**
     * get Follow List.
     * @param queryUk the uk
     * @param start the count of start
     * @param limit the count of request
     * @return the List
     */
    public ArrayList<FollowInfo> getFollowList(String queryUk, int start, int limit)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Same shape as getFansList, with its own path and parser, and it returns an ArrayList of
        // FollowInfo.
        String url = NetworkConfig.getPcloudUrl() + "friend/getfollowlist";
        RequestParams params = new RequestParams();
        params.add("query_uk", queryUk);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        RequestExecutor<ArrayList<FollowInfo>> executor = new RequestExecutor<ArrayList<FollowInfo>>();
        return executor.execute(buildGetRequest(url, params), new GetFollowListParser());
    }

    /**
     * get Hot User List.
     * @param start the count of start
     * @param limit the count of request
     * @param hotType the hot type
     * @return the List
     */
    public ArrayList<HotUserInfo> getHotUserList(int start, int limit, int hotType)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // hotType is sent as the decimal key hot_type with no check; start and limit page the
        // result as in the other list calls.
        String url = NetworkConfig.getPcloudUrl() + "friend/gethotuserlist";
        RequestParams params = new RequestParams();
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        params.add("hot_type", String.valueOf(hotType));
        RequestExecutor<ArrayList<HotUserInfo>> executor = new RequestExecutor<ArrayList<HotUserInfo>>();
        return executor.execute(buildGetRequest(url, params), new GetHotUserListParser());
    }

    /**
     * get Hot User type.
     * @return the List
     */
    public ArrayList<HotUserType> getHotUserType()
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // An empty RequestParams is still built because buildGetRequest takes one; the request
        // carries no query keys of its own.
        String url = NetworkConfig.getPcloudUrl() + "friend/gethottype";
        RequestParams params = new RequestParams();
        RequestExecutor<ArrayList<HotUserType>> executor = new RequestExecutor<ArrayList<HotUserType>>();
        return executor.execute(buildGetRequest(url, params), new GetHotUserTypeParser());
    }

    /**
     * get My UK.
     * @return the String
     */
    public String getMyUK()
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Uses the user-conf base URL instead of the pcloud one and posts an empty parameter set;
        // GetMyUKParser pulls the returned String out of the response.
        String url = NetworkConfig.getUserConfBaseUrl() + "account/uinfo";
        RequestParams params = new RequestParams();
        RequestExecutor<String> executor = new RequestExecutor<String>();
        return executor.execute(buildPostRequest(url, params), new GetMyUKParser());
    }

    /**
     * get Refresh counter.
     * @param begin 开始时间
     * @param end 结束时间
     * @param source the source
     * @param force 是否强制刷新
     * @return the count
     */
    public int getRefreshCount(long begin, long end, String source, boolean force)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // begin is always sent, even when it is zero.
        String url = NetworkConfig.getPcloudUrl() + "counter/refreshcount";
        RequestParams params = new RequestParams();
        params.add("begin", String.valueOf(begin));
        // end is optional: zero or negative omits the key, so end=0 sends only begin and force.
        if (end > 0) {
            params.add("end", String.valueOf(end));
        }
        // The flag is encoded as "1" or "0", not as "true" or "false".
        params.add("force", force ? "1" : "0");
        RequestExecutor<Integer> executor = new RequestExecutor<Integer>();
        // source is never sent to the server. It is given to the parser's constructor, so it only
        // affects how the response is read.
        return executor.execute(buildGetRequest(url, params), new GetRefreshCounterParser(source));
    }

    /**
     * get personal share list.
     * @param type 认证类型
     * @param queryUk 查询的 UK
     * @param category 文件类型
     * @param start 起始位置
     * @param limit 每次返回的条目数量
     * @return the result feed list
     */
    public ArrayList<Feed> getShareList(int type, String queryUk, int category, int start, int limit)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // auth_type, query_uk, start and limit are always sent; category is the only conditional
        // key.
        String url = NetworkConfig.getPcloudUrl() + "feed/getsharelist";
        RequestParams params = new RequestParams();
        params.add("auth_type", String.valueOf(type));
        params.add("query_uk", queryUk);
        // The no-filter category sends no category key at all. Any other value is passed through
        // as its decimal string without checking it against the enum.
        if (category != FileCategoryEnum.NO_FILTER.valueOf()) {
            params.add("category", String.valueOf(category));
        }
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));
        RequestExecutor<ArrayList<Feed>> executor = new RequestExecutor<ArrayList<Feed>>();
        return executor.execute(buildGetRequest(url, params), new GetPersonalShareListParser());
    }

    /**
     * get User Info.
     * @param queryUk the query uk
     * @return the UserInfo
     */
    public UserInfo getUserInfo(String queryUk)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Posts query_uk; the UserInfo object is built entirely by GetUserInfoParser.
        String url = NetworkConfig.getPcloudUrl() + "user/getinfo";
        RequestParams params = new RequestParams();
        params.add("query_uk", queryUk);
        RequestExecutor<UserInfo> executor = new RequestExecutor<UserInfo>();
        return executor.execute(buildPostRequest(url, params), new GetUserInfoParser());
    }

    /**
     * query Album Transfer Task.
     * @param eventId the event id
     * @return the pair
     */
    public Pair<Boolean, ArrayList<InfoResponse>> queryAlbumTransferTask(String eventId)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Posts event_id. The returned pair of a Boolean and an InfoResponse list comes from
        // QueryAlbumTransferTaskParser.
        String url = NetworkConfig.getPcloudUrl() + "album/transfertask/query";
        RequestParams params = new RequestParams();
        params.add("event_id", eventId);
        RequestExecutor<Pair<Boolean, ArrayList<InfoResponse>>> executor = new RequestExecutor<Pair<Boolean, ArrayList<InfoResponse>>>();
        return executor.execute(buildPostRequest(url, params), new QueryAlbumTransferTaskParser());
    }

    /**
     * share Link count.
     * @param uk the uk
     * @param shareId the share id
     * @return the success
     */
    public boolean shareLinkCount(String uk, String shareId)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // The only call on the share-pan base URL; the path "autoincre" is appended directly.
        String url = NetworkConfig.getSharePanUrl() + "autoincre";
        RequestParams params = new RequestParams();
        params.add("uk", uk);
        params.add("shareid", shareId);
        // type is always sent with the fixed value "1"; callers cannot change it.
        params.add("type", "1");
        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        return executor.execute(buildGetRequest(url, params), new SharelinkCountParser());
    }

    /**
     * remove Follow.
     * @param followUk uk
     * @return the success
     */
    public boolean removeFollow(String followUk)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Takes a single uk sent as follow_uk, unlike addFollow, which sends a bracketed list
        // under uks.
        String url = NetworkConfig.getPcloudUrl() + "friend/removefollow";
        RequestParams params = new RequestParams();
        params.add("follow_uk", followUk);
        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        return executor.execute(buildPostRequest(url, params), new RemoveFollowParser());
    }
}
