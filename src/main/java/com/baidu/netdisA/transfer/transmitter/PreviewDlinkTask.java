/*
 * The same expiring-dlink download as ExpiringDlinkTask, but its locator is built with the preview
 * flag set to true, and its agent entry is tagged download_share_preview. The locate time goes
 * into the transfer log and the rate limiter only when a limiter is set. Refresh and stop handling
 * come unchanged from the parent.
 */
package com.baidu.netdisA.transfer.transmitter;

import com.baidu.netdisA.minosagent.content.TimedContentLog;
import com.baidu.netdisA.transfer.transmitter.locate.LocateDownloadUrls;
import com.baidu.netdisA.transfer.transmitter.locate.UrlLocator;

import java.util.List;

/**
 * 以预览方式定位下载地址的dlink任务
 */
public class PreviewDlinkTask extends ExpiringDlinkTask {

    public PreviewDlinkTask(int mTaskIndex, String dlink, String filepath, long size
            , final IDlinkExpireTimeProcessor expireTimeProcessor, TransmitConfig mTransmitConfig
            , String mimeType, String fileName) {
        super(mTaskIndex, dlink, filepath, size, expireTimeProcessor, mTransmitConfig, mimeType
                , fileName);
    }

    @Override
    protected List<LocateDownloadUrls> locateDownloadUrls() {

        if (urlLocator == null) {
            // true selects preview locating; dlink and the auth fields are read only on the first
            // call, and later calls reuse the same locator.
            urlLocator = new UrlLocator(dlink, true, authToken, authUid);
            urlLocator.locate();
        }
        List<LocateDownloadUrls> urls = urlLocator.getUrls();
        long urlTime = 0;
        // urlTime stays 0 in the log when no rate limiter is set.
        if (transmitConfig.getRateLimiter() != null) {
            urlTime = urlLocator.getLocateTime();
            // Each getLocateTime call reads the same locator, so the log, the limiter and urlTime
            // get the locate time from one locate run.
            transferLog.setLocateTime(urlLocator.getLocateTime());
            transmitConfig.getRateLimiter().setLimit(urlLocator.getLocateTime());
        }
        if (minosAgent != null) {
            String transferId = transferRecorder.getId(fileInfo.destinationPath);
            TimedContentLog log = new TimedContentLog();
            log.appendTimedEntry("locatedownload");
            log.appendEntry(dlink);
            log.appendEntry(fileInfo.destinationPath);
            log.appendEntry(String.valueOf(urlTime));
            log.append("download_share_preview");
            // Logged under download, keyed by the transferRecorder id for the destination path.
            minosAgent.log(2
                    , "download", log, transferId);
        }
        return urls;
    }
}
