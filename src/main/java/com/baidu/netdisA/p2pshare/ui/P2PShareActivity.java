/*
 * Runs the near-field sharing screen: a row of avatar tiles for this device and each connected
 * peer, paged file-picking fragments, and a transfer bar that sends the chosen files to peers.
 * Connection, group and transmit events arrive through two LocalBroadcastManager receivers
 * registered in onCreate. The package-level methods initShareSession, addDevice, removeDevice and
 * destroyShareSession keep mDevicesMap, mDeviceViewsMap and the tile row in step. Paths passed in
 * the launch intent are filtered and queued in mWantTransfer. When no group exists the Wi-Fi
 * scanner screen is opened first, and transferFiles sends the queue once peers have been added.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.p2pshare.BackupTaskToggle;
import com.baidu.netdisA.p2pshare.DeviceGroup;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.NotificationSoundManager;
import com.baidu.netdisA.p2pshare.P2PShareController;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.p2pshare.transmit.SendFileTask;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFileBaseFragment;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareSdcardFileFragment;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.widget.CircleImageView;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.pagertabstrip.PagerSlidingTabStrip;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class P2PShareActivity
        extends P2PShareBaseActivity
        implements P2PShareFileOperationListener {
    /**
     * Values for setDeviceParentLayoutVisibleStatus: 0 shows the find-device prompt, 1 shows the
     * waiting spinner, and 2 hides both once a peer is connected.
     */
    private static final int DEVICE_PARENT_LAYOUT_CONNECT_SUCCESS = 2;
    private static final int DEVICE_PARENT_LAYOUT_FIND_DEVICE = 0;
    static final int DEVICE_PARENT_LAYOUT_WAITING_CONNECT = 1;
    private static final String TAG = "P2PShareActivity";
    public static final String WANT_TO_TRANSFER_FILE_LIST =
            "com.baidu.netdisA.p2pshare.WANT_TO_TRANSFER_FILE_LIST";
    /**
     * Static flag that outlives this instance: set true in onCreate, and cleared in onDestroy and
     * when a back press ends the session.
     */
    public static boolean mIsP2PshareStart = false;
    Dialog mAllLeaveDialog;
    private CircleImageView mAvatarImage;
    private BroadcastReceiver mBroadcastReceiver;
    private Dialog mChangeNameDialog;
    private LinearLayout mDeviceLayout;
    /**
     * Peer tiles keyed by deviceId, filled in step with mDevicesMap. Both maps are null outside a
     * share session, which makes addDevice, removeDevice and the animation methods do nothing.
     */
    private HashMap<String, View> mDeviceViewsMap;
    HashMap<String, NearFieldDevice> mDevicesMap;
    P2PShareFragmentAdapter mFileFragmentPageAdapter;
    private ViewGroup mFindDeviceLayout;
    private LayoutInflater mInflater;
    private boolean mIsDeviceInit;
    boolean mIsSelectMode;
    private Dialog mLeaveDialog;
    private TextView mNickName;
    P2PShareController mP2PShareController;
    private ImageView mQuitButton;
    private ViewGroup mSelfView;
    private P2PShareHandler mSendResultHandler;
    private SendFileTask mSendFileTask;
    private TextView mTransferButton;
    private ViewGroup mTransferLayout;
    ViewPager mViewPager;
    private View mWaitingConnectFriendLayout;
    private RotateImageView mWaitingConnectLoadingView;
    /**
     * Files waiting for peers. They come from the launch intent after path filtering, or from
     * transfer while no group exists, and are sent and dropped by transferFiles.
     */
    List<TransmitFileInfo> mWantTransfer;
    boolean isManualQuit = false;
    int mCurrentIndex = 0;
    PopupMenu mDevicePopMenu = null;
    boolean mIsButtonClicke = false;
    /**
     * Handles the connection and group-state actions listed in registerReceiver;
     * mBroadcastReceiver separately handles transmit start and end.
     */
    private BroadcastReceiver mReceiver = new P2PShareStateReceiver(this);
    boolean mIsFirstGetFile = true;

    /**
     * Ignores a null device, a session that has not been set up (null map), an empty id, an id
     * already shown, and this device's own id. Only a new peer gets a map entry and a tile.
     */
    final void addDevice(NearFieldDevice device) {
        if ((device == null) || (this.mDevicesMap == null) || (TextUtils.isEmpty(device.deviceId))) {
            return;
        }
        new StringBuilder("add :").append(device.toString());
        if ((!this.mDevicesMap.containsKey(device.deviceId)) && (!device.deviceId.equals(GroupManager.getInstance().getSelfInfo().deviceId))) {
            // An empty map means this is the first peer, so the find and waiting layouts are
            // hidden before its tile appears.
            if (this.mDevicesMap.size() == 0) {
                setDeviceParentLayoutVisibleStatus(DEVICE_PARENT_LAYOUT_CONNECT_SUCCESS);
            }
            this.mDevicesMap.put(device.deviceId, device);
            ViewGroup deviceView = (ViewGroup) this.mInflater.inflate(R.layout.p2p_share_friend_one, null);
            this.mDeviceViewsMap.put(device.deviceId, deviceView);
            TextView nameView = (TextView) deviceView.findViewById(R.id.share_friend_text);
            CircleImageView avatarView = (CircleImageView) deviceView.findViewById(R.id.share_friend_icon);
            nameView.setText(device.deviceName);
            new StringBuilder("device avatarpath=").append(device.avatarThumb);
            if (!TextUtils.isEmpty(device.avatarThumb)) {
                // The avatar loads in a background task bound to this tile's image view; with no
                // thumbnail path the layout's default image stays.
                new P2PShareImageTask(this, device.avatarThumb, device.deviceId, avatarView).execute(new Void[0]);
            }
            // One listener class serves every tile, and the tag holds the deviceId that tells the
            // tiles apart.
            deviceView.setTag(device.deviceId);
            deviceView.setOnClickListener(new P2PShareDeviceMenuClickListener(this));
            this.mDeviceLayout.addView(deviceView);
        }
    }

    /**
     * Does nothing while a group exists. START_HOTSPOT is added only when files are queued, so a
     * launch carrying two valid paths adds it and a plain launch does not.
     */
    private void createHotpotIfNoGroup()
    {
        if (GroupManager.getInstance().getGroup() == null) {
            isManualQuit = false;
            Intent intent = new Intent(this, WifiScannerActivity.class);
            if ((mWantTransfer != null) && (!mWantTransfer.isEmpty())) {
                intent.putExtra("com.baidu.netdisA.p2pshare.START_HOTSPOT", 1);
            }
            startActivity(intent);
            overridePendingTransition(2130968612, 0);
        }
    }

    private void destroyBroadcastReceiver()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mBroadcastReceiver);
    }

    /**
     * Returns the screen to the find-device state. The nulled maps make later device calls do
     * nothing until initShareSession runs again, and the tile row is reset to just this device's
     * own tile.
     */
    final void destroyShareSession() {
        setDeviceParentLayoutVisibleStatus(DEVICE_PARENT_LAYOUT_FIND_DEVICE);
        this.mQuitButton.setVisibility(View.GONE);
        this.mDevicesMap = null;
        this.mDeviceViewsMap = null;
        this.mDeviceLayout.removeAllViews();
        this.mDeviceLayout.addView(getMySelfView());
        this.mIsDeviceInit = false;
        // Selection is also left, so the transfer bar hides and the current page fragment gets its
        // own back press.
        if (this.mIsSelectMode) {
            P2PShareFileBaseFragment fragment = (P2PShareFileBaseFragment) this.mFileFragmentPageAdapter.getItem(this.mViewPager.getCurrentItem());
            setSelectMode(false);
            fragment.onBackPressed();
        }
    }

    final void dismissPopupMemu()
    {
        if (this.mDevicePopMenu != null) {
            this.mDevicePopMenu.dismiss();
        }
    }

    /**
     * In Android's vibrate pattern the first value is a delay: wait 100 ms, buzz 10 ms, pause 100
     * ms, buzz 1000 ms. A repeat index of -1 plays it once.
     */
    final void doShock(String deviceName)
    {
        ToastHelper.showLongToast(NetDiskApplication.getAppContext().getString(2131166913, new Object[]{deviceName}));
        ((Vibrator) NetDiskApplication.getAppContext().getSystemService("vibrator")).vibrate(new long[] { 100L, 10L, 100L, 1000L }, -1);
    }

    /**
     * Sends every file to every device in the map. The second counter adds files times devices, so
     * 3 files to 2 peers adds 6.
     */
    final void doTransfer(HashMap<String, NearFieldDevice> devices, List<TransmitFileInfo> files) {
        HashSet targets = new HashSet();
        Iterator iterator = devices.keySet().iterator();
        while (iterator.hasNext()) {
            targets.add(devices.get(iterator.next()));
        }
        NetdiskStatisticsLog.updateCount("MTJ_6_2_0_003");
        NetdiskStatisticsLog.updateCountBy("MTJ_6_2_0_004", files.size() * devices.size());
        runInBackgound(targets, files);
        ToastHelper.showLongToast(2131166425);
        NotificationSoundManager.getInstance().playJoinSound();
    }

    /**
     * The transmit_state image must hold an AnimationDrawable or the cast fails. The view lookup
     * relies on mDeviceViewsMap having the same keys as mDevicesMap.
     */
    final void endTransportAnim(String deviceId) {
        if ((this.mDevicesMap != null) && (this.mDevicesMap.containsKey(deviceId))) {
            ImageView stateView = (ImageView) this.mDeviceViewsMap.get(deviceId).findViewById(R.id.transmit_state);
            AnimationDrawable animation = (AnimationDrawable) stateView.getDrawable();
            stateView.setVisibility(View.GONE);
            animation.stop();
        }
    }

    /**
     * Inflates this device's own tile once and caches it. Later calls reload the avatar and
     * display name onto the cached view, so a name changed since then is picked up.
     */
    private ViewGroup getMySelfView()
    {
        if (this.mSelfView == null) {
            this.mSelfView = ((ViewGroup) this.mInflater.inflate(R.layout.p2p_share_friend_one, null));
            this.mNickName = ((TextView) this.mSelfView.findViewById(R.id.share_friend_text));
            this.mNickName.setText(InfoGetHelper.getInstance().getDisplayName());
            this.mAvatarImage = ((CircleImageView) this.mSelfView.findViewById(R.id.share_friend_icon));
            // The path comes back at once and is shown at once; the handler passed in is bound to
            // the avatar view.
            String path = InfoGetHelper.getInstance().fetchHeaderPath(new P2PShareImageHandler(this, this.mAvatarImage));
            ImageLoaderManager.getInstance().displayExifImage(
                    path, this.mAvatarImage, R.drawable.avatar_small, null);
        } else  {
            CircleImageView avatarView = (CircleImageView) this.mSelfView.findViewById(R.id.share_friend_icon);
            String path = InfoGetHelper.getInstance().fetchHeaderPath(new P2PShareImageHandler(this, avatarView));
            ImageLoaderManager.getInstance().displayExifImage(
                    path, avatarView, R.drawable.avatar_small, null);
            TextView nicknameView = (TextView) this.mSelfView.findViewById(R.id.share_friend_text);
            nicknameView.setText(InfoGetHelper.getInstance().getDisplayName());
        }
        return this.mSelfView;
    }

    /**
     * Only the extra's presence is checked, so a null or empty list still counts. onCreate then
     * skips createHotpotIfNoGroup, and onNewIntent queues nothing.
     */
    private boolean hasFilesToShare(Intent intent)
    {
        return intent.hasExtra("com.baidu.netdisA.p2pshare.WANT_TO_TRANSFER_FILE_LIST");
    }

    private void initBroadcastReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisA.ACTION.ACTION_P2P_SHARE_TRANSMIT_START");
        filter.addAction("com.baidu.netdisA.ACTION.ACTION_P2P_SHARE_TRANSMIT_END");
        this.mBroadcastReceiver = new TransmitReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mBroadcastReceiver, filter);
    }

    /**
     * Runs once per session because of mIsDeviceInit. Removing all views also drops this device's
     * own tile, so the row then holds only peers added by addDevice.
     */
    final void initShareSession()
    {
        if (!this.mIsDeviceInit) {
            this.mIsDeviceInit = true;
            setDeviceParentLayoutVisibleStatus(DEVICE_PARENT_LAYOUT_CONNECT_SUCCESS);
            this.mQuitButton.setVisibility(View.VISIBLE);
            this.mDevicesMap = new HashMap();
            this.mDeviceViewsMap = new HashMap();
            this.mDeviceLayout.removeAllViews();
        }
    }

    /**
     * Rejects paths inside the app's data directory, the parent of getFilesDir(). With files at
     * /data/data/pkg/files, "/data/data/pkg/shared_prefs/a.xml" is rejected and "/sdcard/a.jpg"
     * passes.
     */
    private boolean isFilePathLegal(String path)
    {
        // Cheap text checks first: an empty path, any "../" segment, or a literal occurrence of
        // the data directory.
        if (TextUtils.isEmpty(path) || path.contains("../")
                || path.contains(getFilesDir().getParentFile().getAbsolutePath())) {
            return false;
        }
        try {
            // Canonical paths resolve symlinks and "." segments, so a path that reaches the data
            // directory through a link is still caught. Any IOException counts as illegal.
            String canonicalPath = new File(path).getCanonicalPath();
            String dataDir = getFilesDir().getParentFile().getCanonicalPath();
            // The separator is added so that only the directory itself or entries inside it match
            // the prefix rule.
            return !canonicalPath.equals(dataDir) && !canonicalPath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the application context's LocalBroadcastManager; unregisterReceiver must use the same
     * one, or mReceiver stays registered.
     */
    private void registerReceiver() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.baidu.netdisA.nearfield.connect.CONNECT_SUCCESS");
        intentfilter.addAction("com.baidu.netdisA.nearfield.connect.CONNECT_FAILED");
        intentfilter.addAction("com.baidu.netdisA.nearfield.connect.DISCONNECT");
        intentfilter.addAction("com.baidu.netdisA.nearfield.command.RECEIVE_FILE");
        intentfilter.addAction("com.baidu.netdisA.nearfield.command.RECEIVER_FILE_STATUS");
        intentfilter.addAction("com.baidu.netdisA.nearfield.state.GROUP_CREATE");
        intentfilter.addAction("com.baidu.netdisA.nearfield.state.GROUP_DISBANDED");
        intentfilter.addAction("com.baidu.netdisA.nearfield.state.DEVICE_JOIN");
        intentfilter.addAction("com.baidu.netdisA.nearfield.state.DEVICE_LEAVE");
        intentfilter.addAction("com.baidu.netdisA.nearfield.state.DEVICE_KICKOUT");
        intentfilter.addAction("com.baidu.netdisA.nearfield.state.DEVICE_CTRL");
        intentfilter.addAction("com.baidu.netdisA.nearfield.state.STATE_SHOCK");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.mReceiver, intentfilter);
    }

    final void removeDevice(String deviceId) {
        if ((this.mDevicesMap != null) && (deviceId != null)) {
            this.mDevicesMap.remove(deviceId);
            View deviceView = this.mDeviceViewsMap.remove(deviceId);
            this.mDeviceLayout.removeView(deviceView);
        }
    }

    /**
     * An empty target set only shows a toast, and SendFileTask is not called.
     */
    private void runInBackgound(HashSet<NearFieldDevice> devices, List<TransmitFileInfo> files) {
        if (devices.isEmpty()) {
            ToastHelper.showLongToast(2131167383);
            return;
        }
        this.mSendFileTask.sendInBackground(devices, files, this.mSendResultHandler);
    }

    /**
     * The spinner rotates only in the waiting state and is stopped in the other two. An unknown
     * value changes nothing.
     */
    final void setDeviceParentLayoutVisibleStatus(int status) {
        switch (status) {
            case DEVICE_PARENT_LAYOUT_FIND_DEVICE:
                this.mFindDeviceLayout.setVisibility(View.VISIBLE);
                this.mWaitingConnectFriendLayout.setVisibility(View.GONE);
                this.mWaitingConnectLoadingView.stopRotate();
                break;
            case DEVICE_PARENT_LAYOUT_WAITING_CONNECT:
                this.mFindDeviceLayout.setVisibility(View.GONE);
                this.mWaitingConnectFriendLayout.setVisibility(View.VISIBLE);
                this.mWaitingConnectLoadingView.startRotate();
                break;
            case DEVICE_PARENT_LAYOUT_CONNECT_SUCCESS:
                this.mFindDeviceLayout.setVisibility(View.GONE);
                this.mWaitingConnectFriendLayout.setVisibility(View.GONE);
                this.mWaitingConnectLoadingView.stopRotate();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true after disconnecting and tearing down at once when there is no group or no other
     * device. Otherwise it shows a confirm dialog and returns false, so the caller must not
     * finish; finishOnOk goes to the dialog's listener.
     */
    final boolean showQuit(boolean finishOnOk) {
        DeviceGroup group = GroupManager.getInstance().getGroup();
        if ((group != null) && (!group.getOtherDevices().isEmpty()))
        {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.setListener(new P2PShareQuitDialogListener(this, finishOnOk));
            String title;
            String message;
            String left;
            // The owner is asked to disband the group, with the current member count in the
            // message; any other member is asked to leave.
            if (this.mP2PShareController.isOwner()) {
                title = "解散分组";
                message = "当前组内有" + GroupManager.getInstance().getGroup().getMembers().size() + "成员,您是否要解散！";
                left = "解散";
            } else {
                title = "离开分组";
                message = "您是否要离开？";
                left = "离开";
            }
            this.mLeaveDialog = dialogHelper.createConfirmDialog(this, title, message, left, "取消");
            // The dialog is skipped while the activity is finishing, since it would have no window
            // to attach to.
            if(!isFinishing()){
                this.mLeaveDialog.show();
            }
            return false;
        }
        this.mP2PShareController.requestDisconnect();
        destroyShareSession();
        return true;
    }

    private void startMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class).putExtra(MainActivity.EXTRA_TAB_INDEX_KEY, MainActivity.TAB_INDEX_ABOUT_ME_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * The chosen paths travel in the WANT_TO_TRANSFER_FILE_LIST extra, which onNewIntent reads and
     * filters.
     */
    public static void startP2PShareMain(Activity activity, ArrayList<String> paths)
    {
        Intent intent = new Intent(activity, P2PShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putStringArrayListExtra("com.baidu.netdisA.p2pshare.WANT_TO_TRANSFER_FILE_LIST", paths);
        activity.startActivity(intent);
    }

    final void startTransportAnim(String deviceId) {
        if ((this.mDevicesMap != null) && (this.mDevicesMap.containsKey(deviceId))) {
            ImageView stateView = (ImageView) this.mDeviceViewsMap.get(deviceId).findViewById(R.id.transmit_state);
            AnimationDrawable animation = (AnimationDrawable) stateView.getDrawable();
            stateView.setVisibility(View.VISIBLE);
            animation.start();
        }
    }

    /**
     * Expects a live group, because getGroup() is dereferenced without a check. Adds every other
     * member as a tile, then sends the queue once.
     */
    final void transferFiles() {
        HashSet<NearFieldDevice> devices = GroupManager.getInstance().getGroup().getOtherDevices();
        if (devices != null) {
            Iterator<NearFieldDevice> iterator = devices.iterator();

            while (iterator.hasNext()) {
                addDevice(iterator.next());
            }
            if ((this.mWantTransfer != null) && (!this.mWantTransfer.isEmpty())) {
                new StringBuilder("mWantTransfer:").append(this.mWantTransfer.toString());
                // A copy is sent because the original list is cleared just after, and the transfer
                // dialog's listener keeps the list it is given.
                transfer(new ArrayList(this.mWantTransfer));
                this.mWantTransfer.clear();
                this.mWantTransfer = null;
            }
        }
    }

    private void unregisterReceiver()
    {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.mReceiver);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    /**
     * Only request 1000 is handled. The app is closed only when the result is OK and data carries
     * key_all_permission_granted as false; a null data returns without closing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data == null || data.getBooleanExtra("key_all_permission_granted", false)) {
                    return;
                }
                closeApplication();
                break;
        }
    }

    /**
     * Back press order: first leave selection, then let the SD card fragment go up one folder, and
     * only then try to quit. It exits only if showQuit could end the session at once.
     */
    @Override
    public void onBackPressed() {
        P2PShareFileBaseFragment fragment = (P2PShareFileBaseFragment) mFileFragmentPageAdapter.getItem(mViewPager.getCurrentItem());
        if (mIsSelectMode) {
            setSelectMode(false);
            fragment.onBackPressed();
        } else if ((!(fragment instanceof P2PShareSdcardFileFragment)) || (!((P2PShareSdcardFileFragment) fragment).browseBack())) {
            if (showQuit(true)) {
                mIsP2PshareStart = false;
                isManualQuit = true;
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered before any view exists, so the state methods must tolerate the
        // null maps they find before initShareSession.
        registerReceiver();
        mP2PShareController = P2PShareController.getInstance();
        mIsP2PshareStart = true;

        this.mSendFileTask = new SendFileTask();
        // Backup is paused for the screen's lifetime and resumed in onDestroy.
        BackupTaskToggle.stopBackup();
        NetdiskStatisticsLog.updateCount("MTJ_6_2_0_001");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.p2p_share_main);
        Intent launchIntent = getIntent();

        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(2131166941);
        mTitleBar.setRightLabel(2131167704);
        mTitleBar.setTopTitleBarClickListener(new P2PShareTitleBarListener(this));

        this.mDeviceLayout = ((LinearLayout) findViewById(R.id.share_main_friend_layout));
        this.mInflater = ((LayoutInflater) getSystemService("layout_inflater"));

        this.mFindDeviceLayout = ((ViewGroup) findViewById(R.id.share_find_layout));
        this.mFindDeviceLayout.setOnClickListener(new P2PShareStartScanListener(this));
        this.mWaitingConnectFriendLayout = findViewById(R.id.share_waiting_layout);

        this.mWaitingConnectLoadingView = ((RotateImageView) findViewById(R.id.share_waiting_friend_loading));

        setDeviceParentLayoutVisibleStatus(DEVICE_PARENT_LAYOUT_FIND_DEVICE);

        this.mQuitButton = ((ImageView) findViewById(R.id.share_quit_button));
        this.mQuitButton.setVisibility(View.GONE);
        this.mQuitButton.setOnClickListener(new P2PShareQuitClickListener(this));

        this.mDeviceLayout.addView(getMySelfView());

        // With shared files, the scanner is started from onNewIntent below once the paths are
        // queued, so it is started only once.
        if (!hasFilesToShare(launchIntent)) {
            createHotpotIfNoGroup();
        }

        this.mFileFragmentPageAdapter = new P2PShareFragmentAdapter(this, getSupportFragmentManager());
        this.mViewPager = ((ViewPager) findViewById(R.id.p2p_share_pager));
        this.mViewPager.setAdapter(this.mFileFragmentPageAdapter);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.p2p_share_tab);
        tabStrip.setViewPager(this.mViewPager);
        tabStrip.setOnPageChangeListener(new P2PSharePageChangeListener(this));

        this.mTransferLayout = ((ViewGroup) findViewById(R.id.transfer_button_layout));
        this.mTransferButton = ((TextView) findViewById(R.id.transfer_button));
        this.mTransferButton.setOnClickListener(new P2PShareTransferClickListener(this));
        ((ImageView) findViewById(R.id.transfer_cancel)).setOnClickListener(new P2PShareBackClickListener(this));


        onNewIntent(getIntent());

        initBroadcastReceiver();

        // The handler holds the activity weakly, so a send that finishes after the screen closes
        // does not keep it alive.
        this.mSendResultHandler = new P2PShareHandler(new WeakReference<>(this));
        new BatteryOptimizationHelper(this).requestDefaultPermissions();
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("1002040010");
    }

    @Override
    protected void onDestroy() {
        // Each step undoes one from onCreate: backup resumes, both receivers are unregistered, and
        // any send in progress is cancelled.
        BackupTaskToggle.startBackup();
        unregisterReceiver();
        mIsP2PshareStart = false;
        this.mSendFileTask.cancel();

        // Dialogs still showing are dismissed so that no window outlives the activity.
        if (this.mLeaveDialog != null && this.mLeaveDialog.isShowing()) {
            this.mLeaveDialog.dismiss();
        }

        if (this.mChangeNameDialog != null && this.mChangeNameDialog.isShowing()) {
            this.mChangeNameDialog.dismiss();
        }

        if (mAllLeaveDialog != null && mAllLeaveDialog.isShowing()) {
            mAllLeaveDialog.dismiss();
            this.mAllLeaveDialog = null;
        }

        destroyBroadcastReceiver();
        this.isManualQuit = false;
        // The controller singleton is torn down with the screen, and the next onCreate gets a
        // fresh instance.
        P2PShareController.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (hasFilesToShare(intent)) {
            ArrayList paths = intent.getStringArrayListExtra("com.baidu.netdisA.p2pshare.WANT_TO_TRANSFER_FILE_LIST");
            if ((paths != null) && (!paths.isEmpty())) {
                Iterator iterator = paths.iterator();
                while (iterator.hasNext()) {
                    TransmitFileInfo fileInfo = new TransmitFileInfo();
                    fileInfo.path = ((String) iterator.next());
                    // The list is replaced whenever it is empty, so paths left over from an
                    // earlier intent are kept only if some were valid.
                    if ((this.mWantTransfer == null) || (this.mWantTransfer.isEmpty())) {
                        this.mWantTransfer = new ArrayList();
                    }
                    // Paths that fail isFilePathLegal are dropped silently. If all fail, the empty
                    // queue keeps createHotpotIfNoGroup from adding START_HOTSPOT.
                    if (isFilePathLegal(fileInfo.path)) {
                        this.mWantTransfer.add(fileInfo);
                    }
                }
                createHotpotIfNoGroup();
            }
        }
        // Stores the latest intent so that a later getIntent() returns it and not the original
        // launch intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        // Cleared on each resume so that a click blocked before leaving the screen works again.
        this.mIsButtonClicke = false;
        super.onResume();
        new StringBuilder("onResume ").append(this.mIsDeviceInit).append(GroupManager.getInstance().getGroup());
    }

    /**
     * Acts only on a real change, so a repeated call does not replay the bar's scale-and-alpha
     * animation.
     */
    @Override
    public void setSelectMode(boolean selectMode) {
        if (this.mIsSelectMode != selectMode) {
            this.mIsSelectMode = selectMode;
            if (selectMode) {
                this.mTransferLayout.setVisibility(View.VISIBLE);
                Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_and_alpha);
                this.mTransferLayout.startAnimation(alphaAnimation);
            } else {
                this.mTransferLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setSelectedFilesCount(int count) {
        // The count is formatted into a string resource for the transfer button's label.
        this.mTransferButton.setText(getString(2131166943, new Object[]{Integer.valueOf(count)}));
    }

    /**
     * With no group, the files are queued, the scanner starts with the hotspot flag, and
     * transferFiles later resends them. With no peers or no files, nothing happens.
     */
    @Override
    public void transfer(List<TransmitFileInfo> files)
    {
        if (GroupManager.getInstance().getGroup() == null)
        {
            this.mWantTransfer = files;
            this.isManualQuit = false;
            Intent intent = new Intent(this, WifiScannerActivity.class);
            intent.putExtra("com.baidu.netdisA.p2pshare.START_HOTSPOT", 1);
            startActivity(intent);
            overridePendingTransition(2130968612, 0);
            return;
        }
        if ((this.mDevicesMap == null) || (this.mDevicesMap.size() <= 0) || (CollectionUtils.isCollectionEmpty(files))) {
            return;
        }
        // A single peer gets the files at once. With several peers a dialog asks where to send
        // them, and its listener keeps the file list.
        if (this.mDevicesMap.size() == 1)
        {
            setSelectMode(false);
            ((P2PShareFileBaseFragment)this.mFileFragmentPageAdapter.getItem(this.mViewPager.getCurrentItem())).setSelectMode(false);
            NetdiskStatisticsLog.updateCount("MTJ_6_2_0_025");
            doTransfer(this.mDevicesMap, files);
            return;
        }
        P2PSharePreTransferDialog dialog = P2PSharePreTransferDialog.newInstance(files.size());
        dialog.setOnButtonClickListtener(new TransferButtonClickListener(this, files));
        try
        {
            // A fragment dialog throws IllegalStateException when shown after the activity's state
            // is saved; it is then skipped and nothing is sent.
            dialog.show(getSupportFragmentManager(), "dialog");
        }
        catch (IllegalStateException e) {
            e.toString();
        }
        NetdiskStatisticsLog.updateCount("MTJ_6_2_0_026");
    }
}
