/*
 * Collects advertising events as JSON objects, batches them and sends them to a stats server on
 * one background thread, and hands any batch that fails to upload to a local reporter. recordEvent
 * builds an event and calls enqueue, which adds it to the shared pending list under eventsLock and
 * schedules a FlushTask. That task calls flush, which drains the list through buildPayload into
 * one JSON string. When there is no network connection, or the upload fails, flush parses the
 * string again and passes each entry of its "tab" array to the reporter. Because the executor has
 * one thread, flushes run one at a time, and a flush that finds the list already drained returns
 * without work.
 */
package com.baidu.netdisA.advertise.stats;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.advertise.stats.io.StatsUploader;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.statistics.reporter.AdvertiseStats;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseStatsManager
{

    private static final Object instanceLock = new Object();

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile AdvertiseStatsManager instance = null;

    private final Object eventsLock = new Object();

    /**
     * Shared between callers of enqueue and the executor thread, and changed only while eventsLock
     * is held.
     */
    private CopyOnWriteArrayList<JSONObject> pendingEvents;

    private ExecutorService executor;

    private AdvertiseStats tabStore;
    
    private AdvertiseStatsManager()
    {
        pendingEvents = new CopyOnWriteArrayList<JSONObject>();
        // A single worker thread keeps flushes from overlapping, so two flushes never upload the
        // same batch.
        executor = Executors.newSingleThreadExecutor();
        tabStore = new AdvertiseStats();
    }

    public static AdvertiseStatsManager getInstance()
    {
        if (instance == null)
        {
            synchronized (instanceLock)
            {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and acquiring the lock.
                if (instance == null)
                {
                    instance = new AdvertiseStatsManager();
                }
            }
        }
        return instance;
    }

    private void dispatchTabs(String data) throws JSONException
    {
        JSONObject object = new JSONObject(data);
        // buildPayload always writes the "tab" key, so a missing key only comes from input built
        // some other way.
        JSONArray array = object.getJSONArray("tab");
        for (int i = 0; i < array.length(); i++)
        {
            tabStore.reportJson(array.getJSONObject(i));
        }
    }

    private void enqueue(@NonNull JSONObject event)
    {
        synchronized (eventsLock)
        {
            pendingEvents.add(event);
        }
        if (executor != null)
        {
            executor.execute(new FlushTask(this));
        }
    }

    final void flush()
    {
        String buildJson = null;
        boolean isOk = false;
        try
        {
            buildJson = buildPayload();
            // A null payload means an earlier flush already drained every queued event, so this
            // task has nothing to send.
            if (TextUtils.isEmpty(buildJson))
            {
                return;
            }
            // With no connection isOk stays false, and the batch falls through to the local
            // reporter below.
            if (NetWorkUtils.isConnected(BaseApplication.getAppContext()))
            {
                StatsUploader uploader = new StatsUploader();
                // Passing true allows up to two attempts. A RemoteException that escapes after the
                // second attempt is caught below, which leaves isOk false.
                isOk = uploader.upload(AccountUtils.getInstance().getBduss(),
                        AccountUtils.getInstance().getUid(), buildJson, true);
            }
        }
        catch (JSONException e)
        {
            // Only buildPayload throws JSONException here. It clears the list only after every put
            // has succeeded, so events remain queued on that path.
            return;
        }
        catch (RemoteException e)
        {
        }
        // Events that could not be uploaded go to the local reporter
        if (!isOk)
        {
            // buildJson is non-empty here, because an empty payload returned earlier.
            try
            {
                dispatchTabs(buildJson);
            }
            catch (JSONException e)
            {
            }
        }
    }

    private String buildPayload() throws JSONException
    {
        synchronized (eventsLock)
        {
            if (pendingEvents.isEmpty())
            {
                return null;
            }
            JSONArray tabArray = new JSONArray();
            for (JSONObject event : pendingEvents)
            {
                tabArray.put(event);
            }
            JSONObject data = new JSONObject();
            data.put("device", "android");
            data.put("tab", tabArray);
            // Clearing inside the same lock that enqueue uses means an event added while the batch
            // is built is either included or kept for the next flush, never lost.
            pendingEvents.clear();
            return data.toString();
        }
    }

    public void recordEvent(String slotId, String event, String... extra)
    {
        if (TextUtils.isEmpty(slotId) || TextUtils.isEmpty(event))
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            json.put("ad_id", slotId);
            json.put("action", event);
            json.put("event_time", ServerTimeSync.getCurrentTime());
            json.put("cuid",
                    CommonParam.getCUID(BaseApplication.getAppContext()));
            json.put("uid", AccountUtils.getInstance().getUid());
            // Extras become numbered keys starting at 1. For example, the extras "a" and "b" give
            // value_1 = "a" and value_2 = "b".
            if (extra != null && extra.length > 0)
            {
                for (int j = 0; j < extra.length; j++)
                {
                    json.put("value_" + (j + 1), extra[j]);
                }
            }
        }
        catch (JSONException ex)
        {
            // The exception is dropped. Fields put before the failure stay in json and are still
            // queued by the check below.
            ex.getMessage();
        }
        if (json.length() != 0)
        {
            enqueue(json);
        }
    }

}
