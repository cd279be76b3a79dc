/*
 * Reads a category file-list reply, decodes it into a GetCategoryFileListResponse with Gson, and
 * stores each usable entry as a conflict-insert operation in the cloud-file content provider.
 * parse delegates to parseFileList. It first maps decode failures to JSONException or IOException,
 * or to a RemoteException when the server's errno is non-zero. It then builds operations through a
 * CloudFileDbHelper for the given uid. Operations collect in one list, which is applied through
 * the resolver after every 20 accepted entries and once more at the end, so rows are written in
 * chunks rather than one large batch.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetCategoryFileListResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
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
 * 封装获取分类文件的Http请求的Response的Parser组件.<br/>
 */
public class CategoryFileListParser implements IApiResultParseable {
    /**
     * Resolver supplied by the caller; every chunk of operations is applied through it against
     * CloudFileContract.AUTHORITY.
     */
    private ContentResolver resolver;
    /**
     * User id handed to CloudFileDbHelper so the generated operations target that user's rows.
     */
    private String uid;

    public CategoryFileListParser(ContentResolver resolver, String uid) {
        this.resolver = resolver;
        this.uid = uid;
    }

    /**
     * Provider failures are rethrown as JSONException with the original message, so callers see a
     * database write failure as a parse failure.
     */
    private void applyOperations(ArrayList<ContentProviderOperation> operations)
            throws org.json.JSONException {
        try {
            resolver.applyBatch(CloudFileContract.AUTHORITY, operations);
            // The list is cleared only after a successful apply, which lets the loop keep
            // appending to the same list. Without the clear, the next flush would re-apply earlier
            // operations.
            operations.clear();
        } catch (android.os.RemoteException e) {
            throw new org.json.JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            throw new org.json.JSONException(e.getMessage());
        }
    }

    /**
     * Returns the length of the info array, not the number of rows written: with 45 entries of
     * which 5 have id 0, 45 is returned while 40 operations are applied.
     */
    public Integer parseFileList(HttpResponseReader reader)
            throws com.baidu.netdisA.kernel.net.exception.RemoteException, IOException,
            org.json.JSONException {

        GetCategoryFileListResponse parseResult = null;
        String readBody = null;
        try {
            readBody = reader.readBody();
            parseResult = new Gson().fromJson(readBody,
                    GetCategoryFileListResponse.class);

        } catch (JsonSyntaxException e) {
            JSONObject jo;

            // Gson could not map the body, so it is read again as a plain JSONObject to see
            // whether it is an error reply. optInt gives 0 when errno is absent, so only a
            // non-zero code becomes a RemoteException and everything else is reported as the
            // syntax error. A body that is not JSON at all makes the JSONObject constructor throw
            // JSONException.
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
        // fromJson returns null for an empty body, and that case is reported as a parse failure.
        if (parseResult == null) {
            throw new org.json.JSONException(
                    "GetCategoryFileListParser JsonParser is null.");
        }

        // 如果服务器返回errno不为0 抛出一个Remote Exception
        if (parseResult.errno != 0) {
            throw ServiceHelper.newRemoteException(parseResult.errno, null,
                    parseResult);
        }

        // 执行文件数据写数据库动作
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>(
                20);
        // The helper only builds operations; nothing is written until applyOperations runs.
        CloudFileDbHelper helper = new CloudFileDbHelper(uid);
        int i = 0;
        for (CloudFile f : parseResult.info) {
            // file id 0,path null,不插入数据库
            if (f.id > 0 && !TextUtils.isEmpty(f.path)) {
                // Always false for category lists. It is passed as the last argument to
                // newConflictInsertOperation.
                boolean isThumb = false;
                batch.add(helper
                        .newConflictInsertOperation(f.path, f.filename,
                                CloudFileContract.isDirectory(f.isDir), f.category,
                                f.property, String.valueOf(f.id),
                                f.serverCTime, f.serverMTime, f.localCTime,
                                f.localMTime, f.md5, f.size, FileUtils.getMiddlePath(f.path), isThumb));
                // Counts only accepted entries, so the threshold is reached after 20 operations,
                // not after 20 response entries.
                i += 1;

                // With 45 accepted entries, flushes happen at i = 20 and i = 40, and the final
                // apply writes the remaining 5.
                if (i % 20 == 0) {
                    new StringBuilder("flush batch.size(): ")
                            .append(batch.size()).append(" and i:").append(i);
                    applyOperations(batch);
                }
            }
        }
        // Applies the remainder. When the count was an exact multiple of 20, the list is empty at
        // this point.
        applyOperations(batch);

        return parseResult.info.length;
    }

    @Override
    public Object parse(HttpResponseReader reader)
            throws com.baidu.netdisA.kernel.net.exception.RemoteException, IOException,
            org.json.JSONException {
        return parseFileList(reader);
    }
}
