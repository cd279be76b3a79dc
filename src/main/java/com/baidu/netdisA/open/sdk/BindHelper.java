/*
 * Public entry point that starts a one-shot bind to the SDK service in a given package, with or
 * without a listener; it holds the Context each connection binds and unbinds with.
 */
package com.baidu.netdisA.open.sdk;

import android.content.Context;

import java.util.Collection;

public class BindHelper {

    final Context context;

    public BindHelper(Context context) {
        this.context = context;
    }

    /**
     * 绑定服务获取下载链接
     * @param clients 网盘包名
     */
    public boolean bind(Collection<String> filepaths, Collection<Integer> categorys, String clients) {
        // Same as bindWithListener with a null listener.
        return bindWithListener(filepaths, categorys, clients, null);
    }

    public boolean bindWithListener(Collection<String> filepaths, Collection<Integer> categorys,
            String clients, OnBindListener listener) {
        // Each call builds a fresh BindConnection, so separate requests share no state; the result
        // is whether bindService accepted the bind.
        return new BindConnection(this, filepaths, categorys, listener).bindToService(context, clients);
    }

    public interface OnBindListener {

        /**
         * Callback触发后，马上绑定接口会触发回调，无论获取下载链接是否成功。
         */
        void onBound();
    }
}
