/*
 * Relocks the safe box after the user has been away for at least one minute. onPause records when
 * the absence began, and so does a run check that scheduleCheck queues 500 ms later and that finds
 * the app in the background; zero means no absence is recorded. onResume cancels any queued check.
 * If an absence was flagged and lasted long enough, it opens the unlock screen, schedules a lock
 * and finishes the activity.
 */
package com.baidu.netdisA.ui.safebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;

public class SafeBoxLockMonitor implements Runnable
{
    /**
     * Milliseconds, compared with differences of System.currentTimeMillis(), so 60 * 1000 is one
     * minute.
     */
    private final long LOCK_TIMEOUT = 60 * 1000;
    private long lastPauseTime;
    private boolean lockPending;
    private boolean paused;
    private Handler handler;
    
    public SafeBoxLockMonitor()
    {
        super();
        lastPauseTime = 0;
        lockPending = false;
        handler = new Handler();
        paused = false;
    }
    
    public void scheduleCheck()
    {
        handler.postDelayed(this, 500);
    }
    
    public void onResume(Activity activity)
    {
        // activity in foreground
        handler.removeCallbacks(this);
        if (lockPending || paused)
        {
            // on timeout, jump to unlock activity
            lockPending = false;
            paused = false;
            // Example: paused at 10,000 ms and resumed at 75,000 ms gives 65,000 >= 60,000, so the
            // box locks; resumed at 50,000 ms, it stays open and the time is cleared.
            boolean needLock = (System.currentTimeMillis() - lastPauseTime) >= LOCK_TIMEOUT;
            lastPauseTime = 0;
            if (needLock)
            {
                activity.startActivity(new Intent(activity, UnlockSafeBoxActivity.class));
                SafeBoxScheduler.scheduleLock(new ServiceParams(activity, null));
                activity.finish();
            }
        }
        else
        {
            lastPauseTime = 0;
        }
        
    }
    
    public void onPause()
    {
        paused = true;
        if (lastPauseTime == 0)
        {
            lastPauseTime = System.currentTimeMillis();
        }
    }
    
    @Override
    public void run()
    {
        if (!AppUtils.isAppInForeground())
        {
            // activity not in foreground
            lockPending = true;
            if (lastPauseTime == 0)
            {
                lastPauseTime = System.currentTimeMillis();
            }
        }
    }
}
