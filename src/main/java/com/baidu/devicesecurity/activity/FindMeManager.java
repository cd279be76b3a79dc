package com.baidu.devicesecurity.activity;

import android.content.Context;

import com.baidu.devicesecurity.receiver.DsMainReceiver;
import com.baidu.devicesecurity.service.WorkHandler;
import com.baidu.devicesecurity.util.AccountInfo;

/**
 * The app's entry to the lost-phone service: startFindMe keeps the account and binds the phone to
 * the server on the push channel, so that pushed commands reach it; stopFindMe unbinds it.
 */
public class FindMeManager {

    private static FindMeManager instance;

    private FindMeManager() {
    }

    public static synchronized FindMeManager getInstance() {
        if (instance == null) {
            instance = new FindMeManager();
        }
        return instance;
    }

    public void startFindMe(Context context, String userName, String bduss, String channelId, String stoken,
            QueryParams queryParams) {
        DeviceSecurityApp app = DeviceSecurityApp.getInstance(context);
        AccountInfo.getInstance(context).setAccount(userName, bduss, stoken, queryParams);
        for (DsMainReceiver.IHandleAccount handler : app.getAccountHandlers()) {
            handler.onAccountLogin(userName);
        }
        for (DsMainReceiver.IBindChannel handler : app.getBindHandlers()) {
            handler.onBindChannel(channelId);
        }
    }

    /**
     * The callback (may be null) is told the server's answer to the unbind request.
     */
    public void stopFindMe(Context context, WorkHandler.UnBindServerCallback callback) {
        DeviceSecurityApp app = DeviceSecurityApp.getInstance(context);
        for (DsMainReceiver.IHandleAccount handler : app.getAccountHandlers()) {
            handler.onAccountLogout(callback);
        }
    }
}
