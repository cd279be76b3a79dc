/*
 * Reads a directory file-list reply and saves its usable entries into one user's local database.
 * parse delegates to parseFileList. That method maps Gson failures to JSONException or
 * IOException, or to a RemoteException when the body holds a non-zero errno, and it rejects a
 * reply that has no list. Accepted entries are buffered and handed to CloudFileDbHelper in groups
 * of 400, plus once more at the end. Each group is saved with conflict handling and, unless
 * skipDirCache is set, saved again through saveCloudFiles.
 */
package com.baidu.netdisA.cloudfile.io.parser;

import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetDirectoryFileListResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 封装获取文件列表Http请求的Response的Parser. <br/>
 * 文件列表需要被缓存在本地数据库中.
 */
public class DirectoryFileListParser implements IApiResultParseable {
    private final String uid;
    /**
     * When true, flushFiles runs only the conflict save and skips saveCloudFiles.
     */
    private final boolean skipDirCache;

    public DirectoryFileListParser(String uid, boolean skipDirCache) {
        this.uid = uid;
        this.skipDirCache = skipDirCache;
    }

    /**
     * Does nothing on an empty list, so the trailing call after the loop is harmless when the
     * count was a multiple of 400. Clearing after the save makes the next group start empty.
     */
    private void flushFiles(CloudFileDbHelper helper, List<CloudFile> toSave) {
       if (!toSave.isEmpty()) {
            helper.saveCloudFilesWithConflict(BaseApplication.getAppContext(), toSave, false);
            if (!skipDirCache) {
                helper.saveCloudFiles(BaseApplication.getAppContext(), toSave);
            }
            toSave.clear();
        }
    }

    public Integer parseFileList(HttpResponseReader reader)
            throws RemoteException, IOException, org.json.JSONException {

        String readBody = null;
        GetDirectoryFileListResponse parseResult = null;
        try {
            readBody = reader.readBody();
            parseResult = new Gson().fromJson(readBody,
                    GetDirectoryFileListResponse.class);

        } catch (JsonSyntaxException e) {
            // The body is parsed again as a JSONObject so an error reply that Gson cannot map
            // still yields its errno. A zero or missing errno falls through to the syntax error.
            JSONObject jo = new JSONObject(readBody);
            int errno = jo.optInt("errno");

            if (errno != 0) {
                throw ServiceHelper.newRemoteException(errno, null, null);
            }
            throw new org.json.JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new org.json.JSONException(e.getMessage());
        }
        if (parseResult == null) {
            throw new org.json.JSONException(
                    "GetDirectoryFileListParser JsonParser is null.");
        }

        // 如果服务器返回errno不为0 抛出一个Remote Exception
        if (parseResult.errno != 0) {
            throw ServiceHelper.newRemoteException(parseResult.errno, null,
                    parseResult);
        }
        // Checked after errno so a server error is reported as such; a null list here is treated
        // as a malformed reply.
        if (parseResult.list == null) {
            throw new org.json.JSONException(
                    "GetDirectoryFileListParser JsonParser is null.");
        }
        
        // 执行文件数据写数据库动作
        CloudFileDbHelper helper = new CloudFileDbHelper(uid);

        // Buffer of entries waiting to be saved; flushFiles empties it each time.
        List<CloudFile> save = new LinkedList<CloudFile>();
        int i = 0;
        for (CloudFile f : parseResult.list) {
            // file id 0,path null,不插入数据库
            if (f.id > 0 && !TextUtils.isEmpty(f.path)) {
                save.add(f);
                i += 1;

                // Flushes every 400 accepted entries. For example, 900 accepted entries give
                // flushes at 400 and 800, and the final flush saves the remaining 100.
                if (i % 400 == 0) {
                    flushFiles(helper, save);
                }
            }
        }
        flushFiles(helper, save);

        // Returns the size of the server list, including entries skipped for id or path.
        return parseResult.list.length;
    }

    @Override
    public Object parse(HttpResponseReader reader)
            throws RemoteException, IOException, org.json.JSONException {
        return parseFileList(reader);
    }
}
