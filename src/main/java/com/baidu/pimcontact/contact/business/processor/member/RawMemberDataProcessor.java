/*
 * Uploads contact-member changes to the server as add, update and delete requests, sent in batches
 * of up to 100 ids. `setData` supplies the three id lists plus the full member list, and `start`
 * runs the three phases in a fixed order. Each phase sets `mCurrentState` before batching. Every
 * batch passes through `fillMD5` into `mCurrentRawMemberMD5List` and then to `process`, which
 * posts one multipart request and adds the server's `real_op` count to the shared sync results.
 * Ids the server reports as failed build up in `mFailedList`.
 */
package com.baidu.pimcontact.contact.business.processor.member;

import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;
import com.baidu.pimcontact.contact.bean.members.SyncMemberAUD;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.SyncResults.SyncResult;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.members.SyncMemberAUDNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.BatchUtil.BatchListener;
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

@SuppressWarnings("PMD")
public class RawMemberDataProcessor extends BaseProcessor {

	private static final String TAG = "RawMemberDataProcessor";

	private List<String> mAddIdsList = null;
	private List<String> mUpdateIdsList = null;
	private List<String> mDeleteIdsList = null;
	/**
	 * Gathers the `listFail` ids from every response in all three phases; nothing in this class
	 * clears it.
	 */
	private List<String> mFailedList = null; // 记录请求失败的数据
	/**
	 * Full member list from `setData`; `fillMD5` looks up add and update ids in it by `lmid`.
	 */
	private List<RawMemberMD5> mRawMemberMD5List = null;
	/**
	 * The batch being sent right now; `fillMD5` rebuilds it and `process` reads it.
	 */
	List<RawMemberMD5> mCurrentRawMemberMD5List = null;
	private final int ADD_STATE = 0;
	private final int UPDATE_STATE = 1;
	private final int DELETE_STATE = 2;
	/**
	 * Stays -1 until `start` runs, so a `process` call before then falls to the default branch and
	 * sends nothing.
	 */
	private int mCurrentState = -1;

	/**
	 * Sent as the "index" parameter and counted across all three phases. For example, 250 adds and
	 * 30 updates give add requests 1, 2 and 3, then update request 4.
	 */
	private int mIndex = 1;

	private static final int BATCH_COUNT = 100;

	/**
	 * 网络回调的listener.
	 */
	private ContactNetTaskListener mListener;

	public RawMemberDataProcessor() {
		mCurrentRawMemberMD5List = new ArrayList<RawMemberMD5>();
		mFailedList = new ArrayList<String>();
		mListener = new ContactNetTaskListener();
	}

	/**
	 * Sums the three list sizes, counting a null list as zero, and registers that total under 21.
	 * The per-batch progress that `uploadList` reports is then measured against it.
	 */
	private void addProcessorTask() {
		int dataCount = 0;
		if(mAddIdsList != null){
			dataCount += mAddIdsList.size();
		}
		if (mUpdateIdsList != null){
			dataCount += mUpdateIdsList.size();
		}
		if (mDeleteIdsList != null){
			dataCount += mDeleteIdsList.size();
		}
		ContactSyncManager.getInstance().addTask(21,
				dataCount);
	}

	/**
	 * 根据raw 填充MD5信息.
	 * @param list
	 */
	final void fillMD5(List<String> list) {
		// Cleared on every batch so that `process` only sends the ids of the current batch.
		mCurrentRawMemberMD5List.clear();
		// A delete needs only the `lmid`, so bare objects are built without looking up the member
		// list.
		if(mCurrentState == DELETE_STATE) {
		    for (String lmid : list) {
		        RawMemberMD5 rawMemberMD5 = new RawMemberMD5();
		        rawMemberMD5.lmid = lmid;
		        mCurrentRawMemberMD5List.add(rawMemberMD5);
		    }
		 }
		else {
			// An id with no entry of the same `lmid` is left out without notice. The nested scan
			// costs batch size times list size.
			for (String id : list) {
				for (RawMemberMD5 member : mRawMemberMD5List) {
					if(member.lmid.equals(id)) {
						mCurrentRawMemberMD5List.add(member);
						break;
					}
				}
			}

		}
	}

	private SyncMemberAUD sendRequestAndHandleResponse(SyncMemberAUDNetTask task) {
		SyncMemberAUD syncMemberAUD = null;
		if(task != null) {
			NetTaskClient netTaskClient = NetTaskClient.getInstance();
        	// The listener is read right after this call, so the code relies on the response and
        	// task being stored in it by the time the call returns.
        	netTaskClient.sendSyncNetTask(task, mListener);
           	NetTaskResponse response = mListener.getNetTaskResponse();
			SyncMemberAUDNetTask netTask = (SyncMemberAUDNetTask) mListener.getNetTask();
			syncMemberAUD = netTask.getSyncMemberAUD();
        	PimUtil.getResult(response, syncMemberAUD, false);
        	// Failed ids are only recorded here; the batch still counts as done and `mIndex` still
        	// advances.
        	if(syncMemberAUD.listFail != null && !syncMemberAUD.listFail.isEmpty()) {
        		mFailedList.addAll(syncMemberAUD.listFail);
        	}
 		}
		return syncMemberAUD;
	}

