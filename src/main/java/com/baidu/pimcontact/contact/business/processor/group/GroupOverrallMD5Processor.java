/*
 * Computes one digest over every local group row and asks the server whether its copy differs.
 * start() reads all raw group ids through GroupReadDao, sorts them numerically, reads the groups
 * in batches and feeds each one to the generator. It then hex-encodes the resulting bytes into
 * mOverAllMD5, or uses an empty string when no id list could be read. It finally calls process(),
 * which sends the digest as "total_md5" in a synchronous checklchanged request. end() reports true
 * only when the response is judged successful and the server marks the data as changed, and
 * getData() hands what the generator collected to the next step.
 */
package com.baidu.pimcontact.contact.business.processor.group;

import android.content.Context;
import android.util.Pair;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.OverAllMD5;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;
import com.baidu.pimcontact.contact.business.md5.contact.GroupOverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.group.read.GroupReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.CheckLChangedNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GroupOverrallMD5Processor extends BaseProcessor {

    /**
     * 整体MD5值
     */
    private String mOverAllMD5;

    private final String TAG = "GroupOverrallMD5Processor";

    /**
     * 整体MD5摘要生成器
     */
    IMD5Generater<ContactGroup> mOverallMD5Generator = null;

    /**
     * 网络请求监听器
     */
    private ContactNetTaskListener mListener;

    /**
     * 构造函数
     */
    public GroupOverrallMD5Processor() {
        super();
        mOverallMD5Generator = new GroupOverrallMD5Generator();
        mListener = new ContactNetTaskListener();
    }

    /**
     * 与服务器交互<br/>
     * 将组的LDB整体MD5上传给服务器.
     */
    private void allMD5Get() {
        // Sends through mListener so that end() can read both the response and this same task back
        // from it afterwards.
        CheckLChangedNetTask netTask = new CheckLChangedNetTask(
                "contactgroup", "checklchanged", null);
        netTask.addParameter("total_md5", mOverAllMD5);
        // use sync task directly
        NetTaskClient.getInstance().sendSyncNetTask(netTask, mListener);
    }

    @Override
    public void end() {
        super.end();
        boolean result = false;
        if (mListener == null) {
            result = false;
        } else {
            NetTaskResponse response = mListener.getNetTaskResponse();
            // The cast assumes the listener last ran the CheckLChangedNetTask from allMD5Get(), so
            // end() must run after process().
            CheckLChangedNetTask netTask = (CheckLChangedNetTask) mListener
                    .getNetTask();
            OverAllMD5 overAllMD5 = netTask.getOverAllMD5();
            result = PimUtil.getResult(response, overAllMD5, true);
            ContactSyncManager.getInstance().setTaskProgress(10);
            // isChanged is only consulted when the request succeeded; a failed request always
            // yields false.
            if (result) {
                result = overAllMD5.isChanged;
            }
        }

        setResult(result);
    }

    /**
     * 遍历本地组数据库，并生成组的LDB整体MD5摘要.
     *
     * @return the md5摘要信息
     */
    public Pair<String, byte[]> generateMD5() {
        Pair <String, byte []> result = null;
        //get all raw group id from database
        Context context = ServiceLocator.getInstance().get(IConfig.class).getApplicationContext();
        IReadDao dao = new GroupReadDao(context.getContentResolver());
        List<String> lgids = dao.getAllRawId();
        // A null id list ends the scan with null, which start() turns into an empty digest string;
        // an empty list still reaches generate().
        if (lgids == null) {
            return null;
        }

        // Ids are compared as integers so that "9" sorts before "10", where plain string order
        // would put "10" first; a non-numeric id makes Integer.valueOf throw.
        Collections.sort(lgids, new Comparator<String>(){
            @Override
            public int compare(String o1, String o2) {
                return Integer.valueOf(o1).intValue() - Integer.valueOf(o2).intValue();
            }
        });        
        
        BatchUtil.batchRead(lgids, dao, new BatchUtil.BatchListener<ContactGroup>() { 
            @Override
            public boolean batched(List<ContactGroup> values) {
                ContactSyncManager.checkCancel(TAG);
                // Sorts each batch by lgid, so groups reach the generator in ascending order
                // within the batch whatever order the DAO returns them in.
                Collections.sort(values, new Comparator<ContactGroup>(){
                    @Override
                    public int compare(ContactGroup o1, ContactGroup o2) {
                        return Integer.valueOf(o1.lgid).intValue() - Integer.valueOf(o2.lgid).intValue();
                    }
                });
                
                Iterator<ContactGroup> iterator = values.iterator();
                while (iterator.hasNext()) {
                    ContactGroup c = iterator.next();
                    mOverallMD5Generator.addContent(c);
                    iterator.remove();
                }

                return true;
            }
        });
        
        // Runs once after every batch has been added, so the digest covers all groups read above.
        result = mOverallMD5Generator.generate();
        return result;
    }

    @Override
    public Object[] getData() {
        // Assumes the generator also implements IGetable and that get() returns a List.
        IGetable t = (IGetable) mOverallMD5Generator;
        BaiduLogUtil.i(TAG, "get full md5 size:"+((List) t.get()).size());
        return new Object[]{t.get()};
    }

    @Override
    public void process() {
        super.process();
        allMD5Get();
    }

    @Override
    public void start() {
        super.start();

        Pair<String, byte[]> all_md5 = generateMD5();
        if (all_md5 == null) {
            mOverAllMD5 = "";
        } else {
            // The second element of the pair holds the raw digest bytes, which are sent as hex.
            byte[] hex = all_md5.second;
            mOverAllMD5 = Md5Util.toHexString(hex);
        }

        BaiduLogUtil.i(TAG, "overrall md5 value:" + mOverAllMD5);

        process();
    }
}
