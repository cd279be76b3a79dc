/*
 * Wraps the cloud peer-to-peer messaging service's HTTP endpoints: friends, follows, blacklists,
 * groups, group tags, messages, shares, transfers and account switches. Each public method builds
 * a fresh RequestParams and adds appid from AppBuildInfo.buildTag in most cases. It posts to
 * NetworkConfig.getCloudP2pUrl() plus an endpoint path through the inherited buildPostRequest, and
 * a new RequestExecutor turns the response into a typed result with a matching parser. The class
 * declares no fields, so the methods share only the inherited credentials and need no particular
 * call order. Many methods check their arguments first and return null, false or 0 without any
 * network call when a required id or list is missing. The share-file calls add a seconds timestamp
 * and a SignHelper signature, and the user-list calls may encode their JSON before sending.
 */
package com.baidu.netdisA.cloudp2p.network.api;

import android.content.ContentProviderOperation;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.parser.ModifyNameCardParser;
import com.baidu.netdisA.cloudp2p.network.parser.AddFollowParser;
import com.baidu.netdisA.cloudp2p.network.parser.AddRecommendParser;
import com.baidu.netdisA.cloudp2p.network.parser.BatchListMsgFilesParser;
import com.baidu.netdisA.cloudp2p.network.parser.CancelFollowParser;
import com.baidu.netdisA.cloudp2p.network.parser.CancelShareParser;
import com.baidu.netdisA.cloudp2p.network.parser.CommitBatchParser;
import com.baidu.netdisA.cloudp2p.network.parser.StreamingUrlParser;
import com.baidu.netdisA.cloudp2p.network.parser.GetShareDetailParser;
import com.baidu.netdisA.cloudp2p.network.parser.GetTagShareInfoParser;
import com.baidu.netdisA.cloudp2p.network.parser.GetUserInfoFromUkParser;
import com.baidu.netdisA.cloudp2p.network.parser.GetUserInfoParser;
import com.baidu.netdisA.cloudp2p.network.parser.GroupsStatusParser;
import com.baidu.netdisA.cloudp2p.network.parser.GroupInviteParser;
import com.baidu.netdisA.cloudp2p.network.parser.JoinGroupParser;
import com.baidu.netdisA.cloudp2p.network.parser.ListBlackRelationParser;
import com.baidu.netdisA.cloudp2p.network.parser.ListMsgFilesParser;
import com.baidu.netdisA.cloudp2p.network.parser.DirectoryShareDetailParser;
import com.baidu.netdisA.cloudp2p.network.parser.ListUnReadMsgParser;
import com.baidu.netdisA.cloudp2p.network.parser.BooleanResultParser;
import com.baidu.netdisA.cloudp2p.network.parser.ModifyGroupParser;
import com.baidu.netdisA.cloudp2p.network.parser.ModifyTagParser;
import com.baidu.netdisA.cloudp2p.network.parser.MoveTagParser;
import com.baidu.netdisA.cloudp2p.network.parser.MsgShareSendParser;
import com.baidu.netdisA.cloudp2p.network.parser.PollingDiffParser;
import com.baidu.netdisA.cloudp2p.network.parser.BatchQueryParser;
import com.baidu.netdisA.cloudp2p.network.parser.BatchStatusParser;
import com.baidu.netdisA.cloudp2p.network.parser.QueryTransferTaskParser;
import com.baidu.netdisA.cloudp2p.network.parser.BlockParser;
import com.baidu.netdisA.cloudp2p.network.parser.RelationDiffParser;
import com.baidu.netdisA.cloudp2p.network.parser.DeleteTagParser;
import com.baidu.netdisA.cloudp2p.network.parser.DeleteMsgParser;
import com.baidu.netdisA.cloudp2p.network.parser.SearchContactsParser;
import com.baidu.netdisA.cloudp2p.network.parser.SearchUserParser;
import com.baidu.netdisA.cloudp2p.network.parser.SetAccountSwitchParser;
import com.baidu.netdisA.cloudp2p.network.parser.CheckRelationParser;
import com.baidu.netdisA.cloudp2p.network.parser.SetReadParser;
import com.baidu.netdisA.cloudp2p.network.parser.NewFriendSetReadParser;
import com.baidu.netdisA.cloudp2p.network.parser.SetUserInfoParser;
import com.baidu.netdisA.cloudp2p.network.parser.SpecialCreateGroupParser;
import com.baidu.netdisA.cloudp2p.network.parser.SendSysMsgParser;
import com.baidu.netdisA.cloudp2p.network.parser.TransferParser;
import com.baidu.netdisA.cloudp2p.network.parser.UpdateRemarkParser;
import com.baidu.netdisA.cloudp2p.network.parser.CreateGroupParser;
import com.baidu.netdisA.cloudp2p.network.parser.CreateTagParser;
import com.baidu.netdisA.cloudp2p.network.parser.DiffShareParser;
import com.baidu.netdisA.cloudp2p.network.parser.GetAccountSwitchParser;
import com.baidu.netdisA.cloudp2p.network.parser.CaptchaParser;
import com.baidu.netdisA.cloudp2p.network.parser.GetCategoryListParser;
import com.baidu.netdisA.cloudp2p.network.parser.CategoryMsgDetailParser;
import com.baidu.netdisA.cloudp2p.network.parser.FollowListParser;
import com.baidu.netdisA.cloudp2p.network.parser.GroupInfoParser;
import com.baidu.netdisA.cloudp2p.network.parser.OutAuthGroupInfoParser;
import com.baidu.netdisA.cloudp2p.network.parser.GroupInfoResponseParser;
import com.baidu.netdisA.cloudp2p.network.parser.GroupMsgListParser;
import com.baidu.netdisA.cloudp2p.network.parser.GroupShareFileParser;
import com.baidu.netdisA.cloudp2p.network.parser.GroupShareListParser;
import com.baidu.netdisA.cloudp2p.network.parser.GroupUserListParser;
import com.baidu.netdisA.cloudp2p.network.parser.GroupsListParser;
import com.baidu.netdisA.cloudp2p.network.parser.ShareFileInfoParser;
import com.baidu.netdisA.cloudp2p.network.parser.NewFollowMsgParser;
import com.baidu.netdisA.cloudp2p.network.parser.RecommendParser;
import com.baidu.netdisA.cloudp2p.network.parser.SelfInfoParser;
import com.baidu.netdisA.cloudp2p.network.parser.ShareDownloadParser;
import com.baidu.netdisA.cloudp2p.network.model.AccountSwitchBean;
import com.baidu.netdisA.cloudp2p.network.model.AddFollowResponse;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferMsgCountInTagResponse;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTaskResponse;
import com.baidu.netdisA.cloudp2p.network.model.CreateGroupResponse;
import com.baidu.netdisA.cloudp2p.network.model.DeleteTagResponse;
import com.baidu.netdisA.cloudp2p.network.model.GetCaptchaResponse;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupInfoResponse;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupMsgListResponse;
import com.baidu.netdisA.cloudp2p.network.model.GetShareDownloadResponse;
import com.baidu.netdisA.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.GroupMsgBean;
import com.baidu.netdisA.cloudp2p.network.model.GroupsStatusResponse;
import com.baidu.netdisA.cloudp2p.network.model.ModifyGroupResponse;
import com.baidu.netdisA.cloudp2p.network.model.MoveTagResponse;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.cloudp2p.network.model.OperationBatch;
import com.baidu.netdisA.cloudp2p.network.model.OperationList;
import com.baidu.netdisA.cloudp2p.network.model.PollingQueryDiffResponse;
import com.baidu.netdisA.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisA.cloudp2p.network.model.SendMsgShareResponse;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.SpecialCreateGroupResponse;
import com.baidu.netdisA.cloudp2p.network.model.TransferShareResponse;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.ShareFilesResult;
import com.baidu.netdisA.cloudp2p.network.model.ShareFilesBatchBean;
import com.baidu.netdisA.cloudp2p.network.model.SyncBatchState;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.encode.SignHelper;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.BytesCodec;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 云盘p2p相关api
 */
public class CloudP2pApi extends BdussApi {
    /**
     * Constructs CloudP2pApi.
     *
     * @param bduss bduss
     */
    public CloudP2pApi(String bduss, String baiduId) {
        // Both values go straight to BdussApi. The mBduss value that many parsers below receive,
        // and the buildPostRequest and buildGetRequest helpers that each method ends with, are
        // inherited from that superclass rather than declared here.
        super(bduss, baiduId);
    }

