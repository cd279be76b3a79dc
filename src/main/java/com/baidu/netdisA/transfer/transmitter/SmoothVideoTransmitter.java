/*
 * Downloads a segmented m3u8 video into a local directory and resumes from a small key-value
 * record kept in that directory. transmit repeats one attempt at a time: it fetches the playlist
 * into a temporary .m3u8bn file, parses it into blocks (split at #EXT-X-DISCONTINUITY) of pieces
 * (one per #EXTINF), and picks a byte-range or plain downloader from the first piece. It then
 * checks completeness and a digest of the segment list, checks free space, writes header lines,
 * lets the downloader write the segments into the final .m3u8, and appends the end tag. Retry
 * helpers share retryCount, smoothRetryCount and failCount, which steer waits, fallback-host
 * switching and stopping. shouldRemoveOnError links segment errors (handleVideoErrorResponse) to
 * the digest check (checkM3u8Md5).
 */
package com.baidu.netdisA.transfer.transmitter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.BdussEncoder;
import com.baidu.netdisA.base.network.FallbackManager;
import com.baidu.netdisA.base.network.NetworkErrorReporter;
import com.baidu.netdisA.base.network.NetworkUtils;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.log.ILogGenerator;
import com.baidu.netdisA.log.transfer.SmoothDownloadLog;
import com.baidu.netdisA.log.transfer.SmoothDownloadLogGenerator;
import com.baidu.netdisA.log.transfer.TransferFieldKey;
import com.baidu.netdisA.log.transfer.TransferLog;
import com.baidu.netdisA.log.transfer.TypedFileTransferLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.reporter.SimpleStats;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.transmitter.constant.TransferMessages;
import com.baidu.netdisA.transfer.transmitter.ByteRangeUrl;
import com.baidu.netdisA.transfer.transmitter.M3u8Block;
import com.baidu.netdisA.transfer.transmitter.M3u8Piece;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;
import com.baidu.netdisA.transfer.transmitter.RecordEditor;
import com.baidu.netdisA.transfer.transmitter.throwable.Retry;
import com.baidu.netdisA.transfer.transmitter.throwable.RetryDownloadM3u8;
import com.baidu.netdisA.transfer.transmitter.throwable.RetryDownloadSmoothVideo;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;
import com.baidu.netdisA.transfer.file.TransferFileChecker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited retryCount, offsetSize, stopped, transferLog and transmitConfig members; the
 * m3u8 downloaders call back into transferVideoData and handleVideoErrorResponse with this
 * instance passed to their constructors.
 */
public class SmoothVideoTransmitter extends BaseTransmitTask{

    private final String mUrl;
    private final String mDirectory;
    /**
     * Holds the first playlist line (#EXTM3U) and, when it is the second line,
     * #EXT-X-TARGETDURATION; writeM3u8Head copies them to the top of the final playlist.
     */
    private final ArrayList<String> mHeaderLines = new ArrayList<String>();
    /**
     * One block per #EXT-X-DISCONTINUITY tag, in playlist order, with block index counted from 1;
     * cleared and rebuilt on every parse and package-visible for other classes in the package.
     */
    final ArrayList<M3u8Block> m3u8Blocks = new ArrayList<M3u8Block>();
    /**
     * One name/range pair per segment URL line; within this class it is read only to build the
     * digest in checkM3u8Md5.
     */
    private final ArrayList<ByteRangeUrl> mByteRangeList = new ArrayList<ByteRangeUrl>();
    /**
     * Backed by the file "config" in the download directory; stores duration, old file name,
     * segment-list digest, play path and the downloader's resume record.
     */
    final RecordEditor config;
    /**
     * The raw playlist as fetched; transmit skips the network fetch whenever this file exists, so
     * each failure path that leaves it incomplete deletes it.
     */
    private final String tempM3u8Path;
    /**
     * The rewritten playlist that is built and finally stored as the play path.
     */
    private final String m3u8Path;
    protected final ContentResolver contentResolver;
    private final Uri uri;
    private ILogGenerator logGenerator2;
    private SmoothDownloadLog transferLog2;
    protected final String bduss;
    protected final String channel;
    private BaseVideoTransmitter  videoTransmitter;
    /**
     * Total byte size from the downloader's calcVideoSize; reset to 0 at each parse and used as
     * the cap for offsetSize and for the free-space check.
     */
    private long smoothSize;
    /**
     * Expected length compared with the summed #EXTINF seconds in checkM3u8Complete, so it shares
     * their unit.
     */
    private long duration;
    private String oldFileName;
    /**
     * Reset to 0 at the start of each transmit call; state 2 lets checkM3u8Complete return at
     * once, and a parse that reaches #EXT-X-ENDLIST while the state is 1 undoes the partial
     * progress row.
     */
    private int m3u8State;// 0 未检查，1 m3u8文件不完整, 2 m3u8文件完整

    /** 纠错下载管理*/
    private final FallbackManager fallbackManager;

    /** cookie 处理工具*/
    private final BdussEncoder requestSigner;
    // 连接失败次数
    private int failCount;
    /**
     * Set by handleVideoErrorResponse on unreadable statuses and on 400/403/404; checkM3u8Md5
     * clears it and wipes the directory only when the segment list has also changed.
     */
    private boolean shouldRemoveOnError = false;

    /**
     * Counts retries after RetryDownloadSmoothVideo; retryDownloadSmoothVideo stops the task once
     * it reaches 2.
     */
    int smoothRetryCount = 0;

    /**
     * First-run constructor: when a config file already exists in the directory, duration and old
     * file name are read from it and the passed values are ignored; otherwise the passed values
     * are stored. Both logs share a task id of the form "<uid>_<millis>", e.g. "42_1700000000000".
     */
    public SmoothVideoTransmitter(final int taskId, final String url, final String directory,
            final TransmitConfig config, long duration, String oldFileName,
            final ContentResolver contentResolver, final Uri uri, final String bduss,
            final String channel) {
        super(taskId, config);

        // Both playlist paths come from this one name, so they differ only in extension, e.g.
        // "dir/name.m3u8bn" and "dir/name.m3u8".
        final String fileName = TransferFileChecker.getTempFileName(directory);
        mDirectory = directory + "/";
        mUrl = url;
        tempM3u8Path = mDirectory + fileName + ".m3u8bn";
        m3u8Path = mDirectory + fileName + ".m3u8";

        // A failing existence check is swallowed and treated as "no config", which leads to
        // writing fresh values.
        boolean configFileExsits = false;
        final String configPath = mDirectory + "config";
        try {
            configFileExsits = new File(configPath).exists();
        } catch (final Exception ignored) {
        }

        this.config = new RecordEditor(configPath);
        if (configFileExsits) {
            loadConfig();
        } else {
            this.duration = duration;
            this.oldFileName = FileUtils.getFileName(oldFileName);
            saveConfig();
        }

        this.contentResolver = contentResolver;
        this.uri = uri;
        this.bduss = bduss;
        this.channel = channel;

        // Starts with the plain downloader; initRangeDownloader may swap it after the playlist is
        // parsed.
        videoTransmitter = new M3u8Transmitter(this.taskId, this, this.contentResolver, this.uri);
        logGenerator2 = new SmoothDownloadLogGenerator();
        transferLog2 = new SmoothDownloadLog(channel);
        transferLog2.setTaskId(AccountUtils.getInstance().getUid() + "_" + System.currentTimeMillis());
        transferLog2.setLocalPath(directory);
        transferLog2.setFileName(mUrl);

        transferLog = new TypedFileTransferLog(channel, TransferFieldKey.FileTypeKey.DownloadType.SmoothDownload);
        transferLog.setUploadType(TransferLog.LogUploadType.FILE);
        transferLog.setTaskId(transferLog2.getTaskId());
        // The calculator is optional; without it the typed log keeps no calculator.
        if (transmitConfig.getTransferCalculator() != null) {
            transferLog.setCalculable(transmitConfig.getTransferCalculator());
        }

        fallbackManager = new FallbackManager();
        requestSigner = new BdussEncoder(this.bduss);
    }

