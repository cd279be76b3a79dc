/*
 * Action strings that tag wap-launch intents; IntentWapLaunchSource compares an intent's action
 * against these to pick the launchable.
 */
package com.baidu.netdisA.wap.launch;

public interface IACTIONS {

    // 自动下载
    public final String ACTION_DOWNLOAD = "action.DOWNLOAD";

    // 转存
    public final String ACTION_SAVE = "action.SAVE";

    // 播放
    public final String ACTION_PLAY = "action.PLAY";

    // p2p share
    public final String ACTION_P2PSHARE = "action.P2P_SHARE";

    // page
    public final String ACTION_PAGE = "action.PAGE";

    // invite
    public final String ACTION_CLOUD_P2P = "action.CLOUD_P2P";

    /**
     * Dispatched to SelfFileLauncher.
     */
    public final String ACTION_SELF_DOWNLOAD = "action.SELF_DOWNLOAD";

    // wap page
    public final String ACTION_WAP_PAGE = "action.WAP_PAGE";

}