    /**
     * Copies a long array into a JSONArray in the same order, so {3, 5} becomes [3,5]. A null
     * array yields an empty JSONArray instead of throwing. This is why getGroupsStatus and
     * specialCreateGroup can pass their argument unchecked and send [] when it is null.
     */
    private JSONArray toJsonArray(long[] array) {
        JSONArray jsonArray = new JSONArray();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                jsonArray.put(array[i]);
            }
        }
        return jsonArray;
    }

    /**
     * 给群添加新的标签
     *
     * @param targetGroupId 群id
     * @param parentId      父标签id
     * @param name          标签名称
     * @return tagId
     */
    public long createTag(long targetGroupId, long parentId, String name) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Starts at 0 and is returned unchanged, with no request made, when targetGroupId is 0.
        // Otherwise the value is whatever CreateTagParser extracts from the response.
        long tagId = 0l;

        if (targetGroupId != 0l) {

            String url = NetworkConfig.getCloudP2pUrl() + "mbox/tag/create";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(targetGroupId));
            // parentId is always sent, including 0. The name field is left out when the name is
            // null or empty, so an empty name still produces a request, only without a name field.
            param.add("parent_id", String.valueOf(parentId));
            if (!TextUtils.isEmpty(name)) {
                param.add("name", name);
            }

            RequestExecutor<Long> executor = new RequestExecutor<Long>();
            tagId = executor.execute(buildPostRequest(url, param), new CreateTagParser());

        }

        return tagId;
    }

    /**
     * 获取用户信息
     *
     * @return UserInfo
     */
    public Pair<ArrayList<ContentProviderOperation>, UserInfoBean> getSelfInfo() throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Takes no arguments and always makes a request. Both need_selfinfo and need_relation are
        // fixed to "1". getUsersInfo and getUsersInfoList use the same api/user/getinfo endpoint
        // but send a user_list instead of need_selfinfo.
        String url = NetworkConfig.getCloudP2pUrl() + "api/user/getinfo";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("need_selfinfo", "1");
        param.add("need_relation", "1");

        Pair<ArrayList<ContentProviderOperation>, UserInfoBean> result;
        RequestExecutor<Pair<ArrayList<ContentProviderOperation>, UserInfoBean>> executor
                = new RequestExecutor<Pair<ArrayList<ContentProviderOperation>, UserInfoBean>>();
        // SelfInfoParser receives mBduss along with the response. The returned Pair puts the
        // content provider operations first and the UserInfoBean second, which is the reverse of
        // the order some other methods here use.
        result = executor.execute(buildPostRequest(url, param), new SelfInfoParser(mBduss));
        return result;
    }


    /**
     * 列出群成员
     *
     * @param targetGroupId 群id
     * @return
     */
    public Pair<Boolean, ArrayList<ContentProviderOperation>> listGroupUsers(
            long targetGroupId, int start, int limit) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Stays null, and no request is made, when targetGroupId is 0. Callers must therefore
        // handle a null Pair as well as the exceptions.
        Pair<Boolean, ArrayList<ContentProviderOperation>> result = null;

        if (targetGroupId != 0l) {

            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/listuser";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(targetGroupId));
            // start and limit are each sent only when positive, so 0 or a negative value leaves
            // that field out of the request. start is also handed unchanged to
            // GroupUserListParser, including 0.
            if (start > 0l) {
                param.add("start", String.valueOf(start));
            }
            if (limit > 0l) {
                param.add("limit", String.valueOf(limit));
            }

            RequestExecutor<Pair<Boolean, ArrayList<ContentProviderOperation>>> executor
                    = new RequestExecutor<Pair<Boolean, ArrayList<ContentProviderOperation>>>();

            result = executor.execute(buildPostRequest(url, param), new GroupUserListParser(mBduss, start));
        }

        return result;
    }


    /**
     * 获取群分享列表
     *
     * @param targetGroupId 群id
     * @param limit         条数
     * @param type          类型
     * @param startFromUk   查询起始uk
     * @param order         排序
     * @param startTime     查询起始时间
     * @return
     */
    public Pair<GetGroupMsgListResponse, ArrayList<ContentProviderOperation>> listGroupShares(
            long targetGroupId, int limit, int type,
            long startFromUk, int order, long startTime) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Returns null without a request when targetGroupId is 0. limit, type and the order flag
        // are always sent, and the order value travels under the key desc.
        Pair<GetGroupMsgListResponse, ArrayList<ContentProviderOperation>> result = null;
        if (targetGroupId != 0l) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/listshare";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(targetGroupId));
            param.add("limit", String.valueOf(limit));
            param.add("type", String.valueOf(type));
            // from_uk and last_msg_time are optional. Passing 0 for startFromUk or startTime omits
            // that field entirely instead of sending a zero.
            if (startFromUk != 0l) {
                param.add("from_uk", String.valueOf(startFromUk));
            }
            param.add("desc", String.valueOf(order));
            if (startTime != 0l) {
                param.add("last_msg_time", String.valueOf(startTime));
            }

            RequestExecutor<Pair<GetGroupMsgListResponse, ArrayList<ContentProviderOperation>>> executor
                    = new RequestExecutor<Pair<GetGroupMsgListResponse, ArrayList<ContentProviderOperation>>>();
            result = executor.execute(buildPostRequest(url, param), new GroupShareListParser(mBduss));


        }

        return result;
    }

    /**
     * 获取分享消息内容（仅云端）,支持群分享，好友分享获取
     *
     * @param fromUk 发送消息用户id
     * @param msgId  消息id
     * @param sharId 分享id  群id或好友id
     * @param type   类型 (1:好友分享  2:群分享)
     * @param fsId   分享文件id
     * @return
     */
    public Pair<ShareFileInfoBean, ArrayList<ContentProviderOperation>> getShareMessageInfo(
            long fromUk, long msgId, long sharId, int type, long fsId, long tagId, long favorTagId, String thumbUrl) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No argument is checked here, so a request is always made. fs_id is sent only when fsId
        // is positive, so 0 or a negative id leaves it out.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/shareinfo";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("from_uk", String.valueOf(fromUk));
        param.add("msg_id", String.valueOf(msgId));
        param.add("type", String.valueOf(type));
        if (fsId > 0l) {
            param.add("fs_id", String.valueOf(fsId));
        }

        // type decides which field sharId fills. A type of 1 sends it as to_uk and a type of 2
        // sends it as gid. Any other value sends neither, although type itself is still sent.
        if (type == 1) {
            param.add("to_uk", String.valueOf(sharId));
        } else if (type == 2) {
            param.add("gid", String.valueOf(sharId));
        }
        // The clock is read once so that the seconds value inside the signed text and the
        // timestamp field are identical. Integer division drops the milliseconds, so 1700000123456
        // ms becomes 1700000123.
        long now = System.currentTimeMillis() / 1000l;
        // The signed string is msgId, fromUk, AppBuildInfo.extraInfo and now joined by underscores.
        // With msgId 5, fromUk 7 and now 1000 it reads "5_7_" + AppBuildInfo.extraInfo + "_1000". None
        // of the optional fields above are part of it.
        String sign = msgId + "_" + fromUk + "_" + AppBuildInfo.extraInfo + "_" + now;
        sign = SignHelper.sign(sign);
        param.add("timestamp", String.valueOf(now));
        param.add("sign", sign);


        Pair<ShareFileInfoBean, ArrayList<ContentProviderOperation>> result;
        RequestExecutor<Pair<ShareFileInfoBean, ArrayList<ContentProviderOperation>>> executor
                = new RequestExecutor<Pair<ShareFileInfoBean, ArrayList<ContentProviderOperation>>>();
        // tagId, favorTagId and thumbUrl never reach the request. They are only handed to
        // ShareFileInfoParser, together with a group flag that is true exactly when type is 2, and
        // with msgId, fromUk and sharId.
        result = executor.execute(buildPostRequest(url, param), new ShareFileInfoParser(mBduss, type == 2, msgId, tagId, favorTagId, thumbUrl, fromUk, sharId));

        return result;
    }

    /**
     * 查找用户
     *
     * @param user       用户名
     * @param need_relat 是否需要和用户关系
     * @param encrypt    是否加密
     * @return
     */
    public Pair<SearchUserResponse, ArrayList<ContentProviderOperation>> searchUser(
            String user, int need_relat, int encrypt, String vcode, String input) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Returns null without a request when user is null or empty, so vcode and input alone
        // never trigger a search.
        Pair<SearchUserResponse, ArrayList<ContentProviderOperation>> result = null;

        if (!TextUtils.isEmpty(user)) {
            String url = NetworkConfig.getCloudP2pUrl() + "api/user/search";
            // The single user string is wrapped in a one-element JSON array, so "abc" becomes
            // ["abc"] before any encoding is applied.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(user);
            String userList;
            // Only an encrypt value of exactly 1 passes the JSON through Decryptor.transform with
            // UTF-8 and then Base64Codec. Any other value sends the plain JSON text. In both cases
            // the encrypt value itself is sent unchanged, and SearchUserParser is told whether it
            // was 1.
            if (1 == encrypt) {
                userList = Base64Codec.encode(Decryptor.transform(jsonArray.toString(), "UTF-8"));
            } else {
                userList = jsonArray.toString();
            }

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("user_list", userList);
            param.add("need_relation", String.valueOf(need_relat));
            param.add("encrypt", String.valueOf(encrypt));
            // vcode and input are sent only when non-empty. The same optional pair appears in
            // addFollow, createGroup, sendMessage and specialCreateGroup.
            if (!TextUtils.isEmpty(vcode)) {
                param.add("vcode", vcode);
            }
            if (!TextUtils.isEmpty(input)) {
                param.add("input", input);
            }

            RequestExecutor<Pair<SearchUserResponse, ArrayList<ContentProviderOperation>>> executor
                    = new RequestExecutor<Pair<SearchUserResponse, ArrayList<ContentProviderOperation>>>();
            result = executor.execute(buildPostRequest(url, param), new SearchUserParser(mBduss, 1 == encrypt));
        }

        return result;
    }


    /**
     * 获取用户信息
     *
     * @param uks         用户uk
     * @param need_relat  是否需要和用户关系
     * @return UserInfo
     */
    public Pair<ArrayList<ContentProviderOperation>, UserInfoBean> getUsersInfo(
            long[] uks, boolean need_relat) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // Returns null without a request when uks is null or empty. Otherwise uks {10, 20} becomes
        // user_list [10,20], and need_relat is mapped to the strings "1" or "0".
        Pair<ArrayList<ContentProviderOperation>, UserInfoBean> result = null;

        if (uks != null && uks.length != 0) {
            String url = NetworkConfig.getCloudP2pUrl() + "api/user/getinfo";
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < uks.length; i++) {
                jsonArray.put(uks[i]);
            }

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("user_list", jsonArray.toString());
            if (need_relat) {
                param.add("need_relation", "1");
            } else {
                param.add("need_relation", "0");
            }

            RequestExecutor<Pair<ArrayList<ContentProviderOperation>, UserInfoBean>> executor
                    = new RequestExecutor<Pair<ArrayList<ContentProviderOperation>, UserInfoBean>>();
            result = executor.execute(buildPostRequest(url, param), new GetUserInfoParser(mBduss));
        }
        return result;
    }


    /**
     * 获取帐号设置
     *
     * @param switch_mask 开关掩码
     * @param distType    客户端类型
     * @return
     */
    public AccountSwitchBean getAccountSwitch(int switch_mask, int distType) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No guard and no defaults. distType goes out as dist_type and switch_mask under the key
        // switch, both as decimal strings, even when they are 0.
        String url = NetworkConfig.getCloudP2pUrl() + "api/account/getswitch";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("dist_type", String.valueOf(distType));
        param.add("switch", String.valueOf(switch_mask));

        RequestExecutor<AccountSwitchBean> executor = new RequestExecutor<AccountSwitchBean>();
        AccountSwitchBean result = executor.execute(buildPostRequest(url, param), new GetAccountSwitchParser());
        return result;
    }

    /**
     * 添加关注
     *
     * @param uk           要关注的用户的uk
     * @param acctType     要关注的uk的账户类型
     * @param display_name 显示名称
     * @param remark       验证消息
     */
    public AddFollowResponse addFollow(long uk, String acctType,
                                       String display_name, String remark, String vcode, String input) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // The URL is built before the guard. The method returns null without a request only when
        // acctType is null or empty, and uk is not checked, so a uk of 0 is sent as "0".
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/addfollow";
        AddFollowResponse result = null;

        if (!TextUtils.isEmpty(acctType)) {
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("uk", String.valueOf(uk));
            param.add("type", acctType);
            if (!TextUtils.isEmpty(display_name)) {
                param.add("display_name", display_name);
            }
            if (!TextUtils.isEmpty(remark)) {
                param.add("remark", remark);
            }
            if (!TextUtils.isEmpty(vcode)) {
                param.add("vcode", vcode);
            }
            if (!TextUtils.isEmpty(input)) {
                param.add("input", input);
            }

            RequestExecutor<AddFollowResponse> executor = new RequestExecutor<AddFollowResponse>();
            result = executor.execute(buildPostRequest(url, param), new AddFollowParser());
        }

        return result;
    }

    /**
     * 查询批量转存任务状态
     *
     * @param type 类型
     * @return
     */
    public BatchTransferTaskResponse getBatchTransferStatus(String task_id, int type) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // type is always sent. task_id is added only when non-empty, so a null task_id still makes
        // a request, just without that field.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/batchtransfer/status";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("type", String.valueOf(type));
        if (!TextUtils.isEmpty(task_id)) {
            param.add("task_id", task_id);
        }

        RequestExecutor<BatchTransferTaskResponse> executor = new RequestExecutor<BatchTransferTaskResponse>();
        BatchTransferTaskResponse result = executor.execute(buildPostRequest(url, param), new BatchStatusParser());
        return result;
    }

    /**
     * 创建群
     *
     * @param members  群成员(每个元素是uk)
     * @param name     群名称
     * @param gdesc    群描述
     * @param announce 群公告
     * @return
     */
    public CreateGroupResponse createGroup(long[] members, String name, String gdesc,
                                           String announce, String pwd, String vcode, String input) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // Returns null without a request when members is null or empty. The member uks are
        // serialized through toJsonArray, and the gdesc argument is sent under the key desc.
        CreateGroupResponse result = null;
        if (members != null && members.length != 0) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/create";
            String member_list = toJsonArray(members).toString();

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("user_list", member_list);
            if (!TextUtils.isEmpty(name)) {
                param.add("name", name);
            }
            if (!TextUtils.isEmpty(gdesc)) {
                param.add("desc", gdesc);
            }
            if (!TextUtils.isEmpty(announce)) {
                param.add("announce", announce);
            }
            if (!TextUtils.isEmpty(pwd)) {
                param.add("pwd", pwd);
            }
            if (!TextUtils.isEmpty(vcode)) {
                param.add("vcode", vcode);
            }
            if (!TextUtils.isEmpty(input)) {
                param.add("input", input);
            }

            RequestExecutor<CreateGroupResponse> executor = new RequestExecutor<CreateGroupResponse>();
            result = executor.execute(buildPostRequest(url, param), new CreateGroupParser());

        }

        return result;
    }

    /**
     * 群标签的删除
     *
     * @param groupId 群id
     * @param tagIds  群标签的id
     * @param msgIds  删除的消息的id
     */
    public DeleteTagResponse deleteTags(long groupId, long[] tagIds, long[] msgIds) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // Needs a non-zero groupId and at least one non-empty list. Each list is sent only when it
        // has entries, so tagIds {} with msgIds {7} sends msg_ids [7] and no tag_ids field.
        DeleteTagResponse result = null;
        if ((groupId != 0l) && ((tagIds != null && tagIds.length != 0)
                || (msgIds != null && msgIds.length != 0))) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/tag/remove";

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(groupId));
            if (tagIds != null && tagIds.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < tagIds.length; i++) {
                    jsonArray.put(tagIds[i]);
                }
                param.add("tag_ids", jsonArray.toString());
            }
            if (msgIds != null && msgIds.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < msgIds.length; i++) {
                    jsonArray.put(msgIds[i]);
                }
                param.add("msg_ids", jsonArray.toString());
            }

            RequestExecutor<DeleteTagResponse> executor = new RequestExecutor<DeleteTagResponse>();
            result = executor.execute(buildPostRequest(url, param), new DeleteTagParser());

        }

        return result;
    }

    /**
     * 下载信息
     *
     * @param fromUk  消息发送方的uk
     * @param targeId 群id/消息接收方uk
     * @param msgId   消息id
     * @param fileArr 待下载文件id数组
     * @param type    会话类型（1 单聊，其他 群聊）
     * @return
     * @throws JSONException
     */
    public GetShareDownloadResponse getShareDownload(long fromUk, long targeId,
                                                     long msgId, long[] fileArr, int type) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Returns null without a request unless fromUk and msgId are non-zero and fileArr has
        // entries. targeId is not checked and may be 0.
        GetShareDownloadResponse result = null;
        if ((fromUk != 0l && msgId != 0l && fileArr != null && fileArr.length != 0)) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < fileArr.length; i++) {
                jsonArray.put(fileArr[i]);
            }
            String fid_list = jsonArray.toString();

            // The extra object records the conversation. type 1 gives
            // {"type":"single","from_uk":fromUk,"to_uk":targeId}, and any other type gives
            // {"type":"group","gid":targeId}, so targeId means a user in one case and a group in
            // the other.
            JSONObject jsonObj = new JSONObject();
            if (type == 1) {
                jsonObj.put("type", "single");
                jsonObj.put("from_uk", fromUk);
                jsonObj.put("to_uk", targeId);
            } else {
                jsonObj.put("type", "group");
                jsonObj.put("gid", targeId);
            }

            // Unlike most calls this body carries no appid. msgId goes out as primaryid and fromUk
            // as uk, while encrypt and product are fixed to "0" and "mbox".
            RequestParams param = new RequestParams();
            param.add("fid_list", fid_list);
            param.add("encrypt", "0");
            param.add("product", "mbox");
            param.add("primaryid", String.valueOf(msgId));
            param.add("uk", String.valueOf(fromUk));
            param.add("extra", jsonObj.toString());

            long timestamp = System.currentTimeMillis() / 1000l;
            // param.toString() is read only after the last add, so the signed text covers all six
            // body fields. A field added to param after this line would not be part of the
            // signature.
            String sign = param.toString();
            String bduss = null;
            // The bdstoken part of the signed text uses mBduss run through EncodeUtil.encode with
            // false. That encoding is applied only when mBduss is non-empty.
            if (!TextUtils.isEmpty(mBduss)) {
                bduss = EncodeUtil.encode(mBduss, false);
            }
            // The signed text is the body string followed by "&bdstoken=" plus the encoded bduss,
            // AppBuildInfo.extraInfo and the seconds value, all joined by underscores. The seconds
            // must be the same value sent as timestamp in the URL, which is why the clock is read
            // only once.
            sign += "&bdstoken=" + bduss + "_" + AppBuildInfo.extraInfo + "_" + timestamp;
            sign = SignHelper.sign(sign);

            // sign and timestamp are appended to the URL query instead of being added to param, so
            // param stays exactly as it was when its text was signed.
            String url = NetworkConfig.getCloudP2pUrl() + "api/sharedownload"
                    + "?sign=" + sign + "&timestamp=" + timestamp;

            RequestExecutor<GetShareDownloadResponse> executor = new RequestExecutor<GetShareDownloadResponse>();
            result = executor.execute(buildPostRequest(url, param), new ShareDownloadParser(mBduss));
        }
        return result;
    }

    /**
     * 加人到群
     *
     * @param targetGroupId 群id
     * @param userList      添加的UIDs
     */
    public ModifyGroupResponse addGroupUsers(long targetGroupId, long[] userList) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Returns null without a request unless the group id is non-zero and userList has entries.
        // The uks go out as a JSON array together with gid.
        ModifyGroupResponse result = null;
        if (targetGroupId != 0l && userList != null && userList.length != 0) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/adduser";
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < userList.length; i++) {
                jsonArray.put(userList[i]);
            }
            String uidList = jsonArray.toString();
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("user_list", uidList);
            param.add("gid", String.valueOf(targetGroupId));

            RequestExecutor<ModifyGroupResponse> executor = new RequestExecutor<ModifyGroupResponse>();
            result = executor.execute(buildPostRequest(url, param), new ModifyGroupParser());

        }

        return result;
    }

    /**
     * 群tag在群内的移动
     *
     * @param targetGroupId 群id
     * @param fromTagId     原来的标签id
     * @param toTagId       准备移动到的标签id
     * @param tagIds        群标签id
     * @param msgIds        消息id
     * @return
     */
    public MoveTagResponse moveTag(long targetGroupId, long fromTagId, long toTagId,
                                   long[] tagIds, long[] msgIds) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // Needs a non-zero group and two different tag ids: from 4 to 4 returns null without a
        // request. It also needs at least one non-empty list of tag or message ids.
        MoveTagResponse result = null;
        if (targetGroupId != 0l && fromTagId != toTagId) {
            if ((tagIds != null && tagIds.length != 0)
                    || (msgIds != null && msgIds.length != 0)) {
                String url = NetworkConfig.getCloudP2pUrl() + "mbox/tag/move";

                RequestParams param = new RequestParams();
                param.add("appid", AppBuildInfo.buildTag);
                param.add("gid", String.valueOf(targetGroupId));
                param.add("from_tag_id", String.valueOf(fromTagId));
                param.add("to_tag_id", String.valueOf(toTagId));
                // Each id list is sent only when non-empty, exactly as in deleteTags. Both
                // from_tag_id and to_tag_id are always sent once the guards pass.
                if (tagIds != null && tagIds.length > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < tagIds.length; i++) {
                        jsonArray.put(tagIds[i]);
                    }
                    param.add("tag_ids", jsonArray.toString());
                }
                if (msgIds != null && msgIds.length > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < msgIds.length; i++) {
                        jsonArray.put(msgIds[i]);
                    }
                    param.add("msg_ids", jsonArray.toString());
                }

                RequestExecutor<MoveTagResponse> executor = new RequestExecutor<MoveTagResponse>();
                result = executor.execute(buildPostRequest(url, param), new MoveTagParser());

            }
        }

        return result;
    }

    /**
     * 发送消息
     *
     * @param send_type 发送类型
     * @param receiver
     * @param msg_type  消息类型(1文本 3富文本 其他为文件)
     * @param fsIds
     * @param msg
     * @return
     */
    public SendMsgShareResponse sendMessage(int send_type, List<String> receiver,
                                            int msg_type, long[] fsIds, String msg, MsgRichTextBean mRichTextBean, String vcode,
                                            String input, int relationFlag) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No argument is checked, so a request is always made. receiver is copied into a JSON
        // array of strings, for example the list "12", "34" becomes ["12","34"].
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/send";

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("send_type", String.valueOf(send_type));
        JSONArray jsonArray = new JSONArray(receiver);
        param.add("receiver", jsonArray.toString());
        param.add("msg_type", String.valueOf(msg_type));
        // msg_type picks the payload. 1 sends msg as given, 3 sends the rich text bean as JSON,
        // and any other value sends fs_ids. In that last case msg and mRichTextBean are ignored.
        if (msg_type == 1) {
            param.add("msg", msg);
        } else {
            if (msg_type == 3) {
                // mCopyLink is cleared on the caller's own bean before serialization. Gson leaves
                // out null fields by default, so the link does not appear in the sent JSON, and
                // the caller's bean keeps the null afterwards. mRichTextBean must be non-null when
                // msg_type is 3.
                mRichTextBean.mCopyLink = null;
                Gson gson = new Gson();
                msg = gson.toJson(mRichTextBean, MsgRichTextBean.class);
                param.add("msg", msg);
            } else {
                // A null fsIds is replaced by {0}, so fs_ids is sent as [0] rather than omitted.
                // An empty array still sends [].
                if (fsIds == null) {
                    fsIds = new long[]{0};
                }
                jsonArray = new JSONArray();
                for (int i = 0; i < fsIds.length; i++) {
                    jsonArray.put(fsIds[i]);
                }
                param.add("fs_ids", jsonArray.toString());
            }
        }
        if (!TextUtils.isEmpty(vcode)) {
            param.add("vcode", vcode);
        }
        if (!TextUtils.isEmpty(input)) {
            param.add("input", input);
        }
        // relation_msg_flag is always sent, after the optional vcode and input. Its value is
        // relationFlag converted to a decimal string.
        param.add("relation_msg_flag", String.valueOf(relationFlag));
        RequestExecutor<SendMsgShareResponse> executor = new RequestExecutor<SendMsgShareResponse>();
        SendMsgShareResponse result = executor.execute(buildPostRequest(url, param), new MsgShareSendParser());

        return result;
    }

    /**
     * 获取分享消息内容（仅云端）
     */
    public ShareFileInfoBean getShareInfo(long fromUk, long msgId, long shareId,
                                          int type, long fsId) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // Uses the same endpoint, fields and signature formula as getShareMessageInfo, but takes
        // no tag, favorite or thumbnail arguments. GetShareDetailParser returns only the
        // ShareFileInfoBean, with no database operations.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/shareinfo";

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("from_uk", String.valueOf(fromUk));
        param.add("msg_id", String.valueOf(msgId));
        param.add("type", String.valueOf(type));
        if (fsId > 0l) {
            param.add("fs_id", String.valueOf(fsId));
        }

        // shareId is routed like sharId in getShareMessageInfo: to_uk for type 1, gid for type 2,
        // and neither for any other type.
        if (type == 1) {
            param.add("to_uk", String.valueOf(shareId));
        } else if (type == 2) {
            param.add("gid", String.valueOf(shareId));
        }
        long now = System.currentTimeMillis() / 1000l;
        String sign = msgId + "_" + fromUk + "_" + AppBuildInfo.extraInfo + "_" + now;
        sign = SignHelper.sign(sign);
        param.add("timestamp", String.valueOf(now));
        param.add("sign", sign);

        RequestExecutor<ShareFileInfoBean> executor = new RequestExecutor<ShareFileInfoBean>();
        ShareFileInfoBean result = executor.execute(buildPostRequest(url, param), new GetShareDetailParser(mBduss));

        return result;
    }

    /**
     * 转存文件
     *
     * @param msgId     分享的消息id
     * @param fromUk    分享者的uk
     * @param toUk      被分享者的uk
     * @param path      保存目录
     * @param ondup     冲突策略
     * @param async     async参数
     * @param fsIds     欲转存的文件id列表
     * @param type      类型(1单聊 2群聊)
     * @param sid       群id
     * @return TransferShareResponse
     */
    public TransferShareResponse transferShare(long msgId, long fromUk,
                                               long toUk, String path, String ondup, int async, long[] fsIds, int type, long sid) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Returns null without a request when fsIds is null or empty. msgId, fromUk and path are
        // sent as given without checks, and path is passed even when empty.
        TransferShareResponse result = null;
        if (fsIds != null && fsIds.length != 0) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/transfer";

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("msg_id", String.valueOf(msgId));
            param.add("from_uk", String.valueOf(fromUk));
            param.add("path", path);
            param.add("type", String.valueOf(type));
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < fsIds.length; i++) {
                jsonArray.put(fsIds[i]);
            }
            param.add("fs_ids", jsonArray.toString());
            // ondup is optional and is sent only when non-empty. async is always sent as its
            // number.
            if (!TextUtils.isEmpty(ondup)) {
                param.add("ondup", ondup);
            }
            param.add("async", String.valueOf(async));

            // type 1 sends toUk as to_uk and ignores sid, type 2 sends sid as gid and ignores
            // toUk, and any other type sends neither id.
            if (type == 1) {
                param.add("to_uk", String.valueOf(toUk));
            } else if (type == 2) {
                param.add("gid", String.valueOf(sid));
            }
            RequestExecutor<TransferShareResponse> executor = new RequestExecutor<TransferShareResponse>();
            result = executor.execute(buildPostRequest(url, param), new TransferParser());
        }

        return result;
    }

    /**
     * 获取群分享内文件列表
     *
     * @param recoveryDate recoveryDate
     * @param path         path
     * @param groupId      群id
     * @param msgId        msgId
     * @param toUk         toUk
     * @param fsId         fsId
     * @param page         page
     * @return
     */
    public ShareFilesResult listGroupFiles(long recoveryDate, String path,
                                           long groupId, long msgId, long toUk, long fsId, int page) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Returns null without a request unless both groupId and msgId are non-zero. page is added
        // only when positive.
        ShareFilesResult result = null;
        if (groupId != 0l && msgId != 0l) {

            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/listfile";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(groupId));
            param.add("msgid", String.valueOf(msgId));
            if (page > 0) {
                param.add("page", String.valueOf(page));
            }
            long now = System.currentTimeMillis() / 1000l;
            // Here the group id takes the second slot that fromUk holds in the other signed calls.
            // Message 5 in group 8 at now 1000 signs "5_8_" + AppBuildInfo.extraInfo + "_1000".
            String sign = msgId + "_" + groupId + "_" + AppBuildInfo.extraInfo + "_" + now;
            sign = SignHelper.sign(sign);
            param.add("timestamp", String.valueOf(now));
            param.add("sign", sign);

            RequestExecutor<ShareFilesResult> executor = new RequestExecutor<ShareFilesResult>();
            // recoveryDate, path, toUk and fsId are not part of the request. They only reach
            // GroupShareFileParser, together with groupId and msgId.
            result = executor.execute(buildPostRequest(url, param), new GroupShareFileParser(mBduss,
                    recoveryDate, path, groupId, msgId, toUk, fsId));
        }
        return result;
    }

    /**
     * 获取单聊内文件列表
     *
     * @param fromUk fromUk
     * @param path   path
     * @param msgId  msgId
     * @param dirId  dirId
     * @param key    key
     * @param toUk   toUk
     * @param page   page
     * @param size   每页条数
     * @return
     */
    public ShareFilesResult listMsgFiles(long fromUk, String path, long msgId, long dirId, long key,
                                         long toUk, int page, int size) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // No argument is checked, so a request is always made. The signature is computed before
        // the fields are built, from msgId and fromUk in the same underscore format as
        // getShareMessageInfo.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/filelist";

        // The seconds value computed here is the one later sent as timestamp. Reading the clock a
        // second time could give a different second from the one that was signed.
        long now = System.currentTimeMillis() / 1000l;
        String sign = msgId + "_" + fromUk + "_" + AppBuildInfo.extraInfo + "_" + now;
        sign = SignHelper.sign(sign);

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("from_uk", String.valueOf(fromUk));
        param.add("msg_id", String.valueOf(msgId));
        param.add("to_uk", String.valueOf(toUk));
        // page is always sent, even 0 or negative. size is added only when positive, and to_uk is
        // always sent.
        param.add("page", String.valueOf(page));
        if (size > 0) {
            param.add("size", String.valueOf(size));
        }
        param.add("timestamp", String.valueOf(now));
        param.add("sign", sign);

        RequestExecutor<ShareFilesResult> executor = new RequestExecutor<ShareFilesResult>();
        // path, dirId and key are not sent. They only go to ListMsgFilesParser, alongside fromUk,
        // msgId, toUk and mBduss.
        ShareFilesResult result = executor.execute(buildPostRequest(url, param), new
                ListMsgFilesParser(fromUk, path, msgId, dirId, key, toUk, mBduss));

        return result;
    }

    /**
     * 获取分享内文件列表
     *
     * @param fromUk  fromUk
     * @param path    path
     * @param msgId   msgId
     * @param dirId   dirId
     * @param key     key
     * @param toUk    toUk
     * @param page    page
     * @param type    类型(1单聊 2群聊)
     * @param groupId groupId
     * @param fsId    fsId
     * @param num     条数(仅1到99生效)
     * @return
     */
    public ShareFilesResult listShareFiles(long fromUk, String path, long msgId, long dirId, long key,
                                           long toUk, int page, int type,
                                           long groupId, long fsId, int num) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Shares the mbox/msg/shareinfo endpoint and signature with getShareMessageInfo and
        // getShareInfo. The difference is the extra paging fields and DirectoryShareDetailParser.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/shareinfo";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("from_uk", String.valueOf(fromUk));
        param.add("msg_id", String.valueOf(msgId));
        param.add("type", String.valueOf(type));
        if (fsId > 0l) {
            param.add("fs_id", String.valueOf(fsId));
        }

        // type 1 sends toUk as to_uk and type 2 sends groupId as gid. Any other type sends
        // neither, even though both ids are still handed to the parser.
        if (type == 1) {
            param.add("to_uk", String.valueOf(toUk));
        } else if (type == 2) {
            param.add("gid", String.valueOf(groupId));
        }

        if (page > 0) {
            param.add("page", String.valueOf(page));
        }
        // num is sent only when it lies from 1 to 99. So 50 is sent, while 0 or 100 leaves the
        // field out.
        if (num > 0 && num < 100) {
            param.add("num", String.valueOf(num));
        }
        long now = System.currentTimeMillis() / 1000l;
        String sign = msgId + "_" + fromUk + "_" + AppBuildInfo.extraInfo + "_" + now;
        sign = SignHelper.sign(sign);
        param.add("timestamp", String.valueOf(now));
        param.add("sign", sign);

        RequestExecutor<ShareFilesResult> executor = new RequestExecutor<ShareFilesResult>();
        // path, dirId and key are not sent. They, together with groupId and fsId, only inform
        // DirectoryShareDetailParser.
        ShareFilesResult result = executor.execute(buildPostRequest(url, param), new DirectoryShareDetailParser(
                fromUk, path, msgId, dirId, key, toUk, groupId, fsId, mBduss));

        return result;
    }

    /**
     * 获取群标签列表
     *
     * @param targetGroupId 群id
     * @param tagId         标签id
     * @param startTime     起始时间
     * @param num           条数
     * @param type          类型
     * @return ShareFilesBatchBean
     */
    public ShareFilesBatchBean listTags(long targetGroupId, long tagId, long startTime,
                                        int num, int type) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Returns null without a request when targetGroupId is 0. Otherwise all five fields are
        // always sent, so a tagId or startTime of 0 goes out as "0".
        ShareFilesBatchBean result = null;
        if (targetGroupId != 0l) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/tag/list";

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(targetGroupId));
            param.add("tag_id", String.valueOf(tagId));
            param.add("start_time", String.valueOf(startTime));
            param.add("num", String.valueOf(num));
            param.add("type", String.valueOf(type));

            RequestExecutor<ShareFilesBatchBean> executor = new RequestExecutor<ShareFilesBatchBean>();
            // GetTagShareInfoParser receives the group id as well as mBduss. The response alone is
            // not the only input it works from.
            result = executor.execute(buildPostRequest(url, param), new GetTagShareInfoParser(mBduss, targetGroupId));

        }

        return result;
    }

    /**
     * 获取单聊未读消息
     *
     * @param time           上次获取的时间，大于0时才带上
     * @param limit          每页条数
     * @param from_uk        好友id
     * @param status         状态
     * @param needMessage    是否需要读消息
     * @param need_sys_msg   是否需要系统消息
     * @return
     */
    public SyncBatchState listUnreadMsgs(long time, int limit, long from_uk, String status,
                                         boolean needMessage, boolean need_sys_msg) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // No argument is checked, so a request is always made. appid is the only field present in
        // every case.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/unreadlist";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);

        // A positive time adds two fields: last_msg_time and a fixed status of "all". This is
        // separate from the stat field below, which carries the status argument. A time of 0 sends
        // neither of the two.
        if (time > 0) {
            param.add("last_msg_time", String.valueOf(time));
            param.add("status", "all");
        }
        // limit is skipped only when it is exactly 0, so a negative limit is still sent.
        if (limit != 0) {
            param.add("limit", String.valueOf(limit));
        }

        // f_uk is sent only for a positive from_uk. The check below runs either way, so the fixed
        // value decides the branch even when it is the one sent as f_uk.
        if (from_uk > 0) {
            param.add("f_uk", String.valueOf(from_uk));
        }
        // 新朋友会话使用固定的uk
        boolean isNewFriend = (2890734439L == from_uk);
        // For the fixed uk the request carries type 106 and no need_richtext. Every other from_uk
        // sends need_richtext 1 and no type field.
        if (isNewFriend) {//新朋友
            param.add("type", "106");
        } else {//普通
            param.add("need_richtext", "1");
        }
        param.add("stat", status);
        // need_sys_msg is mapped to "1" or "0". needMessage is never sent and only changes how
        // ListUnReadMsgParser handles the response.
        param.add("need_sysmsg", need_sys_msg ? "1" : "0");

        RequestExecutor<SyncBatchState> executor = new RequestExecutor<SyncBatchState>();

        SyncBatchState result = executor.execute(buildPostRequest(url, param), new ListUnReadMsgParser(mBduss, needMessage));
        return result;
    }

    /**
     * 获取群消息
     *
     * @param groupList   群列表
     * @param messageType 消息类型
     * @param status      状态
     * @param needMessage 是否需要读消息
     * @return
     * @throws JSONException
     */
    public SyncBatchState batchListGroupMsgs(List<GroupMsgBean> groupList,
                                             int messageType, String status, boolean needMessage) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Returns null without a request when groupList is null or empty. needMessage only reaches
        // GroupMsgListParser and is not sent.
        SyncBatchState result = null;
        if (groupList != null && groupList.size() != 0) {
            JSONObject jsonObj = new JSONObject();
            //遍历群组，获取时间戳列表
            for (GroupMsgBean groupBean : groupList) {
                // gid2time maps each group id, as a string key, to that bean's mMsgCTime. Groups
                // 12 at 1000 and 15 at 2000 give {"12":1000,"15":2000}. A repeated group id keeps
                // only the last bean's time, because put replaces the earlier entry.
                String gid = String.valueOf(groupBean.mGroupId);
                jsonObj.put(gid, groupBean.mMsgCTime);
            }

            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/batchlistmsg";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid2time", jsonObj.toString());

            param.add("message_type", String.valueOf(messageType));
            param.add("stat", status);

            RequestExecutor<SyncBatchState> executor = new RequestExecutor<SyncBatchState>();
            result = executor.execute(buildPostRequest(url, param), new GroupMsgListParser(mBduss, needMessage));
        }
        return result;
    }

    /**
     * 获取分类分享列表
     *
     * @param distType     类型
     * @param contentId    对象Id
     * @param categoryType 分类类型
     * @param timestamp    查询参数
     * @param all          all
     * @param recoveryDate 游标
     * @return OperationBatch
     */
    public OperationBatch listCategoryShares(int distType, long contentId,
                                             int categoryType, long timestamp, int all, String recoveryDate) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No argument is checked. distType is sent as type and timestamp as query. contentId is
        // added as t_id and all is sent only when non-zero, and recoveryDate goes out as cursor
        // when non-empty.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/category/sharelist";

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("type", String.valueOf(distType));
        if (contentId != 0l) {
            param.add("t_id", String.valueOf(contentId));
        }
        param.add("category", String.valueOf(categoryType));
        param.add("query", String.valueOf(timestamp));
        if (all != 0) {
            param.add("all", String.valueOf(all));
        }
        if (!TextUtils.isEmpty(recoveryDate)) {
            param.add("cursor", recoveryDate);
        }

        RequestExecutor<OperationBatch> executor = new RequestExecutor<OperationBatch>();
        // CategoryMsgDetailParser receives distType, contentId, categoryType and timestamp. It
        // does not receive all or the cursor.
        OperationBatch result = executor.execute(buildPostRequest(url, param), new CategoryMsgDetailParser(
                mBduss, distType, contentId, categoryType, timestamp));
        return result;
    }

    /**
     * 获取好友关系变化
     *
     * @param cursor
     * @return OperationList
     */
    public OperationList getRelationDiff(String cursor) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // Always makes a request. An empty or null cursor sends no cursor field, and
        // RelationDiffParser receives mBduss.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/diff";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        if (!TextUtils.isEmpty(cursor)) {
            param.add("cursor", cursor);
        }

        OperationList result;
        RequestExecutor<OperationList> executor = new RequestExecutor<OperationList>();
        result = executor.execute(buildPostRequest(url, param), new RelationDiffParser(mBduss));
        return result;
    }

    /**
     * 对消息进行单个或者批量删除
     *
     * @param opType 消息类型
     * @param type   用户类型
     * @param msgIds 消息id
     * @return Boolean
     */
    public Boolean deleteMsgs(int opType, int type, long[] msgIds) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No guard, so a request is always made. opType travels as msg_type and type as user_type,
        // and msg_ids is left out when msgIds is null or empty.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/delete";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("msg_type", String.valueOf(opType));
        param.add("user_type", String.valueOf(type));
        if (msgIds != null && msgIds.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < msgIds.length; i++) {
                jsonArray.put(msgIds[i]);
            }
            param.add("msg_ids", jsonArray.toString());
        }

        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        Boolean result = executor.execute(buildPostRequest(url, param), new DeleteMsgParser());
        return result;
    }

    /**
     * 删除群
     *
     * @param targetGroupId 群id
     * @return Boolean
     */
    public Boolean deleteGroup(long targetGroupId) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Returns false without a request when targetGroupId is 0. Otherwise the result is
        // whatever BooleanResultParser reads from the response.
        Boolean result = false;
        if (targetGroupId != 0l) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/delete";

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(targetGroupId));

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new BooleanResultParser());
        }

        return result;
    }

    /**
     * 修改对方名称
     *
     * @param contactUk 好友uk
     * @param remark    备注
     * @return Boolean
     */
    public Boolean updateRemark(long contactUk, String remark) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/updateremark";

        // Only null is rejected, with false. An empty remark passes this check and is sent as an
        // empty remark field.
        Boolean result = false;
        if (remark != null) {
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("uk", String.valueOf(contactUk));
            param.add("remark", remark);

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new UpdateRemarkParser());

        }

        return result;
    }

    /**
     * 设置群名称、公告等信息
     *
     * @param groupId  群id
     * @param name     变化的名字
     * @param announce 变化的公告
     * @param desc     变化的描述
     * @return Boolean
     */
    public Boolean setGroupInfo(long groupId, String name, String announce,
                                String desc) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        Boolean result = false;

        // Two early exits return false without a request: a group id of 0, or name, announce and
        // desc all being empty.
        if (groupId == 0l) {
            return result;
        }

        if (TextUtils.isEmpty(name)
                && TextUtils.isEmpty(announce)
                && TextUtils.isEmpty(desc)) {
            return result;
        }

        String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/setinfo";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("gid", String.valueOf(groupId));
        // modify_param is a JSON object that holds only the non-empty values. The desc argument is
        // stored under gdesc, so name "A" with empty announce and desc "C" gives an object with
        // name "A" and gdesc "C".
        JSONObject params = new JSONObject();

        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (!TextUtils.isEmpty(announce)) {
            params.put("announce", announce);
        }
        if (!TextUtils.isEmpty(desc)) {
            params.put("gdesc", desc);
        }
        param.add("modify_param", params.toString());

        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        result = executor.execute(buildPostRequest(url, param), new BooleanResultParser());

        return result;

    }

    /**
     * 获取播放链接地址
     *
     * @param fid_uk uk
     * @param msg_id msgId
     * @param fid    fid
     * @return
     */
    public String getStreamingUrl(long fid_uk, long msg_id, long fid) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        String result = null;
        // Returns null without a request unless all three ids are non-zero. fid_uk is sent as
        // from_uk and fid as fs_id.
        if (fid_uk != 0l && msg_id != 0l && fid != 0l) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/streaming";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("from_uk", String.valueOf(fid_uk));
            param.add("msg_id", String.valueOf(msg_id));
            param.add("fs_id", String.valueOf(fid));

            RequestExecutor<String> executor = new RequestExecutor<String>();
            result = executor.execute(buildPostRequest(url, param), new StreamingUrlParser());

        }

        return result;
    }

    /**
     * 提交批量转存：消息+标签
     *
     * @param msgids                  msgids
     * @param tagids                  tagids
     * @param savepath                savepath
     * @param opType                  opType
     * @param shareId                 shareId
     * @return String
     */
    public String commitBatchTransfer(long msgids[], long[] tagids, String savepath, int opType,
                                      long shareId) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Returns null without a request unless at least one of msgids or tagids has entries.
        // savepath is not checked.
        String result = null;
        //如果msgids非空 或者 tagids非空

        if ((msgids != null && msgids.length != 0) || (tagids != null && tagids.length != 0)) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/batchtransfer/commit";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("path", savepath);
            param.add("type", String.valueOf(opType));
            // Each id list is sent only when non-empty, so a call with only tag ids sends tag_ids
            // and no msg_ids.
            if (msgids != null && msgids.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < msgids.length; i++) {
                    jsonArray.put(msgids[i]);
                }
                param.add("msg_ids", jsonArray.toString());
            }
            if (tagids != null && tagids.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < tagids.length; i++) {
                    jsonArray.put(tagids[i]);
                }
                param.add("tag_ids", jsonArray.toString());
            }
            // gid is sent only when opType is exactly 2. For any other opType, shareId is ignored.
            if (opType == 2) {
                param.add("gid", String.valueOf(shareId));
            }
            RequestExecutor<String> executor = new RequestExecutor<String>();
            result = executor.execute(buildPostRequest(url, param), new CommitBatchParser());

        }
        return result;
    }

    /**
     * 获取群列表
     *
     * @param start  起始参数
     * @param limit  限制条数
     * @param ctime  创建时间
     * @param type   类型
     * @return ArrayList<ContentProviderOperation>
     */
    public ArrayList<ContentProviderOperation> listGroups(int start, int limit, long ctime, int type) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No guard. start, ctime and limit are each sent only when positive, and type is always
        // sent, so listGroups(0, 0, 0, t) sends appid and type alone.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/list";

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        if (start > 0) {
            param.add("start", String.valueOf(start));
        }
        if (ctime > 0) {
            param.add("ctime", String.valueOf(ctime));
        }
        if (limit > 0) {
            param.add("limit", String.valueOf(limit));
        }
        param.add("type", String.valueOf(type));

        ArrayList<ContentProviderOperation> result;
        RequestExecutor<ArrayList<ContentProviderOperation>> executor = new RequestExecutor<ArrayList<ContentProviderOperation>>();
        result = executor.execute(buildPostRequest(url, param), new GroupsListParser(mBduss));

        return result;
    }

    /**
     * 获取分类消息
     *
     * @param type     type
     * @param fsid     fsid
     * @param category 分类
     * @param page     页数
     * @param limit    条数
     * @return
     */
    public ArrayList<ContentProviderOperation> listCategories(int type, long fsid,
                                                              int category, int page, int limit) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No guard. t_id is added only for a non-zero fsid, and category and type are always sent.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/category/list";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("type", String.valueOf(type));
        if (fsid != 0l) {
            param.add("t_id", String.valueOf(fsid));
        }
        param.add("category", String.valueOf(category));
        // page and limit are sent together or not at all. Both must be positive, so page 2 with
        // limit 0 sends neither.
        if (page > 0 && limit > 0) {
            param.add("page", String.valueOf(page));
            param.add("limit", String.valueOf(limit));
        }

        ArrayList<ContentProviderOperation> result;
        RequestExecutor<ArrayList<ContentProviderOperation>> executor = new RequestExecutor<ArrayList<ContentProviderOperation>>();
        result = executor.execute(buildPostRequest(url, param), new GetCategoryListParser(mBduss, type, fsid, category));

        return result;
    }

    /**
     * 获取消息
     *
     * @param messageType  消息类型(1单聊 2群聊)
     * @param itemId       好友或群ID
     * @param fromMsgIds   单聊时为f_msgids，群聊时为g_msgids
     * @param toMsgIds     单聊时为t_msgids
     * @return 成功返回打包好的ArrayList<ContentProviderOperation>
     */
    public ArrayList<ContentProviderOperation> listMsgInfoBatch(int messageType, long itemId, List<String> fromMsgIds,
                                                                List<String> toMsgIds) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No appid and no guard. type and t_id are always sent as numbers.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/msginfobatch";
        RequestParams param = new RequestParams();

        param.add("type", String.valueOf(messageType));
        param.add("t_id", String.valueOf(itemId));
        // For type 1, each list goes out only when non-empty, so both must be non-null because
        // isEmpty is called on each. The value is the list's own toString, which for an ArrayList
        // of "1" and "2" gives [1, 2].
        if (messageType == 1 && !fromMsgIds.isEmpty()) {
            param.add("f_msgids", fromMsgIds.toString());
        }
        if (messageType == 1 && !toMsgIds.isEmpty()) {
            param.add("t_msgids", toMsgIds.toString());
        }
        // For type 2, g_msgids is always sent from fromMsgIds, even when that list is empty, and
        // toMsgIds is not used. Any type other than 1 or 2 sends no id list.
        if (messageType == 2) {
            param.add("g_msgids", fromMsgIds.toString());
        }

        ArrayList<ContentProviderOperation> result;
        RequestExecutor<ArrayList<ContentProviderOperation>> executor = new RequestExecutor<ArrayList<ContentProviderOperation>>();
        // BatchListMsgFilesParser receives 1 when messageType is 2 and 0 for any other type,
        // together with mBduss and itemId.
        result = executor.execute(buildPostRequest(url, param), new BatchListMsgFilesParser(mBduss, itemId, messageType == 2 ? 1 : 0));

        return result;
    }

    /**
     * 获取群信息（未加入群时）
     *
     * @param groupId      群id
     * @param inviteTime   邀请时间
     * @param inviteUk     邀请者uk
     * @param inviteSign   邀请签名
     * @return 成功则返回群信息ArrayList<GroupInfoBean>
     */
    public ArrayList<GroupInfoBean> getGroupInfoOutAuth(long groupId, long inviteTime,
                                                        long inviteUk, String inviteSign) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Returns null without a request when groupId is 0. The invite time, uk and sign are
        // passed through unchecked, and inviteSign is sent as sign without being computed here.
        ArrayList<GroupInfoBean> result = null;
        if (groupId != 0l) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/getinfooutauth";

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(groupId));
            param.add("invite_time", String.valueOf(inviteTime));
            param.add("invite_uk", String.valueOf(inviteUk));
            param.add("sign", inviteSign);


            RequestExecutor<ArrayList<GroupInfoBean>> executor = new RequestExecutor<ArrayList<GroupInfoBean>>();
            result = executor.execute(buildPostRequest(url, param), new OutAuthGroupInfoParser());
        }
        return result;
    }

    /*** 对用户关系进行批量检查
     * @param uks uk(long)
     * @return 打包信息ArrayList<ContentProviderOperation>
     */
    public ArrayList<ContentProviderOperation> checkRelations(long[] uks) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        ArrayList<ContentProviderOperation> result = null;
        // Returns null without a request when uks is null or empty. uks {10, 20} becomes user_list
        // [10,20], and CheckRelationParser receives mBduss.
        if (uks != null && uks.length != 0) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/check";
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < uks.length; i++) {
                jsonArray.put(uks[i]);
            }
            String uidList = jsonArray.toString();

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("user_list", uidList);

            RequestExecutor<ArrayList<ContentProviderOperation>> executor = new RequestExecutor<ArrayList<ContentProviderOperation>>();
            result = executor.execute(buildPostRequest(url, param), new CheckRelationParser(mBduss));
        }

        return result;
    }

    /**
     * 获取用户信息
     *
     * @param uks          用户uk
     * @param needRelation 是否需要关系
     * @return ArrayList<UserInfoBean>
     */
    public ArrayList<UserInfoBean> getUsersInfoList(long[] uks, int needRelation) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        ArrayList<UserInfoBean> result = null;
        // Returns null without a request when uks is null or empty. needRelation is sent as its
        // number.
        if (uks != null && uks.length != 0) {
            String url = NetworkConfig.getCloudP2pUrl() + "api/user/getinfo";
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < uks.length; i++) {
                jsonArray.put(uks[i]);
            }

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("user_list", jsonArray.toString());
            param.add("need_relation", String.valueOf(needRelation));

            RequestExecutor<ArrayList<UserInfoBean>> executor = new RequestExecutor<ArrayList<UserInfoBean>>();
            // Same endpoint and fields as getUsersInfo, except that needRelation is sent as a
            // number. GetUserInfoFromUkParser returns a plain list of UserInfoBean rather than a
            // Pair with database operations.
            result = executor.execute(buildPostRequest(url, param), new GetUserInfoFromUkParser(mBduss));
        }
        return result;
    }

    /**
     * 设置帐号开关
     *
     * @param distType   客户端类型
     * @param enable     是否打开
     * @param switchType 开关
     * @return Boolean
     */
    public boolean setSwitch(int distType, boolean enable, int switchType) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // No guard, so a request is always made. distType is always sent as dist_type next to the
        // single switch field.
        String url = NetworkConfig.getCloudP2pUrl() + "api/account/setswitch";

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("dist_type", String.valueOf(distType));
        // switchType goes under switch_on or switch_off depending on enable. Only one of the two
        // is ever sent.
        if (enable) {
            param.add("switch_on", String.valueOf(switchType));
        } else {
            param.add("switch_off", String.valueOf(switchType));
        }

        Boolean result;
        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        result = executor.execute(buildPostRequest(url, param), new SetAccountSwitchParser());
        return result;
    }

    /**
     * 发送系统消息
     *
     * @param type   发送类型
     * @param uks     接收者
     * @param msgType 消息类型
     * @return Boolean
     */
    public boolean sendSysMsg(int type, long[] uks, int msgType) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        Boolean result = false;
        // Returns false without a request when uks is null or empty.
        if (uks != null && uks.length != 0) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/sendsysmsg";
            // The receivers go through toJsonArray, which gives the same [a,b] format that the
            // hand-written loops in the other methods produce.
            JSONArray jsonArray = toJsonArray(uks);
            String uidList = jsonArray.toString();

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("receiver", uidList);
            // The type argument is sent as send_type, and msgType is sent as type.
            param.add("send_type", String.valueOf(type));
            param.add("type", String.valueOf(msgType));

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new SendSysMsgParser());

        }

        return result;
    }

    /**
     * 收藏群
     *
     * @param nGid  id
     * @param groupType 群类型(0为0，其他为1)
     * @return Boolean
     */
    public boolean favoriteGroup(long nGid, int groupType) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        Boolean result = false;

        // Returns false without a request when nGid is 0. BooleanResultParser decides the result
        // otherwise.
        if (nGid != 0l) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/favorite";

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(nGid));
            // Any non-zero groupType is sent as gtype "1".
            if (groupType == 0) {
                param.add("gtype", "0");
            } else {
                param.add("gtype", "1");
            }

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new BooleanResultParser());

        }
        return result;
    }

    /**
     * 删除群消息
     *
     * @param nGid    群id
     * @param dType   删除类型(0时按消息id删除)
     * @param nUk     发送者uk
     * @param msgList 消息id列表
     * @return Boolean
     */
    public boolean deleteGroupMsgs(long nGid, int dType, long nUk, long[] msgList) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        boolean result = false;
        // Needs a non-zero group plus either a non-zero dType or a non-empty msgList. So when
        // dType is 0, msgList is known to be non-null and non-empty, which the loop below depends
        // on.
        if (nGid != 0l && (dType != 0 || (msgList != null && msgList.length != 0))) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/deletemsg";

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(nGid));
            param.add("type", String.valueOf(dType));
            // msgid_list is sent only for dType 0. Any other dType sends only gid, type and the
            // optional from_uk.
            if (dType == 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < msgList.length; i++) {
                    jsonArray.put(msgList[i]);
                }
                param.add("msgid_list", jsonArray.toString());
            }
            // from_uk is added only when nUk is non-zero.
            if (nUk != 0) {
                param.add("from_uk", String.valueOf(nUk));
            }

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new BooleanResultParser());

        }
        return result;
    }

    /**
     * 取消分享
     *
     * @param toUk  对方uk
     * @param type  操作类型(0时按消息id取消)
     * @param msgIds 消息id
     * @return Boolean
     */
    public boolean cancelShare(long toUk, int type, long[] msgIds) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // No guard on toUk, so a request is always made. The type argument is sent as op_type.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/cancelshare";

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("to_uk", String.valueOf(toUk));
        param.add("op_type", String.valueOf(type));
        // msgIds must be non-null when type is 0, because its length is read without a check. Other
        // types send no msg_ids.
        if (type == 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < msgIds.length; i++) {
                jsonArray.put(msgIds[i]);
            }
            param.add("msg_ids", jsonArray.toString());
        }

        boolean result;
        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        result = executor.execute(buildPostRequest(url, param), new CancelShareParser());
        return result;
    }

    /**
     * 设置已读标记
     *
     * @param nTime 起始时间
     * @param from  发送者uk
     * @return Boolean
     */
    public boolean setRead(long nTime, long from) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        Boolean result = false;
        // Returns false without a request when nTime is 0. from_uk is added only for a non-zero
        // from.
        if (nTime != 0l) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/setread";

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("last_msg_time", String.valueOf(nTime));
            if (from != 0l) {
                param.add("from_uk", String.valueOf(from));
            }

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new SetReadParser());
        }
        return result;
    }

    /**
     * 设置昵称
     *
     * @param nickName 昵称
     * @param intro    描述
     * @return Boolean
     */
    public boolean setUserInfo(String nickName, String intro) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        Boolean result = false;
        // At least one of nickName and intro must be non-empty, and each is sent only when
        // non-empty.
        if (!TextUtils.isEmpty(nickName) || !TextUtils.isEmpty(intro)) {
            String url = NetworkConfig.getCloudP2pUrl() + "api/user/setinfo";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            if (!TextUtils.isEmpty(nickName)) {
                param.add("nick_name", nickName);
            }
            if (!TextUtils.isEmpty(intro)) {
                param.add("intro", intro);
            }

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new SetUserInfoParser());
        }
        return result;
    }

    /**
     * 群消息已读接口
     *
     * @param groupList 群列表
     * @return Boolean
     */
    public boolean makeGroupRead(List<GroupMsgBean> groupList) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // An empty or null list returns false without a request, as
        // CollectionUtils.isCollectionEmpty decides.
        boolean result = false;

        if (CollectionUtils.isCollectionEmpty(groupList)) {
            return result;
        }
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/makeread";
        JSONArray groupTimes = new JSONArray();

        // Each bean becomes one object in gid_time_array, with msg_last_time included only when
        // positive. Groups 12 at 1000 and 15 at 0 give
        // [{"gid":12,"msg_last_time":1000},{"gid":15}]. Duplicate group ids stay as separate
        // entries.
        for (GroupMsgBean groupBean : groupList) {
            JSONObject gidObj = new JSONObject();
            gidObj.put("gid", groupBean.mGroupId);
            if (groupBean.mMsgCTime > 0) {
                gidObj.put("msg_last_time", groupBean.mMsgCTime);
            }

            groupTimes.put(gidObj);
        }

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("gid_time_array", groupTimes.toString());

        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        result = executor.execute(buildPostRequest(url, param), new BooleanResultParser());

        return result;

    }

    /**
     * 最近联系人添加推荐
     *
     * @param recommandUidArray 推荐ids
     * @param type              类型
     * @return Boolean
     */
    public boolean addRecommend(List<String> recommandUidArray, int type) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        Boolean result = false;

        // Returns false without a request when the list is empty. Otherwise the JSON array of ids
        // is encoded in a fixed order: Decryptor.transform, then BytesCodec.pack, then
        // Base64Codec.encode.
        if (!CollectionUtils.isCollectionEmpty(recommandUidArray)) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/addrecommand";

            JSONArray jsonArray = new JSONArray(recommandUidArray);
            String uidsJson = jsonArray.toString();

            // This transform call passes no charset, while addRecommendMap and queryContacts pass
            // "UTF-8". The two paths are not interchangeable without checking Decryptor.
            String userList = Decryptor.transform(uidsJson);
            userList = BytesCodec.pack(userList);
            userList = Base64Codec.encode(userList);

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("user_list", userList);
            // encrypt is fixed to "1" here, unlike searchUser, where the caller chooses whether
            // the list is encoded.
            param.add("encrypt", "1");
            param.add("type", String.valueOf(type));

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new AddRecommendParser());

        }

        return result;
    }

    /**
     * 最近联系人添加推荐
     *
     * @param recommandUidArray 推荐ids
     * @param type              类型
     * @return Boolean
     */
    public boolean addRecommendMap(Map<String, String> recommandUidArray, int type) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        Boolean result = false;

        // Returns false without a request when the map is null or empty. Otherwise each key and
        // value becomes one field of a JSON object instead of an array element.
        if (recommandUidArray != null && recommandUidArray.size() != 0) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/addrecommand";
            JSONObject jsonObj = new JSONObject();
            Iterator iter = recommandUidArray.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                jsonObj.put(key, recommandUidArray.get(key));
            }
            String uidsJson = jsonObj.toString();

            // Same three encoding steps as addRecommend, in the same order, but with UTF-8 given
            // to Decryptor.transform. The result is posted to the same mbox/relation/addrecommand
            // endpoint.
            String userList = Decryptor.transform(uidsJson, "UTF-8");
            userList = BytesCodec.pack(userList);
            userList = Base64Codec.encode(userList);

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("user_list", userList);
            param.add("encrypt", "1");
            param.add("type", String.valueOf(type));

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new AddRecommendParser());

        }

        return result;
    }


    /**
     * 获取关注列表
     *
     * @param start 起始
     * @param limit 条数
     * @return ArrayList<ContentProviderOperation>
     */
    public Pair<Boolean, ArrayList<ContentProviderOperation>> getFollowList(int start, int limit) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No guard. start is always sent, including 0, while limit is sent only when positive.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/getfollowlist";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("start", String.valueOf(start));
        if (limit > 0) {
            param.add("limit", String.valueOf(limit));
        }

        Pair<Boolean, ArrayList<ContentProviderOperation>> result;
        RequestExecutor<Pair<Boolean, ArrayList<ContentProviderOperation>>> executor
                = new RequestExecutor<Pair<Boolean, ArrayList<ContentProviderOperation>>>();
        result = executor.execute(buildPostRequest(url, param), new FollowListParser(mBduss));

        return result;
    }


    /**
     * 获取验证码
     *
     * @param prod prod
     * @return GetCaptchaResponse
     */
    public GetCaptchaResponse getCaptcha(String prod) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // This is the only call here built on NetworkConfig.getUserConfBaseUrl() rather than the
        // cloud p2p base. prod is added only when non-empty.
        String url = NetworkConfig.getUserConfBaseUrl() + "getcaptcha";

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        if (!TextUtils.isEmpty(prod)) {
            param.add("prod", prod);
        }

        GetCaptchaResponse result;
        RequestExecutor<GetCaptchaResponse> executor = new RequestExecutor<GetCaptchaResponse>();
        result = executor.execute(buildPostRequest(url, param), new CaptchaParser());

        return result;
    }

    /**
     * 获取群状态
     *
     * @param groupList 群id
     * @return GroupsStatusResponse
     */
    public GroupsStatusResponse getGroupsStatus(long[] groupList) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No guard. A null groupList becomes [] through toJsonArray, so a request is made even
        // with no groups.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/status";
        String groupIdList = toJsonArray(groupList).toString();

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("gid_list", groupIdList);

        GroupsStatusResponse result;
        RequestExecutor<GroupsStatusResponse> executor = new RequestExecutor<GroupsStatusResponse>();
        result = executor.execute(buildPostRequest(url, param), new GroupsStatusParser());

        return result;
    }

    /**
     * 数据同步接口
     *
     * @param single_marked_time   单聊起始时间
     * @param group_list_time      群列表同步起始时间
     * @param group_msg_marked_time 群消息起始时间
     * @return PollingQueryDiffResponse
     */
    public PollingQueryDiffResponse pollQueryDiff(long single_marked_time, long group_list_time,
                                                  long group_msg_marked_time) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // All three times are always sent, including 0, so a caller that has never synced passes 0
        // for each.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/query/diff";

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("single_marked_time", String.valueOf(single_marked_time));
        param.add("group_list_time", String.valueOf(group_list_time));
        param.add("group_msg_marked_time", String.valueOf(group_msg_marked_time));

        PollingQueryDiffResponse result;
        RequestExecutor<PollingQueryDiffResponse> executor = new RequestExecutor<PollingQueryDiffResponse>();
        result = executor.execute(buildPostRequest(url, param), new PollingDiffParser());

        return result;
    }

    /**
     * 特殊方式创建群
     *
     * @param hotList  群成员
     * @param name     名字
     * @param desc     描述
     * @param announce 公告
     * @param pwd      pwd
     * @param vcode    vcode
     * @param input    input
     * @return SpecialCreateGroupResponse
     */
    public SpecialCreateGroupResponse specialCreateGroup(long[] hotList, String name, String desc,
                                                         String announce, String pwd, String vcode, String input) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // Unlike createGroup, hotList is not checked. A null or empty list still makes a request
        // with user_list [].
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/specialcreate";

        String member_list = toJsonArray(hotList).toString();

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("user_list", member_list);
        if (!TextUtils.isEmpty(name)) {
            param.add("name", name);
        }
        if (!TextUtils.isEmpty(desc)) {
            param.add("desc", desc);
        }
        if (!TextUtils.isEmpty(announce)) {
            param.add("announce", announce);
        }
        if (!TextUtils.isEmpty(pwd)) {
            param.add("pwd", pwd);
        }
        if (!TextUtils.isEmpty(vcode)) {
            param.add("vcode", vcode);
        }
        if (!TextUtils.isEmpty(input)) {
            param.add("input", input);
        }

        SpecialCreateGroupResponse result;
        RequestExecutor<SpecialCreateGroupResponse> executor = new RequestExecutor<SpecialCreateGroupResponse>();
        // SpecialCreateGroupParser receives mBduss, whereas createGroup's CreateGroupParser is
        // built without it.
        result = executor.execute(buildPostRequest(url, param), new SpecialCreateGroupParser(mBduss));

        return result;
    }


    /**
     * 获取分享变化
     *
     * @param toUk         对方uk
     * @param cursor 游标
     * @return OperationList
     */
    public OperationList getShareDiff(long toUk, String cursor) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        OperationList result;
        // Always makes a request. to_uk is sent only when non-zero and cursor only when non-empty.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/sharediff";

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        if (toUk != 0l) {
            param.add("to_uk", String.valueOf(toUk));
        }
        if (!TextUtils.isEmpty(cursor)) {
            param.add("cursor", cursor);
        }
        RequestExecutor<OperationList> executor = new RequestExecutor<OperationList>();
        result = executor.execute(buildPostRequest(url, param), new DiffShareParser(mBduss));

        return result;
    }

    /**
     * 删除群成员
     *
     * @param gid      群id
     * @param uidArray 群uk list
     * @return Boolean
     */
    public Boolean removeGroupUsers(long gid, long[] uidArray) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {


        // Returns false without a request unless gid is non-zero and uidArray has entries.
        Boolean result = false;
        if (gid != 0l && uidArray != null && uidArray.length != 0) {

            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/removeuser";
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < uidArray.length; i++) {
                jsonArray.put(uidArray[i]);
            }
            String uidList = jsonArray.toString();

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("user_list", uidList);
            param.add("gid", String.valueOf(gid));

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new BooleanResultParser());

        }
        return result;
    }

    /**
     * 获取群信息
     *
     * @param nGid 群id
     * @return ArrayList<ContentProviderOperation>
     */
    public ArrayList<ContentProviderOperation> getGroupMembers(long nGid) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        ArrayList<ContentProviderOperation> result = null;
        // Returns null without a request when nGid is 0. getGroupInfo posts the same gid to the
        // same mbox/group/getinfo endpoint and differs only in its parser.
        if (nGid != 0l) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/getinfo";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(nGid));

            RequestExecutor<ArrayList<ContentProviderOperation>> executor = new RequestExecutor<ArrayList<ContentProviderOperation>>();
            result = executor.execute(buildPostRequest(url, param), new GroupInfoParser(mBduss));

        }
        return result;
    }

    /**
     * 搜索联系人
     *
     * @param searchContactMap 搜索map
     * @param needRelat        关系
     * @return ArrayList<ContentProviderOperation>
     */
    public ArrayList<ContentProviderOperation> queryContacts(Map<String, String> searchContactMap, int needRelat) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        ArrayList<ContentProviderOperation> result = null;
        // Returns null without a request when the map is null or empty. Otherwise each entry
        // becomes a field of a JSON object.
        if (searchContactMap != null && searchContactMap.size() != 0) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/query";
            JSONObject jsonObj = new JSONObject();
            Iterator iter = searchContactMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                jsonObj.put(key, searchContactMap.get(key));
            }
            String uidsJson = jsonObj.toString();

            // Unlike the addRecommend calls, there is no BytesCodec.pack step. The UTF-8 transform
            // output goes straight to Base64Codec.
            String userList = Decryptor.transform(uidsJson, "UTF-8");
            userList = Base64Codec.encode(userList);

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("user_list", userList);
            param.add("encrypt", "1");
            param.add("need_relation", String.valueOf(needRelat));

            RequestExecutor<ArrayList<ContentProviderOperation>> executor = new RequestExecutor<ArrayList<ContentProviderOperation>>();
            // SearchContactsParser receives the original map rather than the encoded string, so it
            // can match response entries against the caller's keys.
            result = executor.execute(buildPostRequest(url, param), new SearchContactsParser(mBduss, searchContactMap));

        }
        return result;
    }

    /**
     * 加入群聊
     *
     * @param groupId      群id
     * @param inviteTime   邀请时间
     * @param inviteUk     邀请者uk
     * @param inviteSign   sign
     * @return Boolean
     */
    public boolean joinGroup(long groupId, long inviteTime, long inviteUk, String inviteSign) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        boolean result = false;
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/join";

        // All three numbers must be strictly positive, not just non-zero, and the sign must be
        // non-empty. Otherwise false is returned without a request. The body carries no appid.
        if (groupId > 0l && inviteTime > 0l && inviteUk > 0l && !TextUtils.isEmpty(inviteSign)) {
            RequestParams param = new RequestParams();
            param.add("gid", String.valueOf(groupId));
            param.add("invite_time", String.valueOf(inviteTime));
            param.add("invite_uk", String.valueOf(inviteUk));
            param.add("sign", inviteSign);

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new JoinGroupParser());
        }

        return result;
    }

    /**
     * 修改标签
     *
     * @param targetGroupId 群id
     * @param tagId         标签id
     * @param name          名字
     * @return Boolean
     */
    public boolean modifyTag(long targetGroupId, long tagId, String name) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        boolean result = false;

        // Needs a non-zero group, a non-zero tag and a non-empty name. Otherwise false is returned
        // without a request.
        if (targetGroupId != 0l && tagId != 0l && !TextUtils.isEmpty(name)) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/tag/modify";

            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(targetGroupId));
            param.add("tag_id", String.valueOf(tagId));
            param.add("name", name);

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new ModifyTagParser());

        }

        return result;
    }


    /**
     * 获取推荐列表
     *
     * @param pageNum     起始
     * @param rcmdIdSum   条数
     * @return ArrayList<ContentProviderOperation>
     */
    public Pair<Integer, ArrayList<ContentProviderOperation>> getRecommendList(int pageNum, int rcmdIdSum) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No guard. pageNum is always sent as start, and rcmdIdSum is sent as limit only when
        // positive.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/getrecommand";

        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("start", String.valueOf(pageNum));
        if (rcmdIdSum > 0) {
            param.add("limit", String.valueOf(rcmdIdSum));
        }

        Pair<Integer, ArrayList<ContentProviderOperation>> result;
        RequestExecutor<Pair<Integer, ArrayList<ContentProviderOperation>>> executor
                = new RequestExecutor<Pair<Integer, ArrayList<ContentProviderOperation>>>();
        result = executor.execute(buildPostRequest(url, param), new RecommendParser(mBduss));

        return result;

    }

    /**
     * 获取某个标签的消息个数
     *
     * @param groupId     群id
     * @param tagids      标签id
     * @return
     */
    public BatchTransferMsgCountInTagResponse queryBatchTransfer(long groupId, long[] tagids) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        BatchTransferMsgCountInTagResponse result;

        // No guard, so groupId 0 is still sent. tag_ids is added only when tagids has entries.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/batchtransfer/query";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("gid", String.valueOf(groupId));
        if (tagids != null && tagids.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < tagids.length; i++) {
                jsonArray.put(tagids[i]);
            }
            param.add("tag_ids", jsonArray.toString());
        }

        RequestExecutor<BatchTransferMsgCountInTagResponse> executor = new RequestExecutor<BatchTransferMsgCountInTagResponse>();
        result = executor.execute(buildPostRequest(url, param), new BatchQueryParser());

        return result;
    }

    /**
     * 获取群成员信息
     *
     * @param groupId 群id
     * @return GetGroupInfoResponse
     */
    public GetGroupInfoResponse getGroupInfo(long groupId) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        GetGroupInfoResponse result = null;

        // Returns null without a request when groupId is 0. GroupInfoResponseParser receives
        // mBduss.
        if (groupId != 0l) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/getinfo";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("gid", String.valueOf(groupId));

            RequestExecutor<GetGroupInfoResponse> executor = new RequestExecutor<GetGroupInfoResponse>();
            result = executor.execute(buildPostRequest(url, param), new GroupInfoResponseParser(mBduss));
        }

        return result;
    }

    /**
     * 修改群名片
     *
     * @param groupId 群id
     * @param nameCard 名片
     */
    public void modifyNameCard(long groupId, String nameCard) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No guard and no appid. The value returned by execute is discarded, so callers learn of
        // failure only through what is thrown.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/modifynamecard";
        RequestParams param = new RequestParams();
        param.add("gid", String.valueOf(groupId));
        param.add("name", nameCard);

        RequestExecutor<Object> executor = new RequestExecutor<Object>();
        executor.execute(buildPostRequest(url, param), new ModifyNameCardParser());
    }

    /**
     * 获取黑名单
     *
     * @param pageNum 起始
     * @param limit   条数
     * @return ArrayList<ContentProviderOperation>
     */
    public Pair<Integer, ArrayList<ContentProviderOperation>> getBlacklist(int pageNum, int limit) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/getblacklist";

        // No guard. start is always sent, and limit is sent only when positive.
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("start", String.valueOf(pageNum));
        if (limit > 0) {
            param.add("limit", String.valueOf(limit));
        }

        Pair<Integer, ArrayList<ContentProviderOperation>> result;
        RequestExecutor<Pair<Integer, ArrayList<ContentProviderOperation>>> executor
                = new RequestExecutor<Pair<Integer, ArrayList<ContentProviderOperation>>>();
        result = executor.execute(buildPostRequest(url, param), new ListBlackRelationParser(mBduss));

        return result;

    }

    /**
     * 解除关注
     *
     * @param uk uk
     * @return Boolean
     */
    public boolean cancelFollow(long uk) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        boolean result = false;
        // Returns false without a request when uk is 0.
        if (uk != 0l) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/cancelfollow";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("uk", String.valueOf(uk));

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new CancelFollowParser());
        }

        return result;

    }

    /**
     * 设置黑名单
     *
     * @param uk uk
     * @return Boolean
     */
    public Boolean blockUser(long uk) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        Boolean result = false;
        // A uk of 0 returns false without a request. unblockUser has the same shape and also reads
        // its result with BlockParser, differing only in the endpoint.
        if (uk == 0l) {
            return result;
        }
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/block";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("uk", String.valueOf(uk));

        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        result = executor.execute(buildPostRequest(url, param), new BlockParser());
        return result;
    }

    /**
     * 解除黑名单
     *
     * @param uk uk
     * @return Boolean
     */
    public Boolean unblockUser(long uk) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        Boolean result = false;
        // A uk of 0 returns false without a request. Otherwise it follows the same steps as
        // blockUser against mbox/relation/unblock.
        if (uk == 0l) {
            return result;
        }
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/relation/unblock";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("uk", String.valueOf(uk));

        RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
        result = executor.execute(buildPostRequest(url, param), new BlockParser());
        return result;

    }

    /**
     * 转存文件状态
     *
     * @param task_id taskid
     * @return
     */
    public Pair<Integer, String> getTaskStatus(long task_id) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {

        // The only GET here. The task id is appended directly to the URL query, there is no
        // RequestParams at all, and no appid is sent.
        String url = NetworkConfig.getCloudP2pUrl() + "api/taskquery?taskid=" + task_id;

        Pair<Integer, String> result;
        RequestExecutor<Pair<Integer, String>> executor = new RequestExecutor<Pair<Integer, String>>();
        result = executor.execute(buildGetRequest(url, null), new QueryTransferTaskParser());

        return result;
    }

    /**
     * 获取群邀请信息
     *
     * @param groupId 群id
     * @return String
     */
    public String getGroupInviteCode(long groupId) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        String result = null;
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/group/invite";
        // Returns null without a request when groupId is 0. Only gid is sent, with no appid.
        if (groupId != 0l) {
            RequestParams params = new RequestParams();
            params.add("gid", String.valueOf(groupId));

            RequestExecutor<String> executor = new RequestExecutor<String>();
            result = executor.execute(buildPostRequest(url, params), new GroupInviteParser());
        }
        return result;
    }

    /**
     * 获取新关注信息
     *
     * @param lastMsgTime 最近同步时间
     * @return ArrayList<ContentProviderOperation>
     */
    public Pair<Integer, ArrayList<ContentProviderOperation>> getNewFriendUnread(long lastMsgTime) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // No guard. last_msg_time is always sent, including 0, and NewFollowMsgParser receives
        // mBduss.
        String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/newfriendunreadlist";
        RequestParams param = new RequestParams();
        param.add("appid", AppBuildInfo.buildTag);
        param.add("last_msg_time", String.valueOf(lastMsgTime));

        Pair<Integer, ArrayList<ContentProviderOperation>> result;
        RequestExecutor<Pair<Integer, ArrayList<ContentProviderOperation>>> executor
                = new RequestExecutor<Pair<Integer, ArrayList<ContentProviderOperation>>>();
        result = executor.execute(buildPostRequest(url, param), new NewFollowMsgParser(mBduss));

        return result;

    }

    /**
     * 设置新关注消息为已读
     *
     * @param lastMsgTime 最近同步时间
     * @return boolean
     */
    public boolean setNewFriendRead(long lastMsgTime) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        boolean result = false;
        // Returns false without a request when lastMsgTime is 0. Otherwise it sends that time as
        // last_msg_time to mbox/msg/newfriendsetread.
        if (lastMsgTime != 0l) {
            String url = NetworkConfig.getCloudP2pUrl() + "mbox/msg/newfriendsetread";
            RequestParams param = new RequestParams();
            param.add("appid", AppBuildInfo.buildTag);
            param.add("last_msg_time", String.valueOf(lastMsgTime));

            RequestExecutor<Boolean> executor = new RequestExecutor<Boolean>();
            result = executor.execute(buildPostRequest(url, param), new NewFriendSetReadParser());
        }

        return result;

    }

}
