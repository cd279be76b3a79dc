/*
 * Parses a backup configuration response listing paths and records each path as already backed up
 * in the photo or video album backup provider. parse delegates to parseResponse, which decodes the
 * body with Gson and checks errno. It then builds one insert operation per path and writes them
 * through applyBatch in chunks. The result is false for errno 2, and true when the rows were
 * written or there was nothing to write. Other errno values and parse or provider failures become
 * exceptions.
 */
package com.baidu.netdisA.backup.network.albumconf;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.backup.network.model.OldAlbumBackupConfBean;
import com.baidu.netdisA.backup.photo.provider.PhotoAlbumBackupContract;
import com.baidu.netdisA.backup.photo.provider.PhotoBackupRecorder;
import com.baidu.netdisA.backup.video.provider.VideoAlbumBackupContract;
import com.baidu.netdisA.backup.video.provider.VideoAlbumBackupRecorder;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 相册函数
 * */
public class OldAlbumConfParser implements IApiResultParseable {

    /**
     * Chunk size for provider writes, and also the initial list capacity.
     */
    private static final int EF_BATCH_NUM = 250;

    private String userId;
    /**
     * Compared with one fixed string to choose the video provider; any other value selects photos.
     */
    private String albumType;

    /**old相册备份*/
    public OldAlbumConfParser(String uId, String type) {
        userId = uId;
        albumType = type;
    }

    @Override
    public Object parse(HttpResponseReader response) throws com.baidu.netdisA.kernel.net.exception.RemoteException,
            IOException, JSONException {
        return parseResponse(response);
    }

    public Boolean parseResponse(HttpResponseReader response) throws com.baidu.netdisA.kernel.net.exception.RemoteException,
    IOException, JSONException {
        OldAlbumBackupConfBean oldAblumBackupConfBean = null;
        String jsonStr;
        try {
            jsonStr = response.readBody();
            Gson gson = new Gson();
            oldAblumBackupConfBean = gson.fromJson(jsonStr, OldAlbumBackupConfBean.class);
            if (null != oldAblumBackupConfBean) {
                // build runs only when Gson returned an object, before errno and paths are read.
                // Gson returns null for an empty body, and that null is rejected below.
                oldAblumBackupConfBean = oldAblumBackupConfBean.build();
            }
            new StringBuilder("response:").append(jsonStr).append(oldAblumBackupConfBean);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        if (null == oldAblumBackupConfBean) {
            throw new JSONException("result is null");
        }
        int errorCode = oldAblumBackupConfBean.errno;
        // errno 0 continues, 2 gives false with nothing written, and any other code is thrown with
        // the bean attached.
        if (errorCode == 0 || errorCode == 2) {
            if (errorCode == 2) {
                return false;
            }
        } else {
            // errno+errmsg 暂未使用
            throw ServiceHelper.newRemoteException(errorCode, "errorno", oldAblumBackupConfBean);
        }

        List<String> paths = oldAblumBackupConfBean.paths;

        // When CollectionUtils reports the path list empty, success is returned with nothing
        // written.
        if (CollectionUtils.isCollectionEmpty(paths)) {
            return true;
        }

        ArrayList<ContentProviderOperation> efAddList = new ArrayList<ContentProviderOperation>(EF_BATCH_NUM);
        VideoAlbumBackupRecorder vRecorder = new VideoAlbumBackupRecorder(userId);
        PhotoBackupRecorder pRecorder = new PhotoBackupRecorder(userId);
        int size = paths.size();

        if (albumType.equals("albumbackup_videos_1")) {
            for (int i = 0; i < size; i++) {
                efAddList.add(vRecorder.buildInsertOperation(paths.get(i), false));
                // A chunk is applied whenever the index is a multiple of 250. For 600 paths the
                // writes carry 1 operation at index 0, 250 at index 250 and 250 at index 500, and
                // the final call carries the remaining 99.
                if (i % EF_BATCH_NUM == 0) {
                    applyBatch(VideoAlbumBackupContract.AUTHORITY, efAddList);
                }
            }
            // Writes whatever the loop left; applyBatch skips an empty list.
            applyBatch(VideoAlbumBackupContract.AUTHORITY, efAddList);
        } else {
            for (int i = 0; i < size; i++) {
                efAddList.add(pRecorder.buildInsertSuccessOperation(paths.get(i), false));
                if (i % EF_BATCH_NUM == 0) {
                    applyBatch(PhotoAlbumBackupContract.AUTHORITY, efAddList);
                }
            }
            applyBatch(PhotoAlbumBackupContract.AUTHORITY, efAddList);
        }
        return true;
    }

    /** 批量操作 */
    private void applyBatch(String authority, ArrayList<ContentProviderOperation> list) throws JSONException {
        if (list.isEmpty()) {
            return;
        }

        new StringBuilder("batch size =").append(list.size());
        try {
            Context context = BaseApplication.getAppContext();
            context.getContentResolver().applyBatch(authority, list);
            list.clear();
        } catch (RemoteException e) {
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            throw new JSONException(e.getMessage());
        }
    }

}
