/*
 * Builds and posts the app's status-bar notifications with NotificationCompat, and removes them
 * again by id. Each show method checks its context, builds an Intent for the screen a tap should
 * open, wraps it in a PendingIntent, builds the notification and posts it under a fixed id. Many
 * of them also cancel a sibling id, so paired states such as in-progress and finished (1000/1005,
 * 1001/1004, 1013/1016, 10000/10001/10002, 41001/41002) replace each other. Some methods use the
 * cached static NotificationManager and others fetch the system service on each call, so the order
 * of initNotificationManager and releaseNotificationManager matters. Static state shared across
 * calls holds the id counters and lists for alert and unzip notices, two flags that other code
 * reads, and the time of the last chat alert, which gates sound and vibration.
 */
package com.baidu.netdisA.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.advertise.service.AdvertiseServiceLauncher;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupNotificationHelper;
import com.baidu.netdisA.backup.ui.AlbumBackupSettingActivity;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisA.coupon.CouponUrlUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.module.sharelink.ResourcesPushInfo;
import com.baidu.netdisA.p2pshare.ui.P2PShareTransferListActivity;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.pim.calllog.ui.CallLogBackupActivity;
import com.baidu.netdisA.pim.contact.ui.MiuiWarningActivity;
import com.baidu.netdisA.pim.contact.ui.PimSettingsActivity;
import com.baidu.netdisA.pim.smsmms.ui.SmsmmsBackupMain;
import com.baidu.netdisA.service.ServiceRequests;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.SettingsActivity;
import com.baidu.netdisA.ui.backup.appbackup.AppBackupActivity;
import com.baidu.netdisA.ui.cloudfile.FileManagerDupFilesActivity;
import com.baidu.netdisA.ui.cloudfile.FileManagerFailedListActivity;
import com.baidu.netdisA.ui.cloudfile.FileManagerProgressActivity;
import com.baidu.netdisA.ui.cloudfile.OpenNetdiskActivity;
import com.baidu.netdisA.ui.cloudfile.RecycleBinActivity;
import com.baidu.netdisA.ui.cloudp2p.ConversationActivity;
import com.baidu.netdisA.ui.cloudp2p.FollowListTabActivity;
import com.baidu.netdisA.ui.cloudp2p.RichMediaActivity;
import com.baidu.netdisA.ui.cloudp2p.ShareListActivity;
import com.baidu.netdisA.ui.permission.PermissionContentHelper;
import com.baidu.netdisA.ui.preview.unzip.UnzipErrorMessages;
import com.baidu.netdisA.ui.preview.unzip.UnzipShowDialogActivity;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.vip.VipActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and there is no instance state, so all callers share one cached manager,
 * one pair of id counters, the two flags and the chat alert timestamp.
 */
public class NotificationHelper
{
    /**
     * Set by initNotificationManager and cleared by releaseNotificationManager. Methods that call
     * it without a null check need an earlier init or a method that initializes lazily.
     */
    private static NotificationManager notificationManager;
    /**
     * Next id for showAlertNotification. Each call posts under it, records it and adds one, so
     * alerts stack up instead of replacing one another: 5001, then 5002, and so on. Nothing here
     * resets it.
     */
    private static int nextNotificationId = 5001;
    /**
     * Every id posted by showAlertNotification, kept so cancelAllNotifications can cancel each
     * one. Entries are only added, never removed, so the list grows for the life of the process.
     */
    private static ArrayList<Integer> notificationIds = new ArrayList();
    /**
     * Next id for showUnzipNotification, advanced the same way as nextNotificationId but starting
     * at 40001, so unzip notices also stack instead of replacing each other.
     */
    private static int nextUnzipNotificationId = 40001;
    /**
     * Every id posted by showUnzipNotification. cancelAllNotifications walks it, and entries are
     * never removed.
     */
    private static ArrayList<Integer> unzipNotificationIds = new ArrayList();
    /**
     * The pattern HH:mm gives 24-hour clock text, for example 09:30 or 21:05.
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Set true when showDownloadNotification runs (either branch) and false when
     * showSpeedUpNotification posts the ongoing download notice 1001. Other code reads it through
     * isTransferNotifying.
     */
    private static boolean transferNotifying = false;
    /**
     * Set true by showTransferNotification when it clears the upload notice 1000, and false by
     * showTransferInProgressNotification when it posts 1000. Other code reads it through
     * isFlowAlertShown.
     */
    private static boolean flowAlertShown = false;
    /**
     * Wall-clock time of the last chat-style notice that was allowed to alert.
     * showP2PMessageNotification, showRichMediaNotification and showShareReceivedNotification all
     * share it. Example: an alert at t=0 moves the mark to 0. A call at t=2500 ms is silent and
     * leaves the mark alone. A call at t=3100 alerts and moves the mark to 3100. Starting from 0,
     * the first call always alerts.
     */
    private static long lastChatNotifyTime = 0L;

