/*
 * Binds to another app's SDK service, registers a callback with an encrypted request, and then
 * releases the binding. BindHelper creates one instance per request and calls bindToService. When
 * the connection comes up, onServiceConnected turns the binder into INetdiskManager and sends the
 * SdkCallback with the string from buildRequestParams. It then fires the OnBindListener and
 * unbinds. The paths, categories and listener are set at construction and only read afterwards.
 */
package com.baidu.netdisA.open.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.netdisA.kernel.device.util.PackageUtils;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.launch.encryption.RC4;
import com.baidu.netdisA.open.CallbackStub;
import com.baidu.netdisA.open.INetdiskManager;
import com.baidu.netdisA.open.NetdiskManagerStub;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BindConnection implements ServiceConnection {

    final BindHelper helper;
    private final CallbackStub callback;
    private final Collection<String> serverPaths;
    private final Collection<Integer> fileCategories;
    private final BindHelper.OnBindListener listener;

    BindConnection(BindHelper owner, Collection<String> filepaths, Collection<Integer> categorys,
            BindHelper.OnBindListener listener) {
        helper = owner;
        // The callback keeps a reference back to this connection; it is the object handed to the
        // remote registerCallback.
        callback = new SdkCallback(this);
        serverPaths = filepaths;
        fileCategories = categorys;
        this.listener = listener;
    }

    private void unbind() {
        // Exceptions from unbindService, such as unbinding a connection that is no longer bound,
        // are swallowed so the caller's flow goes on.
        if (helper.context != null) {
            try {
                helper.context.unbindService(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 构建获取下载链接的格式
     * <p/>
     * <pre>
     * {
     *     "getdlink_data" : {
     *         "file_category" : [1, 2],
     *         "serverPaths" : ["/开源/1.jpg", "/开源/2.jpg"]
     *     },
     *     "appinfo": {
     *         "sign_md5": "&lt;sign_md5&gt;"
     *     }
     * }
     * </pre>
     */
    private String buildRequestParams() {
        Map<String, JSONArray> getdlink = new HashMap<String, JSONArray>();
        // A null or empty collection leaves its key out, so with no paths and no categories
        // getdlink_data serialises as an empty object.
        if (fileCategories != null && !fileCategories.isEmpty()) {
            getdlink.put("file_category", new JSONArray(fileCategories));
        }
        if (serverPaths != null && !serverPaths.isEmpty()) {
            getdlink.put("serverPaths", new JSONArray(serverPaths));
        }

        Map<String, JSONObject> params = new HashMap<String, JSONObject>();
        params.put("getdlink_data", new JSONObject(getdlink));

        JSONObject appInfo = new JSONObject();
        try {
            // The request carries this app's own signature hash; when none is returned, appinfo
            // stays an empty object.
            String hash = PackageUtils.getSignatureHash(helper.context, helper.context.getPackageName());
            if (hash != null) {
                appInfo.put("sign_md5", hash);
            }
            new StringBuilder("app info is ").append(appInfo.toString());
        } catch (JSONException e) {
        }
        params.put("appinfo", appInfo);
        String jsonStr = null;
        if (params == null || params.isEmpty()) {
            jsonStr = new JSONObject().toString();
        } else {
            jsonStr = new JSONObject(params).toString();
        }

        // The JSON text is percent-encoded first, then RC4-encrypted and Base64-encoded. For
        // example, with categories [1, 2] and no paths, the text before encoding holds
        // getdlink_data with only file_category [1,2], plus appinfo.
        jsonStr = Uri.encode(jsonStr);

        final String base64Encode = Base64Codec.encode(new RC4().encrypt(jsonStr));

        return base64Encode;
    }

    public boolean bindToService(Context context, String packageName) {
        boolean bound = false;
        // The explicit component names the SDKService class inside the given package, so the bind
        // targets that one app only.
        Intent intent = new Intent().setClassName(packageName, "com.baidu.netdisA.sdk.SDKService");
        try {
            // BIND_AUTO_CREATE starts the service if it is not running; a false return or any
            // exception leaves bound false.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            new StringBuilder("perform:").append(e);
        } catch (Exception e) {
            new StringBuilder("perform:").append(e);
        }

        return bound;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        INetdiskManager iface = NetdiskManagerStub.asInterface(service);
        // When the binder yields no interface the listener is still told, so a caller waiting on
        // onBound is always notified.
        if (iface == null) {
            if (listener != null) {
                listener.onBound();
            }
            return;
        }
        try {
            new StringBuilder("onServiceConnected name:").append(name);
            // A RemoteException or any other failure is swallowed, so the steps below run whether
            // or not registration succeeded.
            iface.registerCallback(callback, buildRequestParams());
        } catch (RemoteException e) {
        } catch (Exception e) {
            new StringBuilder("perform:").append(e);
        }
        // The listener fires before unbinding and regardless of the registration outcome, matching
        // the OnBindListener contract.
        if (listener != null) {
            listener.onBound();
        }
        // The binding is released straight after the single registerCallback call.
        unbind();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        new StringBuilder("onServiceDisconnected name:").append(name);
    }
}
