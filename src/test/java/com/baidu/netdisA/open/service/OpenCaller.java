package com.baidu.netdisA.open.service;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.launch.encryption.RC4;
import com.baidu.netdisA.open.CallbackStub;
import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.INetdiskManager;
import com.baidu.netdisA.open.NetdiskManagerStub;
import com.google.gson.Gson;

import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Another app calling OpenService, as the tests set it up. */
public final class OpenCaller {

    private OpenCaller() {
    }

    /**
     * Installs the calling app with this signature, lets the following calls come from its uid
     * and returns its identity (with its signature's MD5) under this app id and binder id.
     */
    public static CallbackParams install(Context context, String packageName, byte[] signature, String appId,
            String binderId) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[] {new Signature(signature)};
        shadowOf(context.getPackageManager()).installPackage(info);
        ShadowBinder.setCallingUid(context.getPackageManager().getApplicationInfo(packageName, 0).uid);
        byte[] sign = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                .signatures[0].toByteArray();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sign)));
        return new CallbackParams(appId, packageName, md5, binderId);
    }

    /**
     * Registers the app's callback with the service under its enciphered identity; the callback
     * adds {sessionId, source, files} or {sessionId, code} to answers.
     */
    public static void register(ServiceController<OpenService> service, CallbackParams params,
            final BlockingQueue<Object[]> answers) throws Exception {
        INetdiskManager manager = NetdiskManagerStub.asInterface(
                service.get().onBind(new Intent(service.get(), OpenService.class)));
        manager.registerCallback(new CallbackStub() {
            @Override
            public void onFilesReady(String sessionId, String source, List<FileInfo> files) {
                answers.add(new Object[] {sessionId, source, files});
            }

            @Override
            public void onFileError(String sessionId, int code) {
                answers.add(new Object[] {sessionId, code});
            }
        }, Base64Codec.encode(new RC4().encrypt(new Gson().toJson(params))));
    }

    /** Runs the main thread until the app's callback answers (at most 5 s) and returns the answer. */
    public static Object[] answer(BlockingQueue<Object[]> answers) throws InterruptedException {
        Object[] answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            ShadowLooper.idleMainLooper();
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no answer to the calling app", answer);
        return answer;
    }
}
