/*
 * Reads a recycle-bin listing and writes it through the content provider into one user's
 * recycle-bin rows. parse delegates to parseRecycleBinList. That method maps decode failures to
 * JSONException, IOException, or a RemoteException built from the body's errno. It then builds
 * every operation into a single list and applies them in one applyBatch call. When clearFirst is
 * set, a delete of the user's recycle-bin rows is placed first in that same batch, ahead of the
 * inserts. Every stored entry gets the response timestamp as its local modification time.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.RecycleBinFileListResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.storage.db.RecycleBinFiles;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 封装获取文件列表Http请求的Response的Parser. <br/>
 * 文件列表需要被缓存在本地数据库中.
 */
public class RecycleBinFileListParser implements IApiResultParseable {
    private ContentResolver resolver;
    private String uid;
    /**
     * When true, the batch starts with a delete of the existing recycle-bin rows; when false, the
     * new rows are only inserted.
     */
    private boolean clearFirst;

    public RecycleBinFileListParser(String uid, boolean clearFirst) {
        // The resolver comes from the application context, not from the caller.
        this.resolver = BaseApplication.getAppContext().getContentResolver();
        this.uid = uid;
        this.clearFirst = clearFirst;
    }

    /**
     * The list is cleared only after a successful apply. Provider failures surface as
     * JSONException carrying the original message.
     */
    private void applyOperations(ArrayList<ContentProviderOperation> operations)
            throws org.json.JSONException {
        try {
            resolver.applyBatch(CloudFileContract.AUTHORITY, operations);
            operations.clear();
        } catch (android.os.RemoteException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
        	throw new org.json.JSONException(e.getMessage());
        }
    }

    public Integer parseRecycleBinList(HttpResponseReader reader)
            throws com.baidu.netdisA.kernel.net.exception.RemoteException,
            IOException, org.json.JSONException {

        RecycleBinFileListResponse parseResult = null;
        String readBody = null;
        try {
            readBody = reader.readBody();
            parseResult = new Gson().fromJson(readBody, RecycleBinFileListResponse.class);

        } catch (JsonSyntaxException e) {
            JSONObject jo;

            // The body is re-read as a JSONObject so an error reply that Gson cannot map still
            // yields its errno; a zero or missing errno falls back to the syntax error.
            jo = new JSONObject(readBody);
            int errno = jo.optInt("errno");

            if (errno != 0) {
                throw ServiceHelper.newRemoteException(errno, null, null);
            }

            throw new org.json.JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new org.json.JSONException(e.getMessage());
        }
        if (parseResult == null) {
            throw new org.json.JSONException("RecycleBinFileListParser JsonParser is null.");
        }

        // 如果服务器返回errno不为0 抛出一个Remote Exception
        if (parseResult.errno != 0) {
            throw ServiceHelper.newRemoteException(parseResult.errno, null,
                    parseResult);
        }

        // 执行文件数据写数据库动作
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        CloudFileDbHelper helper = new CloudFileDbHelper(uid);
        // The same uri is the target of the optional delete and of every insert.
        Uri uri = RecycleBinFiles.buildRecycleBinNotifyUri(uid);
        if (clearFirst) {
            // Added before any insert so the delete comes first in the batch.
            batch.add(ContentProviderOperation.newDelete(uri).build());
        }

        // A missing or non-positive timestamp is replaced by the current time in seconds; for
        // example, 5,000,123 ms becomes 5,000.
        if (parseResult.timestamp <= 0) {
            parseResult.timestamp = System.currentTimeMillis() / 1000L;
        }

        for (CloudFile f : parseResult.list) {
            // file id 0,path null,不插入数据库
            if (f.id > 0 && !TextUtils.isEmpty(f.path)) {
                // Every stored entry gets this one timestamp in place of the server's localMTime.
                f.localMTime = parseResult.timestamp;

                // An insert builder on the recycle-bin uri is passed in along with thumbs and
                // leftTime; the other list parsers do not pass these two fields.
                batch.add(helper.newThumbFileOperation(f.path, f.filename,
                        CloudFileContract.isDirectory(f.isDir), f.category,
                        f.property, String.valueOf(f.id),
                        f.serverCTime, f.serverMTime, f.localCTime,
                        f.localMTime, f.md5, f.size, FileUtils.getMiddlePath(f.path),
                        f.thumbs, f.leftTime, ContentProviderOperation.newInsert(uri)));
            }
        }
        // All operations go in one batch with no chunking, and a failure is rethrown as
        // JSONException.
        applyOperations(batch);

        // Counts every entry in the response, including those skipped for id or path.
        return parseResult.list.length;
    }

    @Override
    public Object parse(HttpResponseReader reader)
            throws com.baidu.netdisA.kernel.net.exception.RemoteException,
            IOException, org.json.JSONException {
        return parseRecycleBinList(reader);
    }
}
