/*
 * Pulls the server's group changes one page at a time and writes each page into the phone's groups
 * table before fetching the next. start drives the paging loop and calls process for each
 * non-empty page. process inserts, updates and deletes groups, raises the Group counters of the
 * sync results, and appends the page to mAllList. getData hands mAllList, which holds every page's
 * groups, to the next step.
 */
package com.baidu.pimcontact.contact.business.processor.group;

import android.content.ContentResolver;
import android.provider.ContactsContract.Groups;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.bean.groups.GroupsSOPList;
import com.baidu.pimcontact.contact.business.processor.BaseSOPProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.SyncResults;
import com.baidu.pimcontact.contact.business.worker.exception.SyncWriteDBException;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.dao.group.write.GroupInsertDao;
import com.baidu.pimcontact.contact.dao.group.write.GroupUpdateDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.groups.GroupSOPListNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.List;

/**
 * Fetches the server's group changes page by page (getsoplist) and applies them to the phone's
 * groups (step 14). The pages, with the local ids of inserted groups filled in, are handed on to
 * the rewrite step as one list.
 */
public class GroupSOPProcessor extends BaseSOPProcessor {

    private static final String TAG = "GroupSOPProcessor";

    /**
     * The page being handled: start sets it and process reads it, so process only works after
     * start has fetched a page.
     */
    private GroupsSOPList mSOPList;

    /**
     * Every page's groups gathered across the loop; addAll copies references, so changes the DAOs
     * make to a group object are seen here too.
     */
    private GroupsSOPList mAllList = new GroupsSOPList();

    /**
     * Uses a fresh listener and task for each page and sends the request synchronously with the
     * 1-based page number as index; the parsed page may be null.
     */
    private GroupsSOPList getSOPData(int index) {
        ContactNetTaskListener listener = new ContactNetTaskListener();
        listener.setClearCursorIfError();
        GroupSOPListNetTask task = new GroupSOPListNetTask("contactgroup", "getsoplist", null);
        task.addParameter("index", Integer.toString(index));
        NetTaskClient.getInstance().sendSyncNetTask(task, listener);
        GroupsSOPList list = ((GroupSOPListNetTask) listener.getNetTask()).getSoplit();
        PimUtil.getResult(listener.getNetTaskResponse(), list, true, true);
        return list;
    }

    @Override
    public void start() {
        super.start();
        int index = 1;
        // The first page is always fetched; later pages only while the last one was non-null with
        // hasMore set, so a null page ends the loop.
        while (index == 1 || (mSOPList != null && mSOPList.hasMore)) {
            ContactSyncManager.checkCancel(TAG, true);
            mSOPList = getSOPData(index);
            if (index == 1 && mSOPList != null) {
                // Step 14 is sized once from the first page's total; with a total of 250, a first
                // page of 100 items puts the step at 0.4.
                ContactSyncManager.getInstance().addTask(14, mSOPList.total);
            }
            index++;
            if (mSOPList != null && mSOPList.getAllSize() > 0) {
                process();
                ContactSyncManager.getInstance().setTaskProgress(14, mSOPList.getAllSize());
            }
        }
    }

    @Override
    public void process() {
        super.process();
        ContentResolver cr = ServiceLocator.getInstance().get(IConfig.class).getApplicationContext()
                .getContentResolver();
        SyncResults.SyncResult result = ContactSyncManager.getInstance().getResults().Group;
        ContactSyncManager.checkCancel(TAG, true);
        // An empty list passes even when the DAO returns false; a real failure throws before the
        // counter moves.
        write(new GroupInsertDao(cr).write(mSOPList.listAdd) || mSOPList.listAdd.isEmpty());
        result.client_add += mSOPList.listAdd.size();
        write(new GroupUpdateDao(cr).write(mSOPList.listUpdate) || mSOPList.listUpdate.isEmpty());
        result.client_update += mSOPList.listUpdate.size();
        for (ContactGroup group : mSOPList.listDelete) {
            ContactSyncManager.checkCancel(TAG, true);
            // The number of rows removed is not checked, so client_delete grows by the list size
            // either way.
            cr.delete(Constant.CONTACT_GROUP_URI, Groups._ID + "=?", new String[] {group.lgid});
        }
        result.client_delete += mSOPList.listDelete.size();
        mAllList.listAdd.addAll(mSOPList.listAdd);
        mAllList.listUpdate.addAll(mSOPList.listUpdate);
        mAllList.listDelete.addAll(mSOPList.listDelete);
    }

    /**
     * A DAO failure becomes a SyncWriteDBException with errorCode 60002, which ends the sync.
     */
    private static void write(boolean ok) {
        if (!ok) {
            SyncWriteDBException exception = new SyncWriteDBException();
            exception.errorCode = 60002;
            throw exception;
        }
    }

    @Override
    public Object[] getData() {
        return new Object[] {mAllList};
    }
}
