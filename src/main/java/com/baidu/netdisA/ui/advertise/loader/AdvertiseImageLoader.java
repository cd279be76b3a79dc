/*
 * Caches an ad's images on disk and decides on which screens the ad may be shown. prefetch picks
 * one URL list from the ad content. For each URL it either reports an already cached file to
 * onDownloaded or downloads it. download sends a GET request, streams the body into a temp file
 * beside the cache file, and renames it into place only when its length equals the Content-Length,
 * then calls onDownloaded. isShowableIn checks validity, image type, the closed flag and a table
 * of activity classes per position. Network and file errors are caught inside these methods, so a
 * failed download just ends without calling the hook.
 */
package com.baidu.netdisA.ui.advertise.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.advertise.cache.AdCacheManager;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.base.network.NetworkUtils;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.ui.AboutMeActivity;
import com.baidu.netdisA.ui.DiscoveryActivity;
import com.baidu.netdisA.ui.ImagePagerActivity;
import com.baidu.netdisA.ui.Navigate;
import com.baidu.netdisA.ui.advertise.FlashAdvertiseActivity;
import com.baidu.netdisA.ui.advertise.IAdvertiseShowable;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisA.ui.preview.video.VideoPlayerActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Description : 负责广告缓存和展示判断
 */
public class AdvertiseImageLoader implements IAdvertiseShowable {

    /**
     * Activity classes per position id; isShowableIn compares them to its argument by identity, so
     * a subclass of a listed activity does not match.
     */
    private static final Class[] splashClasses = {
            Navigate.class, FlashAdvertiseActivity.class
    };

    private static final Class[] discoveryBannerClasses = {
            AboutMeActivity.class, DiscoveryActivity.class
    };

    private static final Class[] listIconClasses = {
            MyNetdiskActivity.class
    };

    private static final Class[] videoIconClasses = {
            VideoPlayerActivity.class
    };

    private static final Class[] imageIconClasses = {
            ImagePagerActivity.class
    };

    /**
     * Set by pickUrls to the list object stored in advertise.content; stays null until a non-empty
     * list is found.
     */
    public ArrayList<String> urls;

    /**
     * Only blocks display when the Advertise reports canClose().
     */
    private boolean closed = false;

    public final Advertise advertise;

    public AdvertiseImageLoader(@NonNull Advertise advertise) {
        this.advertise = advertise;
    }

