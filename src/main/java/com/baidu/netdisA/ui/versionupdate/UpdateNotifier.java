package com.baidu.netdisA.ui.versionupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.baidu.netdisA.R;
import com.baidu.netdisA.versionupdate.io.model.Version;

import java.io.File;

/**
 * An object to manage the display of notifications.
 *
 */
public class UpdateNotifier
{
    // The code distinguishing notifications.
    private static final int UPDATE_PROMPT_CODE = 1010;
    

    private static final int INSTALL_PROMPT_CODE = 1011;
    
    private static final int FAILURE_PROMPT_CODE = 1012;

    private NotificationManager notificationManager;
    private final Context context;
    Notification promptNotification;
    Notification failureNotification;
    Notification installNotification;
    
    /**
     * Constructor for a UpdateNotifier.
     *
     * @param context The global app context, not null.
     * @throws IllegalArgumentException If context is null
     */
    public UpdateNotifier(Context context) {
        if(context == null)
        {
            throw new IllegalArgumentException(); 
        }
        this.context = context;
        this.notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    private PendingIntent createContentIntent(int which,String filepath,Context mcontext)
    {
        Intent intent = null;
        PendingIntent pdi = null;
        switch(which)
        {
            case INSTALL_PROMPT_CODE:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive"); 
                pdi = PendingIntent.getActivity(mcontext, 0, 
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case UPDATE_PROMPT_CODE:
                intent = new Intent(); 
                pdi = PendingIntent.getActivity(mcontext, 0, 
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            default:
                break;
        }

        return pdi;
    }


    /**
     * Cancels all the notifications created by this object.
     */
    public void cancelNotifications()
    {
        this.notificationManager.cancel(UPDATE_PROMPT_CODE);
        this.notificationManager.cancel(FAILURE_PROMPT_CODE);
        this.notificationManager.cancel(INSTALL_PROMPT_CODE);
    }
    
    /**
     * Displays the update prompt notification.
     *
     * @param mcontext The global app context. Not null.
     * @throws IllegalArgumentException if info or context is null.
     */
    @SuppressWarnings("deprecation")
    public void showUpdatePrompt(Context mcontext, int formatStringId, Version info)
    {
        if(mcontext == null || info == null)
        {
            throw new IllegalArgumentException();
        }

        cancelNotifications();
        
        String title = String.format(mcontext.getString(formatStringId), info.version);

        promptNotification = 
                new NotificationCompat.Builder(mcontext).setSmallIcon(R.drawable.common_app_xicon)
                                .setContentIntent(createContentIntent(UPDATE_PROMPT_CODE,null,mcontext))
                                .setContentTitle(title)
                                .setContentText("")
                                .setWhen(System.currentTimeMillis())
                                .build();
        this.notificationManager.notify(UPDATE_PROMPT_CODE, promptNotification);
    }

    @SuppressWarnings("deprecation")
    public void showFailure(Context mcontext,Version info,int messageStrId)
    {
        if(mcontext == null)
        {
            throw new IllegalArgumentException(); 
        }
        String title = String.format(mcontext.getString(R.string.version_update_complete), info.version);
        failureNotification = 
                new NotificationCompat.Builder(mcontext).setSmallIcon(R.drawable.common_app_xicon)
                                .setContentIntent(createContentIntent(UPDATE_PROMPT_CODE,null,mcontext))
                                .setContentTitle(title)
                                .setContentText(mcontext.getString(messageStrId))
                                .setAutoCancel(true)
                                .setWhen(System.currentTimeMillis())
                                .build();

     // Use the identifiers defined for this update type to relate notifications
        // and to remove the previous notification.
        notificationManager.cancel(UPDATE_PROMPT_CODE);
        this.notificationManager.notify(FAILURE_PROMPT_CODE, failureNotification);
    }
    
    /**
     * 显示新版本安装提示
     *
     * @param mcontext The global app context. Not null.
     * @param info The new version. Not null.
     * @param filepath Path of the downloaded apk.
     * @param formatStringId Format string of the title.
     * @throws IllegalArgumentException if info or context is null.
     */
    @SuppressWarnings("deprecation")
    public void showInstallPrompt(Context mcontext, Version info, String filepath, int formatStringId)
    {
        if(mcontext == null || info == null)
        {
            throw new IllegalArgumentException(); 
        }
        String title = String.format(mcontext.getString(formatStringId), info.version);

        installNotification = 
                new NotificationCompat.Builder(mcontext).setSmallIcon(R.drawable.common_app_xicon)
                                .setContentIntent(createContentIntent(INSTALL_PROMPT_CODE,filepath,mcontext))
                                .setContentTitle(title)
                                .setContentText(mcontext.getString(R.string.install_now))
                                .setWhen(System.currentTimeMillis())
                                .build();
        notificationManager.cancel(UPDATE_PROMPT_CODE);
        this.notificationManager.notify(INSTALL_PROMPT_CODE, installNotification);
    }
}
