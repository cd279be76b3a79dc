/*
 * Picks a connector from the scan result: for HOTSPOT, an empty BSSID makes this device open a
 * hotspot and serve, otherwise it joins as client; for NET, a legal owner IP gets a direct socket
 * client, otherwise ServerConnector.
 */
package com.baidu.netdisA.p2pshare.connector;

import android.text.TextUtils;

import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.util.NetworkUtil;

public class ConnectorFactory {

    public Connector createConnector(NearFieldScanResult result) {

        Connector connector = null;
        switch(result.mType) {

            case HOTSPOT:

                if( TextUtils.isEmpty(result.mBssid) ) {// 没有BSSID，本机开启热点，成为server
                    connector = new HotSpotServerConnector();
                } else {// 连上一个热点，说明现在是客户
                    connector = new HotSpotClientConnector();
                }
                break;

            case NET:

                if( NetworkUtil.isIpLegal(result.mOwnerIp) ) {// 对方IP合法，直接以socket client连接
                    connector = new SocketClientConnector();
                } else {
                    connector = new ServerConnector();
                }
                break;
        }

        // Null when mType matches neither case.
        return connector;
    }
}
