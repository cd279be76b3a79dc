/*
 * Makes this device the hotspot host. doConnect records whether mobile data was on, turns it off
 * and asks HotSpotCreateUtils to open a hotspot with the scan result's SSID and password. When
 * creation succeeds, a SocketServer is started and each message it delivers is forwarded as a
 * connection; creation failure is reported as error 226. doDisconnect stops the server and closes
 * the hotspot, and once closing succeeds onCloseSuccess turns mobile data back on if it was on
 * before.
 */
package com.baidu.netdisA.p2pshare.connector;

import android.content.Context;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.hotspot.HotSpotCreateUtils;
import com.baidu.netdisA.p2pshare.hotspot.HotSpotCreateUtils.HotSpotStateListener;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.socket.SocketServer;
import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;
import com.baidu.netdisA.p2pshare.util.HotSpotUtils;
import com.baidu.netdisA.util.NetworkUtil;

public class HotSpotServerConnector extends Connector implements HotSpotCreateUtils.HotSpotStateListener,
        SocketServer.ServerStateListener {

    private SocketServer server;
    private HotSpotCreateUtils hotSpotCreateUtils;
    /**
     * Application context, used for mobile-data queries and toggles.
     */
    private Context context = NetDiskApplication.getAppContext();

    private NearFieldScanResult scanResult;

    public HotSpotServerConnector(){
        hotSpotCreateUtils = new HotSpotCreateUtils(this);
    }

    /**
     * Stores the prior mobile-data state under is_mobile_data_open in both branches, so
     * onCloseSuccess reads this session's value rather than a stale one.
     */
    private void backupAndDisableMobileData() {
        NetworkUtil networkUtil = NetworkUtil.getInstance();
        if (networkUtil.isMobileDataEnable(context)) {
            ConfigStore.getInstance().putBoolean("is_mobile_data_open", true);
            ConfigStore.getInstance().commit();
            networkUtil.toggleMobileData(context, false);
        } else {
            ConfigStore.getInstance().putBoolean("is_mobile_data_open", false);
            ConfigStore.getInstance().commit();
        }
    }


    @Override
    public void onStopped() {
    }

    @Override
    public void onMessage(CommandAble commandAble, NearFieldDevice mDevice) {
        // Attaches the command object to the device before the device is passed on.
        mDevice.setCommandAble(commandAble);

        if (null != this.listener) {
            listener.onConnected(commandAble, mDevice);
        }
    }

    @Override
    protected void doDisconnect() {
        if (null != server) {
            server.stop();
        }
        hotSpotCreateUtils.closeHotSpot();
    }

    @Override
    protected void doConnect(NearFieldScanResult result, int numberOfTry) {
        scanResult = result;
        backupAndDisableMobileData();
        hotSpotCreateUtils.openHotSpot(scanResult.mSsid, scanResult.mPwd,
                HotSpotUtils.WiFiConnectionType.TYPE_NO_PASSWD);
    }

    @Override
    public Connector.ConnectType getConnectType() {
        return Connector.ConnectType.SERVER;
    }

    @Override
    public void onHotSpotStateChanged(int hotSpotState) {
    }

    @Override
    public void onCloseFailed() {
    }

    @Override
    public void onCloseSuccess() {
        if (ConfigStore.getInstance().getBoolean("is_mobile_data_open")) {
            NetworkUtil.getInstance().toggleMobileData(context, true);
        }
    }

    @Override
    public void onCreateFailed() {
        if(listener != null) {
			listener.onConnectError(226);
		}
    }

    /**
     * The server is created only here, after the hotspot exists, using the scanResult saved by
     * doConnect; doDisconnect checks for null because creation may never have succeeded.
     */
    @Override
    public void onCreateSuccessed() {
        if (null != this.listener) {
            listener.onStateChanged(10);
        }
        server = new SocketServer(StatusCodes.INSTANCE.getCodeTimeout(),
                scanResult.mModuleType.getDataAnalyzer());
        server.setListener(this);
        server.start();
    }

}
