/*
 * Fetches overdue or soon-overdue membership notices newer than a timestamp carried in the intent
 * and saves them in the account's OverdueNoticeStore. It then wraps the single notice chosen by
 * pickEarliest in an OverdueInfoReturnBean. logPushStatistics forwards that bean to the optional
 * INotifiable and counts one analytics event chosen by message type and the redirect URL's "from"
 * parameter. The optional receiver gets code 1 on success, and code 2 on an empty result, a local
 * failure, a remote error code or a network error.
 */
package com.baidu.netdisA.account.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisA.account.io.AccountApi;
import com.baidu.netdisA.account.io.model.OverdueInfoReturnBean;
import com.baidu.netdisA.account.io.model.OverdueNotice;
import com.baidu.netdisA.account.overduestorage.OverdueNoticeStore;
import com.baidu.netdisA.base.service.INotifiable;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.json.JSONException;

/**
 * <p/>
 * 获取过期的即将过期的会员卡信息，如"3天之前会员过期"
 */
class VipOverdueInfoJob extends BaseJob {

    private final Intent intent;

    private final String accountUid;

    private final String bduss;

    private final Context context;

    private final ResultReceiver receiver;

    private final INotifiable notifiable;

    VipOverdueInfoJob(final Intent intent, final Context context, final String uid, final String bduss,
                      final ResultReceiver receiver, final INotifiable notifiable) {

        super("GetVipOverdueInfoJob");
        this.intent = intent;
        this.accountUid = uid;
        this.bduss = bduss;
        this.context = context;
        this.receiver = receiver;
        this.notifiable = notifiable;
    }

    /**
     * Despite the name, this keeps the notice with the greatest msgTime; the strict < keeps the
     * first of equal times. Example: msgTimes 5, 9, 9 picks the first 9. An empty list would give
     * null, but doRun never passes one.
     */
    @Nullable
    private OverdueNotice pickEarliest(final List<OverdueNotice> toParse) {
        OverdueNotice earliest = null;
        for (final OverdueNotice o : toParse) {
            if (earliest == null || earliest.msgTime < o.msgTime) {
                earliest = o;
            }
        }
        return earliest;
    }

    /**
     * Returns null for the locally caught exceptions; RemoteException and IOException propagate to
     * doRun's catch blocks.
     */
    private List<OverdueNotice> fetchOverdueInfo(final String accountUid, final String bduss,
                                                 final long lastMsgTime) throws RemoteException, IOException {

        List<OverdueNotice> result = null;
        try {
            final AccountApi mAccountApi = new AccountApi(accountUid, bduss);
            result = mAccountApi.getNoticeList(lastMsgTime);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException
                | NoSuchAlgorithmException | KeyStoreException | UnsupportedEncodingException
                | JSONException e) {
            // result stays null
        }
        return result;
    }

    /**
     * Everything here runs only when isNetworkAvailable reports a connection; without a connection
     * this method does nothing.
     */
    private void logPushStatistics(final @NonNull Context context, @NonNull final OverdueInfoReturnBean bean) {

        // The notifiable callback and the statistics count are both skipped together when there is
        // no connection; the notices are already saved by then.
        if (NetWorkUtils.isConnected(context)) {
            //push log
            if (this.notifiable != null) {
                notifiable.onNotify(bean);
            }
            String url = bean.mRedirectUrl;
            // getQueryParam returns "" for a missing URL or parameter, and never null, so the
            // string switches below cannot throw and fall to their default case.
            String from = UrlUtils.getQueryParam(url, "from");
            String eventName;
            // Type 2 expects "yreminderpush" values; any other type expects "reminderpush".
            // Example: type 2 with "...?from=yreminderpush1&x=3" counts
            // "show_push_vip_overdue_notification_business".
            if (bean.mMsgType == 2) { // event name of business
                switch (from) {
                    case "yreminderpush0":
                        eventName = "show_push_vip_overdue_notification_business_0";
                        break;
                    case "yreminderpush1":
                        eventName = "show_push_vip_overdue_notification_business";
                        break;
                    case "yreminderpush2":
                        eventName = "show_push_vip_overdue_notification_business_2";
                        break;
                    default:
                        eventName = "show_push_vip_overdue_notification_business_other";
                        break;
                }
            } else {
                switch (from) {
                    case "reminderpush0":
                        eventName = "show_push_vip_overdue_notification_0";
                        break;
                    case "reminderpush1":
                        eventName = "show_push_vip_overdue_notification";
                        break;
                    case "reminderpush2":
                        eventName = "show_push_vip_overdue_notification_2";
                        break;
                    default:
                        eventName = "show_push_vip_overdue_notification_other";
                        break;
                }
            }
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(eventName);
        }
    }

    @Override
    protected void doRun() {
        try {
            // A missing extra defaults to 0, which is passed straight to getNoticeList.
            final long lastMsgTime = intent.getLongExtra("com.baidu.netdisA.vip.extra.VIP_OVERDUE_LAST_MSG_TIME", 0);
            final List<OverdueNotice> overdueInfos = fetchOverdueInfo(accountUid, bduss, lastMsgTime);
            // A null list (local failure) and an empty list are reported the same way, and nothing
            // is saved in either case.
            if (overdueInfos == null || overdueInfos.isEmpty()) {
                // fetch failed or no notices
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;
            }
            final OverdueNoticeStore store = new OverdueNoticeStore(accountUid);
            // All fetched notices are stored, not just the one chosen for the push.
            store.saveNotices(context, overdueInfos);

            // 推送消息只有一条
            final OverdueInfoReturnBean mOverdueInfoReturn = new OverdueInfoReturnBean(pickEarliest(overdueInfos));

            // Runs before the success callback, so the notifiable hears of the notice before the
            // receiver gets code 1.
            logPushStatistics(context, mOverdueInfoReturn);
            if (receiver != null) {
                final Bundle bundle = new Bundle();
                // The success bundle carries no data; receivers read the notices from the store.
                receiver.send(1, bundle);
            }
        } catch (RemoteException e) {
            if (receiver != null) {
                final Bundle bundle = new Bundle();
                // Same error extras as the IsVipJob failures: the server code here, the network
                // flag below.
                bundle.putInt("com.baidu.netdisA.ERROR", e.getErrorCode());
                receiver.send(2, bundle);
            }
        } catch (IOException e) {
            if (receiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                receiver.send(2, bundle);
            }
        }
    }
}
