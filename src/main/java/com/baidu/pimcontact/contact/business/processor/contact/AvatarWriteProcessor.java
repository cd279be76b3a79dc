/*
 * Downloads avatars for added and updated raw contacts and writes them to the local contact store,
 * five jobs at a time. start registers progress for every entry with a non-empty hurl. It then
 * runs performStart on the add list and then the update list. performStart submits one
 * AvatarProcessCallable per entry, and each job calls back into fillAvatart. getData returns the
 * add, update and delete lists, with the delete list passed through unchanged, plus the luids that
 * failed.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.text.TextUtils;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Avatar;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.contacts.GetAvatarNetTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AvatarWriteProcessor extends BaseProcessor {

	private static final String TAG = "AvatarWriteProcessor";
	private List<RawContactMD5> mAddList = null;
	private List<RawContactMD5> mUpdateList = null;
	private List<RawContactMD5> mDeleteList = null;
	/**
	 * Package-private so AvatarProcessCallable can append to it; pool threads write to it.
	 */
	List<String> mFailIdsList = null;
	/**
	 * Set by ChangeTheAvartarUrl to the configured old host and passed on to GetAvatarNetTask.
	 */
	private String mHost = null;

	private ContactNetTaskListener mListener = null;

	public AvatarWriteProcessor() {
		this.mListener = new ContactNetTaskListener();
		this.mFailIdsList = new ArrayList<String>();
	}

	// Configured value is "oldHost-newHost"; swaps the old host for the new one in the url
	private String ChangeTheAvartarUrl(String httpString) {
		IConfig config = ServiceLocator.getInstance().get(IConfig.class);
		Object host = config.get("avatar_host");
		if(host != null) {
			StringTokenizer hostTokenizer = new StringTokenizer((String)host);
			if(hostTokenizer.hasMoreTokens()) {
				// The "-" delimiter sticks for the next call, so "a-b-c" gives old "a" and new
				// "b"; a value without "-" has no second token and nextToken throws
				// NoSuchElementException.
				this.mHost = hostTokenizer.nextToken("-");
				String newHost = hostTokenizer.nextToken();
				if(httpString.indexOf(this.mHost) != -1) {
					return httpString.replace(this.mHost, newHost);
				}
			}
		}
		return httpString;
	}

	/**
	 * Uses the same non-empty-hurl filter as performStart: 4 adds with one lacking hurl, plus 2
	 * updates, registers 5 under key 25.
	 */
	private void addTask() {
		int size = 0;
		if (this.mAddList != null) {
			for (RawContactMD5 contact : this.mAddList) {
				if(!TextUtils.isEmpty(contact.hurl))
					size++;
			}
		}
		if (this.mUpdateList != null)
			for (RawContactMD5 contact : this.mUpdateList) {
				if(!TextUtils.isEmpty(contact.hurl))
					size++;
			}
		ContactSyncManager.getInstance().addTask(25, size);
	}

	final void fillAvatart(Avatar avatar) {
		// Splits hurl at the first "?": for "p?s", "p" is the URL after the host swap and "s" is
		// the signature; a hurl without "?" makes substring throw, and the calling job records the
		// contact as failed.
		String unshinedhurl = ChangeTheAvartarUrl(avatar.hurl.substring(0, avatar.hurl.indexOf("?")));
		String signString = avatar.hurl.substring(avatar.hurl.indexOf("?") + 1);
		GetAvatarNetTask task = new GetAvatarNetTask(unshinedhurl, signString, this.mHost);
		NetTaskClient.getInstance().sendSyncNetTask(task, this.mListener);
		avatar.bytes = task.getAvatarData();
	}

	private void performStart(List<RawContactMD5> contactList) {
		if (contactList == null || contactList.isEmpty())
			return;
		
		Iterator<RawContactMD5> iterator = contactList.iterator();
		List<Future<Void>> futuresList = new ArrayList<Future<Void>>();
		
		// Each list gets its own five-thread pool; shutdown still lets queued jobs run, and the
		// get loop waits for every job, so adds finish before updates begin.
		ExecutorService executorService = Executors.newFixedThreadPool(5);
		
		while (iterator.hasNext()) {
			RawContactMD5 rawContactMD5 = iterator.next();
			if(TextUtils.isEmpty(rawContactMD5.hurl))
				continue;
			Future<Void> future = executorService.submit(new AvatarProcessCallable(this, rawContactMD5));
			futuresList.add(future);
		}
		executorService.shutdown();
		for (Future<Void> future : futuresList) {
			try {
				// Job exceptions are only logged; failures caught inside a job are already in
				// mFailIdsList.
				future.get();
			} catch (InterruptedException e) {
				BaiduLogUtil.printException(e);
			} catch (ExecutionException e) {
				BaiduLogUtil.printException(e);
			}
		}
	}

	@Override
	public Object[] getData() {
		try {
			// Logging is wrapped so a null list cannot stop getData from returning.
			BaiduLogUtil.i(TAG, "get add size:" + mAddList.size() + ",update size:" + mUpdateList.size() + ",delete size:"+ mDeleteList.size() + "FailList size:" + mFailIdsList.size());
		} catch (Exception e) {
			BaiduLogUtil.printException(e);
		}
		
		return new Object[] { this.mAddList, this.mUpdateList, this.mDeleteList, this.mFailIdsList};
	}

	@Override
	public void process() {
		super.process();
	}

	@Override
	public void setData(Object... data) {
		// Expects at least three elements, all non-null lists, because the log line below calls
		// size on each.
		this.mAddList = (List<RawContactMD5>) data[0];
		this.mUpdateList = (List<RawContactMD5>) data[1];
		this.mDeleteList = (List<RawContactMD5>) data[2];
		BaiduLogUtil.i(TAG, "set add size:" + mAddList.size() + ",update size:" + mUpdateList.size() + ",delete size:"+ mDeleteList.size());
		
	}

	@Override
	public void start() {
		setClearCursor();
		super.start();
		this.addTask();
		this.performStart(this.mAddList);
		this.performStart(this.mUpdateList);
	}
}
