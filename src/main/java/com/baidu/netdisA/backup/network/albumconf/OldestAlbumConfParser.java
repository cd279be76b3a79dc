/*
 * Parses a configuration response whose localArray entries pack a path and extra fields into one
 * string. It records each qualifying image or video path as already backed up in the photo or
 * video album provider. parseResponse reads errno from the raw JSON and lets
 * OldestAlbumBackupConfBean extract localArray. It then sorts each entry by file type into one of
 * two operation lists and writes both through applyBatch in chunks. Returns false for errno 2 and
 * true otherwise, unless an exception is thrown.
 */
package com.baidu.netdisA.backup.network.albumconf;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.backup.network.model.OldestAlbumBackupConfBean;
import com.baidu.netdisA.backup.photo.provider.PhotoAlbumBackupContract;
import com.baidu.netdisA.backup.photo.provider.PhotoBackupRecorder;
import com.baidu.netdisA.backup.video.provider.VideoAlbumBackupContract;
import com.baidu.netdisA.backup.video.provider.VideoAlbumBackupRecorder;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册函数
 * */
public class OldestAlbumConfParser implements IApiResultParseable {

    private static final int EF_BATCH_NUM = 250;

    private String userId;

    /**oldest相册备份*/
    public OldestAlbumConfParser(String uId) {
        userId = uId;
    }

    @Override
    public Object parse(HttpResponseReader response) throws com.baidu.netdisA.kernel.net.exception.RemoteException,
            IOException, JSONException {
        return parseResponse(response);
    }

    public Boolean parseResponse(HttpResponseReader response) throws com.baidu.netdisA.kernel.net.exception.RemoteException,
    IOException, JSONException {
        OldestAlbumBackupConfBean photoAlbumBackupSetConfBean = null;
        String jsonStr;
        try {
            // Only IllegalArgumentException from the read is converted here. Malformed JSON makes
            // the JSONObject constructor throw JSONException itself.
            jsonStr = response.readBody();
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        JSONObject jsonObject = new JSONObject(jsonStr);
        // optInt yields 0 when errno is missing or not numeric, so such a response is treated as
        // success.
        int errorCode = jsonObject.optInt("errno");
        if (errorCode == 0 || errorCode == 2) {
            if (errorCode == 2) {
                return false;
            }
        } else {
            throw new com.baidu.netdisA.kernel.net.exception.RemoteException(errorCode, "errorno");
        }
        photoAlbumBackupSetConfBean = new OldestAlbumBackupConfBean().parse(jsonObject);
        // A null bean counts as success with nothing written.
        if (null == photoAlbumBackupSetConfBean) {
            return true;
        }

        ArrayList<ContentProviderOperation> efPhotoAddList = new ArrayList<ContentProviderOperation>(EF_BATCH_NUM);
        ArrayList<ContentProviderOperation> efVideoAddList = new ArrayList<ContentProviderOperation>(EF_BATCH_NUM);
        VideoAlbumBackupRecorder videoRecorder = new VideoAlbumBackupRecorder(userId);
        int size = photoAlbumBackupSetConfBean.localArray.size();
        if (size == 0) {
            return true;
        }
        PhotoBackupRecorder pRrecorder = new PhotoBackupRecorder(userId);
        // Entries are processed from last to first.
        for (int i = size - 1; i >= 0; i--) {
            String dir = photoAlbumBackupSetConfBean.localArray.get(i);
            String[] array = null;
            if (!TextUtils.isEmpty(dir)) {
                // An entry must split on ",," into at least three parts, with part 0 as the path.
                // Part 2 must parse as an integer, and a value of 1 skips the entry. Empty or
                // shorter entries add nothing.
                array = dir.split(",,");
            } else {
                array = null;
            }
            if (array != null && array.length >= 3) {
                try {
                    if (Integer.parseInt(array[2]) == 1) {
                        continue;
                    }
                    // Paths that FileType classes as neither image nor video are ignored.
                    if (FileType.isImageFile(array[0])) {
                    efPhotoAddList.add(pRrecorder.buildInsertSuccessOperation(array[0], false));
                    } else if (FileType.isVideoFile(array[0])) {
                        efVideoAddList.add(videoRecorder.buildInsertOperation(array[0], false));
                    }
                } catch (NumberFormatException ex) {
                    // continue bypasses the chunk check below, so if an entry at a multiple of 250
                    // is skipped, its pending operations wait for the next chunk or the final
                    // write.
                    continue;
                }

            }
            // Both lists are written at indexes divisible by 250. Counting down 600 entries,
            // writes happen at 500 (up to 100 operations), then at 250 and 0 (up to 250 each), and
            // the final calls then find empty lists.
            if (i % EF_BATCH_NUM == 0) {
                applyBatch(PhotoAlbumBackupContract.AUTHORITY, efPhotoAddList);
                applyBatch(VideoAlbumBackupContract.AUTHORITY, efVideoAddList);
            }
        }

        applyBatch(PhotoAlbumBackupContract.AUTHORITY, efPhotoAddList);
        applyBatch(VideoAlbumBackupContract.AUTHORITY, efVideoAddList);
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
