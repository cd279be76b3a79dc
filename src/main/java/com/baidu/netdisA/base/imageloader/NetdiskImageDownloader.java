/*
 * Supplies image bytes to the image loader for three kinds of URI. For thumbnail: URIs it reads
 * from MediaStore by category (0 image, 1 video). For URLs on the configured pcsdata domain it
 * adds signed account parameters and cookies and may retry on a fallback URL. Other network URLs
 * are fetched with a plain connection. When MediaStore has no thumbnail file, the image path
 * serves the original image and the video path generates a frame in memory. A pcsdata response is
 * returned only if it carries an x-bs-client-ip or x-bs-request-id header; otherwise the method
 * returns null.
 */
package com.baidu.netdisA.base.imageloader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.BdussEncoder;
import com.baidu.netdisA.base.network.FallbackManager;
import com.baidu.netdisA.base.network.NetworkUtils;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetdiskImageDownloader extends BaseImageDownloader {

    public NetdiskImageDownloader(Context context) {
        super(context);
    }

    /**
     * A thumbnail URI without a category query parameter throws NumberFormatException from
     * Integer.valueOf. Categories other than 0 and 1 go to the base class.
     */
    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra)
            throws IOException {
        Uri uri = Uri.parse(imageUri);
        if (uri.getScheme().equals("thumbnail")) {
            String queryString = uri.getQueryParameter("category");
            int category = Integer.valueOf(queryString);
            switch (category) {
            case 0:
                // image
                return getImageThumbnailStream(extra, uri);
                
            case 1:
                // video
                return getVideoThumbnailStream(extra, uri);
            default:
               return super.getStreamFromOtherSource(imageUri, extra);
            }
        } else {
            return super.getStreamFromOtherSource(imageUri, extra);
        }
    }

    /**
     * Looks up the MediaStore thumbnail file for the image id. If none is recorded, or the file is
     * gone, it serves the full image named by the image_path query parameter instead, so that
     * parameter must be present.
     */
    private InputStream getImageThumbnailStream(Object extra, Uri uri)
            throws IOException {
        String queryString = uri.getQueryParameter("id");
        long id = Long.parseLong(queryString);
        String path = null;
        
        Cursor cursor = null;
        try {
            ContentResolver cr = BaseApplication.getAppContext()
                    .getContentResolver();
            String[] projection = { MediaStore.Images.Thumbnails.DATA };
            String selection = MediaStore.Images.Thumbnails.IMAGE_ID + "=" + id;
            cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                      projection, selection, null, null);
            // Only the first matching row's path is used.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                path = cursor.getString(columnIndex);
            }
        } finally {
            // Closing in finally releases the cursor even when the query or getString throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        // 如果没有缩略图，就触发一次缩略图生成任务， 并返回原图数据
        boolean existEnable = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            existEnable = file.exists();
        }

        if (!existEnable) {
            // The task runs in the background and nothing waits for it, so this request still
            // returns the original image; a later request for the same id may find the generated
            // thumbnail.
            new ThumbnailLoadTask(this).execute(id);
            path = uri.getQueryParameter("image_path");
        }
        return super.getStreamFromFile(ThumbnailUrlHelper.toFileUri(path), extra);
    }

    /**
     * Serves the recorded video thumbnail file if it exists. Otherwise it asks MediaStore for a
     * MINI_KIND thumbnail on this thread, compresses it as JPEG at quality 100 into memory, and
     * returns a stream over those bytes. A null bitmap becomes FileNotFoundException, so the
     * loader sees a failure.
     */
    private InputStream getVideoThumbnailStream(Object extra, Uri uri)
            throws IOException {
        String queryString = uri.getQueryParameter("id");
        long id = Long.parseLong(queryString);
        String thumbPath = null;

        Cursor cursor = null;
        try {
            ContentResolver cr = BaseApplication.getAppContext()
                    .getContentResolver();
            String[] projection = { MediaStore.Video.Thumbnails.DATA };
            String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id;
            cursor = cr.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                    selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                thumbPath = cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        boolean existEnable = false;
        if (!TextUtils.isEmpty(thumbPath)) {
            File file = new File(thumbPath);
            existEnable = file.exists();
        }

        InputStream stream = null;
        if (existEnable) {
            return super.getStreamFromFile(ThumbnailUrlHelper.toFileUri(thumbPath),
                                           extra);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                    BaseApplication.getAppContext().getContentResolver(), id,
                    MediaStore.Video.Thumbnails.MINI_KIND, options);
            if (bitmap == null) {
                throw new FileNotFoundException("No video thumbnail for id " + id);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            stream = new ByteArrayInputStream(bos.toByteArray());
        }
        return stream;
    }

    /**
     * The host decides the path. An authority equal to config.pcsdataDomain gets the signed URL,
     * cookies and fallback; anything else is opened directly. On the pcsdata path, a soft connect
     * failure or a response without both x-bs headers returns null.
     */
    @Override
    protected InputStream getStreamFromNetwork(final String imageUri, Object extra) throws IOException {
        HttpURLConnection conn = null;
        SystemLimitConfig config = SystemLimitConfig.getInstance();
        InputStream stream = null;
        FallbackManager fallbackManager = new FallbackManager(config);
        URL url = new URL(imageUri);
        String authority = url.getAuthority();
        // A URL with an empty authority takes the plain path.
        if (!TextUtils.isEmpty(authority) && authority.equals(config.pcsdataDomain)) {

            String imgUrl = buildRequestUrl(imageUri);
            try {
                conn = (HttpURLConnection) new URL(imgUrl).openConnection();
                // 5 s to connect and 20 s per read; connectWithFallback copies both onto a
                // fallback connection.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(20000);
                conn.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
                // An explicit empty Accept-Encoding replaces any default encoding request, so the
                // body arrives uncompressed.
                conn.setRequestProperty("Accept-Encoding","");
                // Only BDUSS accounts send a Cookie. It starts as BDUSS=<value>, and each encoder
                // call appends one more cookie: panpsc first, then sboxtkn, then stoken.
                if (AccountUtils.AuthType.BDUSS == AccountUtils.authType) {
                    StringBuilder header = new StringBuilder();
                    header.append("BDUSS=").append(AccountUtils.getInstance().getBduss());
                    BdussEncoder bdussEncoder = new BdussEncoder(AccountUtils.getInstance().getBduss());
                    conn.setRequestProperty("Cookie", bdussEncoder.appendStokenCookie(
                            bdussEncoder.appendSboxtknCookie(bdussEncoder.appendPanpscCookie(header.toString()))));
                }

                // A fallback attempt returns a new connection object, so conn is replaced. On
                // null, conn still refers to the first connection, which is disconnected below.
                HttpURLConnection connected = connectWithFallback(fallbackManager, imgUrl, conn);
                if (connected != null) {
                    conn = connected;
                    String ip = conn.getHeaderField("x-bs-client-ip");
                    String id = conn.getHeaderField("x-bs-request-id");
                    if (ip != null || id != null) {
                        stream = conn.getInputStream();
                    }
                }
                // Covers both a null connect result and a response missing the x-bs headers.
                if (stream == null) {
                    conn.disconnect();
                }

            } catch (IOException e) {
                if (conn != null) {
                    conn.disconnect();
                }
                throw e;
            }
        } else {
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(20000);
                conn.setChunkedStreamingMode(1024);
                conn.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
                stream = conn.getInputStream();
            } catch (SecurityException e) {
                if (conn != null) {
                    conn.disconnect();
                }
                // Converted so that callers of this method only ever see IOException.
                throw new IOException("SecurityException");
            } catch (IOException e) {
                if (conn != null) {
                    conn.disconnect();
                }
                throw e;
            }
        }
        return stream;
    }

    /**
     * Tries the original URL, then at most one fallback on a new connection with the same timeouts
     * and headers. Returns the connection of the first successful connect. An IOException on a
     * candidate that cannot fall back is rethrown. Any other exception on such a candidate, or
     * failure of every candidate, returns null.
     */
    private HttpURLConnection connectWithFallback(FallbackManager manager, String original, HttpURLConnection conn)
            throws IOException {

        ArrayList<String> candidates = new ArrayList<String>(2);
        SystemLimitConfig config = SystemLimitConfig.getInstance();

        candidates.add(original);
        // The fallback URL is added only when the config switch is on and the manager accepts the
        // original, so the list holds one or two entries.
        if (config.isImageDownloadFallbackHttpsEnabled && manager.canFallback(original)) {
            candidates.add(manager.getFallbackUrl(original));
        }

        // Read before any connect, because URLConnection.getRequestProperties throws
        // IllegalStateException once connected.
        Map<String, List<String>> headers = conn.getRequestProperties();
        for (String url : candidates) {
            // Decided per candidate; a failure on a candidate that cannot fall back ends the loop
            // by rethrow or break.
            boolean fallback = manager.canFallback(url);
            // With two candidates, the first pass connects conn as given. The second opens a new
            // connection and adds every value of every copied header, so repeated header values
            // are kept.
            if (!url.equals(original)) {
                HttpURLConnection next = (HttpURLConnection) new URL(url).openConnection();
                next.setConnectTimeout(conn.getConnectTimeout());
                next.setReadTimeout(conn.getReadTimeout());
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    for (String value : header.getValue()) {
                        next.addRequestProperty(header.getKey(), value);
                    }
                }
                conn = next;
            }

            // Installs a fresh process-wide default CookieManager before each attempt, replacing
            // any earlier default.
            CookieManager cookieManager = new CookieManager();
            CookieManager.setDefault(cookieManager);

            try {
                conn.connect();
                return conn;
            } catch (IOException e) {
                if (!fallback) {
                    throw e;
                } else {
                    // should disconnect before retrying
                    conn.disconnect();
                }
            } catch (Exception e) {
                // Non-IO exceptions also disconnect. When the candidate allows fallback, the loop
                // moves on to the next one.
                conn.disconnect();
                if (!fallback) {
                    break;
                }
            }
        }

        return null;
    }

    /**
     * Adds account and device query parameters. access_token (the value from getBduss) is added
     * only for AccessToken auth, signature parameters only when a uid is known, and cuid plus
     * network type only when an app Context exists.
     */
    private String buildRequestUrl(String imageUri) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        RequestParams params = new RequestParams();
        if (AccountUtils.AuthType.AccessToken == AccountUtils.authType) {
            params.add("access_token", bduss);
        }
        params.add("devuid", AppBuildInfo.extraInfo);
        params.add("clienttype", RequestCommonParams.getClientType());
        final String param = RequestCommonParams.getUserAgentParams();
        params.add("channel", param);
        params.add("version", AppBuildInfo.versionName);
        params.add("logid", RequestCommonParams.getLogId());
        params.add("vip", RequestCommonParams.getVip());
        if(!TextUtils.isEmpty(uid)){
            NetworkUtils.addSignatureParams(imageUri, params, bduss, String.valueOf(uid));
        }
        
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            params.add("cuid", CommonParam.getCUID(context));
            
            // 网络状态
            NetworkUtils.addNetworkTypeParam(context, params);
        }
        
        StringBuilder builder = new StringBuilder(imageUri);
        if (!imageUri.contains("?")) {
            builder.append("?");
        } else if (!imageUri.endsWith("?")) {
            builder.append("&");
        }
        builder.append(params.toString());
        return builder.toString();
    }

}
