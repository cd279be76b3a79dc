/*
 * Reads the local groups for the given ids in batches of 1000 and turns each one into a
 * RawGroupMD5. Each entry holds the local and global group ids, an fmd5 taken from the byte array
 * paired with the id, and an rmd5 hashed from the group's serialized data. start() builds that
 * list and then calls process(), which sends the list once as a multipart "param" field. It then
 * keeps requesting further pages by index until the server reports no more, merging each page's
 * add, update and delete id lists. end() judges success from the last response held by the shared
 * listener, and getData() returns the three id lists and the MD5 list.
 */
package com.baidu.pimcontact.contact.business.processor.group;

import android.util.Pair;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.LOPList;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.bean.groups.RawGroupMD5;
import com.baidu.pimcontact.contact.business.md5.contact.GroupOverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.group.read.GroupReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.GetLOPListNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the raw MD5 values of the local groups and fetches, page by page,
 * the lists of groups to add, update and delete.
 */
public class RawGroupMD5Processor extends BaseProcessor {
    /**
     * Maximum number of id pairs handed to each batched() call, so one database query covers at
     * most 1000 groups.
     */
    private static final int READ_BATCH_CONTACT_NUM = 1000;

    private static final String TAG = "RawGroupMD5Processor";

    /**
     * Every request in process() goes through this one listener, so after the loop it holds only
     * the last page's task and response, which is what end() inspects.
     */
    private ContactNetTaskListener mListener;

    /**
     * Pairs of local group id and MD5 bytes: the first elements choose which groups are read, the
     * second elements supply each entry's fmd5. Must be set, by constructor or setData, before
     * start().
     */
    private List<Pair<String, byte[]>> mRawIds = null;

    /**
     * Filled by generateRawContactMd5(), sent whole in the first page request, and returned as the
     * fourth element of getData().
     */
    List<RawGroupMD5> mRawGroupMD5List = null;

    /**
     * These lists are only appended to and never cleared, so running the same instance twice would
     * add to the previous run's ids.
     */
    private List<String> mListAdd;

    private List<String> mListUpdate;

    private List<String> mListDelete;

    public RawGroupMD5Processor() {
        this(null);
    }

    public RawGroupMD5Processor(List<Pair<String, byte[]>> rawIds) {
        mRawIds = rawIds;
        mRawGroupMD5List = new ArrayList<RawGroupMD5>();
        mListener = new ContactNetTaskListener();
        mListAdd = new ArrayList<String>();
        mListUpdate = new ArrayList<String>();
        mListDelete = new ArrayList<String>();
    }

    /**
     * start() ignores the returned flag. Ids the DAO does not find produce no entry, so this list
     * can end up shorter than mRawIds.
     */
    private boolean generateRawContactMd5() {
        return BatchUtil.batch(mRawIds, new BatchUtil.BatchListener<Pair<String, byte[]>>() {

            public boolean batched(List<Pair<String, byte[]>> result) {
                // Checked once per batch, so a cancelled sync can stop between database reads.
                ContactSyncManager.checkCancel(TAG);

                IReadDao<ContactGroup> readDao = new GroupReadDao(ServiceLocator.getInstance()
                        .get(IConfig.class).getApplicationContext().getContentResolver());
                List<String> list = new ArrayList<String>();
                for (Pair<String, byte[]> p : result) {
                    list.add(p.first);
                }

                List<ContactGroup> temps = readDao.getInfoByIds(list);
                for (ContactGroup t : temps) {
                    RawGroupMD5 rm = new RawGroupMD5();
                    rm.lgid = t.lgid;
                    rm.ggid = t.ggid;
                    // fmd5 is the hex form of the bytes paired with this id in mRawIds, while rmd5
                    // below is computed from the row's current serialized data.
                    rm.fmd5 = getfmd5(rm.lgid);
                    String groupData = GroupOverrallMD5Generator.parseRawGroupData2Str(t);
                    byte[] smd5 = Md5Util.md5(groupData);
                    rm.rmd5 = Md5Util.toHexString(smd5);
                    mRawGroupMD5List.add(rm);
                    BaiduLogUtil.i(TAG, rm.lgid + "," + rm.rmd5 + "," + rm.fmd5);
                }
                return true;
            }
        }, READ_BATCH_CONTACT_NUM);

    }

