/*
 * Drives the main screen: it draws tab icons with an unread badge, checks the default download
 * directory on secondary storage, starts background work, and shows share notifications on worker
 * threads. The recycle bin tips follow one path: checkRecycleBinFiles checks
 * hasRecycleBinPrivilege, then reads either the local table or the server through
 * GetRecycleBinFilesReceiver, and both routes end in updateRecycleBinPrivilege.
 * PersonalConfigStore is the state shared between calls; it holds the last check time and the VIP
 * end times. Every public method needs the view to return a live activity.
 */
package com.baidu.netdisA.ui.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudfile.storage.db.RecycleBinFiles;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.transfer.task.TransferTaskManager;
import com.baidu.netdisA.ui.cloudp2p.notification.CloudP2PNotifyHelper;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.view.IBaseView;
import com.baidu.netdisA.util.newtips.RecycleBinPrivilegeHelper;

public class MainActivityPresenter {
    /**
     * Supplies the activity used for resources, the content resolver, the window metrics and
     * dialogs.
     */
    private IBaseView view;
    CloudP2PNotifyHelper cloudP2pHelper;
    CloudP2PProviderHelper transferProvider;

    public MainActivityPresenter(IBaseView view) {
        this.view = view;
        // Both helpers are given the account token read once here, at construction.
        String bduss = AccountUtils.getInstance().getBduss();
        this.transferProvider = new CloudP2PProviderHelper(bduss);
        this.cloudP2pHelper = new CloudP2PNotifyHelper(bduss);
    }

    /**
     * Widens the icon by the margin and adds 3dp on top, so the badge can sit at the top right
     * without covering the icon's centre. Example at density 2 with a 48px icon and a 7dp margin:
     * the margin is 14px and the top is 6px, so the canvas is 62x54, the icon is drawn at (7, 6),
     * and a 16px badge is drawn at x=46.
     */
    private Bitmap composeBadgeBitmap(DisplayMetrics dm, Bitmap bitmap, Bitmap countAsset,
                                      int leftMarginDPI) {

        Canvas canvas = new Canvas();

        int marginInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                leftMarginDPI, dm);

