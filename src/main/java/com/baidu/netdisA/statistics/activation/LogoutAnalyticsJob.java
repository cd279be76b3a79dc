/*
 * Background job that sends logout analytics at most once per stored date. doRun compares today's
 * formatted date with the date last stored under key_report_logout_analytics. It sends through
 * LogoutAnalyticsRequest only when today compares greater, then stores today's date. Send failures
 * are caught inside doRun and go no further.
 */
package com.baidu.netdisA.statistics.activation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.util.DateFormatter;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 发送Logout Analytics，每天最多上报一次
 */
public class LogoutAnalyticsJob extends BaseJob {
    private final Context context;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String accountId;
    private final String accountName;
       
    public LogoutAnalyticsJob(Context context, Intent intent, ResultReceiver receiver, 
            String accountId, String accountName) {
        // Passes the job's name to BaseJob.
        super("ReportAnalyticsLogout");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.accountId = accountId;
        this.accountName = accountName;
        
    }
    
    /**
     * Security and JSON failures are rethrown as IOException so the caller does not treat them as
     * a successful send.
     */
    public Void sendLogoutAnalytics(String uid,String accountId) throws RemoteException, IOException {
        try {
            LogoutAnalyticsRequest request=new LogoutAnalyticsRequest(uid, accountId);
            return request.send();
        } catch (KeyManagementException | UnrecoverableKeyException
                | NoSuchAlgorithmException | KeyStoreException
                | JSONException e) {
            throw new IOException(e);
        }
        
    }
    
    @Override
    protected void doRun() {
        try{
            String logoutReportTime=ConfigStore.getInstance().getString("key_report_logout_analytics");
            //当前日期
            String now=DateFormatter.formatDate(System.currentTimeMillis());
            //晚于上次上报日期时才上报
            if(!TextUtils.isEmpty(now) && now.compareTo(logoutReportTime)>0){
                // accountId and accountName become the uid and accountId arguments of the request.
                // The date is stored only after this returns, so a RemoteException or IOException
                // skips the store and the next run tries again.
                sendLogoutAnalytics(accountId, accountName);
                ConfigStore.getInstance().putString("key_report_logout_analytics", now);
                ConfigStore.getInstance().commit();
            }
                
            // The receiver gets code 1 both after a send and when today was already reported. When
            // the send throws, the catch blocks skip this line and the receiver gets nothing.
            if (receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }
        }catch (RemoteException e) {
            e.getMessage();
        }catch(IOException e) {
            e.getMessage();
        }
    }

}
