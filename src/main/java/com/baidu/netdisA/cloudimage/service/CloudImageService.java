/*
 * Entry points that queue cloud album jobs, plus the request logic those jobs call back into.
 * startPrepare and startDiff read the signed-in account, check it with validateRequest and add a
 * GetUInfoJob or DiffJob to the scheduler, which then runs queryUInfoStatus or runDiff. Progress
 * lives in PersonalConfigStore as the diff cursor, the prepare status and one-time success flags,
 * so later calls can resume or skip work.
 */
package com.baidu.netdisA.cloudimage.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.cloudimage.io.CloudImageApi;
import com.baidu.netdisA.cloudimage.io.model.UInfo;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageDbWriter;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class CloudImageService extends ServiceHelper {

	/**
	 * runDiff also stores FINISH after its first successful diff, so from then on this answers
	 * FINISH before any request.
	 */
	public static void startPrepare(Context context, ResultReceiver receiver) {
		// 准备状态已结束则不再请求U信息
		if (PersonalConfigStore.getInstance().getInt(
				"cloud_image_prepare_status") == UInfo.FINISH) {
			// A finished prepare status is answered at once with code 1 and FINISH under the
			// result key, with no network request.
			if (receiver != null) {
				final Bundle bundle = new Bundle();
				bundle.putInt("com.baidu.netdisA.RESULT", UInfo.FINISH);
				receiver.send(1, bundle);
			}
			return;
		}
		final String bduss = AccountUtils.getInstance().getBduss();
		final String uid = AccountUtils.getInstance().getUid();
		final boolean request = validateRequest(context, receiver, bduss, uid);
		if (request) {
			final ServiceParams params = new ServiceParams(context, receiver,
					uid, bduss);
			GetUInfoJob job = new GetUInfoJob(params);
			getSchedulerManager(context).addJob(job);
		}
	}
	
	public static void startDiff(Context context, ResultReceiver receiver) {
		final String bduss = AccountUtils.getInstance().getBduss();
		final String uid = AccountUtils.getInstance().getUid();
		final boolean request = validateRequest(context, receiver, bduss, uid);
		if (request) {
			final ServiceParams params = new ServiceParams(context, receiver,
					uid, bduss);
			DiffJob job = new DiffJob(params);
			getSchedulerManager(context).addJob(job);
		}			
	}

	public static void startLocationUpdate(Context context,
			double latitude,
			double longitude,
			ResultReceiver receiver) {
		// Unlike the other entry points, this one calls no validateRequest and queues the job
		// whatever the account state.
		final String bduss = AccountUtils.getInstance().getBduss();
		final String uid = AccountUtils.getInstance().getUid();
		final ServiceParams params = new ServiceParams(context, receiver, uid,
				bduss);
		LocationUpdateJob job = new LocationUpdateJob(params, latitude, longitude);
		getSchedulerManager(context).addJob(job);
	}

	/**
	 *
	 * 获取云拍照差异
	 *
	 * @return -1 失败, 0 正在获取, 1成功
	 */
	int runDiff(Context context, String lastCursor, String bduss, String uid) throws IOException,
			RemoteException {
		// The caller's bduss must still be the signed-in one; after an account switch the diff
		// stops with -1.
		if (!bduss.equals(AccountUtils.getInstance().getBduss())) {
			return -1;
		}
		// 获取云图片列表差异
		try {
			CloudImageApi imageApi = new CloudImageApi(bduss, uid);
			Pair<String, Boolean> diffPair = imageApi.fetchDiff(context, lastCursor);
			if (diffPair == null)
				return -1;
			String currentCursor = diffPair.first;
			// An empty cursor is rejected only while more data is pending, since nothing could be
			// resumed from it; on the last page it is stored.
			if (TextUtils.isEmpty(currentCursor) && diffPair.second)
				return -1;
			// Committed before the result is chosen, so the next DiffJob reads this page's cursor
			// as its starting point.
			PersonalConfigStore.getInstance().putString("cloud_image_diff_cursor",
					currentCursor);
			PersonalConfigStore.getInstance().commit();
			// 是否还有差异数据
			if (diffPair.second) { // 还有差异
				// Both branches set the one-time success flag and FINISH status; checking the flag
				// first keeps later pages from rewriting them.
				if (!PersonalConfigStore.getInstance().getBoolean(
						"has_diffed_cloud_image_success")) {
					PersonalConfigStore.getInstance().putBoolean(
							"has_diffed_cloud_image_success", true);
					PersonalConfigStore.getInstance().putInt(
							"cloud_image_prepare_status", UInfo.FINISH);
					PersonalConfigStore.getInstance().commit();
				}
				return 0;
			} else { // 差异获取结束
				if (!PersonalConfigStore.getInstance().getBoolean(
						"has_diffed_cloud_image_success")) {
					PersonalConfigStore.getInstance().putBoolean(
							"has_diffed_cloud_image_success", true);
					PersonalConfigStore.getInstance().putInt(
							"cloud_image_prepare_status", UInfo.FINISH);
					PersonalConfigStore.getInstance().commit();
				}
				// 首次获取完差异
				if (!PersonalConfigStore.getInstance().getBoolean(
						"is_diff_cloud_image_success")) {
					PersonalConfigStore.getInstance().putBoolean("is_diff_cloud_image_success",
							true);
					PersonalConfigStore.getInstance().commit();
				}
				// 差异cursor有变化
				if (!currentCursor.equals(PersonalConfigStore.getInstance().getString(
						"cloud_image_diff_old_cursor", null))) {
					CloudImageDbWriter writer = new CloudImageDbWriter(bduss);
					writer.clearCache(context);
					PersonalConfigStore.getInstance().putString("cloud_image_diff_old_cursor",
							currentCursor);
					PersonalConfigStore.getInstance().commit();
				}
				return 1;
			}
		} catch (KeyManagementException | UnrecoverableKeyException
				| UnsupportedOperationException | NoSuchAlgorithmException
				| KeyStoreException | JSONException e) {
			// Key, security-provider and JSON errors map to -1, while IOException and
			// RemoteException propagate to CloudImageJob.doRun.
			return -1;
		}
	}
	
	/**
	 * 获取U集云拍照标志
	 * @return 云拍照标志状态，-1:请求异常
	 */
	int queryUInfoStatus(String bduss, String uid) {
		try {
			CloudImageApi imageApi = new CloudImageApi(bduss, uid);
			UInfo uinfo = imageApi.getUInfo();
			if (uinfo != null) {
				// The flags are combined bitwise: FINISH (2) with FINISH gives 2, FINISH with
				// RUNNING (1) gives 0, RUNNING with 3 gives 1.
				return uinfo.status & uinfo.extatus;
			} else {
				return -1;
			}
		} catch (KeyManagementException | UnrecoverableKeyException
				| UnsupportedOperationException | NoSuchAlgorithmException
				| KeyStoreException | IOException | JSONException
				| RemoteException e) {
		}
		// Any listed exception, like a null response, yields -1, which GetUInfoJob treats as a
		// failed request.
		return -1;
	}
}
