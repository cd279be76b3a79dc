/*
 * Lets the user pick local files from a tabbed pager and send them to the owner of the current
 * near-field group. onCreate creates the DatalineSendTask, reconnects through P2PShareManager and
 * registers two local broadcast receivers; initView shows the owner's device name, builds the
 * pager and wires the transfer, disconnect and back buttons. Each page fragment reports back
 * through the P2PShareFileOperationListener callbacks, which show or hide the bottom transfer bar,
 * update its count and start sending through transfer, doTransfer and sendToPeer, with results
 * going to ShareFileHandler. onStop and onResume toggle the flag read by showNotification, and
 * onDestroy unregisters the receivers, disconnects and cancels the send task.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.NearFieldManager;
import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.P2PShareManager;
import com.baidu.netdisA.p2pshare.transmit.DatalineSendTask;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.p2pshare.ui.IShowNotificationCallBack;
import com.baidu.netdisA.p2pshare.ui.P2PShareFileOperationListener;
import com.baidu.netdisA.p2pshare.ui.P2PShareTransferListActivity;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFileBaseFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareSdcardFileFragment;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.pagertabstrip.PagerFixedTabStrip;

import java.lang.ref.WeakReference;
import java.util.List;

public class P2PShareDataLineShareFileActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, IShowNotificationCallBack, P2PShareFileOperationListener, ICommonTitleBarClickListener {

    /**
     * Started for a result so the caller can react when this screen closes; requestCode is passed
     * through unchanged.
     */
    public static void startShareFileActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, P2PShareDataLineShareFileActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private static final String TAG = "P2PShareDataLineShareFileActivity";

    private ViewPager mViewPager;

    /**
     * Handed to ShareFilePagerAdapter when initViewPager builds it.
     */
    private static final int INDEX_SIZE = 4;

    /**
     * Index of the fragment whose selection the transfer button sends; switchTab keeps it in step
     * with the pager and reads the old value before overwriting it.
     */
    private int mCurrentIndex = 0;

    private ShareFilePagerAdapter mDataLineShareFileFragmentPagerAdapter;

    /**
     * Changed only by setSelectMode; onBackPressed uses it to choose between leaving select mode
     * and navigating or exiting.
     */
    private boolean mIsSelectMode;

    /**
     * Assigned in onCreate and disconnected in onDestroy without a null check, so onCreate must
     * have run first.
     */
    private P2PShareManager mPCDatalineManager = null;

    boolean mIsFirstGetFile = true;

    /**
     * Set by onStop unless the transfer list was opened, and cleared by onResume, so it is true
     * only while the screen is hidden for another reason.
     */
    private boolean mShowNotification = false;

    /**
     * Lets onStop tell a stop caused by opening the transfer list from any other stop.
     */
    boolean mViewTransferList = false;

    private TextView mTransferButton;

    private RelativeLayout mTransferLayout;

    /**
     * Created before super.onCreate and cancelled in onDestroy.
     */
    private DatalineSendTask mTransmitHelper;

    /**
     * Holds the activity only through a WeakReference.
     */
    private ShareFileHandler mSendResultHandler;

    /**
     * Kept so onDestroy can dismiss it if it is still showing.
     */
    Dialog mQuitDialog;

    private P2PShareTransferListActivity.TaskFinishReceiver mTaskFinishRecevier;

    /**
     * removeResultBroadcastReceiver nulls this after unregistering, so a second call does nothing.
     */
    private BroadcastReceiver mResultReceiver = new ShareFileStateReceiver(this);

    /**
     * Each action string is mapped by the current near-field type's state handler, so the receiver
     * gets that type's receive-file, disconnect, device-leave and connect-failed broadcasts.
     */
    private void addResultBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // Without this default getCurrentType() would be null and the mapAction calls below would
        // throw.
        if (NearFieldManager.getCurrentType() == null) {
            NearFieldManager.setCurrentType(NearFieldModuleType.PC);
        }
        // 接收文件广播接收器
        filter.addAction((NearFieldManager.getCurrentType()).getStateHandler().mapAction(
                "com.baidu.netdisA.nearfield.command.RECEIVE_FILE"));
        filter.addAction((NearFieldManager.getCurrentType()).getStateHandler().mapAction(
                "com.baidu.netdisA.nearfield.connect.DISCONNECT"));
        filter.addAction((NearFieldManager.getCurrentType()).getStateHandler().mapAction(
                "com.baidu.netdisA.nearfield.state.DEVICE_LEAVE"));
        filter.addAction((NearFieldManager.getCurrentType()).getStateHandler().mapAction(
                "com.baidu.netdisA.nearfield.connect.CONNECT_FAILED"));
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mResultReceiver, filter);
    }

    /**
     * Reuses the transfer list screen's receiver class for the all-tasks-finished action; the
     * field is kept so onDestroy can unregister it.
     */
    private void addTaskFinishBroadcastReceiver() {
        mTaskFinishRecevier = new P2PShareTransferListActivity.TaskFinishReceiver(this);
        IntentFilter filter = new IntentFilter();
        // 接收发送完成广播接收器
        filter.addAction("com.baidu.netdisA.ACTION.ACTION_PC_DATALINE_ALLTASK_FINISH");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mTaskFinishRecevier, filter);
    }

    /**
     * 发送文件
     */
    private void doTransfer(NearFieldDevice device, List<TransmitFileInfo> files) {
        // A null device sends nothing and shows no toast or statistics event.
        if (device != null) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("dataline_send_files_times");
            // Sending is handed to DatalineSendTask and results come back on mSendResultHandler;
            // the toast below appears at once, without waiting for them.
            mTransmitHelper.sendToPeer(device, files, mSendResultHandler);
            ToastHelper.showLongToast(R.string.dataline_send_file_tip);
        }
    }

    /**
     * Creates the adapter, links the tab strip, selects mCurrentIndex, which is 0 on first start,
     * and calls switchTab for that page.
     */
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mDataLineShareFileFragmentPagerAdapter =
                new ShareFilePagerAdapter(this, getSupportFragmentManager(), INDEX_SIZE);
        mViewPager.setAdapter(mDataLineShareFileFragmentPagerAdapter);

        PagerFixedTabStrip pagerTabStrip = (PagerFixedTabStrip) findViewById(R.id.pagerTabStrip);
        pagerTabStrip.setViewPager(mViewPager);
        // Page changes reach this activity through the strip, so onPageSelected runs switchTab.
        pagerTabStrip.setOnPageChangeListener(this);

        mViewPager.setCurrentItem(mCurrentIndex);
        // Called directly so the first page's fragment gets this activity as its listener before
        // any page change has happened.
        switchTab(mCurrentIndex);
    }

    private void removeResultBroadcastReceiver() {
        new StringBuilder("removeResultBroadcastReceiver mResultReceiver:").append(mResultReceiver);
        if (mResultReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mResultReceiver);
            mResultReceiver = null;
        }
    }

    /**
     * Confirmation dialog; DisconnectDialogListener receives the helper and decides what the
     * buttons do.
     */
    private void showExitTransmitDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.setListener(new DisconnectDialogListener(this, dialogHelper));
        Dialog dialog = dialogHelper.createConfirmDialogFromRes(this, R.string.exit, R.string.exit_message,
                R.string.dataline_cancel, R.string.dataline_confirm);
        dialog.show();
    }

    /**
     * Made non-cancelable so it can only be closed through its single button, which
     * QuitDialogListener handles.
     */
    final void showQuitDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.setListener(new QuitDialogListener(this));
        mQuitDialog = dialogHelper.createSimpleDialogFromRes(this, R.string.nearfield_found_pc_fail,
                R.string.nearfield_disconnect_message, R.string.nearfield_derect_to_mine);
        mQuitDialog.setCancelable(false);
        mQuitDialog.show();
    }

    /**
     * Attaches this activity to the newly shown fragment, and when leaving a page in select mode,
     * turns select mode off on the previous fragment before mCurrentIndex moves on.
     */
    private void switchTab(int index) {
        ((P2PShareFileBaseFragment) mDataLineShareFileFragmentPagerAdapter.getItem(index))
                .setP2PShareFileOperationListener(this);
        if (index != mCurrentIndex && mIsSelectMode) {
            ((P2PShareFileBaseFragment) mDataLineShareFileFragmentPagerAdapter.getItem(mCurrentIndex))
                    .setSelectMode(false);
        }
        mCurrentIndex = index;
        mViewPager.setCurrentItem(index, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pcdataline_sharefile;
    }

    @Override
    protected void initView() {

        // mTitleBar is inherited from BaseActivity; its right label leads to onRightButtonClicked.
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setRightLabel(R.string.nearfield_view_transfer_list);
        mTitleBar.setCenterLabel(R.string.share_file);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setSelectedAllButtonVisible(false);
        TextView pcNameTextView = (TextView) findViewById(R.id.pc_name);
        // Without a group there is no peer to name or send to, so the screen closes; finish only
        // schedules that, so the code below still runs.
        if (GroupManager.getInstance().getGroup() != null) {
            pcNameTextView.setText(getString(R.string.nearfield_cur_connect_pc,
                    GroupManager.getInstance().getGroup().getOwner().deviceName));
        } else {
            finish();
        }

        initViewPager();

        mTransferLayout = (RelativeLayout) findViewById(R.id.transfer_layout);
        mTransferButton = (TextView) findViewById(R.id.transfer);
        mTransferButton.setOnClickListener(this);
        findViewById(R.id.disconnect).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Uses the pager's current item rather than mCurrentIndex.
        P2PShareFileBaseFragment fragment =
                (P2PShareFileBaseFragment) mDataLineShareFileFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
        new StringBuilder("onBackPressed mIsSelectMode=").append(mIsSelectMode);
        // In select mode, back clears the activity's transfer bar and then lets the fragment
        // handle the press.
        if (mIsSelectMode) {
            setSelectMode(false);
            fragment.onBackPressed();
        } else {
            boolean isAtSdcardFileRoot = false;
            // Only the sdcard tab can consume back here: when browseBack returns true nothing more
            // happens, and in every other case the exit dialog opens.
            if(fragment instanceof P2PShareSdcardFileFragment) {
                isAtSdcardFileRoot = ((P2PShareSdcardFileFragment) fragment).browseBack();
            }
            if(!isAtSdcardFileRoot) {
                showExitTransmitDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.disconnect:
                showExitTransmitDialog();
                break;
            case R.id.transfer:
                // Takes the selection from the fragment at mCurrentIndex.
                List<TransmitFileInfo> files =
                        ((P2PShareFileBaseFragment) mDataLineShareFileFragmentPagerAdapter.getItem(mCurrentIndex))
                                .getTransmitFiles();
                transfer(files);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature works only before the content view is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTransmitHelper = new DatalineSendTask();
        mPCDatalineManager = P2PShareManager.retryConnect();
        super.onCreate(savedInstanceState);
        addResultBroadcastReceiver();
        addTaskFinishBroadcastReceiver();
        // doTransfer passes this handler to sendToPeer.
        mSendResultHandler = new ShareFileHandler(new WeakReference<>(this));
    }

    @Override
    protected void onDestroy() {
        removeResultBroadcastReceiver();
        mPCDatalineManager.disconnect();
        mTransmitHelper.cancel();
        if (mTaskFinishRecevier != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mTaskFinishRecevier);
        }
        if (mQuitDialog != null && mQuitDialog.isShowing()) {
            mQuitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Checks event.getKeyCode() rather than keyCode; back is always routed to onBackPressed
        // and reported as handled.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switchTab(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen clears both flags, so notifications stay off until the next
        // stop.
        mViewTransferList = false;
        mShowNotification = false;
    }

    @Override
    public void onRightButtonClicked() {
        // The flag is set before the transfer list starts, so the onStop that follows does not
        // turn notifications on; 2 is passed as the request code.
        mIsFirstGetFile = false;
        mViewTransferList = true;
        P2PShareTransferListActivity.startActivity(this, 2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!mViewTransferList) {
            mShowNotification = true;
        }
    }

    @Override
    public void setSelectMode(boolean isSelectMode) {
        // Acts only on a real change, so repeated calls do not replay the slide-up animation.
        if (mIsSelectMode != isSelectMode) {
            mIsSelectMode = isSelectMode;
            if (mIsSelectMode) {
                mTransferLayout.setVisibility(View.VISIBLE);
                Animation transferIn =
                        AnimationUtils.loadAnimation(this, R.anim.multisel_translate_up_from_bottom_animation);
                mTransferLayout.startAnimation(transferIn);
            } else {
                mTransferLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setSelectedFilesCount(int count) {
        // count fills the placeholder in the button's label.
        mTransferButton.setText(getString(R.string.n2v_transfer_file, count));
    }

    @Override
    public boolean showNotification() {
        return mShowNotification;
    }

    @Override
    public void transfer(List<TransmitFileInfo> files) {
        // No group means no peer, so the quit dialog appears and nothing is sent.
        if (GroupManager.getInstance().getGroup() == null) {
            showQuitDialog();
        } else {
            NearFieldDevice device = GroupManager.getInstance().getGroup().getOwner();
            // An empty list leaves select mode and the UI unchanged; otherwise the activity and
            // the current fragment both leave select mode before sending.
            if (!CollectionUtils.isCollectionEmpty(files)) {
                setSelectMode(false);
                ((P2PShareFileBaseFragment) mDataLineShareFileFragmentPagerAdapter.getItem(mViewPager.getCurrentItem()))
                        .setSelectMode(false);
                doTransfer(device, files);
            }
        }
    }
}
