/*
 * A full-file download whose dlink can expire. The link is kept in a field, and each refreshDlink
 * replaces it from the expire-time processor before the parent refresh runs. locateDownloadUrls
 * builds a UrlLocator once from the current dlink and the auth fields, then reuses it on later
 * calls. It records the locate time when a rate limiter is set and writes a locate entry to the
 * agent log when an agent exists. Stopping invalidates the processor's cache before the parent
 * stop handling.
 */
package com.baidu.netdisA.transfer.transmitter;

import com.baidu.netdisA.minosagent.content.TimedContentLog;
import com.baidu.netdisA.transfer.transmitter.locate.LocateDownloadUrls;
import com.baidu.netdisA.transfer.transmitter.locate.UrlLocator;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;

import java.util.List;

/**
 * dlink会过期的下载任务，刷新时通过{@link IDlinkExpireTimeProcessor}重新获取dlink
 */
public class ExpiringDlinkTask extends FullTransmitter {

    private final IDlinkExpireTimeProcessor expireTimeProcessor;
    protected String dlink;

    public ExpiringDlinkTask(int mTaskIndex, String dlink, String filepath, long size
            , IDlinkExpireTimeProcessor expireTimeProcessor
            , TransmitConfig mTransmitConfig, String mimeType, String fileName) {
        super(mTaskIndex, filepath, size, mTransmitConfig, mimeType, fileName);
        this.dlink = dlink;
        this.expireTimeProcessor = expireTimeProcessor;
    }

    @Override
    public void onStopped(boolean notifyUser) {
        // Drops the processor's cache so a later fetch gets a fresh link.
        expireTimeProcessor.invalidate();
        super.onStopped(notifyUser);
    }

    @Override
    protected void refreshDlink() throws StopRequestException {
        // The new link is stored before the parent refresh runs; if the fetch throws
        // StopRequestException, the parent call and the field update are both skipped.
        dlink = expireTimeProcessor.fetchDlink();
        super.refreshDlink();
    }

    @Override
    protected List<LocateDownloadUrls> locateDownloadUrls() {

        // Built only while urlLocator is null, so later calls reuse the URLs already located;
        // false marks a non-preview locate.
        if (urlLocator == null) {
            urlLocator = new UrlLocator(dlink, false, authToken, authUid);
            urlLocator.locate();
        }
        List<LocateDownloadUrls> urls = urlLocator.getUrls();
        long urlTime = 0;
        // Locate time is read only when a rate limiter is set; otherwise 0 goes into the log.
        if (transmitConfig.getRateLimiter() != null) {
            urlTime = urlLocator.getLocateTime();
            transferLog.setLocateTime(urlTime);
            transmitConfig.getRateLimiter().setLimit(urlTime);
        }
        // The agent entry holds a timed locate marker, the dlink, the destination path, the locate
        // time and the download_share tag.
        if (minosAgent != null) {
            String transferId = transferRecorder.getId(fileInfo.destinationPath);
            TimedContentLog log = new TimedContentLog();
            log.appendTimedEntry("locatedownload");
            log.appendEntry(dlink);
            log.appendEntry(fileInfo.destinationPath);
            log.appendEntry(String.valueOf(urlTime));
            log.append("download_share");
            minosAgent.log(2, "download", log, transferId);
        }

        return urls;
    }

}
