/*
 * Gives callers an IVip whose operations run against the VIP service hosted by NetdiskService.
 * Each call to syncStatus, addListener or removeListener creates a VipManagerConnection that binds
 * the service. When the binding arrives, the connection posts a message to this object's handler,
 * and handleMessage runs the stored operation and then unbinds. The operations are therefore
 * asynchronous. isVipOverdue works apart from this path and reads stored account values directly.
 */
package com.baidu.netdisA.ui.vip;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.baidu.netdisA.account.IVip;
import com.baidu.netdisA.account.OnVipStatusChangeListener;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.ServerTimeSync;

public class VipManager implements Handler.Callback, IVip {

    enum Type {
        SYNC_STATUS,
        ADD_LISTENER,
        REMOVE_LISTENER,
    }

    final Context appContext;
    final Handler handler;

    public VipManager(Context context) {
        appContext = context.getApplicationContext();
        // Handler(Callback) takes the constructing thread's Looper, so VipManager must be created
        // on a thread that has one, and operations run on that thread.
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        @SuppressWarnings("unchecked")
        Pair<VipManagerConnection, IVip> pair = (Pair<VipManagerConnection, IVip>) msg.obj;
        VipManagerConnection conn = pair.first;
        IVip service = pair.second;
        // A null service skips the operation, but the connection is unbound either way.
        if (service != null) {
            switch (conn.type) {
                case SYNC_STATUS:
                    service.syncStatus();
                    break;
                case ADD_LISTENER:
                    service.addListener((OnVipStatusChangeListener) conn.data);
                    break;
                case REMOVE_LISTENER:
                    service.removeListener((OnVipStatusChangeListener) conn.data);
                    break;
                default:
                    break;
            }
        }
        conn.unbind();
        return true;
    }

    @Override
    public void syncStatus() {
        new VipManagerConnection(this, Type.SYNC_STATUS).bind();
    }

    @Override
    public void addListener(OnVipStatusChangeListener listener) {
        new VipManagerConnection(this, Type.ADD_LISTENER, listener).bind();
    }

    @Override
    public void removeListener(OnVipStatusChangeListener listener) {
        new VipManagerConnection(this, Type.REMOVE_LISTENER, listener).bind();
    }

    /**
     * True only when a stored end time exists and server time has passed it. Level 2 reads
     * svip_endtime and any other level reads vip_endtime; a missing or zero value gives false.
     * Example: an end time of 100 and a server time of 101000 ms give 101 > 100, so the result is
     * true.
     */
    public boolean isVipOverdue() {
        String accountType = "";
        long endTime = 0;
        boolean result = false;

        if (2 == PersonalConfigStore.getInstance().getInt("account_level", 0)) {
            accountType = "svip";
        } else {
            accountType = "vip";
        }
        endTime = PersonalConfigStore.getInstance().getLong(accountType + "_endtime", 0L);

        if (endTime > 0) {
            // end time is stored in seconds
            long currentTime = ServerTimeSync.getCurrentTime() / 1000;
            if (currentTime > endTime) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }
}
