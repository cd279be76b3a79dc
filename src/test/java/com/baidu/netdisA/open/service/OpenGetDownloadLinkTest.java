package com.baidu.netdisA.open.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.launch.encryption.RC4;
import com.baidu.netdisA.open.CallbackStub;
import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.INetdiskManager;
import com.baidu.netdisA.open.NetdiskManagerStub;
import com.baidu.netdisA.security.ShadowURLHandler;
import com.baidu.netdisA.ui.open.NetdiskOpenActivity;
import com.baidu.netdisA.ui.open.NetdiskOpenFragment;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

/**
 * Getting download links for another app: the app binds OpenService and registers its callback
 * with its enciphered identity; the links picked on NetdiskOpenActivity are asked of the pan host
 * and handed to that callback with the app's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowURLHandler.class, instrumentedPackages = "com.baidu.netdisA.security")
public class OpenGetDownloadLinkTest {

    private static final String READER = "com.example.reader";

    private Context context;

    private LocalJsonServer server;

    private ServiceController<OpenService> service;

    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer(NetworkConfig.KEY_PAN_DOMAIN, NetworkConfig.KEY_PCS_DOMAIN);
        RunningApplication.signIn("bduss-open", "4747", "opener");
        BaseActivity.getActivityStack().clear();
        service = Robolectric.buildService(OpenService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
        BaseActivity.getActivityStack().clear();
    }

    /** The calling app, installed with a signature; calls to the service come from its uid. */
    private CallbackParams installCaller() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = READER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = READER;
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4, 5})};
        shadowOf(context.getPackageManager()).installPackage(info);
        int uid = context.getPackageManager().getApplicationInfo(READER, 0).uid;
        ShadowBinder.setCallingUid(uid);
        byte[] sign = context.getPackageManager().getPackageInfo(READER, PackageManager.GET_SIGNATURES)
                .signatures[0].toByteArray();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sign)));
        return new CallbackParams("app-77", READER, md5, "binder-1");
    }

    private void register(CallbackParams params) throws Exception {
        INetdiskManager manager = NetdiskManagerStub.asInterface(
                service.get().onBind(new Intent(context, OpenService.class)));
        String token = Base64Codec.encode(new RC4().encrypt(new Gson().toJson(params)));
        manager.registerCallback(new CallbackStub() {
            @Override
            public void onFilesReady(String sessionId, String source, List<FileInfo> files) {
                answers.add(new Object[] {sessionId, source, files});
            }

            @Override
            public void onFileError(String sessionId, int code) {
                answers.add(new Object[] {sessionId, code});
            }
        }, token);
    }

    private Object[] pick(CallbackParams params, String... paths) throws Exception {
        Intent intent = NetdiskOpenActivity.getIntent(context, null, "session-9", params)
                .setAction("com.baidu.netdisA.action.GET_DLINK");
        NetdiskOpenActivity screen = Robolectric.buildActivity(NetdiskOpenActivity.class, intent).setup().get();
        NetdiskOpenFragment list = (NetdiskOpenFragment) screen.getCurrentFragment();
        assertNotNull(list);
        // What the confirm button hands on for the files picked.
        list.mPresenter.requestDownloadLink("session-9", params, new ArrayList<String>(Arrays.asList(paths)));
        Object[] answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            ShadowLooper.idleMainLooper();
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no answer to the calling app", answer);
        return answer;
    }

    @Test
    public void pickedFilesComeBackToTheCallerWithTheirLinks() throws Exception {
        server.reply = "{\"errno\":0,\"info\":[{\"path\":\"/music/a.mp3\",\"server_filename\":\"a.mp3\","
                + "\"dlink\":\"http://d.example/file/a\"}]}";
        CallbackParams params = installCaller();
        register(params);

        Object[] answer = pick(params, "/music/a.mp3");

        String request = requestTo("POST /api/filemetas");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("target=[\"/music/a.mp3\"]"));
        assertTrue(request, request.contains("dlink=1"));
        assertEquals("session-9", answer[0]);
        assertEquals("com.baidu.netdisA.action.GET_DLINK", answer[1]);
        @SuppressWarnings("unchecked")
        List<FileInfo> files = (List<FileInfo>) answer[2];
        assertEquals(1, files.size());
        assertEquals("/music/a.mp3", files.get(0).serverPath);
        assertEquals("http://d.example/file/a&open_app_id=app-77", files.get(0).dlink);
    }

    @Test
    public void aServerRefusalReachesTheCallerAsAnError() throws Exception {
        server.reply = "{\"errno\":5002}";
        CallbackParams params = installCaller();
        register(params);

        Object[] answer = pick(params, "/music/a.mp3");

        assertEquals("session-9", answer[0]);
        assertEquals(-3, answer[1]);
    }

    /** The first request to the local server whose "METHOD path" starts so, or null. */
    private String requestTo(String start) {
        for (String request : server.requests()) {
            if (request.startsWith(start)) {
                return request;
            }
        }
        return null;
    }
}
