/*
 * Builds service intents for the jobs that SchedulerActionHandler dispatches, and holds the
 * network calls some of those jobs make. Most static request methods check the network and that
 * the bduss and uid from AccountUtils are not empty. They then start the service with an intent
 * whose action selects the job and whose extras carry its arguments. Each instance fetch method
 * creates a FileSystemNetdiskApi for the given account and calls one endpoint. Four of them
 * swallow key, TLS and JSON exceptions and return null or false, passing only RemoteException and
 * IOException up. The two video plugin methods instead wrap any exception in an error result.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.io.FileSystemNetdiskApi;
import com.baidu.netdisA.io.model.filesystem.NoticePushMessageListResponse;
import com.baidu.netdisA.io.model.filesystem.VideoPluginDownloadResult;
import com.baidu.netdisA.io.model.filesystem.VideoPluginDownloadUrlResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.preview.video.model.SubtitleInfo;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Service网络请求构造帮助类
 */
public class ServiceRequests extends ServiceHelper {
	
	/**
	 * 创建启动sevice的intent
	 * 
	 * @param context
	 * @param bduss
	 * @param uid
	 * @param receiver
	 * @return
	 */
	protected static Intent createServiceIntent(final Context context, String bduss, String uid,
			final ResultReceiver receiver) {
		// Starts from ServiceHelper.buildIntent with the account and receiver, then adds service
		// type 2.
		Intent intent = buildIntent(context, bduss, uid, receiver);
		intent.putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 2);
		return intent;
	}

    public static Intent createRetryVideoPluginIntent(Context context, ResultReceiver receiver) {
        // Gives createServiceIntent a null receiver and attaches the caller's receiver under the
        // video player plugin key instead. Unlike the request methods, this only returns the
        // intent, so the caller must start the service.
        Intent intent = createServiceIntent(context, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance()
                .getUid(),
            null);
        return intent
            .setAction("com.baidu.netdisA.ACTION_RETRY_INSTALL_VIDEO_PLUGIN")
            .putExtra("com.baidu.netdisA.videoplayer.VIDEO_PLAYER_PLUGIN_RECEIVER", receiver);
    }

    public static void requestSubtitleFeedback(Context context, String callbackUrl) {
        // Passes a null receiver to checkNetwork because there is no caller to report to; an empty
        // bduss or uid also returns silently.
        if (!checkNetwork(context, null)) {
            return;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = createServiceIntent(context, bduss, uid, null);
        intent.setAction("com.baidu.netdisA.ACTION_VIDEO_SUBTITLE_FEEDBACK").putExtra("com.baidu.netdisA.EXTRA_SUBTITLE_CALLBACK_URL", callbackUrl);
        // SchedulerActionHandler queues this action at low priority with no receiver.
        context.startService(intent);
    }
    
	/**
	 * 判断参数是否为空
	 * 
	 * @param context
	 * @param receiver
	 * @param bduss
	 * @param uid
	 * @return
	 */
	public static boolean checkRequestParams(Context context,
			ResultReceiver receiver, String bduss, String uid) {
		// Only the network check gets the receiver; an empty bduss or uid returns false without
		// reporting to it.
		if (!checkNetwork(context, receiver)) {
			return false;
		}
		if (TextUtils.isEmpty(bduss)) {
			return false;
		}
		if (TextUtils.isEmpty(uid)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 创建读取下载任务的请求
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void requestDownloadTaskAfterInstall(final Context context,
			final ResultReceiver receiver) {
		// Only the network is checked; bduss and uid may be empty, because SchedulerActionHandler
		// lets this action run while logged out.
		if (!checkNetwork(context, receiver)) {
			return;
		}
		Intent intent = createServiceIntent(context, AccountUtils
				.getInstance().getBduss(), AccountUtils.getInstance().getUid(),
				receiver);
		// This action has no package prefix and must equal the string SchedulerActionHandler
		// compares against.
		intent.setAction("ACTION_GET_DOWNLOAD_TASK_AFTER_INSTALL");
		context.startService(intent);
	}
	
	/**
	 * 创建请求，绑定银行卡
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void requestBindBankcard(final Context context,
			final ResultReceiver receiver) {
		final String bduss = AccountUtils.getInstance().getBduss();
		final String uid = AccountUtils.getInstance().getUid();
		// The service starts only when the network is up and both bduss and uid are non-empty.
		if (checkRequestParams(context, receiver, bduss, uid)) {
			Intent intent = createServiceIntent(context, bduss, uid, receiver);
			intent.setAction("com.baidu.netdisA.ACTION_BIND_BANKCARD");
			context.startService(intent);
		}
	}

    public static void requestVideoSubtitle(Context context, ResultReceiver receiver, String hashCode,
        int hashMethod, String wd, int start, int limit, String format, String language, int searchLocal, String videoPath) {
        // The same three checks as checkRequestParams, written out inline.
        if (!checkNetwork(context, receiver)) {
            return;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = createServiceIntent(context, bduss, uid, receiver);
        // Every search argument goes in as an extra, with ints kept as int extras, for the
        // subtitle job to read back.
        intent
            .setAction("com.baidu.netdisA.ACTION_GET_VIDEO_SUBTITLE")
            .putExtra("com.baidu.netdisA.EXTRA_SUBTITLE_HASHCODE", hashCode)
            .putExtra("com.baidu.netdisA.EXTRA_SUBTITLE_HASHMETHOD", hashMethod)
            .putExtra("com.baidu.netdisA.EXTRA_WD", wd)
            .putExtra("com.baidu.netdisA.EXTRA_SUBTITLE_START", start)
            .putExtra("com.baidu.netdisA.EXTRA_SUBTITLE_LIMIT", limit)
            .putExtra("com.baidu.netdisA.EXTRA_SUBTITLE_FORMAT", format)
            .putExtra("com.baidu.netdisA.EXTRA_SUBTITLE_LANGUAGE", language)
            .putExtra("com.baidu.netdisA.EXTRA_SUBTITLE_SEARCH_LOCAL", searchLocal)
            .putExtra("com.baidu.netdisA.EXTRA_SUBTITLE_VIDEO_PATH", videoPath);
        context.startService(intent);
    }

    /**
     * 创建提醒列表的请求
     * 
     * @param context
     * @param receiver
     */
    public static void requestPushMessageList(Context context, ResultReceiver receiver, String pushType,
        String page, String pageSize, String status) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // GetNoticePushMessageListJob reads these four string extras back by the same keys.
        Intent intent = createServiceIntent(context, bduss, uid, receiver);
        intent
            .setAction("com.baidu.netdisA.ACTION_GETPUSH_MESSAGE_LIST")
            .putExtra("com.baidu.netdisA.EXTRA_PUSH_TYPE", pushType)
            .putExtra("com.baidu.netdisA.EXTRA_PUSH_PAGE", page)
            .putExtra("com.baidu.netdisA.EXTRA_PUSH_PAGESIZE", pageSize)
            .putExtra("com.baidu.netdisA.EXTRA_PUSH_STATUS", status);
        context.startService(intent);
    }

    /**
     * 查询字幕信息
     * 
     * @param videoPath
     * @param bduss
     * @param uid
     * @return
     */
    public ArrayList<SubtitleInfo> fetchSubtitleList(String hashCode, int hashMethod, String wd, int start, int limit,
        String format, String language, int searchLocal, String videoPath, String bduss, String uid)
        throws RemoteException, IOException {
        // Stays null if a key, TLS or JSON exception is swallowed; RemoteException and IOException
        // reach the caller.
        ArrayList<SubtitleInfo> infos = null;
        try {
            FileSystemNetdiskApi netdiskApi = new FileSystemNetdiskApi(bduss, uid);
            infos = netdiskApi.getSubtitleListInfo(hashCode, hashMethod, wd, start, limit, format, language,
                searchLocal, videoPath);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return infos;
    }

    /**
     * 查询提醒列表的数据
     * 
     * @param pushType
     * @param page
     * @param pageSize
     * @param status
     * @param bduss
     * @param uid
     * @return
     */
    public NoticePushMessageListResponse fetchNoticePushMessageList(String pushType, String page, String pageSize,
        String status, String bduss, String uid) throws RemoteException, IOException {
        // A null return here, whether from the server or from a swallowed exception, makes
        // GetNoticePushMessageListJob report code 2.
        NoticePushMessageListResponse response = null;
        try {
            FileSystemNetdiskApi netdiskApi = new FileSystemNetdiskApi(bduss, uid);
            response = netdiskApi.getNoticePushMessageDetail(pushType, page, pageSize, status);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return response;
    }

    /**
     * 标记全部为已读
     * 
     * @param pushType
     * @param bduss
     * @param uid
     * @return
     */
    public boolean markNoticePushRead(String pushType, String bduss, String uid)
        throws RemoteException, IOException {
        // Returns false both when the server call returns false and when an exception was
        // swallowed, so callers cannot tell the two apart.
        boolean response = false;
        try {
            FileSystemNetdiskApi netdiskApi = new FileSystemNetdiskApi(bduss, uid);
            response = netdiskApi.getNoticePushMessageMarkread(pushType);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return response;
    }

    /**
     * 提交字幕反馈
     * 
     * @param subtitleCallbackUrl
     * @param bduss
     * @param uid
     * @return
     */
    public Void fetchSubtitleFeedback(String subtitleCallbackUrl,
                                                      String bduss, String uid) throws RemoteException, IOException {
        // Void can only hold null, so the return carries no data; callers learn of failure only
        // through the exceptions that are thrown.
        Void infos = null;
        try {
            FileSystemNetdiskApi netdiskApi = new FileSystemNetdiskApi(bduss, uid);
            infos = netdiskApi.getSubtitleFeedback(subtitleCallbackUrl);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return infos;
    }

    /**
     * 查询遍歷插件安裝包的具體路徑
     * 
     * @param pluginName
     * @param fileName
     * @param handler
     * @param bduss
     * @param uid
     * @return
     */
    public VideoPluginDownloadResult fetchVideoPluginSoFile(String pluginName, String fileName, Handler handler, String bduss, String uid) {
        VideoPluginDownloadResult videoPlugin = null;
        // An empty or null plugin name returns null, not an error result, unlike a failure during
        // the request.
        if (TextUtils.isEmpty(pluginName)) { 
            return null;
        }
        
        try {
            FileSystemNetdiskApi netdiskApi = new FileSystemNetdiskApi(bduss, uid);
            videoPlugin = netdiskApi.getVideoPluginSoFile(pluginName, fileName, handler);
        } catch (Exception e) {
            videoPlugin = new VideoPluginDownloadResult();
            videoPlugin.setErrorMsg(e);
        }

        return videoPlugin;
    }

    /**
     * 下載插件安裝包的具體路徑等信息
     * 
     * @param pluginId  所需下载so的插件ID
     * @param pluginVersion 所需下载so的插件版本
     * @param bduss
     * @param uid
     * @return
     */
    public VideoPluginDownloadUrlResponse fetchVideoPluginInfo(String pluginId, String pluginVersion,
                                                               String version, int vip, String bduss, String uid) {
        VideoPluginDownloadUrlResponse response = null;
        // Rejected when pluginId and pluginVersion are both empty, or when version is empty.
        // Example: an empty pluginId with a non-empty pluginVersion and version passes, while
        // empty pluginId and pluginVersion fail even if version is set.
        if ((TextUtils.isEmpty(pluginId) && TextUtils.isEmpty(pluginVersion)) || TextUtils.isEmpty(version)) {
            response = new VideoPluginDownloadUrlResponse("params error");
            return response;
        }

        try {
            FileSystemNetdiskApi netdiskApi = new FileSystemNetdiskApi(bduss, uid);
            response =  netdiskApi.getVideoPluginInfo(pluginId, pluginVersion, version, vip);
        } catch (Exception e) {
            // The exception message becomes the error text, and it may be null for exceptions
            // without a message.
            response = new VideoPluginDownloadUrlResponse(e.getMessage());
            String errorMsg = response.errorMsg;
        }

        return response;
    }
    
}
