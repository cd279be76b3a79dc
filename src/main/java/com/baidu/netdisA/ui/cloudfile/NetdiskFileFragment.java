/*
 * Adds two features to the netdisk file list: a probationary speed-up guide banner, and a safe-box
 * header row that appears only at the root directory. The probationary manager reports states
 * through onPreBegin, onRunning, onEnd and onUnusable. Each of these packs its data into a Message
 * and posts it to mTransferHandler, so handleMessage updates the guide and counts statistics on
 * that handler's thread. Two static flags make sure each begin or end guide is counted once until
 * the guide is hidden or the flags are reset. Directory changes and sorting add or remove the
 * safe-box header, and mHasSafeBoxHeadView keeps it from being added twice. Scroll depth is
 * tracked while the list is in MyNetdiskActivity and reported on pause.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.OnVipStatusChangeListener;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.probationary.OnProbationaryListener;
import com.baidu.netdisA.ui.safebox.MySafeBoxActivity;
import com.baidu.netdisA.ui.safebox.RefreshSafeBoxInfoListener;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;
import com.baidu.netdisA.ui.safebox.UnlockSafeBoxActivity;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.transfer.probationary.ProbationaryManager;
import com.baidu.netdisA.ui.vip.VipActivity;
import com.baidu.netdisA.ui.widget.ProbationaryGuideView;

/**
 * Netdisk file fragment
 */