        int unreadMessageTopMarginInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, dm);

        Bitmap composeBitmap = Bitmap.createBitmap(
                (int) (bitmap.getScaledWidth(dm) + marginInPixel),
                (int) (bitmap.getScaledHeight(dm) + unreadMessageTopMarginInPixel),
                Bitmap.Config.ARGB_8888);

        canvas.setBitmap(composeBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawBitmap(bitmap, marginInPixel / 2.0F, unreadMessageTopMarginInPixel, paint);
        // SRC_OVER paints the badge over the icon wherever the two overlap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // the badge sits in the top right corner of the widened bitmap
        canvas.drawBitmap(countAsset,
                bitmap.getScaledWidth(dm) + marginInPixel - countAsset.getScaledWidth(dm), 0,
                paint);

        canvas.save();

        return composeBitmap;
    }

    private String getStringFromRes(int resId) {
        return view.getActivity().getString(resId);
    }

    /**
     * Package-private and final so the receiver in this package can call it, and the local query
     * shares the same decision.
     */
    final void updateRecycleBinPrivilege(boolean show) {
        if (show) {
            new RecycleBinPrivilegeHelper().showTips();
        } else {
            new RecycleBinPrivilegeHelper().markTipsRead();
        }
    }

    private boolean hasRecycleBinPrivilege() {
        RecycleBinPrivilegeHelper recycleBinPrivilegeHelper = new RecycleBinPrivilegeHelper();
        // The two VIP end times are scaled by 1000, as from seconds to milliseconds; the click
        // time is used unscaled.
        long vip_endtime = 1000 * PersonalConfigStore.getInstance().getLong("vip_endtime");
        long svip_endtime = 1000 * PersonalConfigStore.getInstance().getLong("svip_endtime");
        long te_n = PersonalConfigStore.getInstance().getLong("click_recycle_bin_time");
        long current = ServerTimeSync.getCurrentTime();
        // Any one of the four checks is enough, and evaluation stops at the first that is true.
        return recycleBinPrivilegeHelper.isWithinNotifyPeriod(current, vip_endtime) ||
                recycleBinPrivilegeHelper.isWithinNotifyPeriod(current, svip_endtime) ||
                recycleBinPrivilegeHelper.isPeriodValid(te_n, current, vip_endtime) ||
                recycleBinPrivilegeHelper.isPeriodValid(te_n, current, svip_endtime);
    }

    private void queryRecycleBinFilesFromLocal() {
        Cursor cursor = null;
        try {
            cursor = view.getActivity().getContentResolver().query(
                    RecycleBinFiles.buildRecycleBinUri(AccountUtils.getInstance().getBduss()),
                    null,
                    null,
                    null,
                    CloudFiles.DEFAULT_SORT_ORDER + " LIMIT 1");

            updateRecycleBinPrivilege(cursor != null && cursor.getCount() > 0);
        } catch (Exception e) {
            new StringBuilder("queryRecycleBinFilesFromLocal() db error!").append(e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    @SuppressLint("NewApi")
    public void checkDefaultDirectory() {
        // The check runs only on KitKat or later; on older devices the method does nothing.
        if (DeviceInfo.isKitKatOrLater()) {
            String directory = StoragePaths.getDefaultDirectory(view.getActivity());
            String appSdcardRoot =
                    DeviceFileCache.getInstance(BaseApplication.getAppContext()).getSecondaryPath();
            // Example: directory "/storage/sdcard1/Netdisk", secondary path "/storage/sdcard1" and
            // DCIM "/storage/sdcard1/DCIM" pass both tests, so the setting is dropped; a directory
            // under the DCIM path is kept.
            if (!TextUtils.isEmpty(appSdcardRoot) && !TextUtils.isEmpty(directory)
                    && directory.startsWith(appSdcardRoot)) {
                String dcimDirectory =
                        DevicePaths.getDcimDirectory(view.getActivity());
                if (!TextUtils.isEmpty(dcimDirectory) && (!directory.startsWith(dcimDirectory))) {
                    PersonalConfigStore.getInstance().remove("default_directory");
                    // The removal is committed before the dialog appears, so it persists however
                    // the dialog is dismissed.
                    PersonalConfigStore.getInstance().commit();
                    String title = getStringFromRes(R.string.new_sdcard_title);
                    String lbtn = getStringFromRes(R.string.btn_knowed);
                    String rbtn = getStringFromRes(R.string.btn_go);

                    DialogHelper dialogHelper = new DialogHelper();
                    dialogHelper.createSimpleDialog(view.getActivity(), title, rbtn, lbtn);
                }
            }
        }

    }

    public void setupRadioButtonIcon(RadioButton tab, boolean hasUnread, int iconSelectedId,
                                     int iconUnSelectedId, int defaultId) {

        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = view.getActivity();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The activity itself is used as the context for resources and drawables.
        Context appContext = activity;
        Resources res = appContext.getResources();
        if (hasUnread) {
            // The badge and both icons are decoded again on every call, and nothing is cached.
            Bitmap countAsset = BitmapFactory.decodeResource(res, R.drawable.unread_unit);

            Bitmap imageSelected;
            imageSelected = BitmapFactory.decodeResource(res, iconSelectedId);

            Bitmap imageUnSelected;
            imageUnSelected = BitmapFactory.decodeResource(res, iconUnSelectedId);

            StateListDrawable stateListDrawable = new StateListDrawable();

            Bitmap imageS = composeBadgeBitmap(dm, imageSelected, countAsset, 7);
            Bitmap imageU = composeBadgeBitmap(dm, imageUnSelected, countAsset, 7);

            stateListDrawable.addState(
                    new int[]{-android.R.attr.state_checked},
                    new BitmapDrawable(res, imageS));
            stateListDrawable.addState(
                    new int[]{android.R.attr.state_checked},
                    new BitmapDrawable(res, imageU));
            tab.setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawable, null, null);
            // The badge bitmap already carries 3dp of extra height above the icon, and it gets 0dp
            // top padding where the plain icon gets 4dp.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    0, dm);
            tab.setPadding(0, padding, 0, 0);
        } else {
            tab.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(appContext, defaultId),
                    null, null);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    4, dm);
            tab.setPadding(0, padding, 0, 0);
        }
    }

    /**
     * Both branches run their work on a new thread, so the caller is not blocked; only the
     * privileged branch passes the account token along.
     */
    public void syncRecycleBinState(boolean hasRecycleBinPrivilege) {
        if (hasRecycleBinPrivilege) {
            String rightStr = AccountUtils.getInstance().getBduss();
            new Thread(new ProviderDeleteRunnable(this, rightStr)).start();
        } else {
            new Thread(new BackgroundTaskRunnable(this)).start();
        }
    }

    public void startBackgroundSync() {
        // The transfer task manager is set up before the P2P service starts and before the main
        // init thread runs.
        TransferTaskManager.init();
        CloudP2pServiceLauncher.startUp(view.getActivity(), null);
        new MainInitThread(this).start();
    }

    /**
     * A new share message arrived while the main screen is up: no notification is shown when
     * the share list is the visible tab (it shows the message itself), otherwise the
     * notification is built on a new thread, as the service's receiver does.
     */
    public void handleShareListBroadcast(boolean isShareListVisible) {
        if (isShareListVisible) {
            return;
        }
        // The notification is built off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cloudP2pHelper.showNotification(NetDiskApplication.getAppContext());
            }
        }).start();
    }

    public void checkRecycleBinFiles() {
        // Nothing is checked unless the privilege window applies.
        if (hasRecycleBinPrivilege()) {
            // The once-a-day throttle uses device time, while the privilege check uses server
            // time.
            long current = System.currentTimeMillis();
            long last_time = PersonalConfigStore.getInstance().getLong("last_check_recycle_bin_time", 0L);

            // ask the server at most once a day, otherwise use the local table
            if ((current - last_time) < 86400000L) {
                queryRecycleBinFilesFromLocal();
            } else {
                // new Handler() binds to the calling thread's Looper, so this must be called from
                // a thread that has one, normally the main thread, and the result arrives there.
                CloudFileOperator.getRecycleBinFileList(view.getActivity(), 0, 1, new GetRecycleBinFilesReceiver(
                        this, new Handler()));
                // The time is saved when the request is sent, not when it succeeds, so a request
                // that fails is still not repeated for a day.
                PersonalConfigStore.getInstance().putLong(
                        "last_check_recycle_bin_time",
                        current);
                PersonalConfigStore.getInstance().commit();
            }
        }
    }
}
