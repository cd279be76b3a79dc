/*
 * Uploads local raw contacts that were added, updated or deleted, in three passes and in batches
 * of 100. setData supplies the three id lists and a list of per-contact MD5 records. start()
 * registers one progress task sized by all ids, then performStart walks the states ADD, UPDATE and
 * DELETE in that order. For each batch the contacts are copied into mUploadContacts, their fmd5
 * and rmd5 filled from the MD5 records, and process() posts them as JSON to syncadd, syncupdate or
 * syncdelete, chosen by the current state. Server counts go into ContactSyncManager results, and
 * added and updated contacts are kept for getData.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.content.Context;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.bean.contacts.SyncContactsAUD;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.contacts.SyncContactAUDNetTask;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RawContactDataProcessor extends BaseProcessor{
    
    private final static String TAG = "RawContactDataProcessor";
    
    private List<String> mAddIdsList = null;
    private List<String> mUpdateIdsList = null;
    private List<String> mDeleteIdsList = null;
    private List<RawContactMD5> mRawMD5List = null;
    /**
     * Gathers every listFailed entry returned by the server across all requests of all three
     * states.
     */
    private List<Integer> mFailList = null;
    
    /**
     * The values have to stay 0, 1, 2 in this order: performStart advances the state with ++ and
     * stops at the first value no case matches.
     */
    private final int STATE_ADD = 0;
    private final int STATE_UPDATE = 1;
    private final int STATE_DELETE = 2;
    private int mCurrentProcessState = STATE_ADD;
    
    private final static int BATCH_COUNT = 100;
    
    /**
     * Request counter sent as the index parameter; it starts at 1, is not reset between states,
     * and rises only when process reaches the end of its switch, so early returns leave it
     * unchanged.
     */
    private int mIndex = 1;
    
    List<Contact> mUploadContacts = null; // Add, Update or Delete Contacts

    /**
     * References to added contacts, kept even when the built JSON list is empty and no request is
     * sent; getData returns them together with the update list.
     */
    private List<Contact> mAddAvatarContacts = null;
    private List<Contact> mUpdateAvatarContacts = null;
    
    private ContactNetTaskListener mListener = null;
    
    public RawContactDataProcessor() {
        super();
        
        mUploadContacts = new ArrayList<Contact>();
        mAddAvatarContacts = new ArrayList<Contact>();
        mUpdateAvatarContacts = new ArrayList<Contact>();
        mListener = new ContactNetTaskListener();
        
        mFailList = new ArrayList<Integer>();
    }

    private void addProcessorTask() {
        int total = 0;
        if (mAddIdsList != null) {
            total += mAddIdsList.size();
        }
        if (mUpdateIdsList != null) {
            total += mUpdateIdsList.size();
        }
        if (mDeleteIdsList != null) {
            total += mDeleteIdsList.size();
        }
        // Task 5's total is the sum of all three id lists, e.g. 3 adds, 2 updates and 1 delete
        // give 6; each batch later advances it by the number of contacts read.
        ContactSyncManager.getInstance().addTask(5, total);
    }
    
    /**
     * For each contact, copies the two hashes from the first MD5 record with the same luid;
     * contacts with no match keep their values. The scan is nested, so it costs contacts times
     * records comparisons, e.g. 100 times 5000 per full batch. mRawMD5List has to be set by
     * setData first.
     */
    final void fillMD5(List<Contact> contacts) {
        for (Contact contact : contacts) {
            for (RawContactMD5 rawContactMD5 : mRawMD5List) {
                if (contact.luid.equals(rawContactMD5.luid)) {
                    contact.fmd5 = rawContactMD5.fmd5;
                    contact.rmd5 = rawContactMD5.rmd5;
                    break; 
                }
            }
        }
    }
    
    private void performStart() {
    	Context appContext = ServiceLocator.getInstance().get(
				IConfig.class).getApplicationContext();
    	final IReadDao rwDao = new ContactReadDao(appContext.getContentResolver());
		// Runs once per state; after DELETE the state becomes 3, the default case sets bNeedBreak,
		// and the loop ends.
		while (true) {
			ContactSyncManager.checkCancel(TAG);
			List<String> ids = null;
			boolean bNeedBreak = false;
			switch (mCurrentProcessState) {
			case STATE_ADD:
				ids = mAddIdsList;
				break;
			case STATE_UPDATE:
				ids = mUpdateIdsList;
				break;
			case STATE_DELETE:
				ids = mDeleteIdsList;
				break;
			default:
				bNeedBreak = true;
				break;
			}
			if(bNeedBreak){
				break;
			}
			/**
			 * send with batch level incremental
			 */
			BatchUtil.batchRead(ids, rwDao,new BatchListener<Contact>() {

				@Override
				public boolean batched(List<Contact> lists) {
					ContactSyncManager.checkCancel(TAG);
					// The shared list is cleared for each batch; the avatar lists received their
					// own references through addAll, so clearing here does not empty them.
					mUploadContacts.clear();
					mUploadContacts.addAll(lists);
					fillMD5(mUploadContacts);
					int size = mUploadContacts.size();
					// process() picks its endpoint from mCurrentProcessState, which still names
					// this pass because it is only advanced after batchRead returns.
					process();
					// Progress advances by the number of entries in this batch; they are logged
					// below.
					int count = size;
					ContactSyncManager.getInstance().setTaskProgress(
							5, count);
					BaiduLogUtil.i(TAG, "uploadContacts size:" + count);
					if (BaiduLogUtil.isOpen()) {
						for (Contact contact : mUploadContacts) {
							BaiduLogUtil.i(TAG, contact.luid + ":"
									+ contact.displayName + " " + contact.hmd5);
						}
					}
					return true;
				}
			}, BATCH_COUNT);
			mCurrentProcessState++;
		}
    }

    private SyncContactsAUD sendRequestAndHandleResponse(SyncContactAUDNetTask netTask ) {
    	SyncContactsAUD contactsAUD = null;
        // process() always passes a freshly built task, so callers never get the null result from
        // there.
        if (netTask != null) {
            NetTaskClient.getInstance().sendSyncNetTask(netTask, mListener);
            
            NetTaskResponse response = mListener.getNetTaskResponse();
            SyncContactsAUD serviceContactsAUD = ((SyncContactAUDNetTask) mListener.getNetTask()).getSyncContactsAUD();
            // The outcome of PimUtil.getResult is not used here; failures are tracked only through
            // listFailed.
            PimUtil.getResult(response, serviceContactsAUD, false);
            
            List<Integer> listFailed = serviceContactsAUD.listFailed;
            if (listFailed != null && listFailed.size() > 0) {
                mFailList.addAll(listFailed);
            }
            contactsAUD = serviceContactsAUD;
        }
        return contactsAUD;
    }
    
    @Override
    public void end() {
        super.end();
        // The result is true regardless of any failures gathered in mFailList.
        setResult(true);
    }

    @Override
    public Object[] getData() {
        BaiduLogUtil.i(TAG, "get add size:" + mAddAvatarContacts.size() + ",update size:" + mUpdateAvatarContacts.size());
        return new Object[]{mAddAvatarContacts, mUpdateAvatarContacts};
    }

    @Override
    public void process() {
        super.process();
        SyncContactsAUD serviceSyncContactsAUD;
        MultipartEntity entity = new MultipartEntity();                   
        try {
            JSONObject jsonObject;
            switch (mCurrentProcessState) {
            case STATE_ADD:
                // build with false produces the add and update form; the delete branch passes
                // true.
                jsonObject = SyncContactsAUD.build(mUploadContacts, false);
                if(jsonObject == null){
                	return;
                }
                JSONArray array = jsonObject.getJSONArray("list");
                // An empty list means nothing is sent, yet the contacts are still recorded for
                // getData and mIndex is not advanced.
                if(array.length() == 0){
                	mAddAvatarContacts.addAll(mUploadContacts);
                	return;
                }
                StringBody body = new StringBody(jsonObject.toString(), Charset.forName("UTF-8"));
                entity.addPart(new FormBodyPart("param", body));
                SyncContactAUDNetTask netTask = new SyncContactAUDNetTask("contacts", "syncadd", entity);
                netTask.addParameter("index", Integer.toString(mIndex));
                // Contacts are recorded before the request, so they reach getData whether or not
                // the server lists them as failed.
                mAddAvatarContacts.addAll(mUploadContacts);
                serviceSyncContactsAUD = sendRequestAndHandleResponse(netTask);
                // The server's real_op count is added to the shared results counter for adds.
                ContactSyncManager.getInstance().getResults().Contact.server_add += serviceSyncContactsAUD.real_op;
                break;
            case STATE_UPDATE:
                jsonObject = SyncContactsAUD.build(mUploadContacts, false);
                if(jsonObject == null){
                	return;
                }
                JSONArray updateArray = jsonObject.getJSONArray("list");
                if(updateArray.length() == 0){
                	mUpdateAvatarContacts.addAll(mUploadContacts);
                	return;
                }
                StringBody body2 = new StringBody(jsonObject.toString(), Charset.forName("UTF-8"));
                entity.addPart(new FormBodyPart("param", body2));
                SyncContactAUDNetTask netTask2 = new SyncContactAUDNetTask("contacts", "syncupdate", entity);
                netTask2.addParameter("index", Integer.toString(mIndex));
                mUpdateAvatarContacts.addAll(mUploadContacts);
                serviceSyncContactsAUD = sendRequestAndHandleResponse(netTask2);
                ContactSyncManager.getInstance().getResults().Contact.server_update += serviceSyncContactsAUD.real_op;
                break;
            case STATE_DELETE:
                //send delete request
                jsonObject = SyncContactsAUD.build(mUploadContacts, true);
                // Unlike add and update, delete has no empty-list check, so any non-null JSON is
                // sent.
                if(jsonObject == null){
                	return;
                }
                StringBody body3 = new StringBody(jsonObject.toString(), Charset.forName("UTF-8"));
                entity.addPart(new FormBodyPart("param", body3));
                SyncContactAUDNetTask netTask3 = new SyncContactAUDNetTask("contacts", "syncdelete", entity);
                netTask3.addParameter("index", Integer.toString(mIndex));
                serviceSyncContactsAUD = sendRequestAndHandleResponse(netTask3);
                ContactSyncManager.getInstance().getResults().Contact.server_delete += serviceSyncContactsAUD.real_op;
                break;
            default:
                break;
            }
            mIndex++;
        } catch (JSONException e) {
			// Checked exceptions from reading the JSON array and from encoding the body are
			// rethrown unchecked.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setData(Object... args) {
        super.setData(args);
        
        // Expects four arguments in order: add ids, update ids, delete ids, MD5 records; the log
        // below calls size() on the three id lists, so none of them may be null here.
        mAddIdsList = (List<String>) args[0];
        mUpdateIdsList = (List<String>) args[1];
        mDeleteIdsList = (List<String>) args[2];
        mRawMD5List = (List<RawContactMD5>) args[3];
        BaiduLogUtil.i(TAG, "set add size:" + mAddIdsList.size() + ",update size:" + mUpdateIdsList.size() + ",delete size:" + mDeleteIdsList.size());
    }

    @Override
    public void start() {
        super.start();
        // Registering the progress total comes first, so it exists before any batch reports
        // progress through setTaskProgress.
        addProcessorTask();
        performStart();
    }

}