    /**
     * Resume constructor: always reads duration and old file name from the config record, with no
     * existence check; the rest of the setup matches the first constructor.
     */
    public SmoothVideoTransmitter(final int taskId, final String url, final String directory,
            final TransmitConfig config,
            final ContentResolver contentResolver, final Uri uri, final String bduss,
            final String channel) {
        super(taskId, config);
        final String fileName = TransferFileChecker.getTempFileName(directory);
        mDirectory = directory + "/";
        mUrl = url;
        tempM3u8Path = mDirectory + fileName + ".m3u8bn";
        m3u8Path = mDirectory + fileName + ".m3u8";
        this.config = new RecordEditor(mDirectory + "config");
        this.contentResolver = contentResolver;
        this.uri = uri;
        loadConfig();
        this.bduss = bduss;
        this.channel = channel;

        videoTransmitter = new M3u8Transmitter(this.taskId, this, this.contentResolver, this.uri);
        logGenerator2 = new SmoothDownloadLogGenerator();
        transferLog2 = new SmoothDownloadLog(channel);
        transferLog2.setTaskId(AccountUtils.getInstance().getUid() + "_" + System.currentTimeMillis());
        transferLog2.setLocalPath(directory);
        transferLog2.setFileName(mUrl);
        transferLog = new TypedFileTransferLog(channel, TransferFieldKey.FileTypeKey.DownloadType.SmoothDownload);
        transferLog.setUploadType(TransferLog.LogUploadType.FILE);
        transferLog.setTaskId(transferLog2.getTaskId());
        if (transmitConfig.getTransferCalculator() != null) {
            transferLog.setCalculable(transmitConfig.getTransferCalculator());
        }
        fallbackManager = new FallbackManager();
        requestSigner = new BdussEncoder(this.bduss);
    }

    /**
     * Handles a Retry from one pass of transmit. Error code 1003 returns at once, so the pass
     * repeats with no wait and no count. The first two other retries sleep 5 s and raise
     * retryCount; from then on a non-resumable task stops with -10021 and a resumable one calls
     * switchToFallback. Example: failures 1 and 2 wait, failure 3 sets failCount to 2, and failure
     * 4 stops the task.
     */
    @Override
    protected void onRetry(Retry e) throws StopRequestException {
        if (e.errorCode == 1003) {
            return;
        }
        if (retryCount < 2) {
            try {
                Thread.sleep(5000L);
            } catch (final InterruptedException ex) {
                throw new StopRequestException(-10024,
                                               "Thread.sleep InterruptedException" + ex.getMessage(), ex);
            }
            retryCount++;
        } else {
            if (!transmitConfig.isResumable()) {
                throw new StopRequestException(-10021, e.getMessage());
            }
            switchToFallback();
        }
    }

    /**
     * Sends the next connections to the fallback host (openConnection switches once failCount
     * reaches 2). A task already on the fallback stops with -10021.
     */
    private void switchToFallback() throws StopRequestException {
        // openConnection also raises failCount on each failed connect, so after two connect errors
        // this call stops the task instead of switching.
        if (failCount >= 2) {
            throw new StopRequestException(-10021, "fallback failed too");
        }
        failCount = 2;
    }

    /**
     * A malformed URL becomes Retry -20015, so it goes through onRetry rather than ending the task
     * directly.
     */
    private URL toUrl(final String url) throws Retry {
        URL realUrl;
        try {
            realUrl = new URL(url);
        } catch (final MalformedURLException e) {
            throw new Retry(-20015, "MalformedURLException " + e.getMessage());
        }
        return realUrl;
    }

