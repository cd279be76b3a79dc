/*
 * Drives the native log agent from app code. The public calls only post Runnables (InitTask,
 * LogTask, NetworkUpdateTask, CleanTask) to one static single-thread executor, so native work runs
 * off the caller's thread in the order posted. The initialized flag gates log, getLogId, init,
 * updateNetwork and clean: a log call before initialization starts init and drops the entry.
 * InitTask runs initConfig, which sends five configs in a fixed order and throws at the first
 * non-OK status.
 */
package com.baidu.netdisA.minosagent;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigMinosUpload;
import com.baidu.netdisA.base.storage.config.ServerConfigKey;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.minosagent.config.AccountConfigGenerator;
import com.baidu.netdisA.minosagent.config.CacheConfigGenerator;
import com.baidu.netdisA.minosagent.config.ConfigGeneratorFactory;
import com.baidu.netdisA.minosagent.config.DeviceConfigGenerator;
import com.baidu.netdisA.minosagent.config.MinosConfig;
import com.baidu.netdisA.minosagent.config.TagConfigGenerator;
import com.baidu.netdisA.minosagent.config.UploadConfigGenerator;
import com.baidu.netdisA.minosagent.content.IContentLog;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 日志的实现，及内部方法
 *
 */
public class MinosAgentImpl implements IMinosAgent {

    /**
     * 是否已初始化
     */
    final AtomicBoolean initialized = new AtomicBoolean(false);
    //服务端配置是否已开启
    private final AtomicBoolean configLoaded = new AtomicBoolean(false);
    /**
     * Becomes true only after a cookie common config is set successfully. Until the next
     * initConfig, updateAccountConfig then does nothing.
     */
    private AtomicBoolean accountConfigUpdated = new AtomicBoolean(false);
    /**
     * 用于打印日志LOG
     */
    DefaultLogContentCallback logCallback;
    /**
     * Passed to ConfigGeneratorFactory for each generator, and read by NetworkUpdateTask.
     */
    final Context context;
    /**
     * Static, so all agents share one queue; post recreates it when it is null or shut down.
     */
    private static ExecutorService executor;

    public MinosAgentImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns null until initialized, so LogClass, whose constants call native code, is never
     * loaded before the library. Levels 1 to 7 map to MIN through MAX in order; any other int,
     * such as 0 or 9, falls back to MIN.
     */
    final LogClass toLogClass(int level) {
        if (!initialized.get()) {
            return null;
        }
        switch (level) {
            case 1:
                return LogClass.LOG_CLASS_MIN;
            case 2:
                return LogClass.LOG_CLASS_DEBUG;
            case 3:
                return LogClass.LOG_CLASS_INFO;
            case 4:
                return LogClass.LOG_CLASS_WARNING;
            case 5:
                return LogClass.LOG_CLASS_ERROR;
            case 6:
                return LogClass.LOG_CLASS_CRITICAL;
            case 7:
                return LogClass.LOG_CLASS_MAX;
            default:
                return LogClass.LOG_CLASS_MIN;
        }
    }

