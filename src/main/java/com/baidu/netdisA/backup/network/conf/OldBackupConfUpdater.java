package com.baidu.netdisA.backup.network.conf;

import android.util.Pair;

import com.baidu.netdisA.backup.network.albumconf.OldAlbumConfParser;
import com.baidu.netdisA.backup.network.albumconf.OldestAlbumConfParser;
import com.baidu.netdisA.backup.network.albumconf.SetAlbumConfParser;
import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;

/**
 * 旧相册备份配置: reads the backed-up paths that older versions kept as user config items
 * (albumbackup, albumbackup_photos_1/2, albumbackup_videos_1) into the photo / video backup
 * records, and writes the current lists back under those items.
 */
public class OldBackupConfUpdater extends BdussApi {

    /**
     * The item that the oldest versions wrote, folder entries joined by ";;".
     */
    private static final String OLDEST_ITEM = "albumbackup";

    private final String mBdussForRecords;

    public OldBackupConfUpdater(String uid, String bduss) {
        super(bduss, uid);
        mBdussForRecords = bduss;
    }

    /**
     * Fetches one config item and records its paths as backed up. first: the request went
     * through; second: the server had the item (errno 2 means it has none).
     */
    public Pair<Boolean, Boolean> requestConf(String itemKey) throws RemoteException, IOException {
        RequestParams params = new RequestParams();
        params.add("item_key", itemKey);
        try {
            Boolean found;
            if (OLDEST_ITEM.equals(itemKey)) {
                found = new RequestExecutor<Boolean>().execute(
                        buildGetRequest(NetworkConfig.getUserConfGetUrl(), params),
                        new OldestAlbumConfParser(mBdussForRecords));
            } else {
                found = new RequestExecutor<Boolean>().execute(
                        buildGetRequest(NetworkConfig.getUserConfGetUrl(), params),
                        new OldAlbumConfParser(mBdussForRecords, itemKey));
            }
            return Pair.create(true, found != null && found);
        } catch (JSONException e) {
            return Pair.create(false, false);
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Stores value under itemKey; true when the server took it.
     */
    public boolean uploadConf(String itemKey, String value) throws RemoteException, IOException {
        RequestParams params = new RequestParams();
        params.add("item_key", itemKey);
        params.add("item_value", value);
        try {
            Boolean ok = new RequestExecutor<Boolean>().execute(
                    buildPostRequest(NetworkConfig.getUserConfSetUrl(), params), new SetAlbumConfParser());
            return ok != null && ok;
        } catch (JSONException e) {
            return false;
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage());
        }
    }
}
