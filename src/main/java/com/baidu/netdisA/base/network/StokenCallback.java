/*
 * Handles the result of an asynchronous stoken fetch. On success it stores the token for the
 * configured tpl in AccountUtils. On failure it reports stats and decides whether the account
 * still counts as initialized. Both paths count down the optional latch, so a thread waiting on it
 * resumes once the fetch ends. onSuccess and onFailure cast the generic result and delegate to the
 * handle methods.
 */
package com.baidu.netdisA.base.network;

import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.activation.ActivationService;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.SapiResult;

import java.util.concurrent.CountDownLatch;

class StokenCallback extends GetTplStokenCallback {

    private final CountDownLatch latch;

    StokenCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    public void handleSuccess(GetTplStokenResult result) {
        String tpl = NetworkConfig.getPassportTpl();
        // With no tpl configured, nothing is stored or reported, and only the latch is released.
        if (!TextUtils.isEmpty(tpl)) {
            String stoken = result.tplStokenMap.get(tpl);
            ActivationService.sendStatsImmediately(BaseApplication.getAppContext(), "i_stats_get_stoken",
                    "async");
            // The map lookup gives null when no entry has this tpl key, and that null is stored as
            // is.
            AccountUtils.getInstance().setStoken(stoken);
            // 更新stoken后标记为未初始化
            AccountUtils.getInstance().setInitialized(false);
        }
        if (latch != null) {
            latch.countDown();
        }
    }

    public void handleFailure(GetTplStokenResult result) {
        StringBuilder builder = new StringBuilder();
        builder.append("获取SToken失败:");
        builder.append(result);

        ActivationService.sendStatsImmediately(BaseApplication.getAppContext(),
                "i_stats_get_stoken", result.failureType.name(), String.valueOf(result.getResultCode()));
        // PTOKEN异常时，若SapiAccountManager中的bduss与当前AccountUtils的bduss一致，则标记为已初始化
        if (result.failureType == GetTplStokenResult.FailureType.PTOKEN_EMPTY ||
                result.failureType == GetTplStokenResult.FailureType.BDUSS_PTOKEN_NOT_MATCH) {
            // For PTOKEN_EMPTY and BDUSS_PTOKEN_NOT_MATCH, the account stays initialized only if
            // the session bduss equals the one AccountUtils holds. A different non-empty session
            // bduss replaces the stored one, while an empty one only marks the account
            // uninitialized.
            final String bduss = SapiAccountManager.getInstance().getSession("bduss");
            if (!TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss())) {
                AccountUtils.getInstance().setInitialized(true);
            } else {
                AccountUtils.getInstance().setInitialized(false);
                if (!TextUtils.isEmpty(bduss)) {//存在bduss,但与当前不一致,则更新
                    AccountUtils.getInstance().updateBduss(BaseApplication.getAppContext(), bduss);
                }
            }
        } else {
            AccountUtils.getInstance().setInitialized(false);
        }
        // The count-down comes before the failure event is logged, so a waiting thread may run
        // before that log call.
        if (latch != null) {
            latch.countDown();
        }
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("get_stoken_fail_times", result.failureType.name());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(SapiResult sapiResult) {
        handleSuccess((GetTplStokenResult) sapiResult);
    }

    @Override
    public void onFailure(SapiResult sapiResult) {
        handleFailure((GetTplStokenResult) sapiResult);
    }

    @Override
    public void onFinish() {

    }


}
