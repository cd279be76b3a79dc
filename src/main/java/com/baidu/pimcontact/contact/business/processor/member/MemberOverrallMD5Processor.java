/*
 * Computes one MD5 over every local group-member record and sends it to the server's checklchanged
 * call as total_md5. generateMD5() reads all member ids, sorts them numerically, reads the members
 * in batches, and sorts each batch by lgid. It then feeds the members in that order to the
 * generator. start() hex-encodes the result and sends it. end() reports true only when the
 * response parses and the server sets isChanged. MemberRewriteLDBProcessor also calls
 * generateMD5() directly to reuse this hashing pass.
 */
package com.baidu.pimcontact.contact.business.processor.member;

import android.util.Pair;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.OverAllMD5;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;
import com.baidu.pimcontact.contact.business.md5.contact.MemberOverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.member.read.MemberReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.CheckLChangedNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MemberOverrallMD5Processor extends BaseProcessor {

    private final String TAG = "MemberOverrallMD5Processor";

    private ContactNetTaskListener mListener;

    /**
     * Collects members across all batches of generateMD5(); getData() casts it to IGetable, so any
     * generator placed here must implement that interface too.
     */
    IMD5Generater<ContactMember> mOverallMD5Generator = null;

    /**
     * Hex of the overall MD5, or the empty string when the DAO returns no id list.
     */
    private String mOverAllMD5;

    public MemberOverrallMD5Processor() {

        mOverallMD5Generator = new MemberOverrallMD5Generator();
        mListener = new ContactNetTaskListener();
    }

    /**
     * Any exception while building or sending the request is logged and swallowed, leaving end()
     * to judge whatever the listener holds.
     */
    private void allMD5Get() {
        try {
            CheckLChangedNetTask task = new CheckLChangedNetTask("contactmember", "checklchanged", null);
            task.addParameter("total_md5", mOverAllMD5);
            NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
    }

    @Override
    public void end() {
        super.end();

        boolean result = false;
        if (mListener == null) {
            result = false;
        } else {
            NetTaskResponse response = mListener.getNetTaskResponse();
            CheckLChangedNetTask task = (CheckLChangedNetTask) mListener.getNetTask();
            OverAllMD5 md5s = task.getOverAllMD5();
            result = PimUtil.getResult(response, md5s, true);
            ContactSyncManager.getInstance().setTaskProgress(18);
            if (result) {
                // A parsed response alone is not enough: the stored result is true only if
                // isChanged is also set.
                result = md5s.isChanged;
            }
        }
        setResult(result);
    }

    @Override
    public Object[] getData() {
        IGetable mdl = (IGetable) mOverallMD5Generator;
        // The log line assumes get() returns a List, or the cast fails before anything is
        // returned.
        BaiduLogUtil.i(TAG, "get full md5 size:" + ((List) mdl.get()).size());
        return new Object[] { mdl.get() };
    }

    @Override
    public void process() {
        super.process();
        allMD5Get();
    }

    public Pair<String, byte[]> generateMD5() {
        IReadDao<ContactMember> readDao = new MemberReadDao(
                ServiceLocator.getInstance().get(IConfig.class)
                        .getApplicationContext().getContentResolver());

        List<String> allId = readDao.getAllRawId();
        // A null id list yields null, which callers turn into an empty MD5 string; an empty list
        // still reaches generate().
        if (allId == null)
            return null;

        // Ids are compared as integers so "10" sorts after "9"; a non-numeric id throws
        // NumberFormatException.
        Collections.sort(allId, new Comparator<String>() {
            public int compare(String ldbid1, String ldbid2) {
                return Integer.valueOf(ldbid1) - Integer.valueOf(ldbid2);
            }
        });

        BatchUtil.batchRead(allId, readDao, new BatchUtil.BatchListener<ContactMember>() {
            public boolean batched(List<ContactMember> result) {
                ContactSyncManager.checkCancel(TAG);
                // Each batch is re-sorted by lgid, so the generator receives members in the same
                // order on every run for the same data.
                Collections.sort(result, new Comparator<ContactMember>() {
                    public int compare(ContactMember object1, ContactMember object2) {
                        return Integer.valueOf(object1.lgid) - Integer.valueOf(object2.lgid);
                    }
                });

                Iterator<ContactMember> iterator = result.iterator();
                while (iterator.hasNext()) {
                    mOverallMD5Generator.addContent(iterator.next());
                    // Each member is removed from the batch right after being added, so the batch
                    // list is empty when the callback returns.
                    iterator.remove();
                }
                return true;
            }
        });

        // Returns the generator's pair, whose second element start() and MemberRewriteLDBProcessor
        // hex-encode.
        return mOverallMD5Generator.generate();
    }

    @Override
    public void start() {
        super.start();
        Pair<String, byte[]> md5 = generateMD5();
        // A missing result maps to the empty string, so total_md5 is always sent with some value.
        if (null == md5)
            mOverAllMD5 = "";
        else
            mOverAllMD5 = Md5Util.toHexString(md5.second);

        BaiduLogUtil.i(TAG, "overrall md5 value:" + mOverAllMD5);
        process();
    }
}
