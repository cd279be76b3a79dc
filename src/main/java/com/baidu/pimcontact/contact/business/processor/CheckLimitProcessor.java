package com.baidu.pimcontact.contact.business.processor;

import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pimcontact.contact.bean.CheckLimit;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.CheckLimitNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

/**
 * Asks the server whether the user's contacts are over the cloud's limit. The result is true when
 * they are, and the sync then does not start.
 */
public class CheckLimitProcessor extends BaseProcessor {

    private ContactNetTaskListener mListener = new ContactNetTaskListener();

    @Override
    public void start() {
        super.start();
        process();
    }

    @Override
    public void process() {
        super.process();
        CheckLimitNetTask task = new CheckLimitNetTask("contacts", "checklimit", null);
        NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
    }

    @Override
    public void end() {
        super.end();
        CheckLimit checkLimit = ((CheckLimitNetTask) mListener.getNetTask()).getCheckLimit();
        boolean ok = PimUtil.getResult(mListener.getNetTaskResponse(), checkLimit, false);
        setResult(ok && checkLimit.isOverLimit);
    }
}