    /**
     * Scans mRawIds linearly for each group, so building n entries costs about n*n comparisons.
     * Returns the empty string when no pair carries this id.
     */
    final String getfmd5(String lgid) {

        for (Pair<String, byte[]> p : mRawIds) {
            if (p.first.equals(lgid)) {
                return Md5Util.toHexString(p.second);
            }
        }

        return "";
    }

    /**
     * A null category on a page adds nothing. Ids repeated across pages are kept as duplicates.
     */
    private void setResultData(final LOPList list) {
        if (list.listAdd != null)
            mListAdd.addAll(list.listAdd);

        if (list.listUpdate != null)
            mListUpdate.addAll(list.listUpdate);

        if (list.listDelete != null)
            mListDelete.addAll(list.listDelete);
    }

    @Override
    public void end() {
        super.end();
        ContactSyncManager.getInstance().setTaskProgress(12);

        boolean result = false;
        if (mListener == null) {
            result = false;
        } else {
            // The cast holds because process() sends only GetLOPListNetTask through mListener.
            GetLOPListNetTask task = (GetLOPListNetTask) mListener.getNetTask();
            LOPList list = task.getLOPList();
            result = PimUtil.getResult(mListener.getNetTaskResponse(), list, true);

        }

        setResult(result);
    }

    @Override
    public Object[] getData() {
        BaiduLogUtil.i(TAG, "set add size:" + mListAdd.size() 
                + ",update size:" + mListUpdate.size() 
                + ",delete size:" + mListDelete.size());
        // Positional result: index 0 holds add ids, 1 update ids, 2 delete ids, and 3 the
        // RawGroupMD5 entries.
        return new Object[] { mListAdd, mListUpdate, mListDelete, mRawGroupMD5List };

    }

    @Override
    public void process() {
        super.process();

        // Only the first request carries the local MD5 list; later requests send no body and just
        // move the page index forward.
        boolean isFirst = true;
        int index = 1;
        while (true) {
            ContactSyncManager.checkCancel(TAG);
            try {
                GetLOPListNetTask task;
                if (isFirst) {
                    isFirst = false;
                    JSONObject jsonObject = LOPList.build(mRawGroupMD5List, 2);
                    // The JSON text travels as a UTF-8 form field named "param" inside a multipart
                    // body.
                    StringBody sb = new StringBody(jsonObject.toString(), Charset.forName("UTF-8"));
                    FormBodyPart fbp = new FormBodyPart("param", sb);
                    MultipartEntity mpe = new MultipartEntity();
                    mpe.addPart(fbp);
                    task = new GetLOPListNetTask("contactgroup", "getloplist", mpe);
                } else {
                    task = new GetLOPListNetTask("contactgroup", "getloplist", null);
                }

                // index starts at 1 and increases once per request, so the first call sends "1",
                // the second "2", and so on.
                task.addParameter("index", Integer.toString(index++));
                NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
                LOPList lopList = ((GetLOPListNetTask) mListener.getNetTask()).getLOPList();
                // The return value is not kept here; success is decided again in end() from the
                // last response.
                PimUtil.getResult(mListener.getNetTaskResponse(), lopList, true);
                setResultData(lopList);
                // Only a page whose hasMore is false ends the loop.
                if (!lopList.hasMore) {
                    break;
                }
            } catch (JSONException e) {
                // Checked JSON and encoding errors are rethrown unchecked, which ends the run.
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

    }

    @Override
    public void setData(Object... data) {
        super.setData(data);
        // Replaces any ids given to the constructor; data[0] must be the list of id/bytes pairs.
        mRawIds = (List<Pair<String, byte[]>>) data[0];
        BaiduLogUtil.i(TAG, "set id size:" + mRawIds.size());
    }

    @Override
    public void start() {
        super.start();

        // The MD5 list must exist before process(), because the first request serializes it.
        generateRawContactMd5();
        process();
    }

}
