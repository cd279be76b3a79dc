/*
 * Callback interface for the end of authorization, with its error flag and config.
 */
package com.baidu.netdisA.ui.open;

import com.baidu.netdisA.base.storage.config.QuickSettingConfig;

/*
 * 授权回调接口
 */
public interface OnAuthorizeFinishListener {
    void onAuthorizeFinish();

    void onAuthorizeResult(boolean inError, QuickSettingConfig config);
}