    /**
     * Records a final failure: notifies the status callback, logs an event chosen by the current
     * downloader type (byte-range, or a plain one for accounts at level 2), then fills the end
     * time and success flag 2 only when they are still unset, so an earlier outcome is kept.
     */
    private void onFailed(final int errorCode, final String errorMsg) {
        if (transmitConfig.getStatusCallback() != null) {
            transmitConfig.getStatusCallback().onStatusChanged(errorCode);
        }
        if (videoTransmitter instanceof M3u8VideoTransmitter) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_m3u8_byterange_failed");
        } else {
            if (AccountUtils.getInstance().getLevel() == 2) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "download_m3u8_not_byterange_when_svip_failed");
            }
        }
        if (transferLog2.getLastTime() == 0) {
            transferLog2.setLastTime(System.currentTimeMillis());
        }
        if (transferLog2.getIsSuccess() == 0) {
            transferLog2.setIsSuccess(2);
        }
        transferLog2.setOtherCode(errorCode);
        transferLog2.setErrorMessage(errorMsg);
        reportLog(logGenerator2, transferLog2);
    }


    /**
     * Allows two RetryDownloadSmoothVideo retries and stops the task with -10021 on the third. The
     * count rises only after a full 5 s sleep. Deleting the temporary playlist makes the next pass
     * fetch it again.
     */
    private void retryDownloadSmoothVideo(RetryDownloadSmoothVideo e)throws StopRequestException {
        if (smoothRetryCount >= 2) {
            throw new StopRequestException(-10021, "doRetryDownloadSmoothVideo " + e.getMessage());
        }
        try {
            Thread.sleep(5000L);
            smoothRetryCount++;
            FileUtils.deleteFile(tempM3u8Path);
        } catch (InterruptedException ex) {
            throw new StopRequestException(-10024,
                                           "InterruptedException " + ex.getMessage(), ex);
        }
    }

    /**
     * Writes the header only when the downloader reports no break point; on resume the final file
     * already starts with the header, and since the writer appends, writing again would duplicate
     * it.
     */
    private void writeM3u8Head(File mFile) throws Retry{
        if (!videoTransmitter.hasBreakPoint()) {
            BufferedWriter bWriter = null;
            try {
                bWriter = new BufferedWriter(new FileWriter(mFile, true));
                for (String hLine : mHeaderLines) {
                    bWriter.write(hLine);
                    bWriter.write("\n");
                }

                bWriter.flush();
            } catch (IOException ex) {
                throw new Retry(-20013, "write m3u8 head file exception " + ex.getMessage());
            } finally {
                if (bWriter != null) {
                    try {
                        bWriter.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }
    /**
     * Shares retryCount with onRetry, so Retry and IOException failures together get two 5 s waits
     * before the task stops with -10021.
     */
    private void retryOnIOException(IOException e) throws StopRequestException{

        if (retryCount >= 2) {
            throw new StopRequestException(-10021, "doRetryIOException " + e.getMessage());
        }
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException ex) {
            throw new StopRequestException(-10024,
                                           "InterruptedException " + ex.getMessage(), ex);
        }
        retryCount++;
    }

    /**
     * Copies the playlist body in 10 KB chunks until end of stream or stop. On stop it deletes the
     * partial temporary file, because otherwise the next start would find the file and parse a
     * truncated playlist without fetching it again.
     */
    private void copyStream(RandomAccessFile raf, BufferedInputStream in)
            throws StopRequestException, IOException {
        final int readBufSize = 10240;
        byte[] buffer = new byte[readBufSize];
        while (!stopped && in != null) {
            final int readLen = in.read(buffer);
            if (readLen == -1) {
                break;
            }
            raf.write(buffer, 0, readLen);
        }
        if (stopped) {
            FileUtils.deleteFile(tempM3u8Path);
            throw new StopRequestException(-10025, "task pause");
        }
    }

    /**
     * Reports only when HTTPS statistics are enabled in SystemLimitConfig; the HTTPS variant also
     * passes whether the URL was a fallback one.
     */
    private void reportNetworkError(boolean isHttps, boolean isHttpsFallbackUrl,
            String errorMsg) {
        if (SystemLimitConfig.getInstance().isHttpsStatisticsEnabled) {
            NetworkErrorReporter reporter = new NetworkErrorReporter();
            if (isHttps) {
                reporter.reportError(isHttpsFallbackUrl, errorMsg);
            } else {
                reporter.reportError(errorMsg);
            }
        }
    }

    /**
     * Measures free space on the storage root holding the download directory: the secondary root
     * when DeviceFileCache sees the directory as secondary, otherwise the primary one.
     */
    private boolean hasEnoughSpace(final long expectedSpace) {
        boolean result = false;
        final String filePath = mDirectory ;
        final DeviceFileCache fileCache = DeviceFileCache.getInstance(BaseApplication
                .getAppContext());
        String freePath = null;
        if (fileCache.isSecondaryPath(filePath)) {
            freePath = fileCache.getSecondaryPath();
            result = DevicePaths.hasEnoughSpace(expectedSpace, freePath);
        } else {
            freePath = fileCache.getPrimaryPath();
            result = DevicePaths.hasEnoughSpace(expectedSpace, freePath);
        }
        return result;
    }

    /**
     * Called with the first #EXT-X-DISCONTINUITY line, then reads the rest of the playlist from
     * the same reader. It returns true at #EXT-X-ENDLIST and false at end of stream. Each
     * discontinuity tag starts a new block whose index counts from 1 and whose file is
     * "<index>.ts" in the directory; piece sequences restart at 1 per block. #EXTINF,
     * #EXT-X-BYTERANGE and URL lines attach to the latest block and piece, so they must follow a
     * discontinuity tag and an #EXTINF, or the list lookup throws and parseM3u8File turns that
     * into a Retry.
     */
    private boolean parseM3u8Line(@NonNull String line ,BufferedReader reader) throws IOException {
        if (reader ==null) {
            return false;
        }
        M3u8Block currentM3u8Block = null;
        M3u8Piece m3u8Piece = null;
        String key =null;
        int m3u8BlockIndex =0;
        int m3u8PieceSequence =0;
        do {
            if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                m3u8BlockIndex++;
                m3u8PieceSequence =0;
                // Blocks are created only when the list is shorter than the index, so an index
                // already present reuses its block.
                if( m3u8Blocks.size() < m3u8BlockIndex ){
                    M3u8Block mM3u8Block = new M3u8Block();
                    m3u8Blocks.add(mM3u8Block);
                }

                currentM3u8Block = m3u8Blocks.get(m3u8BlockIndex -1);
                currentM3u8Block.index = m3u8BlockIndex;
                currentM3u8Block.fileName = m3u8BlockIndex + ".ts";
                currentM3u8Block.filePath = mDirectory + currentM3u8Block.fileName;
                currentM3u8Block.tagLine = line;
            } else if (line.startsWith("#EXTINF")) {
                m3u8Piece = new M3u8Piece();
                m3u8Piece.rawLine = line;
                try {
                    // Takes the text between the colon and the last character: "#EXTINF:9.9,"
                    // gives "9.9", stored as 9 seconds. A value that does not parse leaves
                    // durationSeconds as it was.
                    key = line.substring(line.indexOf(":") + 1, line.length() - 1);
                    m3u8Piece.durationSeconds =(int) Double.parseDouble(key);
                } catch (NumberFormatException e) {
                    e.getMessage();
                }

                m3u8PieceSequence++;
                m3u8Piece.sequence =m3u8PieceSequence;
                m3u8Blocks.get(m3u8BlockIndex -1).pieces.add(m3u8Piece);
            } else if (line.startsWith("#EXT-X-BYTERANGE")) {
                long rangeStart =0;
                long rangeEnd =0;
                // "#EXT-X-BYTERANGE:1000@2000" splits into "1000" and "2000", stored as rangeStart
                // 1000 and rangeEnd 2000. Without an "@" both stay 0.
                String[] valSegment = line.substring(line.indexOf(":") + 1, line.length()).split("@");
                if (valSegment.length > 1) {
                    rangeStart = Long.valueOf(valSegment[0]);
                    rangeEnd = Long.valueOf(valSegment[1]);
                }
                m3u8Piece =  m3u8Blocks.get(m3u8BlockIndex -1).pieces.get(m3u8PieceSequence-1);
                m3u8Piece.byteRangeLine = line;
                m3u8Piece.rangeStart = rangeStart;
                m3u8Piece.rangeEnd = rangeEnd;
            } else if (line.startsWith("http:") || line.startsWith("https:")) {
                //http m3u8
                long len =0;
                String name ="";
                String range ="";
                String[] lineSegment = line.split("&");
                for (String segment : lineSegment) {
                    if (segment.startsWith("len=")) {
                        len = Long.valueOf(segment.substring(segment.indexOf("=") + 1));
                    }
                    if (segment.startsWith("http:") || segment.startsWith("https:")) {
                        name = segment.substring(segment.lastIndexOf("/") +1, segment.lastIndexOf("?"));
                    }
                    if (segment.startsWith("range=")) {
                        range = segment.substring(segment.indexOf("=") + 1);
                    }
                }
                mByteRangeList.add(new ByteRangeUrl(name, range));
                m3u8Piece =  m3u8Blocks.get(m3u8BlockIndex -1).pieces.get(m3u8PieceSequence-1);
                m3u8Piece.urlLine = line;
                m3u8Piece.contentLength = len;
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                return true;
            }
            line = reader.readLine();
        }while (line!=null);
        return false;
    }

    /**
     * Appends "#EXT-X-ENDLIST" with no trailing newline after whatever the downloader wrote.
     */
    private void writeM3u8End(File mFile)  throws Retry{
        BufferedWriter bWriter = null;
        try {
            bWriter = new BufferedWriter(new FileWriter(mFile, true));
            bWriter.write("#EXT-X-ENDLIST");

            bWriter.flush();
        } catch (IOException ex) {
            throw new Retry(-20013, "write m3u8 end file exception " + ex.getMessage());
        } finally {
            if (bWriter != null) {
                try {
                    bWriter.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * The header value is read as a long, charged to the rate limiter when one is configured, and
     * stored in the log as an int.
     */
    private void handleSpeedHeader(HttpURLConnection conn){
        if (DebugConfig.isEnabled()) {
            logResponseHeaders(conn);
        }
        String speedHeader = conn.getHeaderField("x-bs-sl");
        if (!TextUtils.isEmpty(speedHeader)) {
            // 限速, 事后消耗令牌
            IRateLimitable rateLimiter = transmitConfig.getRateLimiter();
            if (rateLimiter != null) {
                rateLimiter.consume(Long.parseLong(speedHeader));
            }
            transferLog2.setSpeedLimit((int) Long.parseLong(speedHeader));
        }
    }

    private void logResponseHeaders(HttpURLConnection conn) {
        if (conn.getHeaderFields() != null) {
            for (Map.Entry<String, List<String>> pairs : conn.getHeaderFields().entrySet()) {
                new StringBuilder("header:").append(pairs);
            }
        }
    }

    /**
     * The cookie starts as "BDUSS=" plus the bduss field, and the signer then appends three more
     * cookies in order. The downloader's applyRequestHeaders runs last, so any header it sets
     * under the same name replaces one set here.
     */
    private void setRequestHeaders(HttpURLConnection conn) {
        conn.setRequestProperty("Content-Transfer-Encoding", "binary");
        //添加cookies
        String cookie = "BDUSS=" + bduss;
        String cookieWithPanpsc = requestSigner.appendPanpscCookie(cookie);
        String newCookie = requestSigner.appendSboxtknCookie(cookieWithPanpsc);
        newCookie = requestSigner.appendStokenCookie(newCookie);
        conn.setRequestProperty("Cookie", newCookie);
        conn.setRequestProperty("User-Agent", RequestCommonParams.getCachedParamA());
        videoTransmitter.applyRequestHeaders(conn);
    }


    /**
     * Resets all parsed state and smoothSize, then reads the temporary playlist. A missing file
     * throws RetryDownloadM3u8, which means a wait and a fresh fetch. A first line other than
     * exactly "#EXTM3U" deletes the file and throws a Retry. Lines before the first discontinuity
     * tag, other than a second-line target duration, are ignored. Exceptions inside the read are
     * rethrown as Retry with codes -20016 or -20013.
     */
    private void parseM3u8File() throws Retry, RetryDownloadM3u8{
        int lineNumber=0;
        mHeaderLines.clear();
        m3u8Blocks.clear();
        mByteRangeList.clear();

        smoothSize = 0;
        File m3u8File = new File(tempM3u8Path);
        if (!m3u8File.exists()) {
            throw new RetryDownloadM3u8("m3u8file do not exist do retry");
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(m3u8File));
            String line;
            boolean endList = false;
            while ((line = br.readLine()) != null) {
                lineNumber++;
                if (lineNumber == 1) {
                    if (!line.equals("#EXTM3U")) {
                        deleteTempFile();
                        throw new Retry(-20017, "parse m3u8 file error");
                    }
                    mHeaderLines.add(line);
                    continue;
                }
                if (lineNumber == 2 && line.startsWith("#EXT-X-TARGETDURATION")) {
                    mHeaderLines.add(line);
                    continue;
                }
                if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                    endList = parseM3u8Line(line, br);
                    if (endList) {
                        // State 1 means checkM3u8Complete already wrote partial progress with
                        // extra_info_num 5 during this transmit call; the now complete playlist
                        // undoes that row update.
                        if (m3u8State == 1) {
                            // 之前记录为不完整，重置进度
                            ContentValues updateValues = new ContentValues(3);
                            updateValues.put("size", 0L);
                            updateValues.put("offset_size", 0L);
                            updateValues.put("extra_info_num", 0); //设置为未知
                            int rows = contentResolver.update(uri, updateValues, "_id=?",
                                    new String[] { String.valueOf(taskId) });
                            if (rows > 0) {
                                contentResolver.notifyChange(TransferContract.DownloadTasks.processingUri, null, false);
                            }
                        }
                        m3u8State = 2;
                    }
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.getMessage();
            throw new Retry(-20016, "StringIndexOutOfBoundsException " + e.getMessage());
        } catch (IOException e) {
            e.getMessage();
            throw new Retry(-20013, "IOException " + e.getMessage());
        } catch (Exception e) {
            e.getMessage();
            throw new Retry(-20013, "Exception " + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException el) {
                    throw new Retry(-20013, "IOException " + el.getMessage());
                }
            }
        }
    }

    /**
     * Accepts only 200 and 206. Failures to read the status delete the temporary playlist, which
     * openTempFile already created, so the next pass fetches it again instead of parsing an empty
     * file. Other statuses read the error body and parse a server code. Code 31341 keeps the file
     * for waitAndRetryM3u8 to remove after its sleep; any other code deletes it and throws a Retry
     * that carries the server code to onRetry.
     */
    private void checkResponseCode(HttpURLConnection conn)throws Retry, RetryDownloadM3u8{
        int responseCode;
        String errorMsg;
        try {
            responseCode = conn.getResponseCode();
        } catch (NullPointerException e) {
            errorMsg = e.getMessage();
            FileUtils.deleteFile(tempM3u8Path);
            throw new Retry(-20011, "NullPointerException "+errorMsg);
        } catch (IndexOutOfBoundsException e) {
            errorMsg = e.getMessage();
            FileUtils.deleteFile(tempM3u8Path);
            throw new Retry(-20016, "IndexOutOfBoundsException " + errorMsg);
        } catch (IOException e) {
            errorMsg = e.getMessage();
            FileUtils.deleteFile(tempM3u8Path);
            throw new Retry(-20013, "IOException "+ errorMsg);
        }

        if (!(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL)) {
            // 处理业务错误码
            String infoStr = null;
            int errCode = 0;
            try {
                if (conn.getErrorStream() == null) {
                    FileUtils.deleteFile(tempM3u8Path);
                    throw new Retry(responseCode, "error stream null");
                }
                infoStr = ResponseUtils.readStream(conn.getErrorStream());
            } catch (IOException e) {
                errorMsg = e.getMessage();
                FileUtils.deleteFile(tempM3u8Path);
                throw new Retry(-20013, "IOException " + errorMsg);
            }
            errCode = ResponseUtils.parseErrorCode(infoStr);
            transferLog2.setHttpCode(responseCode);
            transferLog2.setOtherCode(errCode);

            if(errCode == 31341){ //M3U8_IN_TRANSCODING 表示服务端正转码中
                throw new RetryDownloadM3u8("M3U8_IN_TRANSCODING errCode:" + errCode);
            }
            NetdiskStatisticsLog.logEvent("filedownload_error_server_error");
            FileUtils.deleteFile(tempM3u8Path);
            throw new Retry(errCode, "download m3u8 error retry");
        }
    }

    /**
     * Reports success: calls onComplete with null, then sets the end time and success flag 1 only
     * when still unset.
     */
    private void onFinished() {
        if (transmitConfig.getStatusCallback() != null) {
            transmitConfig.getStatusCallback().onComplete(null);
        }

        if (transferLog2.getLastTime() == 0) {
            transferLog2.setLastTime(System.currentTimeMillis());
        }
        if (transferLog2.getIsSuccess() == 0) {
            transferLog2.setIsSuccess(1);
        }
        reportLog(logGenerator2, transferLog2);
    }

    /**
     * Only fills the log with flag 3 and reports it; no status callback is made on pause.
     */
    private void onPaused() {
        if (transferLog2.getLastTime() == 0) {
            transferLog2.setLastTime(System.currentTimeMillis());
        }
        if (transferLog2.getIsSuccess() == 0) {
            transferLog2.setIsSuccess(3);
        }
        reportLog(logGenerator2, transferLog2);
    }

    /**
     * Chooses the downloader from the first piece of the first block: an #EXT-X-BYTERANGE line
     * selects M3u8VideoTransmitter, otherwise M3u8Transmitter is used. An empty playlist keeps the
     * current one. A new instance is made on every pass, before the digest check and loadRecord,
     * so those steps act on the chosen downloader.
     */
    private void initRangeDownloader(){
        if((m3u8Blocks == null)|| (m3u8Blocks.isEmpty()))
            return;
        if ((m3u8Blocks.get(0).pieces == null)|| (m3u8Blocks.get(0).pieces.isEmpty()))
            return;

        boolean bByteRange = false;
        if(!TextUtils.isEmpty(m3u8Blocks.get(0).pieces.get(0).byteRangeLine)){
            bByteRange = true;
        }
        transferLog2.setByteRange(bByteRange);
        if(bByteRange){
            videoTransmitter = new M3u8VideoTransmitter(taskId, this, contentResolver, uri);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_m3u8_byterange");
        }else {
            videoTransmitter = new M3u8Transmitter(taskId, this, contentResolver, uri);
            if (AccountUtils.getInstance().getLevel() == 2) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "download_m3u8_not_byterange_when_svip");
            }
        }
    }

    private void deleteTempFile(){
        FileUtils.deleteFile(tempM3u8Path);
    }

    /**
     * Checks network and stop state before touching files, then truncates the temporary file,
     * connects with fallback allowed, and checks the status before reading the speed header and
     * body. The finally block closes the file, stream and connection on every path.
     */
    private void downloadM3u8() throws Retry,RetryDownloadM3u8,
            StopRequestException, IOException {
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        BufferedInputStream instream = null;
        try {
            checkPreconditions();
            raf = openTempFile();
            conn =openConnection(mUrl, true);
            checkResponseCode(conn);
            handleSpeedHeader(conn);
            instream = openInputStream(conn);
            copyStream(raf, instream);
        } finally {
            if (raf != null) {
                raf.close();
            }
            if (instream != null) {
                instream.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * transmit fetches the playlist only when this returns false, so a temporary file left by a
     * failed later step is parsed again without network.
     */
    private boolean tempFileExists(){
        return !TextUtils.isEmpty(tempM3u8Path) && new File(tempM3u8Path).exists();
    }

    /**
     * Sums the truncated #EXTINF seconds unless the state is already 2. It then writes offset_size
     * = min(seconds, duration), size = duration and extra_info_num 5 to the task row, and always
     * throws. Example: duration 600 and pieces summing 420 store 420 of 600. waitAndRetryM3u8
     * raises no counter, so transmit keeps refetching until #EXT-X-ENDLIST sets state 2 or the
     * task stops.
     */
    private void checkM3u8Complete()throws RetryDownloadM3u8{
        if(m3u8State ==2)//m3u8文件完整
            return;
        m3u8State =1;
        int seconds =0;
        Iterator<M3u8Block> iterator = m3u8Blocks.iterator();
        while (iterator.hasNext()) {
            M3u8Block block = iterator.next();
            Iterator<M3u8Piece> iter = block.pieces.iterator();
            while (iter.hasNext()) {
                M3u8Piece p = iter.next();
                seconds += p.durationSeconds;
            }
        }

        // 订正下载记录
        ContentValues updateValues = new ContentValues(3);
        updateValues.put("offset_size",
                         seconds > duration ? duration : seconds);
        updateValues.put("size", duration);
        updateValues.put("extra_info_num", 5);

        int rows = contentResolver.update(uri, updateValues, "_id=?",
                new String[] { String.valueOf(taskId) });
        if (rows > 0) {
            contentResolver.notifyChange(TransferContract.DownloadTasks.processingUri, null, false);
        }
        //m3u8文件不完整，删除重拉
        throw new RetryDownloadM3u8("m3u8file do not download complete! delete retry download");
    }

    /**
     * Builds "name-range;" for each segment, e.g. "a.ts-0-499;b.ts-500-999;", encodes it with
     * EncodeUtil and compares the result with the value stored under "m3u8file_md5". The first run
     * only stores it. A different value is stored too, and when a segment error had set
     * shouldRemoveOnError, the flag is cleared, the directory and resume record are wiped, and
     * Retry -20014 starts over. An unchanged value does nothing.
     */
    private void checkM3u8Md5() throws Retry {
        String oldMd5 = config.getString("m3u8file_md5", null);
        StringBuffer md5Buffer = new StringBuffer();
        for (ByteRangeUrl range : mByteRangeList) {
            md5Buffer.append(range.fileName + "-" + range.range + ";");
        }
        String newMd5 = EncodeUtil.encode(md5Buffer.toString(), false);
        if (oldMd5 == null) {
            if (!TextUtils.isEmpty(newMd5)) {
                config.put("m3u8file_md5", newMd5);
                config.apply();
            }
            return;
        }

        if (!oldMd5.equalsIgnoreCase(newMd5)){
            if (!TextUtils.isEmpty(newMd5)) {
                config.put("m3u8file_md5", newMd5);
                config.apply();
            }

            if(shouldRemoveOnError ){
                shouldRemoveOnError = false;
                // 删除本地文件和下载记录
                FileUtils.clearDirectory(mDirectory);
                videoTransmitter.clearRecord(config);

                throw new Retry(-20014, "remove m3u8 and video retry");
            }
        }
    }

    /**
     * A missing file gets its parent directories created. An existing one is deleted when there is
     * no break point, so the header starts a new file, and is kept for appending when there is
     * one. The file itself is created later by the first writer.
     */
    private File prepareM3u8File(){
        File newFile = new File(m3u8Path);
        if (!newFile.exists()) {
            File parentFile = new File(FileUtils.getParentPath(m3u8Path));
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        } else {
            if (!videoTransmitter.hasBreakPoint()){
                newFile.delete();
            }
        }
        return newFile;
    }
    /**
     * Always starts from an empty temporary file: any existing one is deleted, then it is opened
     * read-write at position 0. Open failures become Retry 1001 with the message from
     * TransferMessages.
     */
    private RandomAccessFile openTempFile()throws Retry{
        File patchFile = new File(tempM3u8Path);
        if (!patchFile.exists()) {
            File parentFile = new File(FileUtils.getParentPath(tempM3u8Path));
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        } else {
            FileUtils.deleteFile(tempM3u8Path);
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(tempM3u8Path, "rw");
            raf.seek(0);
        } catch (final FileNotFoundException e) {
            final String message = e.getMessage();
            throw new Retry(1001, TransferMessages.getMessage(1001)+ message);
        } catch (final IOException e) {
            if (raf != null) {
                try {
                    raf.close();
                } catch (final IOException ignore) {
                }
            }
            final String message = e.getMessage();
            throw new Retry(1001, TransferMessages.getMessage(1001)+ message);
        }
        return raf;
    }

    /**
     * Sleeps 5 s, then deletes the temporary playlist so the next pass fetches it again. No retry
     * counter changes here.
     */
    private void waitAndRetryM3u8()throws StopRequestException{
        try {
            Thread.sleep(5000L);
            FileUtils.deleteFile(tempM3u8Path);
        } catch (InterruptedException ex) {
            throw new StopRequestException(-10024, "InterruptedException " + ex.getMessage(), ex);
        }
    }



    // 直播视频config 读写
    private void saveConfig(){
        // Read back by loadConfig when the directory is reopened, so a resumed task keeps the same
        // duration and file name.
        config.put("smooth_video_duration", duration);
        config.put("smooth_video_oldfilename", oldFileName);
        config.apply();
    }

    private void loadConfig(){
        duration = config.getLong("smooth_video_duration");
        oldFileName = config.getString("smooth_video_oldfilename");
    }

    private void stopRateCalculationIfNeeded(){
        if (transmitConfig.hasRateCalculator()) {
            stopRateCalculation();
        }
    }

    /**
     * transmit clears this key at its start and stores it only after the end tag and record
     * cleanup, so it is present only once a run has completed.
     */
    private void savePlayPath(){
        String path =m3u8Path;
        config.put("smooth_video_playpath", path);
        config.apply();
    }

    private void clearPlayPath(){
        config.remove("smooth_video_playpath");
        config.apply();
    }

    /**
     * Failure here is StopRequestException -10018, not a Retry, so it ends the transmit loop at
     * once.
     */
    protected BufferedInputStream openInputStream(final HttpURLConnection conn) throws StopRequestException {
        final BufferedInputStream entityStream;
        try {
            entityStream = new BufferedInputStream(conn.getInputStream());
        } catch (final IOException e) {
            final String message = e.getMessage();
            throw new StopRequestException(-10018, message, e);
        }
        return entityStream;
    }

    /**
     * Builds and opens a GET connection with 20 s connect and read timeouts. With useFallbackUrl,
     * an HTTPS URL moves to the fallback host when the manager is enabled and has one, and either
     * failCount is at least 2 or the manager asks for it. Each failed connect raises failCount and
     * is reported, so two failures send later connections to the fallback. Failures become Retry
     * -20012, -20013 or -20011.
     */
    protected HttpURLConnection openConnection(final String url, final boolean useFallbackUrl) throws Retry {
        final String newUrl;
        HttpURLConnection conn = null;
        if(TextUtils.isEmpty(url)){
            throw new Retry(-10028, "url is empty");
        }
        // Example: "u?p=1" becomes "u?p=1&esl=1&isplayer=0", and "u?isplayer=0&" becomes
        // "u?isplayer=0&esl=1". A URL that already has isplayer=0 only gains esl=1.
        String paramPrepend = url.contains("isplayer=0")?"esl=1":"esl=1&isplayer=0";
        newUrl = url + (url.endsWith("&") ? "" : "&") + paramPrepend;
        final String accessToken = bduss;
        // url签名
        final String signedUrl = NetworkUtils.appendSignature(newUrl, accessToken, channel);
        // 网络类型
        final String networkType = NetworkUtils.appendNetworkType(BaseApplication.getAppContext(), signedUrl);
        // VIP
        final String sparam = NetworkUtils.appendVip(BaseApplication.getAppContext(), networkType,
                                                     AccountUtils.getInstance().getLevel());
        // 纠错下载
        String finalUrl = sparam;
        boolean isHttps = false;
        String finalProtocol = null;
        boolean isHttpsFallbackUrl = false;
        if (useFallbackUrl) {
            isHttps = finalUrl.startsWith("https://");
            if (fallbackManager.isEnabled() && fallbackManager.isFallbackAvailable()
                    && isHttps && (failCount >= 2 || fallbackManager.shouldFallback())) {
                finalUrl = fallbackManager.getFallbackUrl(finalUrl);
                isHttps = fallbackManager.isHttps(finalUrl);
            }
            isHttpsFallbackUrl = fallbackManager.isAvailable(finalUrl);
            finalProtocol = isHttps?"https://":"http://";
            // failCount is exactly 2 right after switchToFallback or after two failed connects,
            // and that is when the chosen protocol is recorded.
            if (failCount == 2) {
                fallbackManager.recordProtocol(finalProtocol);
            }
        }
        transferLog2.setRequestUrl(finalUrl);
        transferLog2.initNetType();

        try {
            conn = (HttpURLConnection) toUrl(finalUrl).openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            setRequestHeaders(conn);
            // CookieManager.setDefault replaces the process-wide default handler on every
            // connection; the request's cookies are still sent through the explicit Cookie header.
            final CookieManager cookieManager = new CookieManager();
            CookieManager.setDefault(cookieManager);
            conn.connect();
            if (useFallbackUrl) {
                fallbackManager.recordResult(finalProtocol, isHttpsFallbackUrl);
            }
        } catch (ProtocolException e1) {
            e1.getMessage();
            if (conn != null) {
                conn.disconnect();
            }
            if (useFallbackUrl) {
                failCount++;
                reportNetworkError(isHttps, isHttpsFallbackUrl,
                        e1.getClass().getName() + ":" + e1.getMessage());
            }
            throw new Retry(-20012, "ProtocolException");
        } catch (IOException e) {
            String errorMsg = e.getMessage();

            if (conn != null) {
                conn.disconnect();
            }
            if (useFallbackUrl) {
                failCount++;
                reportNetworkError(isHttps, isHttpsFallbackUrl,
                        e.getClass().getName() + ":" + e.getMessage());
            }
            NetdiskStatisticsLog.logNetworkIoError();
            throw new Retry(-20013, "IOException " + errorMsg);
        } catch (NullPointerException e) {
            String errorMsg = e.getMessage();
            if (conn != null) {
                conn.disconnect();
            }
            if (useFallbackUrl) {
                failCount++;
                reportNetworkError(isHttps, isHttpsFallbackUrl,
                        e.getClass().getName() + ":" + e.getMessage());
            }
            throw new Retry(-20011, "NullPointerException " + errorMsg);
        }
        return conn;
    }


    /**
     * Each loop pass is one full attempt. A retryable exception runs its handler (which may sleep,
     * delete the temporary playlist or stop) and continues; a pass with no exception ends the
     * method. StopRequestException ends the task: a stopped task is logged as paused, code 104
     * returns silently, and otherwise onFailed gets the code or 102, depending on connectivity.
     * The finally block stops rate calculation after every pass, including the successful one.
     */
    @Override
    protected  void transmit(TransmitBlock block){
        m3u8State =0;
        try {
            clearPlayPath();
            while (retryCount <= 2 && smoothRetryCount <= 2) {
                try {
                    if(!tempFileExists()){
                        // The start and end times cover only the playlist fetch, which is skipped
                        // when a temporary playlist already exists.
                        transferLog2.setStartTime(System.currentTimeMillis());

                        // 下载M3U8(需要纠错),一次下载完
                        downloadM3u8();

                        transferLog2.setEndTime(System.currentTimeMillis());
                    }

                    //解析M3u8文件
                    parseM3u8File();

                    //确认是  byterange 下载，还是 全网live下载
                    initRangeDownloader();

                    //checkM3u8完整性
                    checkM3u8Complete();

                    // Runs after initRangeDownloader, so a wipe triggered here clears the record
                    // of the newly chosen downloader.
                    checkM3u8Md5();

                    //视频大小
                    smoothSize = videoTransmitter.calcVideoSize();
                    // calcVideoSize runs after parsing and downloader selection, and its result is
                    // what checkFreeSpace and transferVideoData compare offsetSize against.
                    transferLog2.setFileSize(smoothSize);

                    //加载offset相关数据
                    videoTransmitter.loadRecord(config);

                    //空间是否足够
                    checkFreeSpace();

                    //准备m3u8文件
                    File mFile = prepareM3u8File();

                    //写入Header信息
                    writeM3u8Head(mFile);

                    transferLog2.setEndTimeMillis(System.currentTimeMillis());

                    transferLog2.setRecvBytes(offsetSize);
                    transferLog.setStartTime(System.currentTimeMillis());
                    transferLog.setEndTime(offsetSize);

                    //下载body部分,一个个ts文件
                    videoTransmitter.downloadBlocks(mFile);

                    writeM3u8End(mFile);

                    // The temporary playlist is deleted only after the end tag is written, so a
                    // failure before this point leaves it to be parsed again on the next pass.
                    deleteTempFile();

                    // 最后删除下载record
                    videoTransmitter.clearRecord(config);

                    //保存m3u8的path
                    savePlayPath();

                    // 最后更新完成状态
                    onFinished();

                } catch (Retry e) {
                    onRetry(e);
                    continue;
                } catch (RetryDownloadM3u8 e) {
                    waitAndRetryM3u8();
                    continue;
                } catch (RetryDownloadSmoothVideo e) {
                    retryDownloadSmoothVideo(e);
                    continue;
                } catch (IOException e) {
                    retryOnIOException(e);
                    continue;
                } finally {
                    stopRateCalculationIfNeeded();
                }
                return;
            }
        } catch (StopRequestException e) {
            if (stopped){
                onPaused();
            }else if (e.errorCode == 104) {
                return ;
            } else if (NetWorkUtils.isConnected(BaseApplication.getAppContext())) {
                onFailed(e.errorCode , "not isConnected " + e.getMessage());
            } else {
                onFailed(102, "isConnected " + e.getMessage());
            }
            return;
        } catch (SecurityException e) {
            if (stopped) {
                onPaused();
            } else {
                onFailed(105, "SecurityException "+e.getMessage());
            }
            return;
        }
        onFailed(-10028, "may retry over time");
    }

    /**
     * Copies a segment stream into raf in 10 KB reads, 1-byte reads while the limiter says
     * LIMITED_READ, and no reads while LIMITED. Every window longer than 500 ms pushes the bytes
     * counted since the last update into updateOffset, queries the limiter, and saves the
     * downloader record when needRecord is true. A stop seen inside the loop throws 103; one seen
     * after it throws -10025.
     */
    void transferVideoData(final RandomAccessFile raf, final BufferedInputStream in, boolean needRecord)
            throws StopRequestException, IOException {
        byte[] buffer = new byte[10 * 1024];
        long beginTime = System.currentTimeMillis();
        long sizeSum = 0;
        final byte[] singleByte = new byte[1];
        int readLimitLen = 0;
        IRateLimitable.State isInLimited = IRateLimitable.State.UNLIMITED;
        while (!stopped && in != null) {
            // While LIMITED, nothing is read or written and the loop only checks the clock until
            // the next window changes the state.
            if (IRateLimitable.State.LIMITED != isInLimited) {
                // 已经限速后不进行文件读写
                readLimitLen =
                        in.read(IRateLimitable.State.LIMITED_READ == isInLimited ? singleByte
                                : buffer);
                if (readLimitLen == -1) {
                    break;
                }
            }
            if (isStopped()) {
                throw new StopRequestException(103, TransferMessages.getMessage(103));
            }
            if (IRateLimitable.State.LIMITED != isInLimited) {
                raf.write(
                        IRateLimitable.State.LIMITED_READ == isInLimited ? singleByte : buffer, 0,
                        readLimitLen);
                sizeSum += readLimitLen;
            }
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - beginTime;
            if (elapsedTime > 500) {
                // offsetSize is clamped to smoothSize and the window's bytes are dropped.
                // beginTime is not reset, so the next iteration runs the normal update with
                // offsetSize equal to smoothSize.
                if(offsetSize > smoothSize ){
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "download_smooth_video_offset_more_then_size",
                        offsetSize + ">" + smoothSize);
                    offsetSize = smoothSize;
                    sizeSum = 0;
                    continue;
                }
                long filterRate = -1;
                if (transmitConfig.hasRateCalculator()) {
                    // The measured rate goes to the limiter, whose returned state decides how the
                    // next reads behave, and adjustRate then yields the rate passed to
                    // updateOffset.
                    filterRate = transmitConfig.getRateCalculator().calcRate(sizeSum, elapsedTime);
                    Pair<IRateLimitable.State, Long> result = new Pair<IRateLimitable.State, Long>(
                            IRateLimitable.State.UNLIMITED, 0L);
                    if (transmitConfig.getRateLimiter() != null) {
                        result = transmitConfig.getRateLimiter().tryAcquire(filterRate, false);
                        isInLimited = result.first;
                    }
                    currentTime = System.currentTimeMillis();
                    long permitedRate =
                            transmitConfig.getRateCalculator().adjustRate(currentTime - beginTime,
                                    result.second);
                    // The calculator and beginTime are reset only when unlimited, so while limited
                    // the measuring window keeps growing from the same start.
                    if (IRateLimitable.State.UNLIMITED == isInLimited) {
                        transmitConfig.getRateCalculator().reset();
                    }
                    filterRate = permitedRate;
                }
                updateOffset(sizeSum, filterRate);
                sizeSum = 0;

                if (transferLog2 != null) {
                    transferLog2.setRecvBytes(offsetSize);
                    transferLog2.setCurrentRate(filterRate);
                }

                if (IRateLimitable.State.UNLIMITED == isInLimited) {
                    beginTime = currentTime;
                }

                if (needRecord)
                    videoTransmitter.saveRecord(config);
            }
        }
        // Bytes from the last partial window are still counted with rate -1, so progress is not
        // lost at end of stream.
        if (sizeSum > 0) {
            updateOffset(sizeSum, -1);
        }
        if (stopped) {
            throw new StopRequestException(-10025, "task pause");
        }
    }

    /**
     * Returns normally only for status 200 or 206. A failure to read the status sets
     * shouldRemoveOnError and throws RetryDownloadSmoothVideo. Other statuses read the error body,
     * record the HTTP and server codes, set the flag for 400/403/404, send a JSON report with url,
     * host and request ids, and throw. A missing error body throws before the flag is checked, so
     * a 403 with no body does not set it.
     */
    void handleVideoErrorResponse(final HttpURLConnection conn,final String url) throws RetryDownloadSmoothVideo {
        String errorMsg = null;
        int responseCode = 0;
        JSONObject errorInfo;
        JSONArray errorArray;
        String pcsRequestId = null;
        String bsRequestId = null;
        try {
            transferLog2.setUrl(url);
            responseCode = conn.getResponseCode();
            conn.getResponseMessage();
        } catch (NullPointerException e) {
            errorMsg = e.getMessage();
            shouldRemoveOnError = true;
            throw new RetryDownloadSmoothVideo("NullPointerException " + errorMsg);
        } catch (IndexOutOfBoundsException e) {
            errorMsg = e.getMessage();
            shouldRemoveOnError = true;
            throw new RetryDownloadSmoothVideo("IndexOutOfBoundsException " + errorMsg);
        } catch (IOException e) {
            errorMsg = e.getMessage();
            shouldRemoveOnError = true;
            throw new RetryDownloadSmoothVideo("IOException " + errorMsg);
        } catch (NumberFormatException e){
            errorMsg = e.getMessage();
            shouldRemoveOnError = true;
            throw new RetryDownloadSmoothVideo("IOException " + errorMsg);
        }
        if (!(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL)) {
            String infoStr = null;
            int errCode = 0;
            try {
                if (conn.getErrorStream() == null) {
                    throw new RetryDownloadSmoothVideo("conn.getErrorStream() is null");
                }
                infoStr = ResponseUtils.readStream(conn.getErrorStream());
            } catch (IOException e) {
                errorMsg = e.getMessage();

                throw new RetryDownloadSmoothVideo("IOException " + errorMsg);
            }
            errCode = ResponseUtils.parseErrorCode(infoStr);
            transferLog2.setHttpCode(responseCode);
            transferLog2.setOtherCode(errCode);

            // 403/404/400 时标记为需要删除重下
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN
                || responseCode == HttpURLConnection.HTTP_NOT_FOUND
                || responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                shouldRemoveOnError = true;
            }

            NetdiskStatisticsLog.logEvent("filedownload_error_server_error");
            errorArray = new JSONArray();
            errorInfo = new JSONObject();
            try {
                errorInfo.put("http_error_code", responseCode);
                errorInfo.put("pcs_error_code", errCode);
                errorInfo.put("pcs_error_msg", infoStr);
                errorInfo.put("file_url", url);
                errorInfo.put("remote_ip", conn.getURL().getHost());
                pcsRequestId = conn.getHeaderField("x-pcs-request-id");
                bsRequestId = conn.getHeaderField("x-bs-request-id");
                errorInfo.put("x-pcs-request-id", pcsRequestId);
                errorInfo.put("x-bs-request-id", bsRequestId);
                errorArray.put(errorInfo);
                transferLog2.setPcsRequestId(pcsRequestId);
                transferLog2.setRequestId(bsRequestId);
            } catch (JSONException e) {
            }
            (new SimpleStats()).reportMonitor("base_stats_points",
                                       errorArray.toString(), "m3u8_video_download");

            throw new RetryDownloadSmoothVideo("not 200 or 206 retry");
        }
    }

    /**
     * Only sets stopped; copyStream, transferVideoData and checkPreconditions act on it during the
     * next read or check.
     */
    @Override
    public void cancel(boolean mayInterruptTask) {
        stopped = true;
    }
    /**
     * When both request-id headers are missing or empty, a non-resumable task stops with -10020
     * and a resumable one goes through switchToFallback, which stops with -10021 if it has already
     * switched.
     */
    protected void checkPcsHeaders(final HttpURLConnection conn) throws StopRequestException {
        final String pcsId = conn.getHeaderField("x-pcs-request-id");
        final String bcsId = conn.getHeaderField("x-bs-request-id");

        if (TextUtils.isEmpty(pcsId) && TextUtils.isEmpty(bcsId)) {
            if (!transmitConfig.isResumable()) {
                final String message = "pcsid or bcsid is empty";
                throw new StopRequestException(-10020, message);
            }
            switchToFallback();
        }
    }
    /**
     * A negative offset is treated as 0. Example: 500 MB total with 200 MB done needs 300 MB free.
     * When nothing remains, no check is made; too little space stops the task with code 1000.
     */
    public void checkFreeSpace() throws StopRequestException {
        if(offsetSize < 0) offsetSize = 0;
        final long remainSize = smoothSize - offsetSize;
        if (remainSize > 0 && !hasEnoughSpace(remainSize)) {
            NetdiskStatisticsLog.logEvent("filedownload_error_space_full");
            throw new StopRequestException(1000, TransferMessages.getMessage(1000));
        }
    }

    /**
     * Checks run in a fixed order, so a disconnected device reports 102 even when the task is also
     * stopped.
     */
    protected void checkPreconditions() throws StopRequestException {
        // 检查网络状态
        if (!NetWorkUtils.isConnected(BaseApplication.getAppContext())) {
            throw new StopRequestException(102, TransferMessages.getMessage(102));
        }

        if (transmitConfig.isResumable() && UrlReachabilityChecker.isReachable()) {
            throw new StopRequestException(101, TransferMessages.getMessage(101));
        }

        if (isStopped()) {
            throw new StopRequestException(103, TransferMessages.getMessage(103));
        }
    }

    /**
     * Each call runs the task on a new thread through TransmitStarter.
     */
    @Override
    public void start() {
        new Thread(new TransmitStarter(this)).start();
    }

    @Override
    public void pause() {
        stopped = true;
    }

    /**
     * Clears the stop flag only; it does not itself start a transfer, so start must be called
     * again.
     */
    @Override
    public void resume() {
        stopped = false;
    }

}
