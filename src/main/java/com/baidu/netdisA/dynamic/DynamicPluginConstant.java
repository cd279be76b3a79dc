package com.baidu.netdisA.dynamic;

import android.content.Context;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fixed values of the plug-in module.
 */
public final class DynamicPluginConstant {

    /**
     * Steps of a plug-in flow reported to the launch listeners; each message carries a state
     * (0 success, 1 failure) and a code.
     */
    public static final class SyncMessage {
        public static final int FLOW_LAUNCH_START = 1;
        public static final int FLOW_LAUNCH_FINISH = 2;
        public static final int DOWNLOAD_START = 3;
        public static final int DOWNLOAD_RATE = 4;
        public static final int DOWNLOAD_NEED_CONFIRM = 5;
        public static final int DOWNLOAD_FINISH = 6;
        public static final int INSTALL_START = 7;
        public static final int INSTALL_FINISH = 8;
        public static final int LAUNCH_START = 9;
        public static final int LAUNCH_FINISH = 10;

        private SyncMessage() {
        }
    }

    /**
     * Local states (local_state) in which a plug-in may be used: 1 current, 2 newer version
     * known. 5, dropped by the server, is not usable.
     */
    public static final int[] allTypes = {1, 2};

    /**
     * Server states in which a plug-in may be used: 1, published.
     */
    public static final int[] defaultTypes = {1};

    /**
     * Plug-ins shipped inside the app. This build ships none; all come from the online list.
     */
    public static final List<PluginInfo> plugins = new ArrayList<PluginInfo>();

    /**
     * Folder the plug-in files are downloaded to: "dynamic_plugins" in the app's files folder.
     */
    public static final String tempDirectory = buildTempDirectory();

    private DynamicPluginConstant() {
    }

    private static String buildTempDirectory() {
        Context context = BaseApplication.getAppContext();
        File base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        return new File(base, "dynamic_plugins").getAbsolutePath();
    }
}
