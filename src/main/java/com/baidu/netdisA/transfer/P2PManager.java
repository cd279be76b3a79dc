/*
 * Gives upload and download code one entry point for the P2P library singleton, guarded by a
 * shared static running flag. initP2P starts the library only for a logged-in user when
 * canStartP2P allows, passing account, device, user agent and download path settings and a
 * callback; uninitP2P stops it. While the flag is false, the query methods return null or 0 and
 * deleteTask does nothing.
 */
package com.baidu.netdisA.transfer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.library.Key;
import com.baidu.library.Operation;
import com.baidu.library.P2P;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 提供一个让upload／download层模块能够方便的使用P2P功能的“入口”
 */
public class P2PManager {

    /**
     * Once p2pEnabled has been seen true, later canStartP2P calls return true without reading the
     * config again.
     */
    private static final AtomicBoolean checkedOnce = new AtomicBoolean(false);
    /**
     * Flipped only by compareAndSet, so concurrent init or uninit calls run the library setup or
     * teardown at most once per transition.
     */
    private static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * 获取P2P下载文件的名称
     *
     * @param filename 网盘文件的名称
     */
    public @Nullable String getTemporaryFileName(String filename) {
        String temporaryFileName = null;
        if (isRunning()) {
            StringBuffer buff = new StringBuffer(filename);
            // An empty name gets no appendix, so "" yields "" while running; "a.mp4" yields
            // "a.mp4" followed by the library's temp appendix.
            if (filename.length() > 0) {
                buff = buff.append(P2P.getInstance().getTempFileAppendix());
            }
            new StringBuilder("getP2PTemporaryFileName temporaryFileName::").append(buff.toString());
            temporaryFileName = buff.toString();
        }
        return temporaryFileName;
    }
    
    public void initP2P(Context context) {
    	if (AccountUtils.getInstance().isLogin() && canStartP2P()
				&& running.compareAndSet(false, true)) {
			P2P jyso = P2P.getInstance();
			jyso.setUseAppDownloadedSo(SystemLimitConfig.getInstance().isP2pSdkUseDynamicSo);
			if (DebugConfig.isEnabled()) { // debug
				jyso.logOn();
				jyso.setParameter(Key.DEBUG_LOG_PATH, StoragePaths.rootDir);
			} else { // 默认不开启日志
				jyso.logOff();
			}
			jyso.setParameter(Key.BDUSS, AccountUtils.getInstance().getBduss());
			jyso.setParameter(Key.USER_ID, AccountUtils.getInstance().getUid());
			jyso.setParameter(Key.DEVICE_ID, AppBuildInfo.extraInfo);
			jyso.setParameter(Key.USER_AGENT, RequestCommonParams.getUserAgent());
			jyso.setParameter(Key.APP_DOWNLOAD_PATH, StoragePaths.getDefaultDirectory(BaseApplication.getAppContext()));
	        jyso.setAndroidContext(context);
	        // running is already true at this point, so this returns the shared callback rather
	        // than null.
	        jyso.setP2SPCallbackImpl(getP2SPCallbackImpl());
	        jyso.yunP2PInit();
	        
	        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("p2p_sdk_init_times");
		}
    }
    
    /**
     * 释放p2p模块
     */
    public void uninitP2P() {
    	// Only the call that changes true to false tears the library down and counts the exit.
    	if ( running.compareAndSet(true, false)) {
	    	P2P jyso = P2P.getInstance();
	        jyso.yunP2PUninit();
	        
	        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("p2p_sdk_exit_times");
    	}
        
    }
    
    /**
     * 判断p2p模块是否已经初始化
     */
    public boolean isRunning() {
    	return running.get();
    }

    
    private static P2PCallbackImpl callbackImpl;
    public P2PCallbackImpl getP2SPCallbackImpl() {
        if (!isRunning()) {
            return null;
        }
        // Lazy creation under the class lock; the field is static, so every manager shares one
        // callback instance.
        synchronized (P2PManager.class) {
            if (callbackImpl == null) {
                callbackImpl = new P2PCallbackImpl();
            }
            return callbackImpl;
        }
    }

    public boolean canStartP2P() {
        // Debug builds can always start P2P, whatever the config says.
        if (DebugConfig.isEnabled() || checkedOnce.get()) {
            return true;
        }
        // The compareAndSet runs only when p2pEnabled is true, so a false config is read again on
        // each call.
        return SystemLimitConfig.getInstance().p2pEnabled && checkedOnce.compareAndSet(false, true);
    }

    
    /**
     * 获取p2p本地http服务端口
     *  
     */
    public int getHttpServerPort() {
    	if (!isRunning()) {
            return 0;
        }
        return P2P.getInstance().nativeGetHttpServerPort();
    }
    
    
    /**
     * 获取p2p模块动态版本
     */
    public String getVersion() {
        if (!isRunning()) {
            return null;
        }
        return P2P.getInstance().getVersion();
    }
    
    
    /**
     * 删除p2p任务
     * @param taskId
     */
    public void deleteTask(String taskId, boolean deleteFiles) {
   	 	if (!isRunning()) {
            return;
        }
   	 	if (TextUtils.isEmpty(taskId)) {
   	 		return;
   	 	}
   	 	
   	 	// deleteFiles chooses between removing just the task and removing the task with its files.
   	 	Operation op = deleteFiles ? Operation.DELETE_TASK_AND_FILES : Operation.DELETE;
   		P2P.getInstance().controlTask(taskId, op);
   }
    

}
