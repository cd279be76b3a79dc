/*
 * Pushes local group additions, updates and deletions to the server in batches. setData() supplies
 * three lgid lists and a list of per-group MD5s. start() registers the total id count as progress
 * task 13, and performStart() then walks the add, update and delete lists in that order using
 * mCurrentProcessState. It reads groups BATCH_COUNT ids at a time, copies each group's fmd5 and
 * rmd5 from the MD5 list, and calls process() once per batch. process() picks syncadd, syncupdate
 * or syncdelete from the current state, sends a synchronous multipart request carrying a running
 * index, adds the server's real_op count to the shared group results, and advances mIndex. end()
 * always reports true.
 */
package com.baidu.pimcontact.contact.business.processor.group;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.bean.groups.RawGroupMD5;
import com.baidu.pimcontact.contact.bean.groups.SyncGroupAUD;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.SyncResults.SyncResult;
import com.baidu.pimcontact.contact.dao.group.read.GroupReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.groups.SyncGroupAUDNetTask;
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

public class RawGroupDataProcessor extends BaseProcessor {

    private static final int BATCH_COUNT = 100;

    private static final String TAG = "RawGroupDataProcessor";

    /**
     * 需要添加的组的lgid数组
     */
    private List<String> mAddIdsList = null;

    /**
     * 需要更新的组的lgid数组
     */
    private List<String> mUpdateIdsList = null;

    /**
     * 需要删除的组的lgid数组
     */
    private List<String> mDeleteIdsList = null;

    /**
     * 组MD5集合
     */
    private List<RawGroupMD5> mRawGroupMD5List = null;

    private final int STATE_ADD = 0;
    private final int STATE_UPDATE = 1;
    private final int STATE_DELETE = 2;
    /**
     * Selects both the list performStart() reads and the action process() sends; performStart()
     * increments it after each list, so the constant order fixes add, then update, then delete.
     */
    private int mCurrentProcessState = 0;

    /**
     * 请求网络监听器
     */
    private ContactNetTaskListener mListener;

    /**
     * 索引.每次同步多1
     */
    private int mIndex = 1;

    /**
     * 构造函数 初始化成员变量
     */
    public RawGroupDataProcessor() {
        super();
        mUploadGroups = new ArrayList<ContactGroup>();
        mListener = new ContactNetTaskListener();
    }
    
    /**
     * Null lists count as zero; for example, 5 adds, 3 updates and a null delete list register 8
     * units under task 13.
     */
    private void addProcessorTask() {
      int count = 0;
      if (null != mAddIdsList) {
          count += mAddIdsList.size();
      }
      
      if (null != mUpdateIdsList) {
          count += mUpdateIdsList.size();
      }
      
      if (null != mDeleteIdsList) {
          count += mDeleteIdsList.size();
      }
      
      ContactSyncManager.getInstance().addTask(13, count);
  }

    /**
     * 填充md5信息
     *
     * @param uploadGroups 组信息
     */
    final void fillMD5(List<ContactGroup> uploadGroups) {
        // 对比组信息中的组lgid和MD5数组中的组lgid，如果相等就把组的MD5赋值给组对象
        for (ContactGroup c : uploadGroups) {
            // Linear scan for each group, where the first entry with an equal lgid wins; a group
            // with no match keeps its existing digest fields. Requires mRawGroupMD5List to be
            // non-null.
            for (RawGroupMD5 r : mRawGroupMD5List) {
                if (c.lgid.equals(r.lgid)) {
                    c.fmd5 = r.fmd5;
                    c.rmd5 = r.rmd5;
                    break;
                }
            }
        }
    }

    private boolean performStart() {

        GroupReadDao dao = new GroupReadDao(ServiceLocator
                .getInstance().get(IConfig.class).getApplicationContext().getContentResolver());

        // 逐个发送数据，并且获取返回结果。下一次发送将更新索引。
        while (true) {
            // Runs the cancellation check before each list is read, and the batch callback checks
            // again for each batch.
            ContactSyncManager.checkCancel(TAG);
            List<String> sentList;
            switch (mCurrentProcessState) {
                case STATE_ADD:
                    sentList = mAddIdsList;
                    break;
                case STATE_UPDATE:
                    sentList = mUpdateIdsList;
                    break;
                case STATE_DELETE:
                    sentList = mDeleteIdsList;
                    break;
                // Reached only after the delete list has been read and the state has moved past
                // STATE_DELETE, which is the loop's only exit.
                default:
                    return true;
            }

            // Reads the current list in chunks of BATCH_COUNT ids and uploads each chunk before
            // reading the next.
            BatchUtil.batchRead(sentList, dao, new BatchUtil.BatchListener<ContactGroup>() { 
                @Override
                public boolean batched(List<ContactGroup> values) {
                    ContactSyncManager.checkCancel(TAG);
                    // process() takes no arguments, so this shared field hands it the batch;
                    // clearing it first means only the current batch is sent.
                    mUploadGroups.clear();
                    mUploadGroups.addAll(values);
                    fillMD5(mUploadGroups);
                    process();

                    BaiduLogUtil.i(TAG, "uploadGroups size:"+mUploadGroups.size());
                    if (BaiduLogUtil.isOpen()) {
                        for (ContactGroup g : mUploadGroups) {
                            BaiduLogUtil.i(TAG, g.lgid + ":" +g.groupName);
                        }
                    }
                    // Advances task 13 by the number of groups in this batch, matching the total
                    // registered in addProcessorTask().
                    ContactSyncManager.getInstance().setTaskProgress(13, mUploadGroups.size());
                    
                    return true;
                }
            }, BATCH_COUNT);

            //read complete
            mCurrentProcessState ++;
        }
    }

