/*
 * Downloads, page by page from getsoplist, the member additions and deletions the server sends and
 * writes them locally through insert and delete DAOs. For each member link it writes, it records a
 * RawMemberMD5 entry. start() requests pages from index 1, sizes a progress task from the first
 * page's total, and runs process() on every non-empty page until hasMore is false. process()
 * writes the current page's add list, then its delete list, bumping the client counters and
 * appending lmid, ggid and guid entries. A failed write throws SyncWriteDBException with code
 * 60002. getData() returns the accumulated add and delete entries.
 */
package com.baidu.pimcontact.contact.business.processor.member;

import android.content.ContentResolver;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.bean.members.MembersSOPList;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;
import com.baidu.pimcontact.contact.business.processor.BaseSOPProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.business.worker.exception.SyncWriteDBException;
import com.baidu.pimcontact.contact.dao.IWriteDao;
import com.baidu.pimcontact.contact.dao.member.write.MemberDeleteDao;
import com.baidu.pimcontact.contact.dao.member.write.MemberInsertDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.members.MemberSOPListNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberSOPProcessor extends BaseSOPProcessor {

    private static final String TAG = "MemberSOPProcessor";

    /**
     * Loop bound in process(): i of 0 and 1 select the add and delete states, and i of 2 reaches
     * the default branch, which returns.
     */
    private static final int STATE_COUNT = 3;

    private MembersSOPList mSOPList = null;

    private final int STATE_ADD = 0;

    private final int STATE_DELETE = 1;

    /**
     * Accumulate across all pages; getData() returns adds first, then deletes.
     */
    private List<RawMemberMD5> mAddList = null;

    private List<RawMemberMD5> mDeleteList = null;

    public MemberSOPProcessor() {

        mAddList = new ArrayList<RawMemberMD5>();
        mDeleteList = new ArrayList<RawMemberMD5>();
    }

    /**
     * Each page request gets its own listener that clears the cursor on error. The parsed page is
     * returned whatever getResult reports.
     */
    private MembersSOPList getSOPData(int index) {
        ContactNetTaskListener listener = new ContactNetTaskListener();
        listener.setClearCursorIfError();

        MemberSOPListNetTask task = new MemberSOPListNetTask("contactmember",
                "getsoplist", null);
        task.addParameter("index", Integer.toString(index));
        NetTaskClient.getInstance().sendSyncNetTask(task, listener);
        MembersSOPList soplit = ((MemberSOPListNetTask) listener.getNetTask())
                .getSoplit();

        PimUtil.getResult(listener.getNetTaskResponse(), soplit, true, true);
        return soplit;
    }

    @Override
    public void end() {
        super.end();
    }

    @Override
    public Object[] getData() {
        return new Object[] { mAddList, mDeleteList };
    }

    @Override
    public void process() {
        super.process();

        ContentResolver cr = ServiceLocator.getInstance()
                .get(IConfig.class).getApplicationContext()
                .getContentResolver();
        // For every page, adds are written before deletes, because i walks the states in order.
        for (int i = 0; i < STATE_COUNT; i++) {
            List<ContactMember> members = null;
            IWriteDao<ContactMember> writeDao = null;
            List<RawMemberMD5> memberMD5s = null;
            switch (i) {
            case STATE_ADD:
                members = mSOPList.listAdd;
                writeDao = new MemberInsertDao(cr);
                memberMD5s = mAddList;
                break;
            case STATE_DELETE:
                members = mSOPList.listDelete;
                writeDao = new MemberDeleteDao(cr);
                memberMD5s = mDeleteList;
                break;
            default:
                return;
            }

            ContactSyncManager.checkCancel(TAG, true);
            // A null or empty list skips writing, counting and entry building for that state.
            if (members != null && !members.isEmpty()) {
                boolean result = writeDao.write(members);
                // A failed write throws, so the delete list of this page and any later pages are
                // not processed.
                if (!result) {
                    SyncWriteDBException exception = new SyncWriteDBException();
                    exception.errorCode = 60002;
                    throw exception;
                }

                switch (i) {
                case STATE_ADD:
                    // Client counters grow by the number of member records written, not by the
                    // number of member links.
                    ContactSyncManager.getInstance().getResults().Member.client_add += members.size();
                    break;
                case STATE_DELETE:
                    ContactSyncManager.getInstance().getResults().Member.client_delete += members.size();
                    break;
                default:
                    break;
                }

                for (ContactMember m : members) {
                    // Members without luids add no entries. luidList and guidList are paired by
                    // position, e.g. lgid "5" with luids [a,b] and guids [x,y] gives lmid
                    // parse2Lmid("5","a") with guid x, then parse2Lmid("5","b") with guid y.
                    if (m.luidList != null && !m.luidList.isEmpty()) {
                        String groupLuid = m.lgid;
                        String ggid = m.ggid;
                        int size = m.luidList.size();
                        m.guidList.size();
                        for (int j = 0; j < size; j++) {
                            String itemLuid = m.luidList.get(j);
                            String itemGUid = m.guidList.get(j);
                            RawMemberMD5 member = new RawMemberMD5();
                            member.lmid = RawMemberMD5.parse2Lmid(groupLuid,
                                    itemLuid);
                            member.ggid = ggid;
                            member.guid = itemGUid;
                            memberMD5s.add(member);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void start() {
        super.start();

        int index = 1;
        // The first page is always requested; later pages only while the last page was non-null
        // and reported hasMore, so a null page ends the loop.
        while (index == 1 || (null != mSOPList && mSOPList.hasMore)) {
            ContactSyncManager.checkCancel(TAG, true);
            mSOPList = getSOPData(index);
            // The first page's total sizes progress task 22, and each processed page then advances
            // it by its own size.
            if (index == 1 && mSOPList != null) { // first time
                ContactSyncManager.getInstance().addTask(22, mSOPList.total);
            }
            index++;
            // Only non-empty pages reach process(), so mSOPList is never null inside it.
            if (mSOPList != null && mSOPList.getAllSize() > 0) {
                process();
                ContactSyncManager.getInstance().setTaskProgress(22, mSOPList.getAllSize());
            }
        }
    }
}
