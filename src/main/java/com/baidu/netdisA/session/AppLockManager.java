/*
 * Decides when to show the passcode screen, VerifyCodedLockActivity, as activities resume and
 * pause. One shared instance tracks whether the app is unlocked, and a static field holds when a
 * non-exempt screen was last left. onActivityPaused records that leave time. checkLockOnResume
 * compares the current time with it and, for a logged-in VIP account, launches the lock screen and
 * marks the manager locked. Exempt activities, such as sharing, login, open, advert and the lock
 * screen itself, never start a lock.
 */
package com.baidu.netdisA.session;

import android.app.Activity;
import android.content.Intent;
import android.os.BadParcelableException;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.p2pshare.ui.ConnectIphoneGuideActivity;
import com.baidu.netdisA.p2pshare.ui.InviteInstallActivity;
import com.baidu.netdisA.p2pshare.ui.P2PShareActivity;
import com.baidu.netdisA.p2pshare.ui.P2PShareTransferListActivity;
import com.baidu.netdisA.p2pshare.ui.ReceiverP2PShareFileActivity;
import com.baidu.netdisA.p2pshare.ui.WifiScannerActivity;
import com.baidu.netdisA.p2pshare.ui.ZeroFlowInviteActivity;
import com.baidu.netdisA.p2pshare.ui.dataline.P2PShareDataLineDetectionActivity;
import com.baidu.netdisA.p2pshare.ui.dataline.P2PShareDataLineShareFileActivity;
import com.baidu.netdisA.ui.Navigate;
import com.baidu.netdisA.ui.account.VerifyCodedLockActivity;
import com.baidu.netdisA.ui.advertise.AdvertiseContentActivity;
import com.baidu.netdisA.ui.advertise.FlashAdvertiseActivity;
import com.baidu.netdisA.ui.launch.AuthenticatorActivity;
import com.baidu.netdisA.ui.open.CategoryActivity;
import com.baidu.netdisA.ui.open.NetdiskOpenActivity;
import com.baidu.netdisA.ui.open.OpenDirActivity;
import com.baidu.netdisA.ui.preview.OpenFileDialog;
import com.baidu.netdisA.ui.open.SearchOpenActivity;
import com.baidu.netdisA.ui.open.UploadOpenActivity;

public class AppLockManager {
    /**
     * Eagerly created single instance, and the private constructor prevents any other.
     */
    public static final AppLockManager instance = new AppLockManager();

    /**
     * Starts at zero, so the first non-exempt resume after launch is always at least two seconds
     * past it and can lock.
     */
    private static long lastLeaveTime = 0;
    /**
     * Set back to true on every resume and set to false only when the lock screen is launched.
     */
    private boolean unlocked = true;

    private AppLockManager() {
    }

    public boolean isLocked() {
        return !unlocked;
    }

    public boolean isExemptActivity(Activity activity) {
        // A null activity counts as exempt, so neither callback calls methods on it.
        return activity == null
                || activity instanceof P2PShareActivity
                || activity instanceof P2PShareDataLineShareFileActivity
                || activity instanceof P2PShareDataLineDetectionActivity
                || activity instanceof WifiScannerActivity
                || activity instanceof ZeroFlowInviteActivity
                || activity instanceof InviteInstallActivity
                || activity instanceof ConnectIphoneGuideActivity
                || activity instanceof ReceiverP2PShareFileActivity
                || activity instanceof P2PShareTransferListActivity
                || activity instanceof VerifyCodedLockActivity
                || activity instanceof Navigate
                || activity instanceof AuthenticatorActivity
                || activity instanceof com.baidu.netdisA.ui.open.AuthenticatorActivity
                || activity instanceof NetdiskOpenActivity
                || activity instanceof OpenDirActivity
                || activity instanceof OpenFileDialog
                || activity instanceof SearchOpenActivity
                || activity instanceof UploadOpenActivity
                || activity instanceof CategoryActivity
                || activity instanceof FlashAdvertiseActivity
                || activity instanceof AdvertiseContentActivity;
    }

    public void checkLockOnResume(Activity activity) {
        // Resetting here means the locked state lasts only until the next resume of any activity,
        // including the lock screen itself.
        unlocked = true;
        if (!isExemptActivity(activity)) {
            long crtTime = System.currentTimeMillis();
            // lock only when at least two seconds passed since the last leave
            boolean noLockToday = crtTime - lastLeaveTime >= 2000;
            if (noLockToday &&
                    AccountUtils.getInstance().isLogin() &&
                    AccountUtils.getInstance().isVip()) {
                unlocked = false;
                // Stamping the launch time stops another non-exempt resume within two seconds from
                // opening a second lock screen.
                lastLeaveTime = crtTime;
                try {
                    // The caller's extras travel with the lock intent, and REORDER_TO_FRONT brings
                    // an existing lock screen forward instead of stacking another one.
                    activity.startActivity(
                            new Intent(activity.getApplicationContext(), VerifyCodedLockActivity.class)
                                .putExtras(activity.getIntent())
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } catch (BadParcelableException e) {
                    // Parcelable unserializable
                    activity.startActivity(
                            new Intent(activity.getApplicationContext(), VerifyCodedLockActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        // The lock screen is counted here even though it is exempt, and nothing is recorded while
        // locked. This keeps the pause caused by launching the lock from moving the leave time.
        if ((!isExemptActivity(activity) || activity instanceof VerifyCodedLockActivity)
                && unlocked) {
            // The lock screen stamps the time only when it is finishing, so returning from it to
            // the app within two seconds does not lock again.
            if (!(activity instanceof VerifyCodedLockActivity) || activity.isFinishing()) {
                lastLeaveTime = System.currentTimeMillis();
            }
        }
    }
}
