/*
 * Uploads contact avatars one request per contact, first for added contacts and then for updated
 * ones. start registers a progress task sized by both lists. It then drains each list: the avatar
 * is read with AvatarReadDao, contacts without one are skipped, and process sends the rest.
 * process builds a multipart body with a JSON "param" part and a "file" part and sends it as
 * "syncadd" or "syncupdate". The response feeds mFailList and the server counters. mAvatarContact
 * and mCurrentState carry the current contact and mode from uploadAvatarContacts into process.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.content.ContentResolver;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.contacts.SyncContactsAUD;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.contact.read.AvatarReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.contacts.SyncContactAUDNetTask;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class AvatarUploadProcessor extends BaseProcessor {

	private static final String TAG = "AvatarUploadProcessor";
	private List<Contact> mAddContactList = null;
	private List<Contact> mUpdateContactList = null;

	/**
	 * Collects listFailed from every response; any addition also sets mClearTotalMd5.
	 */
	private List<Integer> mFailList = null;
	/**
	 * Set by uploadAvatarContacts just before each process call.
	 */
	private Contact mAvatarContact = null;
	private final int ADD_STATE = 0;
	private final int UPDATE_STATE = 1;
	/**
	 * While still -1, before start, the switch in process sends nothing.
	 */
	private int mCurrentState = -1;
	private ContactNetTaskListener mListener = null;
	/**
	 * Sent as the "index" parameter and incremented after each request; the count runs across both
	 * modes, so two adds and one update send 1000000, 1000001 and 1000002.
	 */
	private int mIndex = 1000000;

	public AvatarUploadProcessor() {
		this.mListener = new ContactNetTaskListener();
		this.mFailList = new ArrayList<Integer>();
	}
	
	/**
	 * Sums both list sizes before they are drained, so 3 adds plus 2 updates registers 5 under key
	 * 26, even though contacts without an avatar never call setTaskProgress(26).
	 */
	private void addTaskProgress() {
		int size = 0;
		if(this.mAddContactList != null)
			size += this.mAddContactList.size();
		if(this.mUpdateContactList != null)
			size += this.mUpdateContactList.size();
		ContactSyncManager.getInstance().addTask(26, size);
	}
	
	private void uploadAvatarContacts(List<Contact> contactsList) {
		if (contactsList == null || contactsList.isEmpty())
			return;
		ContentResolver cr = ServiceLocator.getInstance().get(IConfig.class).getApplicationContext().getContentResolver();
		AvatarReadDao avatarDao = new AvatarReadDao(cr);
		Iterator<Contact> iterator = contactsList.iterator();
		while (iterator.hasNext()) {
			// Checked once per contact, before its avatar is read.
			ContactSyncManager.checkCancel(TAG);
			this.mAvatarContact = iterator.next();
			avatarDao.fillAvatar(this.mAvatarContact);
			// Removes each contact from the caller's list, so both lists are empty after start,
			// and the lists must support removal.
			iterator.remove();
			if(this.mAvatarContact.avatar == null)
				continue;
			this.process();
			ContactSyncManager.getInstance().setTaskProgress(26);
			// Releases the avatar bytes once the contact has been handled.
			this.mAvatarContact.avatar = null;
			System.gc();
		}
	}

	@Override
	public void process() {
		super.process();
		if (this.mAvatarContact != null) {
			MultipartEntity multiPartEntity = new MultipartEntity();
			try {
				JSONObject jsonObject = Contact
						.build(this.mAvatarContact);
				// If Contact.build returns null, no request is sent and no counters change.
				if (jsonObject != null) {
					JSONArray array = new JSONArray();
					array.put(jsonObject);

					JSONObject param = new JSONObject();
					param.put("list", array);
					StringBody stringBody = new StringBody(param.toString(), Charset.forName("UTF-8"));
					ByteArrayBody byteArrayBody = new ByteArrayBody(this.mAvatarContact.avatar, "file");
					FormBodyPart bodyPart = new FormBodyPart("param", stringBody);
					FormBodyPart bodyPart2 = new FormBodyPart("file", byteArrayBody);
					multiPartEntity.addPart(bodyPart);
					multiPartEntity.addPart(bodyPart2);
					switch (this.mCurrentState) {
					case ADD_STATE:
						SyncContactAUDNetTask addTask = new SyncContactAUDNetTask("contacts", "syncadd", multiPartEntity);
						addTask.addParameter("index", Integer.toString(this.mIndex));
						this.mIndex++;
						BaiduLogUtil.v(TAG, addTask.getFullRequestURL().toString());
						NetTaskClient.getInstance().sendSyncNetTask(addTask, this.mListener);
						break;

					case UPDATE_STATE:
						SyncContactAUDNetTask updateTask = new SyncContactAUDNetTask(
								"contacts",
								"syncupdate", multiPartEntity);
						updateTask
								.addParameter("index",
										Integer.toString(this.mIndex));
						this.mIndex++;
						NetTaskClient.getInstance().sendSyncNetTask(updateTask,
								this.mListener);
						break;

					default:
						break;
					}

					// Reads back the task the listener last recorded; its SyncContactsAUD bean
					// carries the failed entries and real_op.
					SyncContactAUDNetTask task = (SyncContactAUDNetTask) this.mListener
							.getNetTask();
					SyncContactsAUD aud = task.getSyncContactsAUD();
					if (aud.listFailed != null && aud.listFailed.size() > 0) {
						this.mFailList.addAll(aud.listFailed);
						mClearTotalMd5 = true;
					}
					// real_op counts toward server_add in add mode and server_update otherwise.
					if(this.mCurrentState == ADD_STATE)
						ContactSyncManager.getInstance().getResults().Contact.server_add += aud.real_op;
					else
						ContactSyncManager.getInstance().getResults().Contact.server_update += aud.real_op;
				}
			} catch (Exception e) {
				// Any exception while building or sending marks the total MD5 for clearing, and
				// the loop moves on to the next contact.
				BaiduLogUtil.printException(e);
				mClearTotalMd5 = true;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object... data) {
		// Both lists must be non-null; otherwise the fields keep their earlier values, and a null
		// list makes uploadAvatarContacts return at once.
		if (data != null && data.length > 1 && data[0] != null
				&& data[1] != null) {
			this.mAddContactList = (List<Contact>) data[0];
			this.mUpdateContactList = (List<Contact>) data[1];
			BaiduLogUtil.i(TAG, "set add size:" + mAddContactList.size() + ",update size:" + mUpdateContactList.size());
		}
	}

	@Override
	public void start() {
		super.start();
		this.addTaskProgress();
		try {
			this.mCurrentState = ADD_STATE;
			this.uploadAvatarContacts(this.mAddContactList);

			this.mCurrentState = UPDATE_STATE;
			this.uploadAvatarContacts(this.mUpdateContactList);
		} catch (Exception e) {
			// An exception escaping the loops skips any remaining uploads and is logged, not
			// rethrown.
			BaiduLogUtil.printException(e);
		}
	}
}
