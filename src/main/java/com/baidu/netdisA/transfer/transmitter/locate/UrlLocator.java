package com.baidu.netdisA.transfer.transmitter.locate;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.transfer.io.model.LocateDownloadResponse;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

/**
 * Asks the pcs host (locatedownload) where a file can be downloaded from. The file is named by its
 * server path or by a dlink (an http(s) link); with useSecondaryLink the d-pcs host is asked. When
 * the call fails the dlink itself, if there is one, stays the only address.
 */
public class UrlLocator extends BdussApi {

    /**
     * Error code of a locate that gave no address.
     */
    public static final int ERROR_NO_URL = -10031;

    private final String target;

    private final boolean useSecondaryLink;

    private List<LocateDownloadUrls> urls;

    private long locateTime;

    private int errorCode;

    public UrlLocator(String pathOrDlink, boolean useSecondaryLink, String bduss, String uid) {
        super(bduss, uid);
        this.target = pathOrDlink;
        this.useSecondaryLink = useSecondaryLink;
    }

    private boolean isDlink() {
        return target != null && (target.startsWith("http://") || target.startsWith("https://"));
    }

    /**
     * Runs the locatedownload call on the calling thread and keeps its addresses sorted by rank.
     */
    public void locate() {
        long start = SystemClock.elapsedRealtime();
        List<LocateDownloadUrls> located = new ArrayList<LocateDownloadUrls>();
        errorCode = 0;
        try {
            String url = (useSecondaryLink ? NetworkConfig.getDPcsFileUrl() : NetworkConfig.getPcsFileUrl())
                    + "?method=locatedownload";
            RequestParams params = new RequestParams();
            params.add(isDlink() ? "dlink" : "path", target);
            LocateDownloadResponse response = new RequestExecutor<LocateDownloadResponse>().execute(
                    buildGetRequest(url, params), new IApiResultParseable() {
                        @Override
                        public Object parse(HttpResponseReader reader) throws RemoteException, IOException,
                                JSONException {
                            LocateDownloadResponse parsed;
                            try {
                                parsed = new Gson().fromJson(reader.readBody(), LocateDownloadResponse.class);
                            } catch (JsonParseException e) {
                                throw new JSONException(e.getMessage());
                            }
                            if (parsed == null) {
                                throw new JSONException("locatedownload reply is empty");
                            }
                            if (parsed.errorCode != 0) {
                                throw new RemoteException(parsed.errorCode, parsed.errorMsg);
                            }
                            return parsed;
                        }
                    });
            if (response.urls != null) {
                for (LocateDownloadUrls item : response.urls) {
                    if (item != null && !TextUtils.isEmpty(item.url)) {
                        located.add(item);
                    }
                }
            }
        } catch (RemoteException e) {
            errorCode = e.getErrorCode();
        } catch (IOException e) {
            errorCode = ERROR_NO_URL;
        } catch (JSONException e) {
            errorCode = ERROR_NO_URL;
        } catch (GeneralSecurityException e) {
            errorCode = ERROR_NO_URL;
        }
        Collections.sort(located, new Comparator<LocateDownloadUrls>() {
            @Override
            public int compare(LocateDownloadUrls a, LocateDownloadUrls b) {
                return a.rank < b.rank ? -1 : (a.rank == b.rank ? 0 : 1);
            }
        });
        if (located.isEmpty() && isDlink()) {
            located.add(new LocateDownloadUrls(target, 0));
        }
        urls = located;
        locateTime = SystemClock.elapsedRealtime() - start;
    }

    /**
     * Throws when the last locate left no address to download from.
     */
    public void checkResult() throws StopRequestException {
        if (urls == null || urls.isEmpty()) {
            throw new StopRequestException(errorCode != 0 ? errorCode : ERROR_NO_URL,
                    "no download url for " + Uri.encode(String.valueOf(target)));
        }
    }

    /**
     * The addresses of the last locate, best first; empty before locate ran.
     */
    public List<LocateDownloadUrls> getUrls() {
        return urls == null ? new ArrayList<LocateDownloadUrls>() : urls;
    }

    /**
     * How long the last locate took, in milliseconds.
     */
    public long getLocateTime() {
        return locateTime;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
