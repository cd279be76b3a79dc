/*
 * Builds thumbnail URLs on nearby devices and starts background threads that fetch other users'
 * avatars and item preview images for one account index.
 */
package com.baidu.netdisA.p2pshare.info;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.cert.CertCipher;
import com.baidu.netdisA.p2pshare.transmit.UrlBuilder;

import java.util.List;

/**
 * <p/>
 * 头像的下载
 */
public class HeaderDownloader {

    int accountIndex;

    public HeaderDownloader(int accountIndex) {
        this.accountIndex = accountIndex;
    }

    /**
     * 得到下载地址
     *
     * @param serverID   设备ID
     * @param thumbToken token
     * @param path       地址
     * @return 下载地址
     */
    final String buildServerUrl(String serverID, String thumbToken, String path) {
        // If the group manager does not know the device, the base stays empty and the result is
        // only the encoded path with its thumb token.
        String baseUrl = "";
        NearFieldDevice device = GroupManager.getInstance().getDevice(serverID);
        if (device != null) {
            baseUrl = "http://" + device.ip + ":" + device.httpPort;
        }
        if (!path.startsWith("/")) {
            baseUrl += "/";
        }
        thumbToken = CertCipher.encrypt(thumbToken);
        return baseUrl + new UrlBuilder(path).encodePath().withThumb(thumbToken).build();
    }

    /**
     * 下载其它设备用户的头像
     *
     * @param userHeaderList 用户头像列表
     */
    public void downloadUserHeaders(List<BaseTransferTask> userHeaderList) {
        new UserHeaderDownloadThread(this, userHeaderList).start();
    }

    /**
     * 下载预览图片
     *
     * @param itemList 条目列表
     */
    public void downloadHeaderImages(List<BaseTransferTask> itemList) {
        new HeaderImageDownloadThread(accountIndex, this, itemList).start();
    }
}
