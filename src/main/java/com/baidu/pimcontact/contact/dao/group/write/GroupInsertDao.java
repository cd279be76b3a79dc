/*
 * Inserts contact groups into the system contacts provider in batches and writes each new row id
 * back into the group's lgid. write wraps insert, which queues one insert operation per group
 * carrying only its title. insert flushes through execBatch whenever the batch passes 400
 * operations, then once more at the end. The two methods share an index list and a running count
 * so that each provider result is matched to the group it came from, across all batches.
 */
package com.baidu.pimcontact.contact.dao.group.write;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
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

public class GroupInsertDao implements IWriteDao<ContactGroup> {

	private static final String TAG = "GroupInsertDao";
	private ContentResolver mResolver;

	public GroupInsertDao(ContentResolver mResolver) {
		super();
		this.mResolver = mResolver;
	}

	/**
	 * Applies the batch, then maps the results back to groups. rawContactOpIndexs holds the start
	 * offset of each group's operation, so its size minus one is the number of groups in this
	 * batch. With two groups the list is [0, 1, 2], so results[0] and results[1] are read and
	 * groups count and count+1 get the ids. The returned count+2 is where the next batch starts.
	 */
	private int execBatch(List<ContactGroup> groups,
			final ArrayList<ContentProviderOperation> batchOperations,
			final List<Integer> rawContactOpIndexs, int count)
			throws OperationApplicationException, RemoteException {
		ContentProviderResult[] results = mResolver.applyBatch(
				ContactsContract.AUTHORITY, batchOperations);
		int total = 0;
		for (int i = 0, size = rawContactOpIndexs.size() - 1; i < size; i++) {
			ContentProviderResult result = results[rawContactOpIndexs.get(i)];
			final String contactId = String.valueOf(ContentUris
					.parseId(result.uri));
			groups.get(count + total).lgid = contactId;
			total++;
		}
		batchOperations.clear();
		rawContactOpIndexs.clear();
		// 下一批从下标 0 开始
		rawContactOpIndexs.add(0);
		return count + total;
	}

	private void insert(List<ContactGroup> groups)
			throws OperationApplicationException, RemoteException {
		if (groups == null || groups.isEmpty()) {
			return;
		}

		final ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
		final List<Integer> rawContactOpIndexs = new ArrayList<Integer>();
		rawContactOpIndexs.add(0);
		int count = 0;
		for (ContactGroup group : groups) {

			ContactSyncManager.checkCancel(TAG, true);

			final ContentValues groupValues = new ContentValues();
			groupValues.put(Groups.TITLE, group.groupName);
			batchOperations.add(ContentProviderOperation
					.newInsert(Constant.CONTACT_GROUP_URI)
					.withValues(groupValues).build());
			rawContactOpIndexs.add(batchOperations.size());

			// There is one operation per group, so a flush happens at 401 groups.
			if (batchOperations.size() > 400) {
				count = execBatch(groups, batchOperations, rawContactOpIndexs,
						count);
			}
		}

		execBatch(groups, batchOperations, rawContactOpIndexs, count);
	}

	/**
	 * Returns true for a null or empty list as well; exceptions other than the two caught here
	 * propagate.
	 */
	@Override
	public boolean write(List<ContactGroup> groups) {
		boolean ret = false;
		try {
			insert(groups);
			ret = true;
		} catch (RemoteException e) {
			BaiduLogUtil.printException(e);
		} catch (OperationApplicationException e) {
			BaiduLogUtil.printException(e);
		}
		return ret;
	}
}
