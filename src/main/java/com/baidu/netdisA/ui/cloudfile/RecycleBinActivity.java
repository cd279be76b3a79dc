/*
 * Hosts the recycle bin fragment under the fixed tag "RecycleBinFragment", passing it the
 * launching intent's extras as arguments. On create it logs an open event and, when the server
 * time falls within a notify period before the SVIP or VIP end time, logs whether the visit is
 * before or on the deadline day and records this in mExtraFrom, which getExtraFrom exposes. Back
 * presses go first to the fragment as an IBackKeyListener. A later intent carrying a progress
 * extra shows the fragment's restore or delete progress dialog, and onSaveInstanceState stores
 * nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.IBackKeyListener;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.newtips.RecycleBinPrivilegeHelper;

/**
 * 回收站首页
 * 
 */
public class RecycleBinActivity extends BaseActivity implements ICommonTitleBarClickListener {
    public static final String TAG = "RecycleBinActivity";
    public final static String EXTRA_FROM_NOTIFICATION = "extra_from_notification";
    /**
     * Stays 28 unless countEnterRecycleBinInOverdueDays sets 29 (before the deadline) or 30 (on
     * the deadline day).
     */
    private int mExtraFrom = 28;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, RecycleBinActivity.class));
    }

    /**
     * 统计用户在会员到期日 提前/当天 访问回收站的次数
     */
    private void countEnterRecycleBinInOverdueDays() {
        // The stored end times are scaled by 1000 before being compared with the server time, so a
        // stored 86400 becomes 86400000.
        long vipDeadline = PersonalConfigStore.getInstance().getLong(
                "vip_endtime") * 1000L;
        long svipDeadline = PersonalConfigStore.getInstance().getLong(
                "svip_endtime") * 1000L;
        long currenTime = ServerTimeSync.getCurrentTime();
        RecycleBinPrivilegeHelper helper = new RecycleBinPrivilegeHelper();
        int result = -1;
        // SVIP is checked first, and VIP only when SVIP is outside its period; when both are
        // outside, the method returns without logging and mExtraFrom keeps 28.
        if (helper.isWithinNotifyPeriod(currenTime, svipDeadline)) {
            result = helper.comparePeriod(currenTime, svipDeadline);
        } else if (helper.isWithinNotifyPeriod(currenTime, vipDeadline)) {
            result = helper.comparePeriod(currenTime, vipDeadline);
        } else {
            return;
        }

        String logKey = "";
        // A result other than 0 or 1 leaves logKey empty, so nothing is logged and mExtraFrom is
        // unchanged.
        switch (result) {
            case 0:
                logKey = "enter_recycle_bin_before_deadline";
                mExtraFrom = 29;
                break;
            case 1:
                logKey = "enter_recycle_bin_on_deadline_day";
                mExtraFrom = 30;
                break;
        }

        if (!TextUtils.isEmpty(logKey)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(logKey);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_activity;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setRightLabel(R.string.edit);
        mTitleBar.setCenterLabel(R.string.preference_recycle_bin);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added before the intent is handled and the open event is logged.
        initFragment();
        handleIntent(getIntent());
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "recycle_bin_open");
        countEnterRecycleBinInOverdueDays();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The title bar is released after the base class has finished its own teardown.
        mTitleBar.destroy();

    }

    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = new RecycleBinFragment();
        // The fragment receives the intent's extras as its arguments, which is null when the
        // intent has none.
        fragment.setArguments(getIntent().getExtras());
        transaction.add(R.id.netdisk_content_layout, fragment,
                "RecycleBinFragment");
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The cast requires the fragment to implement IBackKeyListener; when it does not
            // consume the press, the default handling below runs.
            IBackKeyListener listener = (IBackKeyListener) getCurrentFragment();
            boolean isConsumed = listener.onBackKeyPressed();
            if (isConsumed) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private Fragment getCurrentFragment() {
        // Must match the tag used in initFragment.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("RecycleBinFragment");
        return currentFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            // ignore this exception
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // A progress of -1 marks an intent without a progress update; the type defaults to 3, the
        // restore type.
        int progress = intent.getIntExtra(
                "extra_file_manager_progress", -1);
        int type = intent.getIntExtra(
                "extra_file_manager_task_type",
                3);
        // For example, progress 40 with type 3 sets 40 and shows the restore dialog, while
        // progress 40 with any other type shows the delete dialog.
        if (progress >= 0) {
            RecycleBinFragment fragment = (RecycleBinFragment) getCurrentFragment();
            if (fragment != null) {
                fragment.setProgress(progress);
                // 3 is the restore task type
                if (type == 3) {
                    fragment.showRestoreProgressDialog();
                } else {
                    fragment.showDeleteProgressDialog();
                }
            }
        }
    }

    private void handleIntent(Intent intent) {
        boolean fromNotificaiton = intent.getBooleanExtra(
                EXTRA_FROM_NOTIFICATION, false);
        if (fromNotificaiton) {
            // 取消通知
            NotificationHelper.cancelUnzipNotifications(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is intentionally not saved
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    /**
     * Returns 28, 29 or 30, as set during onCreate.
     */
    public int getExtraFrom() {
        return mExtraFrom;
    }
}
