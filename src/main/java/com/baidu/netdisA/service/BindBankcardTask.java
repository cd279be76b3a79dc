/*
 * Runs as a background job that calls queryBindBankcardState through FileSystemNetdiskApi with the
 * stored user name and session token, then reports to the ResultReceiver. A RemoteException is
 * sent as an error result and an IOException as a network error. Otherwise code 1 carries the
 * response under com.baidu.netdisA.RESULT, and code 2 with an empty bundle means no response was
 * obtained.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.io.FileSystemNetdiskApi;
import com.baidu.netdisA.io.model.filesystem.BindBankcardResponse;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 同步http请求方式-绑定银行卡
 * 
 */
public class BindBankcardTask extends BaseJob {

	private final Context context;
	private final Intent intent;
	private final ResultReceiver resultReceiver;
	private final String userName;
	private final String sessionToken;

	public BindBankcardTask(
            Context context,
            Intent intent,
            ResultReceiver resultReceiver,
            String userName,
            String sessionToken) {
		super("BindBankcardTaskJob");
		this.context = context;
		this.intent = intent;
		this.resultReceiver = resultReceiver;
		this.userName = userName;
		this.sessionToken = sessionToken;
	}

	/**
	 * Key setup and JSON exceptions are caught here, and the method then returns null; only
	 * RemoteException and IOException reach the caller.
	 */
	private BindBankcardResponse queryBankcard() throws RemoteException, IOException {
		BindBankcardResponse response = null;
		try {
			FileSystemNetdiskApi api = new FileSystemNetdiskApi(userName,
					sessionToken);
			response = api.queryBindBankcardState();
		} catch (KeyManagementException | UnrecoverableKeyException 
				| NoSuchAlgorithmException | KeyStoreException
				| JSONException e) {
		}
		return response;
	}

	@Override
	protected void doRun() {
		BindBankcardResponse response = null;
		try {
			response = queryBankcard();
		} catch (RemoteException e) {
			int errorCode = e.getErrorCode();
			StringBuilder sb = new StringBuilder();
			sb.append("errorcode:").append(errorCode).append("\n")
					.append(e.getMessage());
			ServiceHelper.sendErrorResult(e, resultReceiver);
			// Returning here stops the receiver from also getting code 1 or 2 after the error
			// result.
			return;
		} catch (IOException e) {
			ServiceHelper.sendNetworkError(resultReceiver);
			return;
		}

		// A null response comes from an exception caught in queryBankcard or from the API
		// returning null, and in both cases the caller gets code 2.
		if (response != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(
					"com.baidu.netdisA.RESULT", response);
			resultReceiver.send(
					1, bundle);
		} else {
			resultReceiver.send(
					2,
					Bundle.EMPTY);
		}

	}

}
