/*
 * Removes contacts from groups by deleting group-membership data rows from the system contacts
 * provider. delete turns each member into at most one delete operation through fillMember, and
 * that operation matches every listed raw contact id in the member's group at once. The operations
 * are applied through execBatch whenever more than 400 are queued, then once more for the rest.
 * write ignores the boolean from delete and reports only whether a provider error occurred.
 */
package com.baidu.pimcontact.contact.dao.member.write;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.ArrayList;
import java.util.List;

public class MemberDeleteDao implements IWriteDao<ContactMember> {
    private static final String TAG = "MemberDeleteDao";
    private ContentResolver mResolver;

    public MemberDeleteDao(ContentResolver resolver) {
        super();
        mResolver = resolver;
    }

    private boolean delete(List<ContactMember> members) throws OperationApplicationException,
            RemoteException {
        // A null or empty list returns before any provider call, and write still reports true in
        // that case.
        if (members == null || members.isEmpty()) {
            return false;
        }

        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (ContactMember member : members) {
            fillMember(member, operations);
            // There is one operation per member, so a batch flushes at 401 members.
            if (operations.size() > 400) {
                execBatch(operations);
            }
        }

        execBatch(operations);
        return true;
    }

    private int execBatch(ArrayList<ContentProviderOperation> batchOperations)
            throws OperationApplicationException, RemoteException {
        int count = 0;
        ContentProviderResult[] results = mResolver.applyBatch(ContactsContract.AUTHORITY,
                batchOperations);
        count = results.length;
        batchOperations.clear();
        return count;
    }

    /**
     * Builds a selection of the form mimetype =? and group row id =? and raw contact id in(?,...),
     * with one placeholder per non-null luid. For lgid "3" and luids ["5", null, "7"], the IN part
     * becomes in(?,?) and the arguments are the membership MIME type, "3", "5" and "7". Members
     * that are null, lack an lgid or have an empty luidList add nothing.
     */
    private void fillMember(ContactMember member, ArrayList<ContentProviderOperation> operations) {
        if (member != null && member.luidList != null && member.lgid != null
                && !member.luidList.isEmpty()) {
            StringBuilder stringBuffer = new StringBuilder();
            stringBuffer.append(Data.MIMETYPE);
            stringBuffer.append(" =? and ");
            stringBuffer.append(GroupMembership.GROUP_ROW_ID);
            stringBuffer.append(" =?  and ");
            stringBuffer.append(Data.RAW_CONTACT_ID);
            stringBuffer.append(" in(");
            List<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(GroupMembership.CONTENT_ITEM_TYPE);
            selectionArgs.add(member.lgid);
            for (String luid : member.luidList) {
                if (luid == null) {
                    continue;
                }
                stringBuffer.append("?");
                stringBuffer.append(",");
                selectionArgs.add(luid);
            }

            // Drops the trailing comma left by the last placeholder before the parenthesis is
            // closed.
            stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            stringBuffer.append(")");

            String[] groupVals = selectionArgs.toArray(new String[selectionArgs.size()]);
            ContactSyncManager.checkCancel(TAG, true);
            operations.add(ContentProviderOperation
                    .newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(stringBuffer.toString(), groupVals).build());
        }
    }

    @Override
    public boolean write(List<ContactMember> arg) {
        boolean ret = false;
        try {
            delete(arg);
            ret = true;
        } catch (RemoteException e) {
            BaiduLogUtil.printException(e);
        } catch (OperationApplicationException e) {
            BaiduLogUtil.printException(e);
        }
        return ret;
    }
}
