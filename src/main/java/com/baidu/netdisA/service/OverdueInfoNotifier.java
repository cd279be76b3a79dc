/*
 * Turns a VIP overdue payload into a notification, passing its title, notice, redirect URL and
 * message type to NotificationHelper.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.baidu.netdisA.account.io.model.OverdueInfoReturnBean;
import com.baidu.netdisA.base.service.INotifiable;
import com.baidu.netdisA.util.NotificationHelper;

class OverdueInfoNotifier implements INotifiable {
    private Context mContext;

    OverdueInfoNotifier(@NonNull final Context context) {
        mContext = context;
    }

    @Override
    public void onNotify(@NonNull Parcelable data) {
        // The cast throws ClassCastException for any Parcelable that is not an
        // OverdueInfoReturnBean.
        OverdueInfoReturnBean returnBean = (OverdueInfoReturnBean) data;
        NotificationHelper.showVipOverdueNotification(mContext, returnBean.mTitle,
                returnBean.mNotice,
                returnBean.mRedirectUrl, returnBean.mMsgType);
    }
}