    /**
     * 请求网络<br/>
     * 并且获得返回结果.
     *
     * @param task 同步组信息网络请求类
     * @return 包含返回信息和请求数据的类
     */
    private SyncGroupAUD sendRequestAndHandleResponse(final SyncGroupAUDNetTask task) {
        SyncGroupAUD syncGroupAUD = null;
        if (null != task) {
            // A null task skips the request, and the method then returns null.
            NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
            NetTaskResponse response = mListener.getNetTaskResponse();
            // The parsed result is read from the task held by the listener, which is the one just
            // sent.
            syncGroupAUD = ((SyncGroupAUDNetTask) mListener
                    .getNetTask()).getSyncGroupAUD();
            PimUtil.getResult(response, syncGroupAUD, false);
        }

        return syncGroupAUD;
    }

    @Override
    public void end() {
        super.end();
        // Reports success no matter what the individual batch responses said.
        boolean result = true;

        setResult(result);
    }

    @Override
    public void process() {
        super.process();
        // An empty or missing batch sends nothing and leaves mIndex unchanged.
        if (mUploadGroups == null || mUploadGroups.isEmpty()) {
            return;
        }
        SyncGroupAUDNetTask task = null;
        MultipartEntity multipartEntity = new MultipartEntity();
        try {
            switch (mCurrentProcessState) {
                case STATE_ADD:
                    // Add and update batches are built with false; only the delete branch passes
                    // true.
                    JSONObject jsonAdd = SyncGroupAUD.build(mUploadGroups, false);
                    if (null != jsonAdd) {
                        StringBody paramAdd = new StringBody(
                                jsonAdd.toString(), Charset.forName("UTF-8"));
                        FormBodyPart formBodyPartAdd = new FormBodyPart(
                                "param", paramAdd);
                        multipartEntity.addPart(formBodyPartAdd);
                        task = new SyncGroupAUDNetTask(
                                "contactgroup",
                                "syncadd", multipartEntity);
                        task.addParameter("index",
                                Integer.toString(mIndex));
                        SyncGroupAUD syncGroupAUD = sendRequestAndHandleResponse(task);
                        // 更新进度列表
                        SyncResult result = ContactSyncManager
                                .getInstance().getResults().Group;
                        // real_op from the server's reply is added to the shared group results, so
                        // the totals grow across batches.
                        result.server_add += syncGroupAUD.real_op;
                    }else{
                        // Null JSON returns without sending and without advancing mIndex.
                        return;
                    }

                    break;
                case STATE_UPDATE:
                    JSONObject jsonupdate = SyncGroupAUD.build(mUploadGroups,
                            false);
                    if (null != jsonupdate) {
                        StringBody param = new StringBody(
                                jsonupdate.toString(), Charset.forName("UTF-8"));
                        FormBodyPart formBodyPart = new FormBodyPart(
                                "param", param);
                        multipartEntity.addPart(formBodyPart);
                        task = new SyncGroupAUDNetTask(
                                "contactgroup",
                                "syncupdate",
                                multipartEntity);
                        task.addParameter("index",
                                Integer.toString(mIndex));
                        SyncGroupAUD syncGroupAUD = sendRequestAndHandleResponse(task);
                        // 更新进度列表
                        SyncResult result = ContactSyncManager
                                .getInstance().getResults().Group;
                        result.server_update += syncGroupAUD.real_op;
                    }else{
                        return;
                    }
                    break;
                case STATE_DELETE:
                    // Built with true, unlike the add and update branches.
                    JSONObject jsonDelete = SyncGroupAUD.build(mUploadGroups,
                            true);
                    if (null != jsonDelete) {
                        StringBody param1 = new StringBody(
                                jsonDelete.toString(), Charset.forName("UTF-8"));
                        FormBodyPart formBodyPart1 = new FormBodyPart(
                                "param", param1);
                        multipartEntity.addPart(formBodyPart1);
                        task = new SyncGroupAUDNetTask(
                                "contactgroup",
                                "syncdelete",
                                multipartEntity);
                        task.addParameter("index",
                                Integer.toString(mIndex));
                        SyncGroupAUD syncGroupAUD = sendRequestAndHandleResponse(task);
                        // 更新进度列表
                        SyncResult result = ContactSyncManager
                                .getInstance().getResults().Group;
                        result.server_delete += syncGroupAUD.real_op;
                    }else{
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Advances only after a state branch completes; a state past STATE_DELETE falls
            // through the default case and still reaches this line.
            mIndex++;
        } catch (JSONException e) {
            // Checked failures are rethrown unchecked, which stops the rest of the batch loop.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Created in the constructor and shared between the batch callback in performStart() and
     * process().
     */
    List<ContactGroup> mUploadGroups  = null;
    
    @Override
    public void setData(Object... data) {
        // Expects at least four elements in a fixed order: add ids, update ids, delete ids, then
        // the MD5 list.
        super.setData(data);
        mAddIdsList = (List<String>) data[0];
        mUpdateIdsList = (List<String>) data[1];
        mDeleteIdsList = (List<String>) data[2];
        mRawGroupMD5List = (List<RawGroupMD5>) data[3];
        // The log dereferences all three id lists, so each must be non-null here even though
        // addProcessorTask() tolerates null.
        BaiduLogUtil.i(TAG, "set add size:" + mAddIdsList.size()
                + ",update size:" + mUpdateIdsList.size() + ",delete size:"
                + mDeleteIdsList.size());
    }

    @Override
    public void start() {
        super.start();

        // The progress total is registered before any batch reports its count.
        addProcessorTask();
        
        performStart();
        
        // At this point the state is already past STATE_DELETE, so if the last batch left groups
        // in mUploadGroups, process() sends nothing and only advances mIndex.
        process();
    }
}
