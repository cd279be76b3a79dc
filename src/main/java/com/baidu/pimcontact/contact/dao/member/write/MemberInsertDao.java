/*
 * Adds raw contacts to groups in the system contacts provider. The work covers each member with a
 * non-empty lgid and luidList, and each non-empty raw contact id in that list. For each such id,
 * fillMember queues a delete of any existing membership row for that contact and group, then an
 * insert of a fresh one, so repeating the call leaves a single row. The operations go through
 * execBatch in batches, and write turns any exception into false.
 */
package com.baidu.pimcontact.contact.dao.member.write;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.ArrayList;
import java.util.List;

public class MemberInsertDao implements IWriteDao<ContactMember> {
	private static final String TAG = "MemberInsertDao";
	private ContentResolver mResolver;

	public MemberInsertDao(ContentResolver resolver) {
		super();
		mResolver = resolver;
	}

	private int execBatch(ArrayList<ContentProviderOperation> mBatchOperations)
			throws OperationApplicationException, RemoteException {
		int count = 0;
		ContentProviderResult[] results = mResolver.applyBatch(
				ContactsContract.AUTHORITY, mBatchOperations);
		count = results.length;
		mBatchOperations.clear();
		return count;
	}

	/**
	 * The delete is queued before the insert and applyBatch runs operations in order, so the pair
	 * cannot leave two membership rows for the same contact and group.
	 */
	private void fillMember(
			final ArrayList<ContentProviderOperation> mBatchOperations,
			String raw_contact_id, ContactMember member) {
		mBatchOperations.add(ContentProviderOperation
				.newDelete(ContactsContract.Data.CONTENT_URI)
				.withSelection(
						Data.MIMETYPE
								+ " =? and "
								+ Data.RAW_CONTACT_ID
								+ " =? and "
								+ GroupMembership.GROUP_ROW_ID + " =? ",
						new String[] { GroupMembership.CONTENT_ITEM_TYPE,
								raw_contact_id, member.lgid }).build());

		mBatchOperations.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI).withValues(
						createWriteValues(raw_contact_id, member)).build());
	}

	private boolean insert(List<ContactMember> members)
			throws OperationApplicationException, RemoteException {

		if (members == null || members.isEmpty()) {
			return false;
		}

		final ArrayList<ContentProviderOperation> mBatchOperations = new ArrayList<ContentProviderOperation>();
		for (ContactMember member : members) {
			ContactSyncManager.checkCancel(TAG, true);

			if (member.lgid == null || "".equals(member.lgid)) {
				continue;
			}

			if (member.luidList == null || member.luidList.isEmpty()) {
				continue;
			}

			for (String raw_contact_id : member.luidList) {

				if (TextUtils.isEmpty(raw_contact_id)) {
					continue;
				}
				fillMember(mBatchOperations, raw_contact_id, member);
				// The size is checked only after each pair is added, so it is always even and a
				// pair is never split across batches; the first flush happens at 402 operations.
				if (mBatchOperations.size() > 400) {
					execBatch(mBatchOperations);
				}
			}
		}
		execBatch(mBatchOperations);
		return true;
	}

	private ContentValues createWriteValues(String raw_contact_id,
			ContactMember member) {
		ContentValues values = new ContentValues();
		values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		values.put(Data.RAW_CONTACT_ID, raw_contact_id);
		values.put(GroupMembership.GROUP_ROW_ID, member.lgid);
		return values;
	}

	/**
	 * Returns insert's result, so a null or empty list gives false, unlike the other write methods
	 * here. Every exception, runtime ones included, is logged by its message and yields false.
	 */
	@Override
	public boolean write(List<ContactMember> arg) {
		boolean ret = false;
		try {
			ret = insert(arg);
		} catch (Exception e) {
			BaiduLogUtil.w(TAG, e.getLocalizedMessage());
			ret = false;
		}
		return ret;
	}

}