    /**
     * Returns a PendingIntent only for ids 1013 and 1016 and null for any other id. Those two
     * cases fall through out of the switch to the code after it. A null content intent leaves the
     * notice with nothing to open on tap.
     */
    private static PendingIntent getPlaceholderIntent(int notificationId, Context context)
    {
        switch (notificationId)
        {
        default:
            return null;
        case 1013:
        case 1016:
        }
        // The intent names only the package, not a component. Request code 0 is used for both ids,
        // so they share one PendingIntent.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        // FLAG_IMMUTABLE keeps holders of the PendingIntent from filling in the intent.
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The intent carries the receiver. FLAG_UPDATE_CURRENT means the newest receiver
     * replaces the one inside an existing PendingIntent with request code 0.
     */
    private static PendingIntent getServicePendingIntent(Context context, ResultReceiver receiver){
        // PendingIntents are matched by type as well as by request code and intent. This service
        // PendingIntent therefore stays apart from getPlaceholderIntent's activity PendingIntent,
        // even though both use request code 0.
        return PendingIntent.getService(context, 0, ServiceRequests.createRetryVideoPluginIntent(context, receiver), PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * The string "notification" is the value of Context.NOTIFICATION_SERVICE. A repeat call just
     * replaces the reference. Several show methods call this lazily when the field is null; others
     * assume it was already called.
     */
    public static void initNotificationManager(Context context){
        notificationManager = (NotificationManager)context.getSystemService("notification");
    }

    /**
     * Drops the cached manager when the service that set it up goes away.
     */
    public static void releaseNotificationManager(Context context){
        // The context argument is not read. Any later method that uses the field without a null
        // check depends on a fresh initNotificationManager first.
        notificationManager = null;
    }

    /**
     * Unlike most show methods, this one throws on a null context instead of returning. It posts
     * the result as 1013 and clears the video-plugin failure notice 1015.
     */
    public static void showTaskResultNotification(Context context, int resId){
        if (context == null)
            throw new IllegalArgumentException();
        // The title comes from the caller's resource id. The body is the plugin-downloading string
        // whatever the result is.
        String title = context.getString(resId);
        String content = context.getString(R.string.notification_plugin_downloading);
        // Lazy init, so this method also works as the first call after the process starts or after
        // releaseNotificationManager.
        if (notificationManager == null)
            initNotificationManager(context);
        Notification notification=new NotificationCompat.Builder(context)
        		.setSmallIcon(2130838688)
        		.setWhen(System.currentTimeMillis())
        		.setContentIntent(getPlaceholderIntent(1013, context))
        		.setContentTitle(title)
        		.setContentText(content)
        		.build();
        // 1016 is the ongoing progress notice from showProgressNotification. Because it is
        // ongoing, the user cannot swipe it away, so it has to be cancelled here once the result
        // is posted.
        notificationManager.notify(1013,notification);
        notificationManager.cancel(1016);
        notificationManager.cancel(1015);
    }

    /**
     * Uses the cached manager without initializing it, so initNotificationManager (or a method
     * that lazily calls it) must have run before this.
     */
    public static void showProgressNotification(Context context, int resId, int progress){
        if(context==null)
        	return;
        String title = context.getString(resId);//找到该资源的字符串
        // The value is not clamped. A progress of 42 shows "42%", and 150 would show "150%".
        String progressText=progress + "%";
        Notification notification=new NotificationCompat.Builder(context)
        	.setSmallIcon(2130838688)
        	.setWhen(System.currentTimeMillis())
        	.setContentIntent(getPlaceholderIntent(1016, context))
        	.setContentTitle(title)
        	.setContentText(progressText)
        	.setOngoing(true)
        	.build();
        // The notification is ongoing, so it stays until replaced by the result 1013 or cleared by
        // showVideoPluginDownloadFailed or cancelTransferNotifications.
        notificationManager.notify(1016,notification);
        // Removes an earlier result 1013, so the new progress notice does not sit beside the last
        // outcome.
        notificationManager.cancel(1013);
    }

    /**
     * Shows a pushed resource under 6001, but only while the app is in the background. A null
     * context or info returns before anything else.
     */
    public static void showPushNotification(Context context, ResourcesPushInfo info){
        Notification notification;
        if (context == null || info == null)
            return;
        // The advertise tab request goes out before the foreground check, so it still happens when
        // the notice itself is skipped.
        AdvertiseServiceLauncher.requestAdvertisesTab(context, null);
        boolean inForeground = AppUtils.isAppInForeground();
        // With the app in the foreground, no notice is posted.
        if (inForeground)
            return;
        NotificationManager manager = (NotificationManager)context.getSystemService("notification");
        Intent intent = new Intent(context, MainActivity.class);
        // With FLAG_ACTIVITY_SINGLE_TOP an existing MainActivity at the top
        // receives the intent instead of a new copy being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is a string resource id used as a plain int, and many methods here
        // reuse it. PendingIntents are matched on request code plus the intent's action, data,
        // type, component and categories, not on extras. With FLAG_UPDATE_CURRENT, two calls that
        // target the same activity therefore share one PendingIntent, and the later call's extras
        // replace the earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.notification_open_app, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification =new NotificationCompat.Builder(context)
            .setSmallIcon(2130838688)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .setContentTitle(info.title)
            .setContentText(info.description)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_SOUND)
            .build();
        // Cancelling before notifying posts each push afresh instead of updating the previous one
        // in place.
        manager.cancel(6001);
        manager.notify(6001, notification);
    }

    /**
     * Posts the message text as 1009 with no title and a different small icon. A null context is
     * ignored.
     */
    public static void showMessageNotification(Context context, String message){
        if (context == null)
            return;
        NotificationManager manager = (NotificationManager)context.getSystemService("notification");
        // The earlier message is removed first, so only the latest one shows.
        manager.cancel(1009);
        // Request code 0 with FLAG_UPDATE_CURRENT. A when of 0 is passed instead of
        // the current time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(1009, new NotificationCompat.Builder(context)
                .setSmallIcon(2130838694)
                .setWhen(0L)
                .setContentIntent(pendingIntent)
                .setContentTitle(null)
                .setContentText(message)
                .setAutoCancel(true)
                .build());
    }

    /**
     * An empty title means there is no finished notice to show: the method only clears the ongoing
     * upload notice 1000 and sets the flow-alert flag. Any other title posts the upload-done
     * notice 1005, which opens the transfer list on tab index 1. Both branches use the cached
     * manager without a null check.
     */
    public static void showTransferNotification(Context context, String title, int state){
        if (context == null) {
        	return;
        }
        // A null title is not tested before equals, so callers pass "" to mean "nothing to show".
        if (title.equals("")) {
            notificationManager.cancel(1000);
            setFlowAlertShown(true);
        } else {
        	Intent intent = new Intent(context, TransferListTabActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	intent.putExtra("EXTRA_TAB_INDEX_KEY", 1);
        	// This uses the same component and request code 0 as
        	// showTransferInProgressNotification, so both notices share one PendingIntent. Both
        	// put tab index 1 into the extras, so the shared extras agree.
        	PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        	NotificationCompat.Builder builder=new NotificationCompat.Builder(context)
        		.setTicker(context.getText(R.string.notification_upload_done_ticker))
        		.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2130838452))
        		.setWhen(System.currentTimeMillis())
        		.setContentIntent(pendingIntent)
        		.setContentTitle(context.getText(R.string.notification_transfer_title))
        		.setContentText(title)
        		.setAutoCancel(true);
            // A state above zero picks one small icon, and zero or below picks the other. For
            // example, state 3 gives the first icon and state 0 the second.
            if (state > 0) {
                builder.setSmallIcon(2130838692);
            } else {
                builder.setSmallIcon(2130838686);
            }
            Notification notification = builder.build();
            // Posts 1005 before clearing 1000 and marking the flow alert as shown.
            // showTransferInProgressNotification does the reverse: it posts 1000, clears the flag
            // and cancels 1005.
            notificationManager.notify(1005, notification);
            notificationManager.cancel(1000);
            setFlowAlertShown(true);
        }
    }

    /**
     * Shows an ongoing file-manager progress notice under 10000. A null context or an empty title
     * returns without posting.
     */
    public static void showFileProgressNotification(Context context, String title, int progress, int type){
        if (context == null || TextUtils.isEmpty(title))
            return;
        String progressText = progress + "%";
        NotificationManager manager = (NotificationManager)context.getSystemService("notification");
        Intent intent;
        // Task types 3 and 4 open RecycleBinActivity, and every other type opens
        // FileManagerProgressActivity. For example, type 3 with progress 60 shows "60%", and a tap
        // carries 3 and 60 into the recycle bin screen.
        if ((type == 3) || (type == 4))
            intent = new Intent(context, RecycleBinActivity.class);
        else
            intent = new Intent(context, FileManagerProgressActivity.class);
        intent.putExtra("extra_file_manager_task_type", type);
        intent.putExtra("extra_file_manager_progress", progress);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // showFileManagerNotification targets the same activities with this request code.
        // Whichever call runs later decides the task-type and progress extras that the shared
        // PendingIntent carries.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.notification_open_app, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(2130838688)
                .setWhen(0L)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(progressText)
                .setOngoing(true)
                .setAutoCancel(true)
                .build();
        // Clears the finished notice 10001 and posts progress as 10000.
        // showFileManagerNotification and showFileManagerFailedNotification in turn cancel 10000
        // when they post 10001 or 10002, so one stage of a task is visible at a time.
        manager.cancel(10001);
        manager.notify(10000, notification);
    }