    /**
     * Returns null when the connection cannot be read; download treats null as a reason to stop
     * without calling the hook.
     */
    private BufferedInputStream openStream(HttpURLConnection connection) {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(connection.getInputStream());
        } catch (IOException e) {
            e.getMessage();
        } catch (SecurityException e) {
            e.getMessage();
        }
        return bis;
    }

    /**
     * Copies in 10 KB chunks until read returns -1. A read error stops the copy early, leaving a
     * short temp file that the size check in isDownloaded then rejects.
     */
    private void writeStream(RandomAccessFile raf, BufferedInputStream in) {
        if (in != null) {
            try {
                int bytes;
                byte[] buf = new byte[10240];
                while (true) {
                    bytes = in.read(buf);
                    if (bytes != -1) {
                        raf.write(buf, 0, bytes);
                    } else {
                        break;
                    }
                }
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Any existing cache file is deleted as soon as a temp file exists, even when the temp file
     * then fails the size check and stays where it is.
     */
    private boolean isDownloaded(String url, int length) {
        String tempFilePath = getTempPath(url);
        String outputPath = getCachePath(url);
        boolean result = false;

        if (FileUtils.fileExists(tempFilePath)) {
            if (FileUtils.fileExists(outputPath)) {
                FileUtils.deleteFile(outputPath);
            }
            if (isComplete(tempFilePath, length) &&
                    FileUtils.renameFile(tempFilePath, outputPath)) {
                result = true;
            }
        }

        return result;
    }

    private boolean isComplete(String outputPath, int contentSize) {
        File file = new File(outputPath);
        // A missing Content-Length arrives as -1, so such responses never count as complete. With
        // Content-Length 52000, a 52000-byte file passes and a 51200-byte file fails.
        if (contentSize <= 0 || !file.exists()) {
            return false;
        } else {
            return file.length() == contentSize;
        }
    }

    /**
     * Does blocking network and file I/O on the calling thread, and only when connected and given
     * a non-empty URL.
     */
    private void download(String url) {
        if (NetWorkUtils.isConnected(BaseApplication.getAppContext()) && !TextUtils.isEmpty(url)) {
            int contentSize = 0;
            HttpURLConnection httpConnection = null;
            BufferedInputStream in = null;
            RandomAccessFile outputFile = null;
            try {
                httpConnection = openConnection4(String.valueOf(url));
                if (httpConnection == null) {
                    return;
                }

                final String contentType = httpConnection.getContentType();
                // A missing Content-Type is accepted; a response typed "text/html" is rejected
                // without writing anything.
                if (null == contentType || contentType.contains("image")) {
                    contentSize = httpConnection.getContentLength();

                    /*
                     * 如果文件已下载，则跳过
                     */
                    long localSize = getFileSize(url);
                    // A cache file of 52000 bytes against a Content-Length of 52000 skips the
                    // download. With Content-Length -1 this shortcut never applies.
                    if (localSize > 0 && localSize == contentSize) {
                        onDownloaded(url);
                        return;
                    }

                    outputFile = openFileForWrite(url);

                    in = openStream(httpConnection);

                    if (in != null) {
                        writeStream(outputFile, in);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                e.getMessage();
                // Removing the partial temp file makes the isDownloaded check below return false
                // for this attempt.
                final String tempPath = getTempPath(url);
                if (FileUtils.fileExists(tempPath)) {
                    FileUtils.deleteFile(tempPath);
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (httpConnection != null) {
                    httpConnection.disconnect(); // 断开httpConnection连接
                }
                if (outputFile != null) {
                    try {
                        outputFile.close();
                    } catch (IOException e) {
                    }
                }
            }

            // Reached only when the try block did not return. It runs after the finally block has
            // closed the file, so the length check sees every written byte.
            if (isDownloaded(url, contentSize)) {
                onDownloaded(url);
            }
        }
    }

    /**
     * Each attempt starts from an empty temp file. An old temp file is deleted; when there is
     * none, the cache directory is created first, since it may not exist yet.
     */
    private RandomAccessFile openFileForWrite(String url) {
        File tmpFile = new File(getTempPath(url));
        if (!tmpFile.exists()) {
            File outputFile = new File(FileUtils.getParentPath(getCachePath(url)));
            if (!outputFile.exists()) {// 目录不存在
                outputFile.mkdirs();// 建立目录
            }
        } else {
            FileUtils.deleteFile(getTempPath(url));
        }

        RandomAccessFile fs = null;
        try {
            fs = new RandomAccessFile(getTempPath(url), "rw");
            fs.seek(0);
        } catch (FileNotFoundException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        }
        return fs;
    }

    /**
     * Returns a configured but not yet connected GET connection, or null if building the URL or
     * opening it fails. The connection is made later by getContentType in download.
     */
    private HttpURLConnection openConnection4(String url) {
        HttpURLConnection connection = null;
        try {
            String accessUrl = url;
            //添加网络类型和用户VIP信息
            accessUrl = NetworkUtils.appendNetworkType(BaseApplication.getAppContext(), accessUrl);
            accessUrl = NetworkUtils.appendVip(BaseApplication.getAppContext(), accessUrl,
                    AccountUtils.getInstance().getLevel());
            URL dataUrl = new URL(accessUrl);
            connection = (HttpURLConnection) dataUrl.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            // Asking for an uncompressed body keeps Content-Length equal to the bytes written to
            // disk, which isComplete relies on.
            connection.setRequestProperty("Accept-Encoding", "identity");
        } catch (ProtocolException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } catch (SecurityException e) {
            e.getMessage();
        }
        return connection;
    }

    private long getFileSize(String url) {
        File outputFile = new File(getCachePath(url));
        return outputFile.exists() ? outputFile.length() : 0;
    }

    /**
     * Produces adCacheDir + "/" + id + "_" + encoded URL + "_" + end. For example, id "12" and end
     * 500 give ".../12_<encoded>_500", so a changed end time yields a new file name and the old
     * file is not reused.
     */
    public String getCachePath(String url) {
        return AdCacheManager.adCacheDir + "/" + advertise.id + "_"
                + EncodeUtil.encode(url, false) + "_" + advertise.end;
    }

    /**
     * Only non-dsp image ads are fetched; URLs are handled one after another on the calling
     * thread.
     */
    public void prefetch() {
        if (!"dsp".equalsIgnoreCase(advertise.source) &&
                "image".equalsIgnoreCase(advertise.type)) {
            pickUrls();
            if (urls != null && !urls.isEmpty()) {
                for (final String url : urls) {
                    if (FileUtils.fileExists(getCachePath(url))) {
                        onDownloaded(url);
                    } else {
                        download(url);
                    }
                }
            }
        }
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isShowableIn(Class c) {
        if (!TextUtils.isEmpty(advertise.posId) && isAvailable() && "image".equalsIgnoreCase(advertise.type)) {
            // The closed flag is checked before the position tables, so a closable ad that was
            // closed is refused on every screen.
            if (advertise.canClose() && closed) {
                new StringBuilder("advertise is closed : ").append(advertise.toString());
                return false;
            } else if ("android-discovery-banner".equalsIgnoreCase(advertise.posId)) {
                // This branch is the only one that does not refuse dsp-sourced ads. For example, a
                // splash ad from dsp is refused even in FlashAdvertiseActivity.
                for (Class cls : discoveryBannerClasses) {
                    if (cls == c) {
                        return true;
                    }
                }
            } else if ("android-splash".equalsIgnoreCase(advertise.posId)) {
                for (Class cls : splashClasses) {
                    if (cls == c && !advertise.source.equalsIgnoreCase("dsp")) {
                        return true;
                    }
                }
            } else if ("android-listicon".equalsIgnoreCase(advertise.posId)) {
                for (Class cls : listIconClasses) {
                    if (cls == c && !advertise.source.equalsIgnoreCase("dsp")) {
                        return true;
                    }
                }
            } else if ("android-videoicon".equalsIgnoreCase(advertise.posId)) {
                for (Class cls : videoIconClasses) {
                    if (cls == c && !advertise.source.equalsIgnoreCase("dsp")) {
                        return true;
                    }
                }
            } else if ("android-imageicon".equalsIgnoreCase(advertise.posId)) {
                for (Class cls : imageIconClasses) {
                    if (cls == c && !advertise.source.equalsIgnoreCase("dsp")) {
                        return true;
                    }
                }
            }
        } else {
            new StringBuilder("illegal params! : ").append(advertise.toString());
        }
        return false;
    }

    /**
     * The temp file sits in the same directory as the cache file, so the later rename stays within
     * one folder.
     */
    public String getTempPath(String url) {
        return getCachePath(url) + ".!bn";
    }

    /**
     * Takes the first non-empty list in the map's iteration order and ignores the rest. When no
     * list qualifies, urls keeps its previous value.
     */
    public void pickUrls() {
        if (advertise.content != null && !advertise.content.isEmpty()) {
            Iterator<Map.Entry<String, ArrayList<String>>> it
                    = advertise.content.entrySet().iterator();
            while (it.hasNext()) {
                Map .Entry<String, ArrayList<String>> entry = it.next();
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    urls = entry.getValue();
                    break;
                }
            }
        }
    }

    /**
     * Called from prefetch for files already cached as well as after a successful download, so
     * repeated prefetch calls report the same URL again.
     */
    protected void onDownloaded(String url) {
        // hook invoked once an image is available in the cache
    }

    public boolean isAvailable() {
        return advertise.isValid();
    }

}
