/*
 * Joins another device's Wi-Fi hotspot and opens a socket to its gateway. doConnect drops the
 * current network, builds a WifiConfiguration and starts a WifiConnectThread, which waits for
 * Wi-Fi to go idle, joins the network, probes the gateway and calls connectToGateway. SocketClient
 * callbacks then arrive through onMessage, onError and onDisconnected and are forwarded to the
 * listener. doDisconnect tears down the socket and thread and returns to the Wi-Fi network saved
 * under recenet_connected_wifi_id.
 */
package com.baidu.netdisA.p2pshare.connector;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.socket.SocketClient;
import com.baidu.netdisA.p2pshare.util.HotSpotUtils;
import com.baidu.netdisA.p2pshare.util.HotSpotUtils;

public class HotSpotClientConnector extends Connector implements SocketClient.ClientStateListener {

    /**
     * Gateway-probing budget WifiConnectThread uses for STATIC configurations: 5000 ms on API 11
     * and below, 2500 ms above; DHCP attempts use 30 s instead.
     */
    static final int CONNECT_TIMEOUT_MILLIS = (Build.VERSION.SDK_INT <= 11 ? 5000 : 2500);
    private WifiConnectThread wifiConnectThread;
    private SocketClient socketClient;
    /**
     * Saved by doConnect and read by WifiConnectThread for the IP prefix and port, so it must be
     * set before that thread starts.
     */
    NearFieldScanResult scanResult;

    public HotSpotClientConnector() {
        super();
    }

    /**
     * Runs on the WifiConnectThread. The SocketClient is created on the first call only and then
     * reused, taking its analyzer and type from scanResult; each call connects to ip on
     * scanResult.mPort.
     */
    final void connectToGateway(String ip) {
        if (socketClient == null) {
            socketClient = new SocketClient(scanResult.mModuleType.getDataAnalyzer());
			socketClient.setType(scanResult.mModuleType);
            socketClient.setStateListener(this);
        }
        socketClient.connect(ip, scanResult.mPort);
    }

    @Override
    public void onDisconnected() {
        if (null != this.listener) {
            this.listener.onStateChanged(3);
        }
    }

	/**
	 * Cancels any pending Wi-Fi wait before reporting, so that thread stops at its next cancelled
	 * check.
	 */
	@Override
	public void onError(int error) {
		if (null != this.wifiConnectThread) {
			this.wifiConnectThread.cancel();
			this.wifiConnectThread = null;
		}

		if (listener != null) {
			listener.onConnectError(error);
		}
	}

    /**
     * The listener receives the command object before reset is called on it.
     */
    @Override
    public void onMessage(CommandAble commandAble, NearFieldDevice mDevice) {
        if (listener != null) {
            listener.onConnected(commandAble, mDevice);
        }
        commandAble.reset();
    }

	@Override
	protected void doDisconnect() {
		if(null != socketClient) {
			socketClient.disconnect();
		}
		if (null != wifiConnectThread) {
			wifiConnectThread.cancel();
			wifiConnectThread = null;
		}
		
		// Reconnects to the network remembered under this key only when it is not the active one;
		// a negative id skips the reconnect and leaves Wi-Fi disconnected.
		int origNetworkId = ConfigStore.getInstance().getInt("recenet_connected_wifi_id");
		if(origNetworkId != HotSpotUtils.getInstance().getConnectionInfo().getNetworkId()) {
			HotSpotUtils.getInstance().disconnectAndGetNetworkId();
			if(origNetworkId >= 0) {
				WifiConfiguration configuration = HotSpotUtils.getInstance().findNetworkById(origNetworkId);
				HotSpotUtils.getInstance().connect(configuration, NetDiskApplication.getAppContext(), null);
			}
		}
	}

	@Override
    protected void doConnect(NearFieldScanResult result, int numberOfTry) {
        scanResult = result;
		HotSpotUtils.getInstance().enableWifi();
        // Leaves the current network and removes any saved entry with the target SSID so the new
        // configuration replaces it.
        HotSpotUtils.getInstance().disconnectAndGetNetworkId();
        String ssidText = result.mSsid;
        HotSpotUtils.getInstance().removeNetworkBySsid(ssidText);
		WifiConfiguration configuration = null;

        String passwordText = result.mPwd;
        HotSpotUtils.ConfigurationType configType;
        // The first attempt (numberOfTry 1 or less) uses a STATIC address; retries switch to DHCP,
        // which also gives WifiConnectThread a 30 s window instead of CONNECT_TIMEOUT_MILLIS.
        if (numberOfTry > 1) {
            configType = HotSpotUtils.ConfigurationType.DHCP;
        } else {
            configType = HotSpotUtils.ConfigurationType.STATIC;
        }

        try{
            configuration = HotSpotUtils.getInstance()
                    .createConfiguration(configType,
                            ssidText, result.mBssid, passwordText ,result.mModuleType
                                    .getWifiType(),result.mModuleType.getIpPrefix());
        } catch (Exception e) {
            // If building the STATIC configuration throws, it is rebuilt once as DHCP, and
            // configType is updated so the thread uses the DHCP budget; a second failure leaves
            // configuration null.
            e.getMessage();
            configType = HotSpotUtils.ConfigurationType.DHCP;
            try {
                configuration = HotSpotUtils.getInstance()
                        .createConfiguration(configType,
                                ssidText, result.mBssid, passwordText ,result.mModuleType
                                        .getWifiType(),result.mModuleType.getIpPrefix());
            } catch (Exception e2) {
                e2.getMessage();
                configuration = null;
            }
        }


        // Any thread from an earlier attempt is told to stop before a new one starts.
        if (null != wifiConnectThread) {
            wifiConnectThread.cancel();
            wifiConnectThread = null;
        }
        // With no configuration nothing is joined, and the failure is reported as a timeout.
        if( configuration == null) {
            if(listener != null) {
                listener.onConnectTimeout();
            }
        } else {
            new StringBuilder("configuration :").append(configuration.toString());
            wifiConnectThread = new WifiConnectThread(this, configType, configuration);
            wifiConnectThread.start();
        }
    }

    @Override
    public Connector.ConnectType getConnectType() {
        return Connector.ConnectType.CLIENT;
    }
}