    /**
     * Only the check and creation of the executor run under the lock on the DownloadTaskManager
     * class object; execute happens after the lock is released.
     */
    private void post(Runnable task) {
        synchronized (DownloadTaskManager.class) {
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
        executor.execute(task);
    }

    final void debugPrint(String prefix, String content, int len) {
        if (DebugConfig.isEnabled() && !TextUtils.isEmpty(content)) {
            // Caps the printed text at len characters: with len 100, a 250-character string prints
            // 100 and a 40-character one prints all 40.
            int end = content.length() <= len ? content.length() : len;
            new StringBuilder().append(prefix).append("printStr data:").append(content.substring(0, end));
        }
    }


    /**
     * 初始化日志，需要放在异步线程中执行
     */
    final void initConfig() {
        // Generator kinds 1 to 5 are device, tag, cache, upload and account, as the casts below
        // require; a different class from the factory throws ClassCastException, which InitTask
        // also catches.
        MinosConfig minosConfig = new MinosConfig(ServerConfigKey.getKey(ServerConfigKey
                .ConfigType.MINOS_AGENT));
        ConfigMinosUpload configMinosUpload = (ConfigMinosUpload) AccountUtils
                .getInstance().getPrivilege("minos_upload");

        DeviceConfigGenerator deviceConfigGenerator = (DeviceConfigGenerator)
                ConfigGeneratorFactory.create(context, 1, configMinosUpload);
        // Global init must succeed before the device setters: the device JSON is sent with the
        // device id digest and an empty second key array.
        MinosStatus initResult = MinosAgentApi.
                init(deviceConfigGenerator.buildJson(minosConfig), deviceConfigGenerator.getDeviceIdDigest(), new byte[0]);
        new StringBuilder("initConfig result:").append(initResult);
        if (initResult != MinosStatus.OK) {
            // Any non-OK step throws this RuntimeException, skipping the rest; InitTask catches it
            // and leaves initialized false.
            throw new IllegalMonitorStateException("init config fail");
        }

        TagConfigGenerator tagConfigGenerator = (TagConfigGenerator)
                ConfigGeneratorFactory.create(context, 2, configMinosUpload);
        String printConfig = tagConfigGenerator.buildTagJson();
        // Print, cache and upload configs all go to the CLIENT_RUNNING device.
        MinosStatus printResult = MinosAgentApi.setPrintConfig(LogDevice.CLIENT_RUNNING, printConfig);
        new StringBuilder("set print config result:").append(printResult);
        if (printResult != MinosStatus.OK) {
            throw new IllegalMonitorStateException("print config fail");
        }

        CacheConfigGenerator cacheConfigGenerator = (CacheConfigGenerator)
                ConfigGeneratorFactory.create(context, 3, configMinosUpload);
        String cacheConfig = cacheConfigGenerator.buildJson(minosConfig);
        MinosStatus cacheResult = MinosAgentApi.setCacheConfig(LogDevice.CLIENT_RUNNING, cacheConfig);
        new StringBuilder("set cache config result:").append(cacheResult);
        if (cacheResult != MinosStatus.OK) {
            throw new IllegalMonitorStateException("cache config fail");
        }

        UploadConfigGenerator uploadConfigGenerator = (UploadConfigGenerator)
                ConfigGeneratorFactory.create(context, 4, configMinosUpload);
        String uploadConfig = uploadConfigGenerator.buildJson(minosConfig);
        MinosStatus uploadResult = MinosAgentApi.setUploadConfig(LogDevice.CLIENT_RUNNING, uploadConfig);
        new StringBuilder("set upload config result:").append(uploadResult);
        if (uploadResult != MinosStatus.OK) {
            throw new IllegalMonitorStateException("upload config fail");
        }

        AccountConfigGenerator accountConfigGenerator = (AccountConfigGenerator)
                ConfigGeneratorFactory.create(context, 5, configMinosUpload);
        String commonField = accountConfigGenerator.buildAccountJson();
        MinosStatus commonResult = MinosAgentApi.setCommonConfig(commonField);
        new StringBuilder("set common config result:").append(commonResult);
        if (commonResult != MinosStatus.OK) {
            throw new IllegalMonitorStateException("common config fail");
        }
        // Cleared after the account common config is set, so the next updateAccountConfig sends
        // the cookie config again.
        accountConfigUpdated.set(false);
        new StringBuilder("Init ok ").append(MinosAgentApi.getVersion());
        // Debug builds register a callback and keep it in logCallback, which CleanTask later
        // clears and unregisters.
        if (DebugConfig.isEnabled()) {
            logCallback = new DefaultLogContentCallback();
            MinosStatus status = MinosAgentApi.setLogContentCallback(logCallback);
            new StringBuilder("do Reg result:").append(status);
        }
    }


    /**
     * Latches configLoaded the first time the server limit reports the agent enabled; after that
     * it returns true without reading the limit. If two threads race, compareAndSet lets one
     * return true and the other false. While disabled it returns false and checks again on the
     * next call.
     */
    private boolean checkConfigEnabled() {
        if (!configLoaded.get()) {
            if (SystemLimitConfig.getInstance().minosAgentEnabled) {
                return configLoaded.compareAndSet(false, true);
            }
            return false;
        }
        return true;
    }

    /**
     * 更新账号信息
     */
    final void updateAccountConfig() {
        //未初始化或者已经更新过
        if (!initialized.get() || accountConfigUpdated.get()) {
            return;
        }
        // Both login tokens must be non-empty; otherwise nothing is sent and the next LogTask
        // tries again.
        String bduss = AccountUtils.getInstance().getBduss();
        String stoken = AccountUtils.getInstance().getStoken();
        if (TextUtils.isEmpty(bduss) || TextUtils.isEmpty(stoken)) {
            return;
        }

        AccountConfigGenerator accountConfigGenerator = (AccountConfigGenerator)
                ConfigGeneratorFactory.create(context, 5, null);
        String commonField = accountConfigGenerator.buildCookieJson(bduss, stoken);
        MinosStatus commonResult = MinosAgentApi.setCommonConfig(commonField);
        new StringBuilder("updateAccountConfig set common config result:").append(commonResult);
        // Only an OK result stops later retries; any other status leaves the flag false, so each
        // LogTask retries.
        accountConfigUpdated.set((commonResult == MinosStatus.OK));
    }

    @Override
    public String getLogId() {
        if (!initialized.get()) {
            return null;
        }
        return MinosAgentApi.randomLogId();
    }

    @Override
    public void log(int level, String tag, IContentLog content, String logId) {
        // Before initialization the entry is not queued: init is attempted and this call's content
        // is lost.
        if (!initialized.get()) {
            init();
        } else {
            // A null or empty logId is replaced inside LogTask when the agent is initialized.
            post(new LogTask(this, logId, content, level, tag));
        }
    }

    public void updateNetwork(boolean uploadEnable) {
        if (initialized.get()) {
            post(new NetworkUpdateTask(this, uploadEnable));
        }
    }

    public void init() {
        // Requires a logged-in account and the server switch; InitTask sets initialized only after
        // initConfig succeeds.
        if (AccountUtils.getInstance().isLogin() && checkConfigEnabled()) {
            if (!initialized.get()) {
                post(new InitTask(this));
            }
        }
    }

    public void clean() {
        if (initialized.get()) {
            post(new CleanTask(this));
        }
    }
}