	private void uploadList(final List<String> list) {
		if(list == null || list.isEmpty()) {
			return;
		}
		BatchListener<String> batchListener = new BatchListener<String>() {

			@Override
			public boolean batched(List<String> batch) {
				// Checked before each batch, so a cancel stops the upload between requests, not in
				// the middle of one.
				ContactSyncManager.checkCancel(TAG);
				fillMD5(batch);
				process();
				BaiduLogUtil.i(TAG, "uploadMembers size:" + mCurrentRawMemberMD5List.size());
				if(BaiduLogUtil.isOpen()) {
					for(RawMemberMD5 md5 : mCurrentRawMemberMD5List) {
						BaiduLogUtil.i(TAG, "mid:" + md5.lmid);
					}
				}
				// Progress adds the matched count, which is less than the batch size when ids had
				// no entry in the member list.
				ContactSyncManager.getInstance().setTaskProgress(21, mCurrentRawMemberMD5List.size());
				return true;
			}
		};
		BatchUtil.batch(list, batchListener, BATCH_COUNT);
	}

	@Override
	public void end() {
		super.end();
		setResult(true);
	}

	@Override
	public void process() {
		super.process();
		// An empty batch returns here, before `mIndex++`, so it uses up no index.
		if(mCurrentRawMemberMD5List == null || mCurrentRawMemberMD5List.isEmpty()) {
			return;
		}
		MultipartEntity multipart = new MultipartEntity();
		try {
			SyncMemberAUD syncMemberAUD = null;
			switch (mCurrentState) {
				case ADD_STATE: {
		    		// Add and update build the parameter with false and delete with true; the
		    		// three branches differ only in that flag, the action name and the result
		    		// counter.
		    		JSONObject param = SyncMemberAUD.build(mCurrentRawMemberMD5List,false);
		    		if(param == null) {
		    			return;
		    		}
		    		StringBody stringBody = new StringBody(param.toString(),Charset.forName("UTF-8"));
		    		FormBodyPart formBodyPart = new FormBodyPart("param",stringBody);
		    		multipart.addPart(formBodyPart);
		    		SyncMemberAUDNetTask task = new SyncMemberAUDNetTask(
		    				"contactmember",
		    				"syncadd", multipart);
		    		task.addParameter("index", Integer.toString(mIndex));
		    		syncMemberAUD = sendRequestAndHandleResponse(task);
		    		SyncResult result = ContactSyncManager.getInstance().getResults().Member;
		    		// `real_op` is added, not the batch size, so the results show what the server
		    		// reports it applied.
		    		result.server_add += syncMemberAUD.real_op;
					break;
				}
				case UPDATE_STATE: {
					JSONObject param = SyncMemberAUD.build(mCurrentRawMemberMD5List, false);
					if (param == null) {
		    			return;
					}
					StringBody stringBody = new StringBody(param.toString(),Charset.forName("UTF-8"));
					FormBodyPart formBodyPart = new FormBodyPart("param",stringBody);
					multipart.addPart(formBodyPart);
					SyncMemberAUDNetTask task = new SyncMemberAUDNetTask(
							"contactmember",
							"syncupdate", multipart);
		    		task.addParameter("index", Integer.toString(mIndex));
					syncMemberAUD = sendRequestAndHandleResponse(task);
					SyncResult result = ContactSyncManager.getInstance().getResults().Member;
					result.server_update += syncMemberAUD.real_op;
				    break;
				}
				case DELETE_STATE: {
					JSONObject param = SyncMemberAUD.build(mCurrentRawMemberMD5List, true);
					if (param == null) {
		    			return;
					}
					StringBody stringBody = new StringBody(param.toString(),Charset.forName("UTF-8"));
					FormBodyPart formBodyPart = new FormBodyPart("param",stringBody);
					multipart.addPart(formBodyPart);
					SyncMemberAUDNetTask task = new SyncMemberAUDNetTask(
							"contactmember",
							"syncdelete", multipart);
		    		task.addParameter("index", Integer.toString(mIndex));
					syncMemberAUD = sendRequestAndHandleResponse(task);
					SyncResult result = ContactSyncManager.getInstance().getResults().Member;
					result.server_delete += syncMemberAUD.real_op;
				    break;
				}
				default:
					break;
			}
    		// Reached only when a request was built. A null param or a caught exception returns or
    		// jumps out first and leaves the index unchanged.
    		mIndex++;
		} catch (JSONException e) {
			BaiduLogUtil.printException(e);
		} catch (UnsupportedEncodingException e) {
			BaiduLogUtil.printException(e);
		}
	}

	@Override
	public void setData(Object... data) {
		super.setData(data);
		// The caller must pass exactly this order: add ids, update ids, delete ids, full member
		// list. The log line below reads all three id lists, so each must be non-null.
		mAddIdsList = (List<String>) data[0];
		mUpdateIdsList = (List<String>) data[1];
		mDeleteIdsList = (List<String>) data[2];
		mRawMemberMD5List = (List<RawMemberMD5>) data[3];
		BaiduLogUtil.i(TAG, "set add size:" + mAddIdsList.size() + ",update size:" + mUpdateIdsList.size() + ",delete size:" + mDeleteIdsList.size());
	}

	@Override
	public void start() {
		super.start();
		addProcessorTask();
		// The state must be set before each `uploadList`, because `fillMD5` and `process` read it
		// inside the batch callbacks. The phases run one after another: adds, then updates, then
		// deletes.
		mCurrentState = ADD_STATE;
		uploadList(mAddIdsList);
		mCurrentState = UPDATE_STATE;
		uploadList(mUpdateIdsList);
        mCurrentState = DELETE_STATE;
		uploadList(mDeleteIdsList);
	}
}
