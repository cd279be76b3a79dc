/*
 * Enumerates the two near-field modes, phone-to-phone and phone-to-PC, each bundling the fixed
 * collaborators that mode uses: scan settings, a DataAnalyzer, the hotspot IP prefix, the Wi-Fi
 * security type, a BaseTransmitter and a NearFieldBroadcaster. Enum constants are single
 * instances, so these collaborators are created once when the enum loads. They are then shared by
 * all code that reaches them, for example through NearFieldManager.getCurrentType().
 */
package com.baidu.netdisA.p2pshare;

import com.baidu.netdisA.p2pshare.scaner.ScanConfig;
import com.baidu.netdisA.p2pshare.scaner.ScanConfigBuilder;
import com.baidu.netdisA.p2pshare.socket.DataAnalyzer;
import com.baidu.netdisA.p2pshare.socket.ProtocolDataAnalyzer;
import com.baidu.netdisA.p2pshare.socket.ProtocolDataAnalyzerAlt;
import com.baidu.netdisA.p2pshare.transmit.BaseTransmitter;
import com.baidu.netdisA.p2pshare.transmit.DatalineSendTask;
import com.baidu.netdisA.p2pshare.transmit.SendFileTask;
import com.baidu.netdisA.p2pshare.util.HotSpotUtils;

/**
 * 
 * 设备类型
 * 
 */
public enum NearFieldModuleType {
    /**
     * 手机对手机
     */
    PHONE(0, new ScanConfigBuilder().enableHotspotScan().enableNetScan().build(),
            new ProtocolDataAnalyzer(), "192.168.43.", HotSpotUtils.WiFiConnectionType.TYPE_NO_PASSWD,
            new SendFileTask(), new IdentityStringMapper()),
    /**
     * 手机对PC
     */
    PC(1, new ScanConfigBuilder().disableHotspotScan().disableNetScan().build(),
            new ProtocolDataAnalyzerAlt(), "192.168.137.", HotSpotUtils.WiFiConnectionType.TYPE_WPA,
            new DatalineSendTask(), new NearFieldActionMapper());

    /**
     * Equals the index that ofIndex maps back to this constant: 0 for PHONE, 1 for PC.
     */
    private int code = 0;
    private ScanConfig scanner;
    private DataAnalyzer dataAnalyzer;
    private String ipPrefix;
    private HotSpotUtils.WiFiConnectionType wifiType;
    private BaseTransmitter transmitter;
    /**
     * The two constants pass different mapper objects here, IdentityStringMapper for PHONE and
     * NearFieldActionMapper for PC, so each mode broadcasts through its own handler.
     */
    private NearFieldBroadcaster stateHandler;

    private NearFieldModuleType(int code, ScanConfig scanner, DataAnalyzer dataAnalyzer,
            String ipPrefix, HotSpotUtils.WiFiConnectionType wifiType, BaseTransmitter transmitter,
            NearFieldBroadcaster stateHandler) {
        this.code = code;
        this.scanner = scanner;
        this.dataAnalyzer = dataAnalyzer;
        this.ipPrefix = ipPrefix;
        this.wifiType = wifiType;
        this.transmitter = transmitter;
        this.stateHandler = stateHandler;
    }

    /**
     * Any value other than 1 falls back to PHONE; for example, ofIndex(1) gives PC, while
     * ofIndex(2) or ofIndex(-1) gives PHONE.
     */
    public static NearFieldModuleType ofIndex(int i) {
        NearFieldModuleType moduleType;
        switch (i) {
            case 0:
                moduleType = PHONE;
                break;
            case 1:
                moduleType = PC;
                break;
            default:
                moduleType = PHONE;
                break;
        }
        return moduleType;
    }

    public int getCode() {
        return code;
    }

    public DataAnalyzer getDataAnalyzer() {
        return dataAnalyzer;
    }

    public ScanConfig getScanner() {
        return scanner;
    }

    public String getIpPrefix() {
        return ipPrefix;
    }

    public HotSpotUtils.WiFiConnectionType getWifiType() {
        return wifiType;
    }

    public BaseTransmitter getTransmitter() {
        return transmitter;
    }

    public NearFieldBroadcaster getStateHandler() {
        return stateHandler;
    }
}
