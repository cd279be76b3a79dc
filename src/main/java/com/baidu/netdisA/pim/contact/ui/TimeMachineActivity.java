/*
 * Shows the contact backups the server offers and restores the one the user picks. onCreate binds
 * the views, then starts loader 0 directly if a list was fetched earlier today. Otherwise it
 * requests the list through CalllogRequestHelper, and a GetTimeMachineResultReceiver starts the
 * loader on success. Entry i of mTimeMachineBeanWrapperList is the restore point i + 1 days back,
 * and three preset items and a custom day counter all reduce to mCurrentDayBefore. Restoring sends
 * the backupId of entry mCurrentDayBefore - 1 while TimeMachineCountdownDialogActivity stays open
 * until TimeMachineRestoreResultReceiver reports back.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.pim.calllog.service.CalllogRequestHelper;
import com.baidu.netdisA.backup.pim.control.BackupController;
import com.baidu.netdisA.backup.pim.network.model.TimeMachineBeanWrapper;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.ProgressButton;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class TimeMachineActivity extends BaseActivity implements
        View.OnClickListener, ICommonTitleBarClickListener {


    /**
     * Loader id shared by onCreate, onDestroy and GetTimeMachineResultReceiver, which calls
     * initLoader(0).
     */
    private static final int LOADER_ID_TIME_MACHINE = 0;


    /**
     * Default restore countdown in seconds, stored only when no value exists yet; the countdown
     * dialog multiplies it by 1000.
     */
    private static final int TIME_MACHINE_RESTORE_COUNTDOWN_TIME = 11;
    private static final String TAG = "TimeMachineActivity";

    /**
     * These four values act both as list sizes that pick a display band and as the day counts that
     * the items show and set.
     */
    private static final int TIME_MACHINE_LIMIT = 30;
    private static final int TIME_MACHINE_WEEK = 7;
    private static final int TIME_MACHINE_MONTH = 30;
    private static final int TIME_MACHINE_DAY = 1;

    /**
     * Preset items for onItemClick indices 0, 1 and 2; setItemsDisplay hides the second and third
     * when the list is too short to fill them.
     */
    private ContactTimeMachineItemView mFirstItemView;
    private ContactTimeMachineItemView mSecondItemView;
    private ContactTimeMachineItemView mThirdItemView;

    private RelativeLayout mSelectorItemView;

    private Button mPlusDayBeforeView;
    private Button mMinusDayBeforeView;
    private Button mDayBeforeSelectorView;

    private TextView mCustomContactNumView;
    private TextView mCustomGroupNumView;

    /**
     * Read by TimeMachineRestoreResultReceiver, which stops its loading state; enabled exactly
     * when a restore point is chosen.
     */
    ProgressButton mResetView;

    /**
     * Shows loading text from onCreate on; GetTimeMachineResultReceiver turns it into a reload
     * prompt when the fetch fails.
     */
    EmptyView mEmptyView;

    /**
     * Created empty in onCreate before any request or loader starts; index i holds the restore
     * point i + 1 days back.
     */
    List<TimeMachineBeanWrapper> mTimeMachineBeanWrapperList;

    /**
     * Days back of the chosen restore point; 0 means nothing is chosen and keeps the restore
     * button disabled.
     */
    int mCurrentDayBefore;
    /**
     * Custom counter value, starting at 0 and moved by the two step buttons within 1 to the list
     * size.
     */
    int mCustomDayBefore;

    /**
     * Picks which statistics event onButtonRestoreClick logs, item or selector.
     */
    private boolean mIsRestoreByItem;

    /**
     * True only when the fetch stamp written by GetTimeMachineResultReceiver falls on today, which
     * lets onCreate reuse the loader instead of asking the server again.
     */
    private boolean checkData() {
        final boolean succeedLoadData;

        final long lastTimeMillis =
                PersonalConfigStore.getInstance().getLong(
                        "pim_contact_last_get_time_machine_time");
        if (DateUtils.isToday(lastTimeMillis)) {
            succeedLoadData = true;
        } else {
            succeedLoadData = false;
        }
        return succeedLoadData;
    }

    private void destroyLoader(int id) {
        getSupportLoaderManager().destroyLoader(id);
    }

    /**
     * Sends the stored last date with the request; the receiver's result code decides between
     * starting the loader and showing the reload prompt.
     */
    final void getTimeMachineData() {
        final GetTimeMachineResultReceiver resultReceiver =
                new GetTimeMachineResultReceiver(this);
        final String lastDate = PersonalConfigStore.getInstance().getString("pim_contact_time_machine_last_date");
        CalllogRequestHelper.requestTimeMachineList(this, resultReceiver, lastDate);
    }

    /**
     * LoaderManager.initLoader reuses an existing loader with the same id, so calling it again
     * does not create a second loader.
     */
    final void initLoader(int id) {
        getSupportLoaderManager().initLoader(id, null, new TimeMachineLoaderCallbacks(this));
    }

    /**
     * Writes the default only when the key is missing, so a value already stored is kept.
     */
    private void initRestoreCountdownTime() {
        if (!ConfigStore.getInstance().hasKey(
                "contact_time_machine_restore_countdown_time")) {
            ConfigStore.getInstance().putInt(
                    "contact_time_machine_restore_countdown_time",
                    TIME_MACHINE_RESTORE_COUNTDOWN_TIME);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_machine;
    }

    @Override
    protected void initView() {

    }


    /**
     * Relies on the restore button being enabled only when mCurrentDayBefore > 0, so the index
     * below is at least 0. For example, the week item sets 7 and sends the backupId of entry 6. A
     * backup already running blocks the restore with a toast, and nothing is sent.
     */
    private void onButtonRestoreClick() {
        final BackupController backupController = new BackupController();
        if (backupController.isRunning()) {
            ToastHelper.showLongToast(R.string.time_machine_backup_running);
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().onEvent(
                    "pim_time_machine_restore");
            if (mIsRestoreByItem) {
                NetdiskStatisticsLogForMutilFields.getInstance().onEvent(
                        "pim_time_machine_restore_by_item");
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().onEvent(
                        "pim_time_machine_restore_by_selector");
            }
            showCountdownDialog();
            final String backupId =
                    mTimeMachineBeanWrapperList.get(mCurrentDayBefore - 1).backupId;
            final TimeMachineRestoreResultReceiver resultReceiver =
                    new TimeMachineRestoreResultReceiver(this);
            CalllogRequestHelper.restoreTimeMachine(this, resultReceiver,
                    backupId);
        }
    }

    /**
     * Indices 0 to 2 choose a preset and refresh the restore button; index 3 selects the custom
     * row.
     */
    final void onItemClick(int index) {
        switch (index) {
            case 0:
                mIsRestoreByItem = true;
                setCurrentDayBefore(index);
                updateRestoreButtonStatus();
                mFirstItemView.setSelected(true);
                mSecondItemView.setSelected(false);
                mThirdItemView.setSelected(false);
                mSelectorItemView.setSelected(false);
                break;

            case 1:
                mIsRestoreByItem = true;
                setCurrentDayBefore(index);
                updateRestoreButtonStatus();
                mFirstItemView.setSelected(false);
                mSecondItemView.setSelected(true);
                mThirdItemView.setSelected(false);
                mSelectorItemView.setSelected(false);
                break;

            case 2:
                mIsRestoreByItem = true;
                setCurrentDayBefore(index);
                updateRestoreButtonStatus();
                mFirstItemView.setSelected(false);
                mSecondItemView.setSelected(false);
                mThirdItemView.setSelected(true);
                mSelectorItemView.setSelected(false);
                break;

            case 3:
                // Leaves mCurrentDayBefore as it was; the step buttons in onClick set it after
                // calling this.
                mIsRestoreByItem = false;
                mFirstItemView.setSelected(false);
                mSecondItemView.setSelected(false);
                mThirdItemView.setSelected(false);
                mSelectorItemView.setSelected(true);
                break;

            default:
                break;
        }
    }

    /**
     * Maps a preset index to a day count using the same size bands as setItemsDisplay. Size 30
     * gives 1, 7 and 30 for indices 0, 1 and 2; size 20 gives 1, 7 and 20; size 7 gives 1 and 7;
     * size 5 gives 1 and 5; size 1 handles only index 0. An empty list, or an index with no value
     * for that size, leaves mCurrentDayBefore unchanged.
     */
    private void setCurrentDayBefore(int index) {
        // 初始mCurrentDayBefore=0，表示没有点击选项
        final List<TimeMachineBeanWrapper> list = mTimeMachineBeanWrapperList;
        if (!CollectionUtils.isCollectionEmpty(list)) {
            if (0 == index) {
                mCurrentDayBefore = TIME_MACHINE_DAY;
            } else {
                // 回退天数不为1时
                final int size = list.size();
                if (TIME_MACHINE_LIMIT == size) {
                    // 回退一天，一周，一月
                    if (1 == index) {
                        mCurrentDayBefore = TIME_MACHINE_WEEK;
                    } else if (2 == index) {
                        mCurrentDayBefore = TIME_MACHINE_MONTH;
                    }
                } else if ((size < TIME_MACHINE_LIMIT) && (size > TIME_MACHINE_WEEK)) {
                    // 回退一天，一周，最远
                    if (1 == index) {
                        mCurrentDayBefore = TIME_MACHINE_WEEK;
                    } else if (2 == index) {
                        mCurrentDayBefore = size;
                    }
                } else if (TIME_MACHINE_WEEK == size) {
                    // 回退一天，最远
                    if (1 == index) {
                        mCurrentDayBefore = TIME_MACHINE_WEEK;
                    }
                } else if ((size < TIME_MACHINE_WEEK) && (size > TIME_MACHINE_DAY)) {
                    // 回退一天，最远
                    if (1 == index) {
                        mCurrentDayBefore = size;
                    }
                }
            }
        }
    }

    /**
     * The counter always shows dayBefore, but the contact and group counts change only when
     * dayBefore - 1 is a valid index. For example, 3 reads entry 2, while 0 shows the number and
     * keeps the old counts.
     */
    final void setCustomTimeMachineInfoDisplay(int dayBefore) {
        mDayBeforeSelectorView.setText(String.valueOf(dayBefore));
        final int currentPos = dayBefore - 1;
        if ((currentPos >= 0) && (currentPos < mTimeMachineBeanWrapperList.size())) {
            // 避免数组下标越界
            final TimeMachineBeanWrapper wrapper =
                    mTimeMachineBeanWrapperList.get(currentPos);
            mCustomContactNumView.setText(
                    getString(R.string.time_machine_contact_count, wrapper.contactNum));
            mCustomGroupNumView.setText(
                    getString(R.string.time_machine_group_count, wrapper.groupNum));
        }
    }

    /**
     * The first item always shows entry 0 as one day back. For sizes 7 to 30 the second shows
     * entry 6 as seven days; for sizes 2 to 6 it shows the last entry as size days. The third
     * shows the last entry as size days only when size exceeds 7. With size 20 that is entries 0,
     * 6 and 19, labelled 1, 7 and 20; with size 5 it is entries 0 and 4, and the third item is
     * hidden. A size above TIME_MACHINE_LIMIT matches no band and leaves the second and third
     * items untouched.
     */
    final void setItemsDisplay() {
        final List<TimeMachineBeanWrapper> list = mTimeMachineBeanWrapperList;
        if (!CollectionUtils.isCollectionEmpty(list)) {
            final int size = list.size();
            final TimeMachineBeanWrapper firstWrapper = list.get(0);
            TimeMachineBeanWrapper secondWrapper = null;
            TimeMachineBeanWrapper thirdWrapper = null;
            if (TIME_MACHINE_LIMIT == size) {
                secondWrapper = list.get(TIME_MACHINE_WEEK - 1);
                thirdWrapper = list.get(size - 1);
            } else if ((size < TIME_MACHINE_LIMIT) && (size > TIME_MACHINE_WEEK)) {
                secondWrapper = list.get(TIME_MACHINE_WEEK - 1);
                thirdWrapper = list.get(size - 1);
            } else if (TIME_MACHINE_WEEK == size) {
                secondWrapper = list.get(size - 1);
            } else if ((size < TIME_MACHINE_WEEK) && (size > TIME_MACHINE_DAY)) {
                secondWrapper = list.get(size - 1);
            }
            // 联系人数超过9999或分组数超过999时使用加宽显示
            final boolean sizeExtend =
                    ((firstWrapper.contactNum > 9999)
                            || (firstWrapper.groupNum > 999))
                    || ((null != secondWrapper)
                    && ((secondWrapper.contactNum > 9999)
                    || (secondWrapper.groupNum > 999)))
                    || ((null != thirdWrapper)
                    && ((thirdWrapper.contactNum > 9999)
                    || (thirdWrapper.groupNum > 999)));

            // One wide flag goes to every shown item so they share a width; for example, 12000
            // contacts on the first item widens the others too.
            mFirstItemView.setTimeMachineData(firstWrapper.contactNum,
                            firstWrapper.groupNum, TIME_MACHINE_DAY, sizeExtend);

            if (TIME_MACHINE_LIMIT == size) {
                mSecondItemView.setTimeMachineData(secondWrapper.contactNum,
                                secondWrapper.groupNum, TIME_MACHINE_WEEK, sizeExtend);
                mThirdItemView.setTimeMachineData(thirdWrapper.contactNum,
                                thirdWrapper.groupNum, size, sizeExtend);
            } else if ((size < TIME_MACHINE_LIMIT) && (size > TIME_MACHINE_WEEK)) {
                mSecondItemView.setTimeMachineData(secondWrapper.contactNum,
                                secondWrapper.groupNum, TIME_MACHINE_WEEK, sizeExtend);
                mThirdItemView.setTimeMachineData(thirdWrapper.contactNum,
                                thirdWrapper.groupNum, size, sizeExtend);
            } else if (TIME_MACHINE_WEEK == size) {
                mSecondItemView.setTimeMachineData(secondWrapper.contactNum,
                                secondWrapper.groupNum, size, sizeExtend);
                mThirdItemView.setVisibility(View.GONE);
            } else if ((size < TIME_MACHINE_WEEK) && (size > TIME_MACHINE_DAY)) {
                mSecondItemView.setTimeMachineData(secondWrapper.contactNum,
                                secondWrapper.groupNum, size, sizeExtend);
                mThirdItemView.setVisibility(View.GONE);
            } else if (TIME_MACHINE_DAY == size) {
                // only support recover one day list
                mSecondItemView.setVisibility(View.GONE);
                mThirdItemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setCenterLabel(R.string.time_machine_title);

        mFirstItemView = (ContactTimeMachineItemView) findViewById(R.id.first_item_view);
        mFirstItemView.setOnClickListener(this);
        mFirstItemView.setSelected(false);

        mSecondItemView = (ContactTimeMachineItemView) findViewById(R.id.second_item_view);
        mSecondItemView.setOnClickListener(this);
        mSecondItemView.setSelected(false);

        mThirdItemView = (ContactTimeMachineItemView) findViewById(R.id.third_item_view);
        mThirdItemView.setOnClickListener(this);
        mThirdItemView.setSelected(false);

        mSelectorItemView = (RelativeLayout) findViewById(R.id.selector_item_view);
        mSelectorItemView.setOnClickListener(this);

        mPlusDayBeforeView = (Button) findViewById(R.id.plus_day_before_view);
        mPlusDayBeforeView.setOnClickListener(this);

        mMinusDayBeforeView = (Button) findViewById(R.id.minus_day_before_view);
        mMinusDayBeforeView.setOnClickListener(this);

        mDayBeforeSelectorView = (Button) findViewById(R.id.day_before_selector_view);
        mDayBeforeSelectorView.setOnClickListener(this);

        mCustomContactNumView = (TextView) findViewById(R.id.custom_contact_num_view);
        mCustomGroupNumView = (TextView) findViewById(R.id.custom_group_num_view);

        mResetView = (ProgressButton) findViewById(R.id.reset_view);
        mResetView.setOnClickListener(this);
        // mCurrentDayBefore is still 0 here, so the restore button starts disabled.
        updateRestoreButtonStatus();

        mEmptyView = (EmptyView) findViewById(R.id.emptyview);
        mEmptyView.setLoading(R.string.friend_list_loading);

        // Created before the loader or request starts, so the display and selection methods find a
        // list rather than null once results arrive.
        mTimeMachineBeanWrapperList = new ArrayList<>();

        // A list fetched earlier today is reused through the loader; otherwise the server is asked
        // first.
        final boolean succeedLoadData = checkData();
        if (succeedLoadData) {
            initLoader(LOADER_ID_TIME_MACHINE);
        } else {
            getTimeMachineData();
        }
        initRestoreCountdownTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLoader(LOADER_ID_TIME_MACHINE);
    }

    public static void startActivity(Activity activity) {
        final Intent intent = new Intent(activity, TimeMachineActivity.class);
        activity.startActivity(intent);
    }

    private void showCountdownDialog() {
        final Intent intent = new Intent(this, TimeMachineCountdownDialogActivity.class);
        startActivity(intent);
    }

    /**
     * Offers 1 to the list size and passes the current custom count minus one; the chosen value
     * goes to a DayBeforeSelectedListener bound to this activity.
     */
    private void showDatePickerDialog() {
        final TimeMachineDayBeforeSelectorDialog dialog =
                TimeMachineDayBeforeSelectorDialog.newInstance(TIME_MACHINE_DAY,
                        mTimeMachineBeanWrapperList.size(), (mCustomDayBefore - TIME_MACHINE_DAY));
        dialog.setDayBeforeListener(new DayBeforeSelectedListener(this));
        dialog.show(getSupportFragmentManager(), TAG);
    }

    private void updateRestoreButtonStatus() {
        mResetView.setEnabled(mCurrentDayBefore > 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.first_item_view:
                onItemClick(0);
                break;
            case R.id.second_item_view:
                onItemClick(1);
                break;
            case R.id.third_item_view:
                onItemClick(2);
                break;
            case R.id.selector_item_view:
                onItemClick(3);
                break;
            // Steps mCustomDayBefore down by one, stopping at TIME_MACHINE_DAY; for example, 5
            // becomes 4, which also becomes the restore target.
            case R.id.plus_day_before_view:
                onItemClick(3);
                if (mCustomDayBefore > TIME_MACHINE_DAY) {
                    setCustomTimeMachineInfoDisplay(--mCustomDayBefore);
                    mCurrentDayBefore = mCustomDayBefore;
                    updateRestoreButtonStatus();
                }
                break;
            case R.id.day_before_selector_view:
                onItemClick(3);
                showDatePickerDialog();
                break;
            // Steps mCustomDayBefore up by one, up to the list size, so the first press from 0
            // shows 1. Both step buttons first select the custom row.
            case R.id.minus_day_before_view:
                onItemClick(3);
                if (mCustomDayBefore < mTimeMachineBeanWrapperList.size()) {
                    setCustomTimeMachineInfoDisplay(++mCustomDayBefore);
                    mCurrentDayBefore = mCustomDayBefore;
                    updateRestoreButtonStatus();
                }
                break;
            case R.id.reset_view:
                onButtonRestoreClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onRightButtonClicked() {

    }
}
