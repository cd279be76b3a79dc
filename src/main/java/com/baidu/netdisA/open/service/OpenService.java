/*
 * Bound service that lets other apps register callbacks and then receive file results. A client
 * calls registerCallback on the binder with an encrypted parameter string. parseParams decodes it
 * into CallbackParams, isAllowed checks it against the caller, and accepted callbacks go into the
 * shared callbacks map. Local broadcasts, handler messages and logout broadcasts become jobs on
 * the priority scheduler, and those jobs use the same map. onCreate sets up the handler, scheduler
 * and receivers, and onDestroy releases them.
 */
package com.baidu.netdisA.open.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.kernel.device.util.PackageUtils;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.launch.encryption.RC4;
import com.baidu.netdisA.open.ICallback;
import com.baidu.netdisA.open.NetdiskManagerStub;
import com.baidu.netdisA.open.service.callback.CallbackErrorJob;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpenService extends Service {

    /**
     * Keyed by CallbackParams value equality; ServiceBinder writes it under a lock, while
     * ActionReceiver reads it through getCallback.
     */
    final ConcurrentHashMap<CallbackParams, ICallback> callbacks
        = new ConcurrentHashMap<CallbackParams, ICallback>();

    private final NetdiskManagerStub binder = new ServiceBinder(this);

    private ServiceMessageHandler handler;

    private PriorityJobScheduler jobManager;

    private BroadcastReceiver logoutReceiver;

    private BroadcastReceiver actionReceiver;

    final CallbackParams parseParams(String params) {
        if (params == null) {
            return null;
        }

        String decryptStr = null;
        try {
            // Reverses the client encoding: Base64 decode, RC4 decrypt, UTF-8 text, then Gson maps
            // app_id, package_name, sign_md5 and binder_id onto CallbackParams.
            decryptStr = new String(new RC4().decrypt(Base64Codec.decode(params)), "utf-8");
            return new Gson().fromJson(decryptStr, CallbackParams.class);
        } catch (JsonSyntaxException e) {
        } catch (Exception e) {
        }
        // Any decoding or JSON failure yields null, which isAllowed rejects.
        return null;
    }

    /**
     * 检查包名对应的应用是否为调用者，且签名与给定签名一致
     */
    private boolean verifySignature(String pkgName, String signature) {
        int appUid = PackageUtils.getAppUid(getApplicationContext(), pkgName);
        // Binder.getCallingUid reports the remote caller only while an incoming binder call, such
        // as registerCallback, is being handled; the named package must run under that uid.
        int uid = Binder.getCallingUid();
        if (appUid != uid) {
            return false;
        }

        String sign = PackageUtils.getSignatureHash(getApplicationContext(), pkgName);
        // The installed package's hash must equal the claimed one exactly; a null hash from
        // PackageUtils fails the check.
        if (signature.equals(sign)) {
            return true;
        }

        return false;
    }

    final boolean isAllowed(CallbackParams params) {
        // The app id may be empty, but the signature hash, package name and binder id are all
        // required.
        if (params == null
                || TextUtils.isEmpty(params.signMD5)
                || TextUtils.isEmpty(params.packageName)
                || TextUtils.isEmpty(params.binderId)) {
            return false;
        }
        // With the debug config on, the sdkdemo package skips both the uid and signature checks.
        if (DebugConfig.isEnabled() && "com.baidu.netdisA.sdkdemo".equals(params.packageName)) {
            return true;
        }
        return verifySignature(params.packageName, params.signMD5);
    }

    public ICallback getCallback(CallbackParams key) {
        return callbacks.get(key);
    }

    public Map<CallbackParams, ICallback> getCallbacks() {
        return callbacks;
    }

    void notifyAccountChanged(int reason) {
        // Account changes reach clients through a high-priority CallbackErrorJob carrying the
        // reason.
        jobManager.addHighPriorityJob(new CallbackErrorJob(this, reason));
    }

    PriorityJobScheduler getJobManager() {
        return jobManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        new StringBuilder("onBind:mBinder=").append(binder).append(",intent=").append(intent);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 注册handler
        handler = new ServiceMessageHandler(this);
        HandlerBroadcaster.register(handler);

        // 注册jobManager
        jobManager = new PriorityJobScheduler();
        // The scheduler is created and started before the receivers are registered, because both
        // receivers queue jobs through getJobManager.
        jobManager.start();

        // 注册账户监听
        logoutReceiver = new AccountChangeReceiver(this);
        // Only broadcasters holding the BROADCAST permission can deliver the logout action.
        registerReceiver(logoutReceiver, new IntentFilter("com.baidu.netdisA.ACTION_LOGOUT"),
            "com.baidu.netdisA.permission.BROADCAST", null);

        // 注册状态监听
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisA.action.PREVIEW");
        filter.addAction("com.baidu.netdisA.action.QUERY_PREVIEW");
        filter.addAction("com.baidu.netdisA.action.DOWNLOAD");
        filter.addAction("com.baidu.netdisA.action.QUERY_DOWNLOAD");
        filter.addAction("com.baidu.netdisA.action.UPLOAD");
        filter.addAction("com.baidu.netdisA.action.QUERY_UPLOAD");
        filter.addAction("com.baidu.netdisA.action.GET_DLINK");
        // The filter lists seven actions, but ActionReceiver queues jobs only for the three QUERY
        // actions and GET_DLINK.
        LocalBroadcastManager.getInstance(
            getApplicationContext()).registerReceiver(
            actionReceiver = new ActionReceiver(this), filter);
    }

    @Override
    public void onDestroy() {
        // Each registration from onCreate is undone here, and the scheduler is stopped before the
        // receivers are unregistered.
        HandlerBroadcaster.unregister(handler);
        jobManager.stop();
        unregisterReceiver(logoutReceiver);
        LocalBroadcastManager.getInstance(
            getApplicationContext()).unregisterReceiver(actionReceiver);
        super.onDestroy();
    }
}
