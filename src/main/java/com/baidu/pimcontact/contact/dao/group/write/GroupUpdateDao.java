/*
 * Renames existing contact groups in the system contacts provider. Each group becomes one update
 * operation that sets its title on the row whose _ID equals its lgid. Operations are collected and
 * applied in batches of at most 401, and the remainder is applied after the loop. write reports
 * true when the whole list was processed without a provider error.
 */
package com.baidu.pimcontact.contact.dao.group.write;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.ArrayList;
import java.util.List;

public class GroupUpdateDao implements IWriteDao<ContactGroup> {
	private static final String TAG = "GroupUpdateDao";
	private ContentResolver mResolver = null;

	public GroupUpdateDao(ContentResolver resolver) {
		super();
		this.mResolver = resolver;
	}

	/**
	 * Applies the pending operations as one provider batch and empties the list so it can be
	 * refilled; update does not use the returned result count.
	 */
	private int execBatch(ArrayList<ContentProviderOperation> mBatchOperations)
			throws OperationApplicationException, RemoteException {
		int count = 0;
		ContentProviderResult[] results = mResolver.applyBatch(
				ContactsContract.AUTHORITY, mBatchOperations);
		count = results.length;
		mBatchOperations.clear();
		return count;
	}

	private void update(List<ContactGroup> groups)
			throws OperationApplicationException, RemoteException {

		if (groups == null || groups.isEmpty()) {
			return;
		}

		ArrayList<ContentProviderOperation> mBatchOperations = new ArrayList<ContentProviderOperation>();

		for (ContactGroup group : groups) {
			ContactSyncManager.checkCancel(TAG, true);
			ContentValues groupValue = new ContentValues();
			groupValue.put(Groups.TITLE,
					group.groupName);
			String where = Groups._ID + "=?";
			String[] whereArgs = new String[] { String.valueOf(group.lgid) };
			mBatchOperations.add(ContentProviderOperation
					.newUpdate(Constant.CONTACT_GROUP_URI)
					.withValues(groupValue).withSelection(where, whereArgs).build());

			// Flushes mid-loop once 401 operations are queued, which keeps each provider call
			// bounded.
			if (mBatchOperations.size() > 400) {
				execBatch(mBatchOperations);
			}
		}

		execBatch(mBatchOperations);
	}

	/**
	 * Returns true for a null or empty list as well; only RemoteException and
	 * OperationApplicationException are caught and turned into false.
	 */
	@Override
	public boolean write(List<ContactGroup> arg) {
		boolean ret = false;
		try {
			update(arg);
			ret = true;
		} catch (RemoteException e) {
			BaiduLogUtil.printException(e);
		} catch (OperationApplicationException e) {
			BaiduLogUtil.printException(e);
		}
		return ret;
	}

}
