/*
 * Turns each changed membership's lmid and digest bytes into a RawMemberMD5 record, uploads every
 * record in the first getloplist request, then pages through the answer, collecting the lmids the
 * server lists to add, update and delete. start runs these in order: digests first, then paging.
 * One listener is reused for every page, so end reads the last page's task and response to set the
 * result and to mark step 20. getData passes the three id lists and the records on in a fixed
 * order.
 */
package com.baidu.pimcontact.contact.business.processor.member;

import android.util.Pair;

import com.baidu.common.tool.Md5Util;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pimcontact.contact.bean.LOPList;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.GetLOPListNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the changed memberships' digests with getloplist and gathers which of them the server
 * wants added, updated or deleted (step 20). A membership's data is its id, so its raw digest is
 * the digest of its lmid.
 */
public class RawMemberMD5Processor extends BaseProcessor {

    private static final String TAG = "RawMemberMD5Processor";

    /**
     * Pairs of lmid and full digest bytes, set by setData from data[0]; the cast is unchecked, so
     * a wrong element type fails only when an element is read.
     */
    private List<Pair<String, byte[]>> mRawIds = new ArrayList<Pair<String, byte[]>>();

    private List<RawMemberMD5> mRawMemberMD5List = new ArrayList<RawMemberMD5>();

    private List<String> mListAdd = new ArrayList<String>();

    private List<String> mListUpdate = new ArrayList<String>();

    private List<String> mListDelete = new ArrayList<String>();

    private ContactNetTaskListener mListener = new ContactNetTaskListener();

    @SuppressWarnings("unchecked")
    @Override
    public void setData(Object... data) {
        super.setData(data);
        mRawIds = (List<Pair<String, byte[]>>) data[0];
        BaiduLogUtil.i(TAG, "set id size:" + mRawIds.size());
    }

    private void generateRawMemberMd5() {
        for (Pair<String, byte[]> pair : mRawIds) {
            RawMemberMD5 rm = new RawMemberMD5();
            rm.lmid = pair.first;
            rm.fmd5 = Md5Util.toHexString(pair.second);
            // rmd5 is the hex digest of the lmid string itself, while fmd5 is only the hex form of
            // the bytes handed in.
            rm.rmd5 = Md5Util.toHexString(Md5Util.md5(pair.first));
            mRawMemberMD5List.add(rm);
        }
    }

    @Override
    public void start() {
        super.start();
        generateRawMemberMd5();
        process();
    }

    @Override
    public void process() {
        super.process();
        boolean first = true;
        int index = 1;
        while (true) {
            ContactSyncManager.checkCancel(TAG);
            try {
                GetLOPListNetTask task;
                // Only the first request carries a body: the records as JSON in a UTF-8 multipart
                // field named param. Later pages send just their index.
                if (first) {
                    first = false;
                    JSONObject json = LOPList.build(mRawMemberMD5List, 3);
                    MultipartEntity entity = new MultipartEntity();
                    entity.addPart(new FormBodyPart("param", new StringBody(json.toString(),
                            Charset.forName("UTF-8"))));
                    task = new GetLOPListNetTask("contactmember", "getloplist", entity);
                } else {
                    task = new GetLOPListNetTask("contactmember", "getloplist", null);
                }
                // index is raised after use, so the pages requested are 1, 2, 3 and so on.
                task.addParameter("index", Integer.toString(index++));
                NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
                LOPList lopList = ((GetLOPListNetTask) mListener.getNetTask()).getLOPList();
                PimUtil.getResult(mListener.getNetTaskResponse(), lopList, true);
                // A page may leave out any of the three lists; null lists are skipped.
                if (lopList.listAdd != null) {
                    mListAdd.addAll(lopList.listAdd);
                }
                if (lopList.listUpdate != null) {
                    mListUpdate.addAll(lopList.listUpdate);
                }
                if (lopList.listDelete != null) {
                    mListDelete.addAll(lopList.listDelete);
                }
                if (!lopList.hasMore) {
                    break;
                }
            } catch (JSONException e) {
                // Checked exceptions from building the request are rethrown unchecked, which ends
                // the sync.
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void end() {
        super.end();
        // No items are registered for step 20 in this class, so unless they are registered
        // elsewhere this marks the whole step done.
        ContactSyncManager.getInstance().setTaskProgress(20);
        LOPList list = ((GetLOPListNetTask) mListener.getNetTask()).getLOPList();
        setResult(PimUtil.getResult(mListener.getNetTaskResponse(), list, true));
    }

    @Override
    public Object[] getData() {
        // Consumers read these by position: adds, updates, deletes, then the digest records.
        return new Object[] {mListAdd, mListUpdate, mListDelete, mRawMemberMD5List};
    }
}
