/*
 * Buffers statistic event bodies in memory, moves them into the events table through
 * StatsEventDao, and sends them in batches. upload() appends each body to pendingLogs under lock
 * and, when the threshold allows and no upload is running, calls execute(), which queues a
 * low-priority FlushJob that calls restart() on this sender. The overridden hooks split the work:
 * onPrepare() writes the buffer to the database, collectPending() reads the oldest rows into one
 * JSON body with their keys, and onUploadSucceeded() deletes rows up to the largest uploaded key.
 * Results are also passed to an optional listener.
 */
package com.baidu.netdisA.stats;

import android.database.Cursor;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.advertise.stats.storage.db.AdvertiseStatsContract;
import com.baidu.netdisA.advertise.stats.storage.db.StatsEventDao;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.stats.upload.IUploadStatsListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsBatchSender extends BaseStatsUploader {
    /**
     * Bodies received by upload() but not yet written to the database; guarded by lock.
     */
    private LinkedList<String> pendingLogs = new LinkedList<String>();
    private final Object lock = new Object();
    private StatsEventDao db;
    private IUploadStatsListener listener;

    public StatsBatchSender(StatsParams n) {
        super(n);
        db = new StatsEventDao();
    }

    /**
     * Wraps the events as {"device":"android","tab":[...]}; a null or empty array yields null
     * instead of a body with no events.
     */
    private String buildBody(JSONArray arrayData) throws JSONException {
        String body;
        do {
            if (arrayData == null || arrayData.length() == 0) {
                return null;
            }

            JSONObject json = new JSONObject();
            json.put("device", "android");
            json.put("tab", arrayData);
            body = json.toString();
        } while (false);

        return body;
    }

    @Override
    public void execute() {

        // With no job runner nothing is scheduled and the bodies stay in the buffer.
        if (null != job) {
            FlushJob flush = new FlushJob(this, StatsConfig.getJobName());
            job.addLowPriorityJob(flush);
        }

    }

    @Override
    public void upload(String body) {
        synchronized (lock) {
            retryCount++;
            pendingLogs.add(body);
            StringBuilder sb = new StringBuilder();
            sb.append("[writeCount=");
            sb.append(retryCount);
            sb.append("]");
            sb.append("[Body:");
            sb.append(body);
            sb.append("]");
        }
        // Sending waits until a previous upload succeeded or the count reaches the batch size;
        // e.g. with a batch size of 10, a count starting at 0 and no earlier success, calls one to
        // nine only buffer and the tenth proceeds.
        if (!uploadSucceeded && (retryCount < StatsConfig.getBatchSize())) {
            return;
        }
        // An upload already running is not doubled; the body waits in the buffer.
        if (uploading) {
            return;
        }

        uploadSucceeded = false;//重新上传，失败标志初始化
        execute();
    }

    /**
     * Optional observer; onSuccess and onUploadFailed forward to it after the base handling.
     */
    void setListener(IUploadStatsListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the buffered bodies and uploads the stored rows now, on the calling thread.
     */
    void flush() {
        restart();
    }

    @Override
    public void onSuccess(List<Integer> keyIds) {
        super.onSuccess(keyIds);
        if (listener != null) {
            listener.onSuccess(keyIds);
        }
    }

    @Override
    public void onUploadFailed() {
        super.onUploadFailed();
        if (listener != null) {
            listener.onUploadFailed();
        }
    }

    @Override
    public void uploadWithType(String body, int type) {
    }

    @Override
    public void uploadWithParams(String body, int type, String[] tabs) {
    }

    @Override
    public void uploadData(String url, String body) {
    }

    @Override
    protected void onUploadSucceeded(List<Integer> fetchPks) {
        if (!CollectionUtils.isCollectionEmpty(fetchPks)) {
            // Rows are read in ascending _id order, so the last key is the largest; e.g. keys [3,
            // 4, 7] pass 7 to deleteEventsUpTo.
            int largestPk = fetchPks.get(fetchPks.size() - 1);
            db.deleteEventsUpTo(largestPk);
        }
    }

    @Override
    protected void onPrepare() {
        // Insert and clear happen under one lock, so a body appended by upload() in between is
        // neither lost nor inserted twice.
        synchronized (lock) {
            db.insertEvents(pendingLogs);
            pendingLogs.clear();
        }
    }

    @Override
    protected Pair<List<Integer>, String> collectPending() {
        Cursor cursor = null;
        try {
            JSONArray array = new JSONArray();
            List<Integer> fetchPks;
            do {
                try {
                    // Reads at most StatsConfig.getQueryLimit() rows, oldest first, so each call
                    // builds one bounded batch.
                    cursor = BaseApplication.getAppContext().getContentResolver().query(
                            AdvertiseStatsContract.Events.CONTENT_URI,
                            AdvertiseStatsContract.Events.Query.PROJECTION, null, null,
                            "_id ASC LIMIT " + StatsConfig.getQueryLimit());

                    fetchPks = new ArrayList<Integer>();

                    // column 2 holds the event content, column 0 its primary key
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            array.put(new JSONObject(cursor.getString(2)));
                            fetchPks.add(cursor.getInt(0));
                        } while (cursor.moveToNext());
                    }

                    if (CollectionUtils.isCollectionEmpty(fetchPks)) {
                        return null;
                    }

                    return Pair.create(fetchPks, buildBody(array));
                } catch (Exception e) {
                    // Any failure, such as a row whose content is not a JSON object, falls through
                    // to the null return; the finally block still closes the cursor.
                    e.getMessage();
                }
            } while (false);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }
}
