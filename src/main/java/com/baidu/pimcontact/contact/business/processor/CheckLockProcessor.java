package com.baidu.pimcontact.contact.business.processor;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.SyncFinishNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

/**
 * A task id still kept means the last sync stopped before it finished a command, so the server
 * still holds that command's lock: it is finished now (with that task id) before a new sync starts.
 */
public class CheckLockProcessor extends BaseProcessor {

    private static final String TAG = "CheckLockProcessor";

    @Override
    public void start() {
        super.start();
        if (PimUtil.getTaskId() != null && PimUtil.getCommand() != null) {
            process();
        }
    }

    @Override
    public void process() {
        super.process();
        BaiduLogUtil.i(TAG, "finish the unfinished task of " + PimUtil.getCommand());
        SyncFinishNetTask task = new SyncFinishNetTask(PimUtil.getCommand(), "syncfinish", null);
        NetTaskClient.getInstance().sendSyncNetTask(task, new ContactNetTaskListener());
        PimUtil.clearTaskId();
    }

    @Override
    public void end() {
        super.end();
        setResult(true);
    }
}
