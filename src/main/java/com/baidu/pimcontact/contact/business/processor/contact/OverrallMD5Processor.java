/*
 * Computes one digest over all local raw contacts and asks the server, through a checklchanged
 * request, whether the contact set has changed. start() reads every raw contact id through
 * ContactReadDao and feeds the contacts in batches to an OverrallMD5Generator. It then hex-encodes
 * the byte half of the generated pair into mOverAllMD5 and calls process(), which sends that
 * string as total_md5. The response stays in mListener, so end() must run after process() to turn
 * it into the processor's result, and getData() exposes what the generator collected.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.content.Context;
import android.util.Pair;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.OverAllMD5;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;
import com.baidu.pimcontact.contact.business.md5.contact.OverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.CheckLChangedNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.BatchUtil.BatchListener;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class OverrallMD5Processor extends BaseProcessor {

    private ContactNetTaskListener mListener = null;
    
    //ローカルの連絡先の MD5 値
    private String mOverAllMD5;
    
    private final String TAG = "OverrallMD5Processor";
    
    /**
     * Accumulates contacts across all batches of generateMD5; getData casts it to IGetable and its
     * get() result to List, so the generator has to satisfy both casts.
     */
    IMD5Generater<Contact> mOverallMD5Generator = null;

    public OverrallMD5Processor() {
        mOverallMD5Generator = new OverrallMD5Generator();
        mListener = new ContactNetTaskListener();
    }
    
    private void allMD5Get() {
        CheckLChangedNetTask netTask = new CheckLChangedNetTask("contacts", "checklchanged", null);
        netTask.addParameter("total_md5", mOverAllMD5);
        // The listener keeps both the response and the task, which end() later reads back, so this
        // send has to happen before end().
        NetTaskClient.getInstance().sendSyncNetTask(netTask, mListener);
    }
    
    @Override
    public void end() {
        super.end();
        // the result is true only when the request succeeded and the server reports a change
        boolean result = false;
        if (mListener != null) {
            NetTaskResponse response = mListener.getNetTaskResponse();
            CheckLChangedNetTask netTask = (CheckLChangedNetTask) mListener.getNetTask();
            OverAllMD5 overAllMD5 = netTask.getOverAllMD5();
            result = PimUtil.getResult(response, overAllMD5, true);
            // Progress is reported whether or not the request succeeded.
            ContactSyncManager.getInstance().setTaskProgress(2);
            // isChanged is read only after PimUtil.getResult returns true, so a failed request
            // gives false whatever the server object holds.
            if (result) {
                result = overAllMD5.isChanged;
            }
        }
        setResult(result);
    }
    
    public Pair<String,byte[]> generateMD5(){
    	Context appContext = ServiceLocator.getInstance().get(
				IConfig.class).getApplicationContext();
    	final IReadDao rwDao = new ContactReadDao(appContext.getContentResolver());
		List<String> allId = rwDao.getAllRawId();
		// With no id list there is nothing to hash, and start() then sends an empty total_md5.
		if(allId == null){
			return null;
		}
    	// Ids are parsed as integers, so each must be a numeric string or Integer.valueOf throws
    	// NumberFormatException; numeric order puts "2" before "10", which string order would not.
    	Collections.sort(allId,new Comparator<String>(){
			@Override
			public int compare(String lhs, String rhs) {
				return Integer.valueOf(lhs) - Integer.valueOf(rhs);
			}
    		
    	});
		BatchUtil.batchRead(allId, rwDao,new BatchListener<Contact>() {
			
			@Override
			public boolean batched(List<Contact> lists) {
				ContactSyncManager.checkCancel("OverrallMD5Processor");
				List<Contact> contacts = lists;
				// Each batch is also put in luid order before hashing, so the digest does not
				// depend on the order the DAO returns contacts within a batch.
				Collections.sort(contacts, new Comparator<Contact>() {

					@Override
					public int compare(Contact lhs, Contact rhs) {
						return Integer.valueOf(lhs.luid)
								- Integer.valueOf(rhs.luid);
					}

				});
				for (Iterator<Contact> iter = contacts.iterator(); iter
						.hasNext();) {
					Contact data = iter.next();
					mOverallMD5Generator.addContent(data);
					// Removing each contact once it is handed to the generator leaves the batch
					// list empty when this loop ends.
					iter.remove();
				}
				return true;
			}
		});
		// Only the byte array of this pair is used by start(); the string half is ignored there.
		Pair<String,byte[]> md5Pair = mOverallMD5Generator.generate();
		return md5Pair;
    }
    
    @Override
    public Object[] getData() {
    	IGetable getable = (IGetable)mOverallMD5Generator;
    	BaiduLogUtil.i(TAG, "get full md5 size:" + ((List) getable.get()).size());
        return new Object[]{getable.get()};
    }

    @Override
    public void process() {
        super.process();
        allMD5Get();
    }

    @Override
    public void start() {
        super.start();
        Pair<String,byte[]> md5Pair = generateMD5();
        // A null pair comes only from a null id list in generateMD5.
        if(md5Pair == null){
        	this.mOverAllMD5 = "";
        }else{
        	this.mOverAllMD5 = Md5Util.toHexString(md5Pair.second);
        }
        BaiduLogUtil.i(TAG, "overrall md5 value:" + mOverAllMD5);
        process();
    }
}
