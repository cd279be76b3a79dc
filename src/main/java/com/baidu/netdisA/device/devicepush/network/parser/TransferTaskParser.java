/*
 * Parses a transfer-task response and applies it to the device provider. On errorCode 0 it saves
 * the returned last modification time, removes old tasks, inserts the returned tasks and returns
 * true. A null result or a non-zero errorCode returns false and changes no stored data. Gson
 * failures become IOException or JSONException. The constructor flag chooses between a full first
 * sync and an incremental update.
 */
package com.baidu.netdisA.device.devicepush.network.parser;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.device.devicepush.network.model.TransferTaskResponse;
import com.baidu.netdisA.device.devicepush.provider.DeviceProviderOps;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 传输任务的parser，解析成功返回true，否则返回false。
 * 
 * {@link com.baidu.netdisA.device.devicepush.provider.DeviceProviderOps#deleteTasks(android.content.Context,
 * java.util.ArrayList)}
 * 
 *
 */
public class TransferTaskParser implements IApiResultParseable {

    /**
     * 是否是首次同步
     */
    boolean initialSync;

    /**
     * 默认构造方法
     * 
     * @param isSync
     *            是否是首次同步
     */
    public TransferTaskParser(boolean isSync) {
        // true selects the first-sync path, which clears stored tasks instead of deleting the
        // listed ones.
        this.initialSync = isSync;
    }

    /**
     * 解析传输任务
     * 
     * @param hrr
     *            reader
     * @return isSuccess
     * @throws java.io.IOException
     *             exception
     * @throws org.json.JSONException
     *             exception
     */
    public Boolean parseResponse(HttpResponseReader hrr) throws IOException, JSONException {
        Boolean result = false;

        TransferTaskResponse tasks = null;
        ArrayList<String> taskList = null;
        try {
            String json = hrr.readBody();
            Gson gson = new Gson();
            tasks = gson.fromJson(json, TransferTaskResponse.class);
            if (tasks != null) {
                // build() runs inside the try, so an IllegalArgumentException or Gson exception it
                // throws is also reported as JSONException or IOException.
                taskList = tasks.build();
            }
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder("tasks:").append(tasks);

        // A null result or any non-zero errorCode skips every write below, and the method returns
        // false.
        if (tasks != null && tasks.errorCode == 0) {
            // An empty lastMtime keeps the stored value from the previous sync.
            if (!TextUtils.isEmpty(tasks.lastMtime)) {
                PersonalConfigStore.getInstance().putString("push_transfer_list_mtime", tasks.lastMtime);
                PersonalConfigStore.getInstance().commit();
            }
            result = true;
            Context appContext = BaseApplication.getAppContext();
            // 首次同步与增量同步分别处理
            if (initialSync) {
                // The flag is true when taskinfo is null or empty. For example, a first sync that
                // returns no tasks passes true.
                DeviceProviderOps.clearTransferTasks(appContext, tasks.taskinfo == null || tasks.taskinfo.isEmpty());
            } else {
                // An incremental sync deletes only the tasks listed by build(). Both paths then
                // insert the returned taskinfo after this step.
                DeviceProviderOps.deleteTasks(appContext, taskList);
            }
            // 批量修改task
            DeviceProviderOps.insertTransferTasks(appContext, tasks.taskinfo);
        }

        return result;
    }

    @Override
    public Object parse(HttpResponseReader hrr) throws IOException, JSONException {
        return parseResponse(hrr);
    }

}
