/*
 * Compares the phone's items with the server's by their full digests, for a command, a JSON id key
 * and a progress step chosen by the subclass. setData takes the (id, digest) pairs the previous
 * step produced. process, run from start, posts them as JSON to getlchanged through one listener.
 * end reads the reply from that same listener, reports progress, and keeps the pairs whose ids the
 * server lists. getData hands only those kept pairs to the next step.
 */
package com.baidu.pimcontact.contact.business.processor;

import android.util.Pair;

import com.baidu.common.tool.Md5Util;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pimcontact.contact.bean.LocalChangeList;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.GetLChangedNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends the full digest of every item (id, fmd5) with getlchanged; the server answers with the ids
 * whose digest it does not hold, and only those items go on to the raw digest step.
 */
public abstract class FullMD5Base extends BaseProcessor {

    private static final String TAG = "FullMD5Processor";

    private final String mCommand;

    private final String mIdKey;

    private final int mProgress;

    /**
     * Stays an empty list unless setData is given a List first, in which case the request carries
     * no items.
     */
    private List<Pair<String, byte[]>> mFullMD5List = new ArrayList<Pair<String, byte[]>>();

    /**
     * Holds only the pairs the server named, in the order of mFullMD5List. It stays empty when the
     * request fails.
     */
    private List<Pair<String, byte[]>> mChangedList = new ArrayList<Pair<String, byte[]>>();

    /**
     * One listener is shared so that end reads the reply to the request process sent.
     */
    private ContactNetTaskListener mListener = new ContactNetTaskListener();

    /**
     * command names the server module, idKey is the JSON key written for each id, and progress is
     * the step number reported when the reply arrives (3 for contacts).
     */
    protected FullMD5Base(String command, String idKey, int progress) {
        mCommand = command;
        mIdKey = idKey;
        mProgress = progress;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setData(Object... data) {
        super.setData(data);
        // Data that is null, empty, or has a first element that is not a List leaves the current
        // list unchanged.
        if (data != null && data.length > 0 && data[0] instanceof List) {
            mFullMD5List = (List<Pair<String, byte[]>>) data[0];
        }
    }

    @Override
    public void start() {
        super.start();
        process();
    }

    @Override
    public void process() {
        super.process();
        // Cancellation is checked before anything is built or sent.
        ContactSyncManager.checkCancel(TAG);
        try {
            JSONArray array = new JSONArray();
            for (Pair<String, byte[]> pair : mFullMD5List) {
                JSONObject item = new JSONObject();
                // Each item is written as {idKey: id, "fmd5": hex}; for contacts that is {"luid":
                // ..., "fmd5": ...}, all under a "list" array.
                item.put(mIdKey, pair.first);
                item.put("fmd5", Md5Util.toHexString(pair.second));
                array.put(item);
            }
            JSONObject json = new JSONObject();
            json.put("list", array);
            MultipartEntity entity = new MultipartEntity();
            // The JSON goes in a multipart form part named "param", encoded as UTF-8.
            entity.addPart(new FormBodyPart("param", new StringBody(json.toString(), Charset.forName("UTF-8"))));
            GetLChangedNetTask task = new GetLChangedNetTask(mCommand, "getlchanged", entity);
            NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void end() {
        super.end();
        LocalChangeList changes = ((GetLChangedNetTask) mListener.getNetTask()).getLocalChangeList();
        boolean result = PimUtil.getResult(mListener.getNetTaskResponse(), changes, true);
        // Progress is reported whether or not the request succeeded.
        ContactSyncManager.getInstance().setTaskProgress(mProgress);
        if (result) {
            // A set gives a constant-time membership test. Ids the server lists that are not in
            // the local list are ignored, and a local id that appears twice is kept twice.
            Set<String> changed = new HashSet<String>(changes.listChanged);
            for (Pair<String, byte[]> pair : mFullMD5List) {
                if (changed.contains(pair.first)) {
                    mChangedList.add(pair);
                }
            }
            BaiduLogUtil.i(TAG, mCommand + " changed:" + mChangedList.size() + "/" + mFullMD5List.size());
        }
        setResult(result);
    }

    @Override
    public Object[] getData() {
        // Replaces the data passed in, so the next step sees only the changed pairs, not the full
        // list.
        return new Object[] {mChangedList};
    }
}
