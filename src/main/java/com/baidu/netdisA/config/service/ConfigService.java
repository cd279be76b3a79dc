/*
 * Turns each config intent into a low-priority GetConfigJob that carries the caller's receiver,
 * bduss and uid, and picks the key list from the action.
 */
package com.baidu.netdisA.config.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

/**
 * Runs the config refreshes ConfigServiceHelper asks for. The public configurations are fetched
 * also while logged out; the private ones only for the logged-in account.
 */
public class ConfigService extends BaseSchedulerHandler {
    /**
     * Configurations every client reads.
     */
    static final String[] PUBLIC_KEYS = {"public_launch_permission", "public_quick_setting",
            "public_launch_app_permission"};
    /**
     * Configurations of the account.
     */
    static final String[] PRIVATE_KEYS = {"private_system_limit", "private_privilege",
            "private_vip_tip", "private_news_feed_new", "private_minos_agent"};

    public ConfigService(PriorityJobScheduler job) {
        super(job);
    }

    @Override
    protected void execute(Intent intent, String bduss, String uid, String action,
            ResultReceiver receiver, Context context) {
        if (ConfigServiceHelper.ACTION_GET_PUBLIC_CONFIG.equals(action)) {
            // The public request always uses the fixed PUBLIC_KEYS and reads no key extra.
            job.addLowPriorityJob(new GetConfigJob(receiver, bduss, uid, PUBLIC_KEYS));
        } else if (ConfigServiceHelper.ACTION_GET_PRIVATE_CONFIG.equals(action)) {
            String[] keys = intent.getStringArrayExtra(ConfigServiceHelper.EXTRA_CONFIG_KEYS);
            // A key array sent by startPrivateConfigByKey narrows the fetch to those keys; without
            // the extra, all PRIVATE_KEYS are fetched.
            job.addLowPriorityJob(new GetConfigJob(receiver, bduss, uid, keys == null ? PRIVATE_KEYS : keys));
        } else {
            // Any other action fails at once with an exception instead of being ignored.
            throw new IllegalArgumentException(action + " unhandled");
        }
    }

    @Override
    protected boolean isActionAllowed(String action) {
        // Returns true for the public action alone, so neither private action gets this allowance.
        return ConfigServiceHelper.ACTION_GET_PUBLIC_CONFIG.equals(action);
    }
}