public class NetdiskFileFragment extends MyNetdiskFragment implements
        Handler.Callback, AbsListView.OnScrollListener, OnVipStatusChangeListener,
        OnProbationaryListener, ProbationaryGuideView.OnProbationaryGuideListener {
    private static final String TAG = NetdiskFileFragment.class.getSimpleName();
    /**
     * These are the Message.what codes that carry each probationary callback into handleMessage,
     * and they only need to be distinct.
     */
    private static final int STATE_PROBATIONARY_ON_UNUSABLE = 1;
    private static final int STATE_PROBATIONARY_ON_PREBEGIN = 2;
    private static final int STATE_PROBATIONARY_ON_RUNNING = 3;
    private static final int STATE_PROBATIONARY_ON_END = 4;
    /**
     * Both flags are static, so every instance of this fragment shares them and a recreated
     * fragment will not count the same guide again. They are cleared only by resetStatisticsAdd,
     * by hiding the guide, or by the opposite state being shown.
     */
    private static boolean sIsBeginStatisticsAdd = false;
    private static boolean sIsEndStatisticsAdd = false;
    /**
     * initProbationary creates this handler. The on* callbacks post through it, so they rely on
     * initProbationary having run first.
     */
    private Handler mTransferHandler;
    private ProbationaryGuideView mProbationaryGuide;
    private ProbationaryManager mProbationaryManager;
    private View mSafeBoxHeaderView;
    SafeBoxPresenter mSafeBoxPresenter;
    /**
     * Records whether the safe-box header is attached to mListView, so each add and remove path
     * can check it before calling addHeaderView.
     */
    private boolean mHasSafeBoxHeadView = false;
    /**
     * Holds the highest firstVisibleItem + visibleItemCount seen since the last load finished.
     * onPause reports it.
     */
    private int mMaxScrollItemCount;
    private RefreshSafeBoxInfoListener mRefreshSafeBoxInfoListener;

    @Override
    protected void refreshAdapterStatus(boolean isDelete) {
        if (isDelete && isRootDir() && mSafeBoxHeaderView != null) {
            super.refreshAdapterStatus(false);
            if (!mHasSafeBoxHeadView) {
                mListView.addHeaderView(mSafeBoxHeaderView);
                mHasSafeBoxHeadView = true;
            }
        } else {
            super.refreshAdapterStatus(isDelete);
        }
    }

    /**
     * This can run more than once, from onViewCreated and again from onChange. Each run registers
     * the listener again and replaces mTransferHandler with a new Handler bound to the calling
     * thread's looper. notifyCurrentState asks the manager to report its present state to this
     * fragment right away.
     */
    private void initProbationary() {
        mProbationaryManager = (ProbationaryManager) getService("probationary_service");
        mProbationaryManager.addListener2(this);
        mProbationaryManager.notifyCurrentState(this);
        mTransferHandler = new Handler(this);
    }

    /**
     * Clears both static flags, so the next begin and end guides are counted again.
     */
    public static void resetStatisticsAdd() {
        sIsBeginStatisticsAdd = false;
        sIsEndStatisticsAdd = false;
    }

    /**
     * Hiding the guide also clears both statistics flags, so the next time the guide appears it is
     * counted again.
     */
    private void setGuideVisibility(boolean isVisibility) {
        if (isVisibility) {
            mProbationaryGuide.setVisibility(View.VISIBLE);
        } else {
            mProbationaryGuide.setVisibility(View.GONE);
            setStatisticsAdd(false, false);
        }
    }

    private void setStatisticsAdd(boolean isBeginAdd, boolean isEndAdd) {
        NetdiskFileFragment.sIsBeginStatisticsAdd = isBeginAdd;
        NetdiskFileFragment.sIsEndStatisticsAdd = isEndAdd;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case STATE_PROBATIONARY_ON_UNUSABLE:
            setGuideVisibility(false);
            break;
        case STATE_PROBATIONARY_ON_PREBEGIN:
            // The begin guide is counted only for account level 0 or 1, each under its own key.
            // Any other level shows the guide without counting it.
            if (!sIsBeginStatisticsAdd) {
                if (AccountUtils.getInstance().getLevel() == 0) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("netdisk_file_speed_up_guide_begin");
                } else if (AccountUtils.getInstance().getLevel() == 1) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("vip_netdisk_file_speed_up_guide_begin");
                }
            }
            setGuideVisibility(true);
            Bundle bundleBegin = msg.getData();
            mProbationaryGuide.showProbationaryBegin(bundleBegin);
            // Marks the begin guide as counted and clears the end flag, so a later end guide is
            // counted again.
            setStatisticsAdd(true, false);
            break;
        case STATE_PROBATIONARY_ON_RUNNING:
            // The running state only hides the guide. The Bundle and time that onRunning attaches
            // are not read here.
            setGuideVisibility(false);
            break;
        case STATE_PROBATIONARY_ON_END:
            setGuideVisibility(true);
            Bundle bundle = msg.getData();
            // onEnd autoboxes the int percent into msg.obj, and this cast unboxes it.
            int percent = (Integer) msg.obj;
            mProbationaryGuide.showProbationaryEnd(bundle, percent);
            if (!sIsEndStatisticsAdd) {
                if (AccountUtils.getInstance().getLevel() == 0) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("netdisk_file_speed_up_guide_end");
                } else if (AccountUtils.getInstance().getLevel() == 1) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("vip_netdisk_file_speed_up_guide_end");
                }
                // Each percent goes into one bucket with a closed lower bound and an open upper
                // bound. For example, 20 goes to 20_50, 75 to 50_100, 199 to 150_200 and 250 to
                // 200_more. A negative value falls into 0_20.
                if (percent < 20) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("download_speed_up_percent_0_20");
                } else if (percent >= 20 && percent < 50) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("download_speed_up_percent_20_50");
                } else if (percent >= 50 && percent < 100) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("download_speed_up_percent_50_100");
                } else if (percent >= 100 && percent < 150) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("download_speed_up_percent_100_150");
                } else if (percent >= 150 && percent < 200) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("download_speed_up_percent_150_200");
                } else if (percent >= 200) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("download_speed_up_percent_200_more");
                }
            }
            // Marks the end guide as counted and clears the begin flag, so the next begin guide is
            // counted again.
            setStatisticsAdd(false, true);
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    protected void initListHeaderView() {
        super.initListHeaderView();
        initSafeBoxHeaderView();
    }

    protected void initSafeBoxHeaderView() {
        mSafeBoxHeaderView = LayoutInflater.from(getContext()).inflate(
                R.layout.viewer_header_file_deep_view, null);
        // Clicks on the header go to this fragment's onClick, which passes every click to super
        // before doing its own handling.
        mSafeBoxHeaderView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 100:
            if (Activity.RESULT_OK == resultCode) {
                if (data != null && data.getBooleanExtra("extra_bind_success", false)) {
                    mRefreshSafeBoxInfoListener = new NetdiskFileSafeBoxSetPasswdListener(
                            this);
                    mSafeBoxPresenter.refreshInfo(
                            getActivity(), mRefreshSafeBoxInfoListener);
                    break;
                }
            }
            break;
        case 1000:
            if (Activity.RESULT_OK == resultCode) {
                if (data != null
                        && data.getBooleanExtra(
                                "extra_set_password_success",
                                false)) {
                    mRefreshSafeBoxInfoListener = new NetdiskFileSafeBoxOpenListener(
                            this);
                    mSafeBoxPresenter.refreshInfo(
                            getActivity(), mRefreshSafeBoxInfoListener);
                    break;
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBuyVipClick(boolean show) {
        if (show) {
            if (AccountUtils.getInstance().getLevel() == 0) {
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("netdisk_file_speed_up_guide_buy_vip");
            } else if (AccountUtils.getInstance().getLevel() == 1) {
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("vip_netdisk_file_speed_up_guide_buy_vip");
            }
        } else {
            if (AccountUtils.getInstance().getLevel() == 0) {
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("running_netdisk_file_speed_up_guide_buy_vip");
            } else if (AccountUtils.getInstance().getLevel() == 1) {
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .updateCount("vip_running_netdisk_file_speed_up_guide_buy_vip");
            }
        }
        if (mProbationaryManager != null) {
            mProbationaryManager.turnOff2();
        }
        int vipType;
        if (AccountUtils.getInstance().getLevel() == 0) {
            vipType = 2;
        }
        else {
            vipType = 18;
        }
        VipActivity.startActivity(getActivity(), vipType, 132);
    }

    @Override
    public void onChange(int level) {
        if (level <= 1
                && (mCategory == 4 || mCategory == 0 || mCategory == 1)) {
            initProbationary();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
        case R.id.titlebar_left_secondary:
            // Safe box
            if (this.isViewMode()) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("safe_box_click_entrance");
                boolean isSafeBoxPwdSet = mSafeBoxPresenter.isPasswordSet();
                if (isSafeBoxPwdSet) {
                    if (PersonalConfigStore.getInstance().getBoolean(
                            "safe_box_lock",
                            true)) {
                        Intent openIntent = new Intent(getActivity(),
                                UnlockSafeBoxActivity.class);
                        startActivity(openIntent);
                    } else {
                        Intent openIntent = new Intent(getActivity(),
                                MySafeBoxActivity.class);
                        startActivity(openIntent);
                    }
                } else {
                    mRefreshSafeBoxInfoListener = new NetdiskFileSafeBoxUnlockListener(
                            this);
                    mSafeBoxPresenter.refreshInfo(getActivity(),
                            mRefreshSafeBoxInfoListener);
                }
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mProbationaryManager != null) {
            mProbationaryManager.removeListener2(this);
        }
    }

    @Override
    public void onEnd(Bundle data, int percent) {
        Message msg = mTransferHandler.obtainMessage(STATE_PROBATIONARY_ON_END);
        msg.setData(data);
        msg.obj = percent;
        mTransferHandler.sendMessage(msg);
    }

    @Override
    public void onLoadFinished(Loader loader, ObjectCursor data) {
        super.onLoadFinished(loader, data);
        if (getActivity() instanceof MyNetdiskActivity) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("show_file_list_page");
            mMaxScrollItemCount = 0;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof MyNetdiskActivity) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateValue(mMaxScrollItemCount, "max_scroll_list_item");
        }
    }

    @Override
    public void onPreBegin(Bundle data) {
        Message msg = mTransferHandler
                .obtainMessage(STATE_PROBATIONARY_ON_PREBEGIN);
        msg.setData(data);
        mTransferHandler.sendMessage(msg);
    }

    @Override
    public void onProbationaryClick() {
        if (AccountUtils.getInstance().getLevel() == 0) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("netdisk_file_speed_up_try");
        } else if (AccountUtils.getInstance().getLevel() == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("vip_netdisk_file_speed_up_try");
        }
        if (mProbationaryManager != null) {
            mProbationaryManager.begin2();
        }
        startActivity(TransferListTabActivity
                .getDefaultIntent(getActivity()));
    }

    @Override
    public void onProbationaryGuideClose(boolean isBegin) {
        if (isBegin) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("netdisk_file_speed_up_begin_close");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("netdisk_file_speed_up_end_close");
        }
        if (mProbationaryManager != null) {
            mProbationaryManager.turnOff2();
        }
        setGuideVisibility(false);
    }

    @Override
    public void onRunning(Bundle data, long time) {
        StringBuilder sb = new StringBuilder();
        sb.append("ui onRunning data:").append(data).append(",time");
        Message msg = mTransferHandler.obtainMessage(STATE_PROBATIONARY_ON_RUNNING);
        msg.setData(data);
        // The time is autoboxed to a Long in msg.obj, but the running case in handleMessage does
        // not read it.
        msg.obj = time;
        mTransferHandler.sendMessage(msg);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // firstVisibleItem + visibleItemCount is the count of positions up to and including the
        // last visible one. For example, first 10 with 8 visible gives 18, and the running maximum
        // only grows.
        if (getActivity() instanceof MyNetdiskActivity) {
            mMaxScrollItemCount = Math.max(mMaxScrollItemCount,
                    firstVisibleItem + visibleItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onSyncError(boolean result, int errorNo) {
    }

    @Override
    public void onUnusable() {
        mTransferHandler.sendEmptyMessage(STATE_PROBATIONARY_ON_UNUSABLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mCategory == 4 || mCategory == 0 || mCategory == 1) {
            if (AccountUtils.getInstance().getLevel() <= 1) {
                initProbationary();
            }
            mProbationaryGuide = (ProbationaryGuideView) view
                    .findViewById(R.id.probationary_guide);
            mProbationaryGuide.setOnProbationaryListener(this);
        }
        mSafeBoxPresenter = new SafeBoxPresenter(getActivity());
        mListView.setOnScrollListener(this);
    }

    @Override
    protected void refreshListBySort(int sortType) {
        if (mSafeBoxHeaderView != null) {
            mListView.removeHeaderView(mSafeBoxHeaderView);
            mHasSafeBoxHeadView = false;
        }
        super.refreshListBySort(sortType);
    }

    @Override
    protected void showDirFile(String path) {
        showSafeBoxHeaderView();
        super.showDirFile(path);
    }

    protected void showSafeBoxHeaderView() {
        // Does nothing until initSafeBoxHeaderView has inflated the header. At the root, it
        // refreshes the adapter status with false and attaches the header once. Anywhere else, it
        // detaches the header and clears the flag.
        if (mSafeBoxHeaderView != null) {
            if (isRootDir()) {
                refreshAdapterStatus(false);
                if (!mHasSafeBoxHeadView) {
                    mListView.addHeaderView(mSafeBoxHeaderView);
                    mHasSafeBoxHeadView = true;
                }
            } else {
                mListView.removeHeaderView(mSafeBoxHeaderView);
                mHasSafeBoxHeadView = false;
            }
        }
    }
}
