/*
 * Downloads the cloud's backed-up app list 48 items per page and merges each page into the local
 * download records. pageNumber and hasMore are instance state that advances as pages load and is
 * never reset, so each instance pages through the list once. Every successful page sends code 1 to
 * the receiver, so one run can notify it several times. After the final page it re-sends its own
 * intent with the download-sync action to queue AppDownloadSyncJob.
 */
package com.baidu.netdisA.backup.appbackup.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.backup.appbackup.network.api.AppBackupNetworkManager;
import com.baidu.netdisA.backup.appbackup.network.model.GetAppBackedUpListResponse;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupTaskDao;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.device.util.PackageUtils;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

public class GetAppBackedUpListJob extends BaseJob {

	private final Context context;

	private final String bduss;

	private final Intent intent;

	private final ResultReceiver resultReceiver;

	private final AppBackupTaskDao appDatabase;

	/**
	 * Starts at 1. doRun increments it only after a successful page that reported more data.
	 */
	private int pageNumber = 1;

	private boolean hasMore = true;

	GetAppBackedUpListJob(Context context, String bduss, ResultReceiver resultReceiver, Intent intent) {
		super("GetAppBackedUpListJob");
		this.intent = intent;
		this.context = context;
		this.bduss = bduss;
		this.resultReceiver = resultReceiver;
		this.appDatabase = new AppBackupTaskDao(bduss);
	}

	private GetAppBackedUpListResponse fetchPage(int pageNumber,
			int pageItems) throws RemoteException, IOException {
		GetAppBackedUpListResponse response = null;
		try {
			// The uid is read from the intent's extras here rather than passed to the constructor.
			final String uid = intent.getStringExtra("com.baidu.netdisA.extra.UID");
			AppBackupNetworkManager networkManager = new AppBackupNetworkManager(bduss, uid);
			response = networkManager.getBackedUpList(pageNumber, pageItems);

		} catch (KeyManagementException e) {
			e.getMessage();
		} catch (UnrecoverableKeyException e) {
			e.getMessage();
		} catch (NoSuchAlgorithmException e) {
			e.getMessage();
		} catch (KeyStoreException e) {
			e.getMessage();
		} catch (JSONException e) {
			e.getMessage();
		}
		return response;
	}

	private boolean loadNextPage() {
		GetAppBackedUpListResponse page_ok = null;
		try {
			page_ok = fetchPage(pageNumber, 48);
			
		} catch (RemoteException e) {
			e.getMessage();
			// Server and network errors are sent to the receiver and stop the paging. Pages
			// already merged stay in the records.
			ServiceHelper.sendErrorResult(e, resultReceiver);
			return false;
		} catch (IOException e) {
			e.getMessage();
			ServiceHelper.sendNetworkError(resultReceiver);
			return false;
		}

		// A null page comes from a swallowed security or JSON error. The receiver gets code 2 and
		// paging stops.
		if (page_ok == null) {
			if (resultReceiver != null) {
				resultReceiver.send(2, Bundle.EMPTY);
			}
			return false;
		}

		// Uses the same rule as AppBackupJob: with countAll 100, pages 1 and 2 report more, and
		// page 3 (100>144 is false) is the last.
		hasMore = page_ok.countAll > pageNumber * 48
				&& !CollectionUtils.isCollectionEmpty(page_ok.appInfoList);
		// The first page clears all app download rows before merging, so the local list is rebuilt
		// from the cloud's contents.
		if (pageNumber == 1) {
			appDatabase.deleteAllAppDownloads(context.getContentResolver());
		}

		// An empty page skips the merge but still sends its hasMore result.
		if (!CollectionUtils.isCollectionEmpty(page_ok.appInfoList)) {
			appDatabase.syncAppList(context.getContentResolver(), page_ok.appInfoList,
					collectInstalledPackageNames());
		}

		// Each page sends code 1 with com.baidu.netdisA.RESULT set to hasMore, so the receiver can
		// tell whether more pages will follow.
		if (resultReceiver != null) {
			Bundle bundle = new Bundle(1);
			bundle.putBoolean("com.baidu.netdisA.RESULT", hasMore);
			resultReceiver.send(1, bundle);
		}
		return true;
	}

	private ArrayList<String> collectInstalledPackageNames() {
		// Draws on all user apps, not only launchable ones, and skips empty package names.
		final ArrayList<ApplicationInfo> userApps = PackageUtils.getUserApps(context);
		ArrayList<String> pkgList = new ArrayList<String>(userApps.size());
		for (ApplicationInfo app : userApps) {
			if (!TextUtils.isEmpty(app.packageName)) {
				pkgList.add(app.packageName);
			}
		}
		return pkgList;
	}

	private void requestDownloadSync() {
		// The incoming intent is reused with only its action changed, so its account and receiver
		// extras travel with the new request.
		intent.setAction("com.baidu.netdisA.backup.appbackup.service.ACTION_APP_DOWNLOAD_SYNC");
		context.startService(intent);
	}

	@Override
	protected void doRun() {
		while (loadNextPage()) {
			if (hasMore) {
				pageNumber++;
			} else {
				break;
			}
		}
		
		// hasMore stays true after any failure, so download sync is requested only once the final
		// page has loaded.
		if (!hasMore) {
			requestDownloadSync();
		}
	}
}
