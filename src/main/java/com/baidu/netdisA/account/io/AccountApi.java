/*
 * Issues account-related HTTP requests through the BdussApi base, one method per endpoint. Each
 * method builds a URL from NetworkConfig, adds query or form parameters and builds a GET or POST
 * request with the base class helpers. It then hands that request to a fresh RequestExecutor with
 * a matching parser and returns whatever the parser produces. Network, keystore and JSON failures
 * are not caught here and reach the caller as the declared checked exceptions.
 */
package com.baidu.netdisA.account.io;

import com.baidu.netdisA.account.io.model.AccountThirdInfo;
import com.baidu.netdisA.account.io.model.ExerciseWhenPrivilegeChangedResponse;
import com.baidu.netdisA.account.io.model.OverdueNotice;
import com.baidu.netdisA.account.io.parser.AccountThirdInfoParser;
import com.baidu.netdisA.account.io.parser.ExerciseParticipateParser;
import com.baidu.netdisA.account.io.parser.NoticeListParser;
import com.baidu.netdisA.account.io.parser.UserStatusParser;
import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.net.RequestParams;

import java.util.List;
import java.io.IOException;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import org.json.JSONException;
import java.security.KeyManagementException;
import java.security.UnrecoverableKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;

/**
 * @ClassName com.baidu.netdisA.account.io.AccountApi
 * @Description 帐号网络API
 */
public class AccountApi extends BdussApi {

    /**
     * The credential and uid go to BdussApi; mBduss, used below as a request parameter, is a field
     * of that base class.
     */
    public AccountApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * 查询用户状态
     * 
     * @return 状态码
     */
    public int queryUserStatus()
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url = NetworkConfig.getMembershipUrl() + "/user?method=query";
        RequestParams params = new RequestParams();
        params.add("BDUSS", mBduss);
        // Only this method builds a POST request. The parser's Integer result is unboxed to int,
        // so a null result would raise NullPointerException.
        return new RequestExecutor<Integer>().execute(
                buildPostRequest(url, params), new UserStatusParser());
    }

    /**
     * 获取通知消息列表
     * 
     * @param lastMsgTime 上次获取的消息的最新时间
     * @return 服务器消息列表
     */
    public List<OverdueNotice> getNoticeList(long lastMsgTime)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url = NetworkConfig.getMembershipUrl() + "/notice?method=get";
        RequestParams params = new RequestParams();
        // lastMsgTime is sent as a decimal string, so 0 becomes "0"; device_type is always the
        // fixed value "0".
        params.add("last_msg_time", String.valueOf(lastMsgTime));
        params.add("device_type", "0");
        return new RequestExecutor<List<OverdueNotice>>().execute(
                buildGetRequest(url, params),
                new NoticeListParser());
    }
    
    /**
     * 查询第三方帐号信息
     */
    public AccountThirdInfo getThirdInfo()
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // No parameters are added, so this request carries only what buildGetRequest attaches
        // itself. The path is appended directly to the base URL string.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(NetworkConfig.getUserConfBaseUrl());
        strBuilder.append("account/thirdinfo");
        return new RequestExecutor<AccountThirdInfo>().execute(
                buildGetRequest(strBuilder.toString()),
                new AccountThirdInfoParser());
    }

    /**
     * 查询用户参与活动的情况
     */
    public ExerciseWhenPrivilegeChangedResponse getActivityParticipation()
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url = NetworkConfig.getMembershipUrl() + "/activity/participate?method=query";
        RequestParams params = new RequestParams();
        // Sends BDUSS as a GET parameter, unlike queryUserStatus, which posts it.
        params.add("BDUSS", mBduss);
        return new RequestExecutor<ExerciseWhenPrivilegeChangedResponse>().execute(
                buildGetRequest(url, params), new ExerciseParticipateParser());
    }
}
