package com.baidu.netdisA.transfer.io;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.transfer.io.model.ConsumeIncreaseSpeedResponse;
import com.baidu.netdisA.transfer.io.model.ProbationaryResponse;
import com.baidu.netdisA.transfer.io.parser.ConsumeIncreaseSpeedParser;
import com.baidu.netdisA.transfer.io.parser.ProbationaryQualificationsParser;
import com.baidu.netdisA.transfer.io.parser.QueryFgidParser;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 下载试用加速与 P2P 相关接口: the trial speed-up qualification, using one trial, and the P2P fgid of
 * a download link.
 */
public class ConsumeSpeedRequest extends BdussApi {

    public ConsumeSpeedRequest(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * Asks whether the account (of the given level) may try the speed-up and what the buttons say.
     */
    public ProbationaryResponse execute(int level) throws IOException, RemoteException, JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getMembershipUrl() + "/speeds/probationary";
        RequestParams params = new RequestParams();
        params.add("method", "query");
        params.add("level", String.valueOf(level));
        return new RequestExecutor<ProbationaryResponse>().execute(buildGetRequest(url, params),
                new ProbationaryQualificationsParser());
    }

    /**
     * Uses one trial of the speed-up (the CONSUME_INCRESE_SPEED_ONCE action).
     */
    public ConsumeIncreaseSpeedResponse consumeIncreaseSpeed() throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        String url = NetworkConfig.getMembershipUrl() + "/speeds/probationary";
        RequestParams params = new RequestParams();
        params.add("method", "consume");
        return new RequestExecutor<ConsumeIncreaseSpeedResponse>().execute(buildPostRequest(url, params),
                new ConsumeIncreaseSpeedParser());
    }

    /**
     * The P2P file group id of an (already encoded) download link; null when the server has none.
     */
    public String requestFgid(String encodedUrl, String p2pVersion, long size) throws IOException,
            RemoteException, JSONException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getP2pDownloadUrl() + "/p2p/queryfgid";
        RequestParams params = new RequestParams();
        params.add("url", encodedUrl);
        params.add("version", p2pVersion);
        params.add("size", String.valueOf(size));
        return new RequestExecutor<String>().execute(buildGetRequest(url, params), new QueryFgidParser());
    }
}
