/*
 * Receives the plug-in flow steps that DynamicPluginManager sends and replays each one on the
 * handler's thread. post wraps the arguments in a Runnable, and deliver then picks one of the ten
 * abstract callbacks by the SyncMessage value. For the finish callbacks, state and code arrive as
 * state and reason. Subclasses implement every callback and may use the activity; values outside
 * the SyncMessage range are dropped.
 */
package com.baidu.netdisA.dynamic;

import android.app.Activity;
import android.os.Handler;

/**
 * Hears the steps of launching a plug-in on the thread of its handler. Register it with
 * DynamicPluginManager.launchPlugin.
 */
public abstract class LaunchPluginListener {
    /**
     * Kept for subclasses, for example to show a download confirmation; this class itself never
     * reads it.
     */
    protected final Activity activity;
    /**
     * Thread every callback runs on: post never calls a callback directly, so a main-looper
     * handler lets subclasses touch views.
     */
    private final Handler handler;

    public LaunchPluginListener(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public abstract void onStart(String pluginId);

    public abstract void onFinish(String pluginId, int state, int failedReason);

    public abstract void onDownloadStart(String pluginId);

    /**
     * Gets values[0], values[1] and values[2] in the order the caller handed them to post.
     */
    public abstract void onDownloadRate(String pluginId, long size, long offSize, long rate);

    /**
     * executeLaunch asks for confirmation only while the retry count is 0, so that path always
     * delivers 0 here.
     */
    public abstract void onDownloadNeedConfirm(String pluginId, int retryTimes);

    public abstract void onDownloadFinish(String pluginId, int state, int reason);

    public abstract void onInstallStart(String pluginId);

    public abstract void onInstallFinish(String pluginId, int state, int reason);

    public abstract void onLaunchStart(String pluginId);

    public abstract void onLaunchFinish(String pluginId, int state, int reason);

    /**
     * Hands one step to the handler's thread. For a rate, state and code are unused and values
     * holds size, downloaded size and rate; for a confirmation, code is the retry count.
     */
    final void post(final int what, final int state, final int code, final String pluginId,
            final long... values) {
        // The arguments are captured as finals, and the values array is shared by reference, not
        // copied.
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(what, state, code, pluginId, values);
            }
        });
    }

    private void deliver(int what, int state, int code, String pluginId, long[] values) {
        // A DOWNLOAD_RATE message needs at least three values, or reading values[2] throws on the
        // handler thread.
        switch (what) {
            case DynamicPluginConstant.SyncMessage.FLOW_LAUNCH_START:
                onStart(pluginId);
                break;
            case DynamicPluginConstant.SyncMessage.FLOW_LAUNCH_FINISH:
                onFinish(pluginId, state, code);
                break;
            case DynamicPluginConstant.SyncMessage.DOWNLOAD_START:
                onDownloadStart(pluginId);
                break;
            case DynamicPluginConstant.SyncMessage.DOWNLOAD_RATE:
                onDownloadRate(pluginId, values[0], values[1], values[2]);
                break;
            case DynamicPluginConstant.SyncMessage.DOWNLOAD_NEED_CONFIRM:
                onDownloadNeedConfirm(pluginId, code);
                break;
            case DynamicPluginConstant.SyncMessage.DOWNLOAD_FINISH:
                onDownloadFinish(pluginId, state, code);
                break;
            case DynamicPluginConstant.SyncMessage.INSTALL_START:
                onInstallStart(pluginId);
                break;
            case DynamicPluginConstant.SyncMessage.INSTALL_FINISH:
                onInstallFinish(pluginId, state, code);
                break;
            case DynamicPluginConstant.SyncMessage.LAUNCH_START:
                onLaunchStart(pluginId);
                break;
            case DynamicPluginConstant.SyncMessage.LAUNCH_FINISH:
                onLaunchFinish(pluginId, state, code);
                break;
            // An unknown step is ignored, so a new SyncMessage constant stays silent until a case
            // is added here.
            default:
                break;
        }
    }
}