    /**
     * The download counterpart of showTransferNotification. An empty title only clears the ongoing
     * download notice 1001. Any other title posts the finished notice 1004, which opens the
     * transfer list on tab index 0. Both branches set transferNotifying to true. A null context
     * does nothing.
     */
    public static void showDownloadNotification(Context context, String title, int partNum, boolean fileScan){
        if (context != null) {
            if (notificationManager == null) {
                initNotificationManager(context);
            }
            // The title is compared with "" and not null-checked, so callers pass an empty string
            // for the clear-only path.
            if (title.equals("")) {
                setTransferNotifying(true);
                notificationManager.cancel(1001);
            } else {
                Intent intent = new Intent(context, TransferListTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_TAB_INDEX_KEY", 0);
                // With fileScan, the tap also carries the from-notification and security-scan
                // extras, and the title switches to the scan string.
                if (fileScan) {
                    intent.putExtra("extra_is_from_notification", true);
                    intent.putExtra("EXTRA_SECURITY_SCAN_FILE", true);
                }
                // showSpeedUpNotification uses the same component with request code 1, so the two
                // share one PendingIntent. Under FLAG_UPDATE_CURRENT, whichever call runs later
                // sets the extras that both taps deliver.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder=new NotificationCompat.Builder(context)
                	.setTicker(context.getText(R.string.notification_ticker_new))
                	.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2130838452))
                	.setWhen(System.currentTimeMillis())
                	.setContentIntent(pendingIntent)
                	.setContentTitle((fileScan ? context.getText(R.string.notification_scan_title) : context.getText(R.string.notification_transfer_title)))
                	.setContentText(title)
                	.setAutoCancel(true);
                
                // A partNum above zero picks one small icon, and zero or below picks the other,
                // the same split as state in showTransferNotification.
                if (partNum > 0) {
                    builder.setSmallIcon(2130838692);
                } else {
                    builder.setSmallIcon(2130838686);
                }
                Notification notification = builder.build();
                notificationManager.notify(1004, notification);
                setTransferNotifying(true);
                notificationManager.cancel(1001);
            }
        }
    }

    /**
     * Posts the ongoing upload notice 1000, with a when of 0 so no time is shown. The notice is
     * built even when the cached manager is null, but it is only posted when the manager is set.
     */
    public static void showTransferInProgressNotification(Context context, String dataTitle, String dataBody){
    	if (context == null) {
    		return;
    	}
    	Intent intent = new Intent(context, TransferListTabActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	intent.putExtra("EXTRA_TAB_INDEX_KEY", 1);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	Notification notification=new NotificationCompat.Builder(context)
    		.setSmallIcon(2130838693)
    		.setTicker(context.getText(R.string.notification_upload_ticker))
    		.setWhen(0L)
    		.setContentIntent(pendingIntent)
    		.setContentTitle(dataTitle)
    		.setContentText(dataBody)
    		.setOngoing(true)
    		.build();
        // If the manager was never initialized or was released, the call builds the notice and
        // posts nothing.
        if (notificationManager != null) {
        	notificationManager.notify(1000, notification);
            // Clears the flow-alert flag while an upload is showing, and removes a leftover
            // finished notice 1005.
            setFlowAlertShown(false);
            notificationManager.cancel(1005);
        }
    }

    /**
     * The context is also null-checked at runtime despite the annotation, so a null returns
     * quietly.
     */
    public static void showAppBackupResultNotification(@NonNull Context context, String title, String subtitle, int success, int fail){
    	if (context == null) {
    		return;
    	}
    	Intent intent = new Intent(context, AppBackupActivity.class);
    	// The success and failure counts ride in the tap intent. The key strings, as written here,
    	// are the ones AppBackupActivity has to read.
    	intent.putExtra("extra_is_from_notification", true);
    	intent.putExtra("extar_success_count", success);
    	intent.putExtra("extra_failed_count", fail);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification=new NotificationCompat.Builder(context)
        	.setSmallIcon(2130838688)
        	.setTicker(title)
        	.setContentTitle(title)
        	.setContentText(subtitle)
        	.setContentIntent(pendingIntent)
        	.setWhen(System.currentTimeMillis())
        	.setAutoCancel(true)
        	.setOngoing(false)
        	.build();
        // Lazy init, so this method works even if no earlier call set up the manager.
        if (notificationManager == null) {
            initNotificationManager(context);
        }
        // Cancelling and then notifying 56000 reposts the result instead of updating it in place.
        notificationManager.cancel(56000);
        notificationManager.notify(56000, notification);
    }

    /**
     * Posts a chat message notice under 8000 that opens the conversation. An empty body or a null
     * context returns before the 3000 ms gate is touched.
     */
    public static void showP2PMessageNotification(Context context, String dataTitle, String dataBody, Uri destId, String destName){
    	if (context == null || TextUtils.isEmpty(dataBody)) {
    		return;
    	}
    	NotificationManager manager = (NotificationManager) context.getSystemService("notification");
    	int num =0; 
    	// num becomes 1 only when more than 3000 ms have passed since the last chat alert. The
    	// mark then moves to now, so a burst of messages alerts once. Example: messages at 0, 1000
    	// and 2900 ms make only the first one sound.
    	if(System.currentTimeMillis()-lastChatNotifyTime>3000){
    		num =1;
    	}
    	if(num!=0)
    		lastChatNotifyTime = System.currentTimeMillis();
    	Intent intent = ConversationActivity.getStartIntent(context,destId,dataTitle,destName);
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	NotificationCompat.Builder builder=new NotificationCompat.Builder(context)
        	.setSmallIcon(2130838688)
        	.setWhen(System.currentTimeMillis())
        	.setContentIntent(pendingIntent)
        	.setContentTitle(dataTitle)
        	.setContentText(dataBody)
        	.setAutoCancel(true);
    	if(num!=0){
    		// Both settings default to true when unset. Both on gives vibrate plus sound, sound
    		// alone gives sound, vibrate alone gives vibrate, and with both off no defaults are
    		// set, so the notice posts silently.
    		if ((PersonalConfigStore.getInstance().getBoolean("cloudp2p_sound", true))&&PersonalConfigStore.getInstance().getBoolean("cloudp2p_shock", true)){
    	        builder.setDefaults(Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND);
    	}else if ((PersonalConfigStore.getInstance().getBoolean("cloudp2p_sound", true))){
    	        	builder.setDefaults(Notification.DEFAULT_SOUND);
    	}else if ((PersonalConfigStore.getInstance().getBoolean("cloudp2p_shock", true))){
    	        	builder.setDefaults(Notification.DEFAULT_VIBRATE);
    	}
    }
    	Notification notification = builder.build();
    	// All three chat methods post under 8000, so a message, a rich-media notice or a share
    	// notice replaces whichever of them was showing. cancelChatNotification clears it.
    	manager.cancel(8000);
    	manager.notify(8000, notification);
    	// The counter is bumped on every post, including the silent ones inside the 3000 ms
    	// window.
    	NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_notification");
    }

    /**
     * Posts a failure notice under 10002 and routes the tap by the bean's task type and failure
     * type. A null context or an empty title or subtitle returns early. bean is read without a
     * null check.
     */
    public static void showFileManagerFailedNotification(Context context, String title, String subtitle, FileManagerBroadcastBean bean){
    	if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(subtitle)) {
    		return;
    	}
    	NotificationManager manager = (NotificationManager) context.getSystemService("notification");
    	int type = bean.failedType;
    	int jobTyep = bean.taskType;
    	Intent intent;
    	// Task types 3 and 4 open the recycle bin whatever the failure type. Otherwise failure
    	// type 2 opens the duplicate-files list, and anything else opens the failed list. Example:
    	// task type 1 with failure type 2 opens FileManagerDupFilesActivity.
    	if (jobTyep == 3 || jobTyep == 4) {
    		intent = new Intent(context, RecycleBinActivity.class);
    		intent.putExtra("extra_from_notification", true);
    	}else if (type == 2) {
    		intent = new Intent(context, FileManagerDupFilesActivity.class);
    		intent.putExtra("extra_from_notification", true);
    	}else{
    		intent = new Intent(context, FileManagerFailedListActivity.class);
    		intent.putExtra("extra_from_notification", true);
    	}
    	intent.putExtra("extra_file_manager_task_type", bean.taskType);
    	intent.putExtra("extra_file_manager_task_id", bean.taskId);
    	intent.putExtra("extra_file_manager_failed_type", bean.failedType);
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification=new NotificationCompat.Builder(context)
        	.setSmallIcon(2130838688)
        	.setWhen(System.currentTimeMillis())
        	.setContentIntent(pendingIntent)
        	.setContentTitle(title)
        	.setContentText(subtitle)
        	.setAutoCancel(false)
        	.build();
        // Removes the progress notice 10000 for the failed task and leaves any finished notice
        // 10001 in place.
        manager.cancel(10000);
        manager.notify(10002, notification);
    }

    /**
     * Posts a general alert with sound under a new id on each call, so alerts accumulate. A null
     * context or an empty title or subtitle returns early.
     */
    public static void showAlertNotification(Context context, String title, String subtitle, String link){
    	if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(subtitle)) {
    		return;
    	}
    	NotificationManager manager = (NotificationManager)context.getSystemService("notification");
    	Intent intent; 
    	PendingIntent pendingIntent;
    	// An empty or null link opens MainActivity. Any other link is parsed into a VIEW intent,
    	// so whichever installed app handles that URI opens it.
    	if (TextUtils.isEmpty(link)) {
    		intent = new Intent(context, MainActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app, intent,PendingIntent.FLAG_UPDATE_CURRENT);
    	}else {
    		intent = new Intent("android.intent.action.VIEW");
    		intent.setData(Uri.parse(link));
    		pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app, intent,PendingIntent.FLAG_UPDATE_CURRENT);
    	}
    	Notification notification=new NotificationCompat.Builder(context)
    		.setSmallIcon(2130838688)
        	.setWhen(System.currentTimeMillis())
        	.setContentIntent(pendingIntent)
        	.setContentTitle(title)
        	.setContentText(subtitle)
        	.setAutoCancel(true)
        	.setDefaults(Notification.DEFAULT_SOUND)
        	.build();
    	// Example: the first alert posts 5001, adds 5001 to notificationIds and moves the counter
    	// to 5002. Earlier alerts stay until the user dismisses them or cancelAllNotifications
    	// runs.
    	manager.notify(nextNotificationId, notification);
    	notificationIds.add(Integer.valueOf(nextNotificationId));
    	nextNotificationId = 1 + nextNotificationId;
    }

    /**
     * The body argument becomes the ticker and title, and the title argument becomes the text
     * line.
     */
    public static void showVipOverdueNotification(@NonNull Context context, String body, String title, String type, int num){
    	if (context == null) {
    		return;
    	}
    	// VipActivity builds the intent from the overdue type, and this method then adds the
    	// from-notification flag and the message type.
    	Intent intent = VipActivity.getOverdueIntent(context, type);
    	intent.putExtra("extra_is_from_notification", true);
    	intent.putExtra("extra_message_type", num);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification=new NotificationCompat.Builder(context)
        	.setSmallIcon(2130838688)
        	.setTicker(body)
        	.setContentTitle(body)
        	.setContentText(title)
        	.setContentIntent(pendingIntent)
        	.setWhen(System.currentTimeMillis())
        	.setAutoCancel(true)
        	.setOngoing(true)
        	.build();
        if (notificationManager == null) {
            initNotificationManager(context);
        }
        // Posted as 55001 without a cancel first, so a repeat updates the notice in place. Because
        // it is ongoing, it cannot be swiped away; auto-cancel removes it on tap, and
        // cancelAllNotifications also clears it.
        notificationManager.notify(55001, notification);
    }

    /**
     * Posts a rich-media chat notice under 8000, sharing the 3000 ms alert gate with the other
     * chat notices. A null context or empty content returns early.
     */
    public static void showRichMediaNotification(Context context, String title, String content, String messageKey, Uri uri, long timestamp){
    	if (context == null || TextUtils.isEmpty(content)) {
    		return;
    	}
    	NotificationManager manager = (NotificationManager) context.getSystemService("notification");
    	int num =0; 
    	// The gate and the timestamp are updated before the intent check, so a call that then
    	// returns on a null intent still uses up the window. Example: a call at t=10000 that
    	// returns there makes a real message at t=11000 silent.
    	if(System.currentTimeMillis()-lastChatNotifyTime>3000){
    		num =1;
    	}
    	if(num!=0)
    		lastChatNotifyTime = System.currentTimeMillis();
    	Intent intent = RichMediaActivity.getStartIntent(context, messageKey, 1, uri, timestamp);
    	// RichMediaActivity may give no intent for this key and uri, and then nothing is posted.
    	if (intent == null) {
    		return;
    	}
    	// Only a coupon-receiving link sent by the assistant (as in the conversation list) gets
    	// activity type 9 and a count.
    	if (CouponUrlUtils.isReceiveCouponUrl(messageKey)&&CouponUrlUtils.isZhushouUrl(messageKey)) {
    		intent.putExtra("extra_activity_type", 9);
    		NetdiskStatisticsLogForMutilFields.getInstance().updateCount("conversation_coupon_show_time");
    	}
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	NotificationCompat.Builder builder=new NotificationCompat.Builder(context)
        	.setSmallIcon(2130838688)
        	.setWhen(System.currentTimeMillis())
        	.setContentIntent(pendingIntent)
        	.setContentTitle(title)
        	.setContentText(content)
        	.setAutoCancel(true);
    	if(num!=0){
    		if ((PersonalConfigStore.getInstance().getBoolean("cloudp2p_sound", true))&&PersonalConfigStore.getInstance().getBoolean("cloudp2p_shock", true)){
        	        builder.setDefaults(Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND);
        	}else if ((PersonalConfigStore.getInstance().getBoolean("cloudp2p_sound", true))){
        	        	builder.setDefaults(Notification.DEFAULT_SOUND);
        	}else if ((PersonalConfigStore.getInstance().getBoolean("cloudp2p_shock", true))){
        	        	builder.setDefaults(Notification.DEFAULT_VIBRATE);
        	}
        }
    	Notification notification = builder.build();
    	manager.cancel(8000);
    	manager.notify(8000, notification);
    	NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_notification");
    }

    /**
     * Posts the ongoing download notice 1001 with a when of 0, and opens the transfer list on tab
     * index 0 with the speed-up flag.
     */
    public static void showSpeedUpNotification(Context context, String type, String title, boolean check){
    	if (context == null) {
    		return;
    	}
    	Intent intent = new Intent(context, TransferListTabActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	intent.putExtra("EXTRA_TAB_INDEX_KEY", 0);
    	intent.putExtra("extra_is_from_notification", true);
    	intent.putExtra("EXTRA_SPEED_UP_SHOW", check);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	String string; 
    	// When check is true, the speed-up suffix is appended to the title text, and check is also
    	// passed on as EXTRA_SPEED_UP_SHOW.
    	if (check) {
    		string = title + context.getString(R.string.notification_speed_up_suffix);
    	}else {
    		string = title;
		}
    	Notification notification=new NotificationCompat.Builder(context)
    		.setSmallIcon(2130838687)
    		.setTicker(context.getText(R.string.notification_download_ticker))
    		.setWhen(0L)
    		.setContentIntent(pendingIntent)
    		.setContentTitle(type)
    		.setContentText(string)
    		.setOngoing(true)
    		.build();
    	
        // Only posts when the cached manager is set. It then clears transferNotifying and the
        // finished download notice 1004, the reverse of showDownloadNotification.
        if (notificationManager != null) {
            notificationManager.notify(1001, notification);
            setTransferNotifying(false);
            notificationManager.cancel(1004);
        }
    }

    /**
     * Posts one of two notices about a file, and each branch cancels the other's id, so at most
     * one shows. A null context or an empty type or title returns early.
     */
    public static void showOpenFileNotification(Context context, String type, String title, boolean back, String path){
    	if (context == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(title)) {
    		return;
    	}
    	NotificationManager manager = (NotificationManager)context.getSystemService("notification");
    	// With back true, an ongoing notice 41001 that cannot be swiped opens MainActivity. With
    	// back false, a dismissable notice 41002 with sound opens OpenNetdiskActivity at path,
    	// with file listing requested.
    	if (back) {
    		Intent intent = new Intent(context, MainActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    		Notification notification = new NotificationCompat.Builder(context)
    			.setSmallIcon(2130838688)
    			.setWhen(0L)
    			.setContentIntent(pendingIntent)
    			.setContentTitle(type)
    			.setContentText(title)
    			.setOngoing(true)
    			.setAutoCancel(false)
    			.build();
    		// Removes the open-file notice 41002 before posting the ongoing one, so the two states
    		// never show together.
    		manager.cancel(41002);
    		manager.notify(41001, notification);
    	}else {
    		Intent intent = new Intent(context, OpenNetdiskActivity.class);
    		intent.setAction("action_open_file");
    		Bundle bundle = new Bundle();
    		bundle.putString("extra_open_dir_path", path);
    		bundle.putBoolean("extra_need_list_files", true);
    		intent.putExtras(bundle);
    		PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    		Notification notification=new NotificationCompat.Builder(context)
    			.setSmallIcon(2130838688)
    			.setWhen(System.currentTimeMillis())
            	.setContentIntent(pendingIntent)
            	.setContentTitle(type)
            	.setContentText(title)
            	.setAutoCancel(true)
            	.setDefaults(Notification.DEFAULT_SOUND)
    			.build();
    		manager.cancel(41001);
    		manager.notify(41002,notification);
    	}
    }

    /**
     * Posts the album-backup prompt under 16 with two action buttons. A null context returns
     * before anything is recorded.
     */
    public static void showAlbumBackupNotification(Context context, boolean login, int num){
        if (context == null)
            return;
        // The three-month start is recorded only when its key is missing, so later calls leave the
        // first recorded start unchanged.
        if (!ConfigStore.getInstance().hasKey("KEY_THREE_MONTHS_START_TIME"))
            AlbumBackupNotificationHelper.recordThreeMonthsStart();
        Intent settingIntent = new Intent(context, AlbumBackupSettingActivity.class);
        // The settings screen opens in a new task; FLAG_ACTIVITY_CLEAR_TOP
        // is added only when no user is logged in.
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!AccountUtils.getInstance().isLogin())
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settingIntent.putExtra("com.baidu.netdisA.ALBUMBACKUPACTIVITY_2_LOGIN", login);
        settingIntent.putExtra("com.baidu.netdisA.NOTIFICATION_CLEAR_ALBUMBACKUP", true);
        // FLAG_CANCEL_CURRENT here means any earlier PendingIntent with
        // this request code stops working. The content and settings PendingIntents wrap the same
        // intent, and request codes 0 and 1 keep them separate.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, settingIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The count is formatted into the resource string. For example, num 120 fills the string's
        // single placeholder with 120.
        String title = String.format(context.getString(R.string.notification_storage_count), new Object[] {
                Integer.valueOf(num)
                });
        Intent noLongerAppearIntent = new Intent("com.baidu.netdisA.NOTIFICATION_BUTTON_CLICK_ACTION_NO_LONGER_APPEAR");
        // The no-longer-appear button sends a broadcast with a fixed action. Its request code 0
        // does not clash with the activity PendingIntent that also uses 0, because PendingIntents
        // of different types stay separate.
        PendingIntent noLongerAppearPendingIntent = PendingIntent.getBroadcast(context, 0, noLongerAppearIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent settingPendingIntent = PendingIntent.getActivity(context, 1, settingIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // A priority of 2 is NotificationCompat.PRIORITY_MAX. The big-text style shows the longer
        // storage text when the notice is expanded.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2130838452)).setSmallIcon(2130838688).setTicker(title).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.notification_storage_title))).setWhen(System.currentTimeMillis()).setContentIntent(contentPendingIntent).setAutoCancel(true).setPriority(2).addAction(2130838450, context.getString(R.string.notification_storage_no_longer_appear), noLongerAppearPendingIntent).addAction(2130838451, context.getString(R.string.notification_storage_setting), settingPendingIntent);
        Notification notification = builder.build();
        // Uses the cached manager without initializing it. cancelAlbumNotification removes this
        // notice by the same id 16.
        notificationManager.notify(16, notification);
    }

    /**
     * Throws on a null context. The failure notice 1015 is posted only when show is true, but 1013 and
     * 1016 are cleared either way. Uses the cached manager.
     */
    public static void showVideoPluginDownloadFailed(Context context, boolean show, ResultReceiver receiver){
        if (context == null)
            throw new IllegalArgumentException();
        if(show){
        	String string = context.getString(R.string.notification_video_plugin_failed);
            Notification notification=new NotificationCompat.Builder(context)
        		.setSmallIcon(2130838688)
        		.setWhen(System.currentTimeMillis())
        		.setContentIntent(getServicePendingIntent(context, receiver))
        		.setContentTitle(string)
        		.setContentText(context.getString(R.string.notification_video_plugin_retry))
        		.setAutoCancel(true)
        		.build();
            
            notificationManager.notify(1015, notification);
        }
        // Cancelled whether or not the failure notice was posted, so neither the result nor the
        // progress notice outlives a failure.
        notificationManager.cancel(1013);
        notificationManager.cancel(1016);
    }

    public static void setTransferNotifying(boolean notify){
        transferNotifying = notify;
    }

    public static boolean isTransferNotifying(){
        return transferNotifying;
    }

    /**
     * Clears the plugin result 1013 and progress 1016 but leaves the failure notice 1015. It
     * throws on a null context even though only the cached manager is used.
     */
    public static void cancelTransferNotifications(Context context){
        if (context == null)
            throw new IllegalArgumentException();
        notificationManager.cancel(1013);
        notificationManager.cancel(1016);
    }

    /**
     * Fetches the service on each call instead of using the cached field, so it works before
     * initNotificationManager or after releaseNotificationManager.
     */
    public static void cancelNotification(Context context, int notificationId){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        ((NotificationManager)notificationManager).cancel(notificationId);
    }

    /**
     * Posts a notice about received shares under the chat id 8000, using the same 3000 ms gate. A
     * null context returns early.
     */
    public static void showShareReceivedNotification(Context context, int num1, int num2){
    	if (context == null) {
    		return;
    	}
    	// The two counts fill the two placeholders of the resource string in order.
    	String info = context.getResources().getString(R.string.cloudp2p_notifications, Integer.valueOf(num1),Integer.valueOf(num2));
    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	String title = context.getString(R.string.notification_open_app);
    	int number=0;
    	if(System.currentTimeMillis()-lastChatNotifyTime>3000){
    		number =1;
    	}
    	if(number!=0)
    		lastChatNotifyTime = System.currentTimeMillis();
    	Intent intent = ShareListActivity.getShareListTabIntent(context, true);
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.notification_open_app, intent,PendingIntent.FLAG_UPDATE_CURRENT);
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
    			.setSmallIcon(2130838688)
    			.setWhen(System.currentTimeMillis())
    			.setContentIntent(pendingIntent)
    			.setContentTitle(title)
    			.setContentText(info)
    	    	.setAutoCancel(true);
    	if (number!=0) {
    		if ((PersonalConfigStore.getInstance().getBoolean("cloudp2p_sound", true)) && PersonalConfigStore.getInstance().getBoolean("cloudp2p_shock", true)) {
    		        // setDefaults(3) is DEFAULT_SOUND (1) or DEFAULT_VIBRATE (2), the same as the
    		        // combined flags used in the other chat methods.
    		        builder.setDefaults(3);
    		} else if ((PersonalConfigStore.getInstance().getBoolean("cloudp2p_sound", true))) {
    		        	builder.setDefaults(Notification.DEFAULT_SOUND);
    		} else if ((PersonalConfigStore.getInstance().getBoolean("cloudp2p_shock", true))) {
    		        	builder.setDefaults(Notification.DEFAULT_VIBRATE);
    		}
    	}
    	Notification notification = builder.build();
    	// Posting under 8000 replaces any chat message or rich-media notice that is showing.
    	mNotificationManager.cancel(8000);
    	mNotificationManager.notify(8000, notification);
    	NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_notification");
    }

    /**
     * Posts the offline-download notice 3001, which opens the offline tab of the transfer list. A
     * null context returns early.
     */
    public static void showOfflineDownloadNotification(Context context, String title){
    	if (context == null) {
    		return;
    	}
    	NotificationManager manager = (NotificationManager) context.getSystemService("notification");
    	Intent intent = TransferListTabActivity.getOfflineTabIntent(context);
    	intent.putExtra("com.baidu.netdisA.NAVIGATE_2_OFFLINE_ACTIVITY", true);
    	// The offline-tab intent also carries the navigate-to-offline extra set just above.
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
    	Notification notification=new NotificationCompat.Builder(context)
        	.setSmallIcon(2130838686)
        	.setWhen(0L)
        	.setContentIntent(pendingIntent)
        	.setContentTitle(title)
        	.setContentText(context.getString(R.string.notification_tap_to_view))
        	.setAutoCancel(true)
        	.build();
    	// Posted without a cancel first, so a repeat updates the notice in place.
    	// cancelAllNotifications clears 3001.
    	manager.notify(3001, notification);
    }

    /**
     * Posts the finished file-manager notice under 10001, with the content as its title and an
     * empty text line. A null context or empty content returns early.
     */
    public static void showFileManagerNotification(Context context, String content, int type){
    	if (context == null || TextUtils.isEmpty(content)) {
    		return;
    	}
    	NotificationManager manager = (NotificationManager) context.getSystemService("notification");
    	Intent intent;
    	if (type == 3 || type == 4) {
    		intent = new Intent(context, RecycleBinActivity.class);
    	}else {
			intent = new Intent(context, FileManagerProgressActivity.class);
		}
    	// A task type of -1 is put in place of the caller's type, so the opened screen gets no
    	// specific task type from this notice.
    	intent.putExtra("extra_file_manager_task_type", -1);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    	Notification notification=new NotificationCompat.Builder(context)
    		.setSmallIcon(2130838688)
    		.setWhen(System.currentTimeMillis())
    		.setContentIntent(pendingIntent)
    		.setContentTitle(content)
    		.setContentText("")
    		.setAutoCancel(true)
    		.build();
    	
        // Removes both the earlier finished notice and the progress notice 10000 before posting,
        // so the finished notice replaces the progress one.
        manager.cancel(10001);
        manager.cancel(10000);
        manager.notify(10001, notification);
    }

    /**
     * The boxid argument is both the ticker and the title. The tips argument is what
     * RichMediaActivity is opened with.
     */
    public static void showCouponOverdueNotification(@NonNull Context context, String boxid, String body, String tips){
    	if (context == null) {
    		return;
    	}
    	Intent intent = RichMediaActivity.getStartIntent(context, tips, 1, 1);
    	intent.putExtra("extra_is_from_notification", true);
    	// Activity type 8 is set here, while showRichMediaNotification sets 9 for assistant coupon
    	// links.
    	intent.putExtra("extra_activity_type", 8);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification=new NotificationCompat.Builder(context)
        	.setSmallIcon(2130838688)
        	.setTicker(boxid)
        	.setContentTitle(boxid)
        	.setContentText(body)
        	.setContentIntent(pendingIntent)
        	.setWhen(System.currentTimeMillis())
        	.setAutoCancel(true)
        	.setOngoing(true)
        	.build();
        if (notificationManager == null) {
            initNotificationManager(context);
        }
        // Posted as 55002 without a cancel first, so a repeat updates the notice in place. Both
        // counters are bumped on every post.
        notificationManager.notify(55002, notification);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("coupon_notify_overdue_show_time");
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("transform_coupon_notify_overdue_show_time");
    }

    public static void setFlowAlertShown(boolean show){
        flowAlertShown = show;
    }

    public static boolean isFlowAlertShown(){
        return flowAlertShown;
    }

    /**
     * Does nothing when the manager was never initialized or has been released, so the album
     * notice 16 then stays.
     */
    public static void cancelAlbumNotification(){
        if (notificationManager != null)
            notificationManager.cancel(16);
    }

    /**
     * Clears the upload and download notices, both ongoing and finished (1000, 1001, 1004, 1005),
     * plus the ids 2000 to 2003. It throws on a null context.
     */
    public static void cancelTransferNotices(Context context){
    	if (context == null) {
    		throw new IllegalArgumentException();
    	}
    	NotificationManager manager = (NotificationManager) context.getSystemService("notification");
    	manager.cancel(1000);
    	manager.cancel(1001);
    	manager.cancel(1004);
    	manager.cancel(1005);
    	manager.cancel(2000);
    	manager.cancel(2001);
    	manager.cancel(2002);
    	manager.cancel(2003);
    }

    /**
     * The context is also null-checked at runtime despite the annotation. notifyId values 1 to 7
     * each map to a fixed target, title, text and posting id 51001 to 51007.
     */
    public static void showPermissionNotification(@NonNull Context context, int notifyId){
    	if (context == null) {
    		return;
    	}
    	Intent intent = null;
    	String title = null;
    	String conString= null;
    	PermissionContentHelper permissionContentHelper = new PermissionContentHelper(context);
    	int id = 0;
    	// Cases 1 to 3 are backup-done notices whose text comes from the permission helper, 4 to 6
    	// are backup-failed notices, and 7 opens the follow list. Example: notifyId 5 opens
    	// CallLogBackupActivity under 51005.
    	switch (notifyId) {
		case 1:
			intent = new Intent(context, SmsmmsBackupMain.class);
			title = context.getString(R.string.pim_notify_backup_done, context.getString(R.string.pim_notify_sms));
			conString = permissionContentHelper.getResultMessage(IPermission.SMS_CONTACTS_PERMISSIONS, 3);
			id = 51001;
			break;
		case 2:
			intent = new Intent(context, CallLogBackupActivity.class);
			title = context.getString(R.string.pim_notify_backup_done, context.getString(R.string.pim_notify_calllog));
			conString = permissionContentHelper.getResultMessage(IPermission.CALL_LOG_PERMISSIONS, 7);
			id = 51002;
			break;
		case 3:
			intent = new Intent(context, PimSettingsActivity.class);
			title = context.getString(R.string.pim_notify_backup_done, context.getString(R.string.pim_notify_contacts));
			conString = permissionContentHelper.getResultMessage(IPermission.CONTACTS_PERMISSIONS, 4);
			id = 51003;
			break;
		case 4:
			intent = new Intent(context, SmsmmsBackupMain.class);
			title = context.getString(R.string.pim_notify_backup_failed, context.getString(R.string.pim_notify_sms));
			conString = context.getString(R.string.pim_notify_auto_backup_content, context.getString(R.string.pim_notify_sms), context.getString(R.string.pim_notify_sms));
			id = 51004;
			break;
		case 5:
			intent = new Intent(context, CallLogBackupActivity.class);
			title = context.getString(R.string.pim_notify_backup_failed, context.getString(R.string.pim_notify_calllog));
			conString = context.getString(R.string.pim_notify_auto_backup_content, context.getString(R.string.pim_notify_calllog), context.getString(R.string.pim_notify_calllog));
			id = 51005;
			break;
		case 6:
			intent = new Intent(context, PimSettingsActivity.class);
			title = context.getString(R.string.pim_notify_backup_failed, context.getString(R.string.pim_notify_contacts));
			conString = context.getString(R.string.pim_notify_auto_backup_content, context.getString(R.string.pim_notify_contacts), context.getString(R.string.pim_notify_contacts));
			id = 51006;
			break;
		case 7:
			intent = new Intent(context, FollowListTabActivity.class);
			intent.putExtra("activity_style", 1);
			title = context.getString(R.string.pim_notify_follow_title);
			conString = context.getString(R.string.pim_notify_follow_content);
			id = 51007;
			break;
		default:
			break;
		}
    	// An unknown notifyId leaves all three values null and returns here. A null message from
    	// the permission helper also stops the post.
    	if (intent == null || title == null || conString == null) {
			return;
		}
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
        		.setSmallIcon(2130838688)
        		.setTicker(title)
        		.setContentTitle(title)
        		.setContentText(conString)
        		.setContentIntent(pendingIntent)
        		.setWhen(System.currentTimeMillis())
        		.setAutoCancel(true)
        		.build();
        if (notificationManager == null) {
            initNotificationManager(context);
        }
        // The same notifyId always posts the same id, so a repeat replaces the earlier notice of
        // that kind.
        notificationManager.notify(id, notification);
    }

    /**
     * Looks up the stored unzip task whose taskid matches id and posts either a prompt (type 0) or
     * an error notice for it. Nothing is posted if the stored string is empty, no entry matches,
     * or the match has no path.
     */
    public static void showUnzipNotification(Context context, String id, int type){
        if ((context == null) || (TextUtils.isEmpty(id)))
            return;
        // The stored value is a string of JSON objects separated by semicolons, each describing
        // one task.
        String taskinfo = ConfigStore.getInstance().getString("unzip_file_task_info");
        if (TextUtils.isEmpty(taskinfo))
            return;
        // Splitting on ";" assumes no task's JSON contains a semicolon inside a value. If one did,
        // that task would split into pieces that fail to parse.
        String[] taskInfos = taskinfo.split(";");
        String taskId = "";
        String path = "";
        String subpath = "";
        String extra = "";
        int type0 = 0;
        long size = 0L;
        String product = "";
        String fsid = "";
        long primaryid = 0L;
        long uk = 0L;
        int count = taskInfos.length;
        // find the stored task whose id matches
        for (int j = 0; ; j++)
        {
            // The loop stops at the first entry whose taskid equals id, so with duplicate taskids
            // only the first one counts.
            if (j >= count)
                break;
            String taskJson = taskInfos[j];
            try
            {
                JSONObject json = new JSONObject(taskJson);
                // An entry that is not valid JSON or has no taskid is skipped, and the search
                // moves on. Fields missing from a match keep their defaults, "" or 0.
                if ((json.has("taskid")) && (json.getString("taskid").equals(id)))
                {
                    taskId = json.getString("taskid");
                    if (json.has("type"))
                        type0 = json.getInt("type");
                    if (json.has("path"))
                        path = json.getString("path");
                    if (json.has("subPath"))
                        subpath = json.getString("subPath");
                    if (json.has("size"))
                        size = json.getLong("size");
                    if (json.has("product"))
                        product = json.getString("product");
                    if (json.has("fsid"))
                        fsid = json.getString("fsid");
                    if (json.has("primaryid"))
                        primaryid = json.getLong("primaryid");
                    if (json.has("uk"))
                        uk = json.getLong("uk");
                    if (json.has("extra"))
                        extra = json.getString("extra");
                    break;
                }
            }
            catch (JSONException e)
            {
                e.getMessage();
            }
        }
        new StringBuilder("taskid = ").append(taskId).append(" type: ").append(type0).append(" path: ").append(path)
                .append(" subPath: ").append(subpath).append(" size: ").append(size).append(" product: ").append(product)
                .append(" fsid: ").append(fsid).append(" primaryid: ").append(primaryid).append(" uk: ").append(uk)
                .append(" extra: ").append(extra);
        if ((!TextUtils.isEmpty(taskId)) && (!TextUtils.isEmpty(path)))
        {
            NotificationManager manager = (NotificationManager)context.getSystemService("notification");
            // Type 0 builds a prompt that opens UnzipShowDialogActivity with the task's details.
            // Any other type is treated as an error code.
            if (type == 0)
            {
                String levelstring;
                // Account level 2 picks the SVIP word, and any other level picks the VIP word for
                // the title.
                if (AccountUtils.getInstance().getLevel() == 2)
                    levelstring = context.getString(R.string.level_svip_word);
                else
                    levelstring = context.getString(R.string.level_vip_word);
                String title = context.getString(R.string.unzip_notify_level_title, new Object[] {levelstring});
                String contentText = context.getString(R.string.unzip_notify_content, new Object[] { FileUtils.getFileName(path) });
            	
                Intent intent = new Intent(context, UnzipShowDialogActivity.class);
                // All stored task fields go into the dialog activity's extras, with missing ones
                // passed as "" or 0.
                intent.putExtra("key_show_type", type0);
                intent.putExtra("extra_key_path", path);
                intent.putExtra("extra_key_subpath", subpath);
                intent.putExtra("extra_key_size", size);
                intent.putExtra("extra_key_product", product);
                intent.putExtra("extra_key_fsid", fsid);
                intent.putExtra("extra_key_primaryid", primaryid);
                intent.putExtra("extra_key_uk", uk);
                intent.putExtra("extra_key_extra", extra);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The request code and component are the same for every type-0 notice, so a later
                // call updates the extras this shared PendingIntent carries.
                PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification1 = new NotificationCompat.Builder(context)
                		.setSmallIcon(2130838688)
                		.setWhen(System.currentTimeMillis())
                		.setContentIntent(pendingIntent)
                		.setContentTitle(title)
                		.setContentText(contentText)
                		.setAutoCancel(true)
                		.setDefaults(Notification.DEFAULT_SOUND)
                		.build();
                manager.notify(nextUnzipNotificationId, notification1);
            }
            else
            {
            	// UnzipErrorMessages maps the type to a message, falling back to the list-failed
            	// string. The tap opens MainActivity.
            	String title =  context.getString(UnzipErrorMessages.getErrorMessageRes(type, R.string.unzip_list_failed));
            	String contentText = context.getString(R.string.unzip_notify_content, FileUtils.getFileName(path));
            	Intent intent = new Intent(context, MainActivity.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification2=new NotificationCompat.Builder(context)
                	.setSmallIcon(2130838688)
                	.setWhen(System.currentTimeMillis())
                	.setContentIntent(pendingIntent)
                	.setContentTitle(title)
                	.setContentText(contentText)
                	.setAutoCancel(true)
                	.setDefaults(Notification.DEFAULT_SOUND)
                	.build();
                manager.notify(nextUnzipNotificationId, notification2);
            }
            // Both branches take the next id. For example, the first unzip notice posts 40001,
            // records it and moves the counter to 40002.
            unzipNotificationIds.add(Integer.valueOf(nextUnzipNotificationId));
            nextUnzipNotificationId = 1 + nextUnzipNotificationId;
        }
    }

    /**
     * Removes the flow alert 3002 posted by showFlowAlertNotification. It does nothing before init
     * or after release.
     */
    public static void cancelFlowAlertNotification(){
        if (notificationManager != null)
            notificationManager.cancel(3002);
    }

    /**
     * Throws on a null context. It cancels a fixed set of ids and every id recorded in the alert
     * and unzip lists.
     */
    public static void cancelAllNotifications(Context context){
        if (context == null)
            throw new IllegalArgumentException();
        NotificationManager manager = (NotificationManager)context.getSystemService("notification");
        manager.cancel(1003);
        manager.cancel(2004);
        manager.cancel(2005);
        manager.cancel(3001);
        manager.cancel(1007);
        manager.cancel(5000);
        manager.cancel(7001);
        // The album notice goes through the cached manager and is skipped if that manager is
        // unset. The chat notice goes through a fresh service lookup.
        cancelAlbumNotification();
        cancelChatNotification(context);
        if ((notificationIds != null) && (notificationIds.size() > 0))
        {
            for (Integer notificationId : notificationIds)
            {
                manager.cancel(notificationId.intValue());
            }
        }
        manager.cancel(10000);
        manager.cancel(10001);
        manager.cancel(10002);
        manager.cancel(20001);
        manager.cancel(30001);
        // The lists are not cleared afterwards, so the same ids are cancelled again on later
        // calls.
        if ((unzipNotificationIds != null) && (unzipNotificationIds.size() > 0)){
        	for (Integer unzipNotificationId : unzipNotificationIds) {
        		manager.cancel(unzipNotificationId.intValue());
        	}
        }
        manager.cancel(41001);
        manager.cancel(41002);
        manager.cancel(51001);
        manager.cancel(51002);
        manager.cancel(51003);
        manager.cancel(51004);
        manager.cancel(51005);
        manager.cancel(51006);
        manager.cancel(51007);
        manager.cancel(55001);
        manager.cancel(55002);
        manager.cancel(1006);
    }

    /**
     * Posts a backup warning under 50001 that opens MiuiWarningActivity. A null context returns
     * early.
     */
    public static void showMiuiWarningNotification(Context context){
    	if (context == null) {
    		return;
    	}
    	Intent intent = new Intent(context, MiuiWarningActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        String title = context.getResources().getString(R.string.notification_backup_title);
        String contentText = context.getResources().getString(R.string.notification_backup_content);
        Notification notification=new NotificationCompat.Builder(context)
        	.setSmallIcon(2130838688)
        	.setWhen(0L)
        	.setContentIntent(pendingIntent)
        	.setContentTitle(title)
        	.setContentText(contentText)
        	.build();
        
        // Uses the cached manager without initializing it. Auto-cancel is not set, so a tap leaves
        // the notice showing.
        notificationManager.cancel(50001);
        notificationManager.notify(50001, notification);
    }

    /**
     * Posts the upload-tab notice under 7001, opening the push tab of the transfer list. A null
     * context returns early.
     */
    public static void showPushTabNotification(Context context){
    	if (context == null) {
    		return;
    	}
    	String string = context.getResources().getString(R.string.notification_upload_title);
    	String string2 = context.getResources().getString(R.string.notification_upload_content);
    	NotificationManager manager = (NotificationManager) context.getSystemService("notification");
    	Intent intent = TransferListTabActivity.getPushTabIntent(context);
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    	Notification notification=new NotificationCompat.Builder(context)
    		.setSmallIcon(2130838688)
    		.setWhen(System.currentTimeMillis())
    		.setContentIntent(pendingIntent)
    		.setContentTitle(string)
    		.setContentText(string2)
    		.setAutoCancel(true)
    		.build();
    	// Cancelling first reposts the notice. 7001 is also cleared by cancelPushNotification and
    	// cancelAllNotifications.
    	manager.cancel(7001);
    	manager.notify(7001, notification);
    }

    /**
     * Posts a device-transfer notice under 8001 that opens P2PShareTransferListActivity. A null
     * context returns early.
     */
    public static void showP2PShareNotification(Context context){
    	if (context == null) {
    		return;
    	}
    	String string = context.getResources().getString(R.string.notification_unzip_title);
    	String string2 = context.getResources().getString(R.string.notification_unzip_content);
    	NotificationManager manager = (NotificationManager) context.getSystemService("notification");
    	Intent intent = new Intent(context, P2PShareTransferListActivity.class);
    	// Device type 2 is handed to the transfer list screen as it is.
    	intent.putExtra("extra_device_type", 2);
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    	Notification notification=new NotificationCompat.Builder(context)
        	.setSmallIcon(2130838688)
    		.setWhen(System.currentTimeMillis())
    		.setContentIntent(pendingIntent)
        	.setContentTitle(string)
        	.setContentText(string2)
    		.setAutoCancel(true)
    		.build();
    	manager.cancel(8001);
    	manager.notify(8001, notification);
    }

    /**
     * A null context is ignored silently, unlike cancelTransferNotices and cancelAllNotifications,
     * which throw.
     */
    public static void cancelPushNotification(Context context){
        if (context != null)
            ((NotificationManager)context.getSystemService("notification")).cancel(7001);
    }

    /**
     * 8000 is shared by the message, rich-media and share notices, so this clears whichever of
     * them is showing.
     */
    public static void cancelChatNotification(Context context){
        cancelNotification(context, 8000);
    }

    @SuppressLint("NewApi")
	public static void showFlowAlertNotification(Context context){
        // Returns below API 16, where the platform's notification action buttons and big-text
        // style first appeared.
        if ((context == null) || (Build.VERSION.SDK_INT < 16))
            return;
        String title = context.getString(R.string.dialog_title_prompt);
        Intent settingsIntent = new Intent(context, SettingsActivity.class);
        // The extra uses its own name as its value, so the settings screen can tell it was opened
        // from this notice.
        settingsIntent.putExtra("FROMFLOWALERTNOTIFICATION", "FROMFLOWALERTNOTIFICATION");
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent leftIntent = new Intent("com.baidu.netdisA.NOTIFICATION_BUTTON_CLICK_ACTION_FLOW_ALERT_LEFT");
        // The left button uses FLAG_UPDATE_CURRENT with request code 0. The right button uses
        // FLAG_CANCEL_CURRENT with request code 1. Their actions differ, so the two
        // never share a PendingIntent.
        PendingIntent leftPendingIntent = PendingIntent.getBroadcast(context, 0, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent rightIntent = new Intent("com.baidu.netdisA.NOTIFICATION_BUTTON_CLICK_ACTION_FLOW_ALERT_RIGHT");
        PendingIntent rightPendingIntent = PendingIntent.getBroadcast(context, 1, rightIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Priority 2 is PRIORITY_MAX. The two action buttons fire the left and right broadcasts
        // built above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2130838452)).setSmallIcon(2130838688).setTicker(context.getString(R.string.flow_alert_title)).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.flow_alert_title))).setWhen(System.currentTimeMillis()).setContentIntent(contentPendingIntent).setAutoCancel(true).setPriority(2).addAction(2130838449, context.getString(R.string.flow_alert_right), leftPendingIntent).addAction(2130838448, context.getString(R.string.flow_alert_left), rightPendingIntent);
        Notification notification = builder.build();
        // Cancelling before notifying 3002 reposts the alert. cancelFlowAlertNotification removes
        // it by the same id.
        notificationManager.cancel(3002);
        notificationManager.notify(3002, notification);
    }

    /**
     * Clears the file-manager ids 10000, 10001 and 10002. The ids from 40001 up posted by
     * showUnzipNotification are cleared by cancelAllNotifications. A null context returns quietly.
     */
    public static void cancelUnzipNotifications(Context context){
    	if (context == null) {
    		return;
    	}
    	NotificationManager manager = (NotificationManager)context.getSystemService("notification");
    	manager.cancel(10000);
    	manager.cancel(10001);
    	manager.cancel(10002);
    }

    /**
     * The context is also null-checked at runtime despite the annotation. The notice is ongoing,
     * so it stays until it is tapped or cancelled by id.
     */
    public static void showInvalidUserNotification(@NonNull Context context){
    	if (context == null) {
    		return;
    	}
    	String title = context.getString(R.string.account_invalid_title);
    	String subtitle = context.getString(R.string.account_need_relogin);
    	Intent intent = new Intent(context, MainActivity.class);
    	// The custom action makes this intent differ from the plain MainActivity intents that
    	// share the request code, so it gets its own PendingIntent.
    	intent.setAction("com.baidu.netdisA.util.ACTION_SHOW_INVALID_DIALOG");
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	intent.putExtra("extra_is_from_notification", true);
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,R.string.notification_open_app,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    	Notification notification=new NotificationCompat.Builder(context)
        	.setSmallIcon(2130838688)
        	.setTicker(title)
        	.setContentTitle(title)
        	.setContentText(subtitle)
        	.setContentIntent(pendingIntent)
        	.setWhen(System.currentTimeMillis())
        	.setAutoCancel(true)
        	.setOngoing(true)
        	.build();
        if (notificationManager == null) {
            initNotificationManager(context);
        }
        // 30001 is cleared by cancelInvalidUserNotification and by cancelAllNotifications. The
        // counter is bumped on every post.
        notificationManager.notify(30001, notification);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("show_invalid_user_times");
    }

    /**
     * Throws on a null context, and fetches the service itself, so it does not depend on the
     * cached manager.
     */
    public static void cancelInvalidUserNotification(Context context){
    	if (context == null) {
    		throw new IllegalArgumentException();
    	}
    	NotificationManager manager = (NotificationManager)context.getSystemService("notification");
    	manager.cancel(30001);
    }
}
