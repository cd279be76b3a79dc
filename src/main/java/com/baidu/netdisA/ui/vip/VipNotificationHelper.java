/*
 * Shows a single VIP-expiry notification and throttles requests for fresh VIP status.
 * notifyVipOverdue reads the account's expiry state, builds localized text and a guide-activity
 * intent, and hands them to showNotification, which posts them under a fixed id. refreshVipStatus
 * asks AccountService for the overdue message only while logged in, guarded by a static flag
 * shared by all instances.
 */
package com.baidu.netdisA.ui.vip;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.account.ui.PrivilegeBackgroundGuideActivity;

/**
 * 将 VIP 状态提醒的操作封装
 */
public class VipNotificationHelper {

    /**
     * Static, so one flag covers every helper; this class never clears it, so only the first call
     * made while logged in sends the request.
     */
    private static boolean refreshRequested = false; // 控制刷新 VIP 状态请求的频率
    private final Context context;

    public VipNotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * 显示通知
     */
    private void showNotification(Context context, String title, String text, boolean isOnGoing, Intent intent) {

        // A missing title or text posts nothing and leaves any earlier notification in place.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The request code is the product_name resource id, and FLAG_UPDATE_CURRENT makes a
        // matching existing PendingIntent take this intent's extras.
        PendingIntent intent1 = PendingIntent.getActivity(context, R.string.product_name,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(intent1).setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(!isOnGoing)
                .build();
        // Cancelling and then notifying with the same fixed id keeps at most one such notification
        // and re-shows it on every call.
        manager.cancel(20001);
        manager.notify(20001, notification);
    }

    /**
     * 刷新 VIP 过期状态
     */
    public void refreshVipStatus() {

        if (AccountUtils.getInstance().isLogin() && !refreshRequested) {
            refreshRequested = true;
            AccountService.getVipOverdueMsg(context, null, 0L);
        }
    }

    /**
     * 处理 会员、超级会员 过期情况
     */
    public void notifyVipOverdue() {

        // The value is 2 for super VIP, 1 for VIP and -1 for none. Super VIP is checked first, so
        // if both have expired the flag is 2. The flag is passed to the guide intent as a byte.
        int flag = -1;
        if (AccountUtils.getInstance().isSvipExpired()) {
            flag = 2;
        } else if (AccountUtils.getInstance().isVipExpired()) {
            flag = 1;
        }
        if (flag != -1) {
            String vipLabel = flag == 2 ? context.getString(R.string.label_super_vip) : context.getString(R.string.label_vip);
            String contentText = context.getString(R.string.vip_expiration_format, vipLabel);
            String appLabel = context.getString(R.string.product_name);

            showNotification(context, appLabel, contentText, true,
                    PrivilegeBackgroundGuideActivity.buildVipOverdueGuideActivityIntent(context, (byte) flag, null));
        }
    }

}
