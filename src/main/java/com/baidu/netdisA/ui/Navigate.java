/*
 * Splash screen that hosts the flash-advertise fragment, starts certificate verification and
 * restarts a stopped backup. It then routes the launch intent: wap intents to the wap launcher,
 * share extras to the share-link page, anything else to MainActivity, with a login first for a
 * BT-download launch. On the plain route, enterMainActivity sets mIsCheckDone and then either
 * shows an ad or posts FINISH_MESSAGE. onHide arrives through the advertise listener, registered
 * between onResume and onPause. The two flags let whichever event comes later move the user on: an
 * earlier hide makes the later finish message use no delay. doWelcome and
 * GetDownloadTaskAfterInstallResultReceiver both start the routing.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.CloudFileLoader;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelinePresenter;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.module.sharelink.ShareLinkActivity;
import com.baidu.netdisA.p2pshare.BackupTaskToggle;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.ui.account.LoginRegisterActivity;
import com.baidu.netdisA.ui.advertise.FlashAdvertiseFragment;
import com.baidu.netdisA.ui.advertise.IAdvertiseShowable;
import com.baidu.netdisA.ui.advertise.loader.SplashAdvertiseLoader;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisA.ui.advertise.manager.IOnAdvertiseShowListener;
import com.baidu.netdisA.wap.launch.IntentWapLaunchSource;
import com.baidu.netdisA.wap.launch.WapLaunchFactory;
import com.baidu.netdisA.wap.launch.WapLauncher;

/**
 * 闪屏界面
 */
public class Navigate extends BaseActivity implements IOnAdvertiseShowListener {
    private static final String TAG = "Navigate";

    /**
     * Sent with the login screen; onActivityResult does not check the request code, so every
     * result is treated as the login result.
     */
    public final static int REQUEST_LOGIN   = 2;

    /**
     * 闪屏最长时间
     */
    private static final long SPLASH_WAIT_TIME                            = 3500;
    /**
     * Posted to mFinishHandler by showFlashScreen. It is removed in onHide and onDestroy, so it
     * never fires after either one has moved on.
     */
    private static final int  FINISH_MESSAGE                              = 1;
    /**
     * Set to true only by startFromBTDownloadActivity.
     */
    private static final String EXTRA_IS_FROM_BT_DOWNLOAD = "com.baidu.netdisA" + ".EXTRA_IS_FROM_BT_DOWNLOAD";

    /**
     * Set only on the splash path of enterMainActivity. Until then onHide records the hide but
     * does not leave.
     */
    private boolean                        mIsCheckDone  = false;
    /**
     * Once true, showFlashScreen uses a zero delay, because the splash already ended.
     */
    private boolean                        mIsSplashHidden = false;
    /**
     * The ad handed over by onShow and cleared in onHide; showFlashScreen displays it only while
     * it is set.
     */
    private IAdvertiseShowable             mIAdvertiseShowable;
    private IAdvertiseShowManageable       mAdvertiseManager;
    private ActivityMessageHandler mFinishHandler;
    /**
     * When true, a user who is not logged in must log in first. After entering, a BT download
     * dialog opens for mBTUri.
     */
    boolean                                mIsFromBTDownload;
    Uri                                    mBTUri;
    WapLauncher mWapControlManager;
    private FlashAdvertiseFragment mFlashAdvertiseFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched first, because doWelcome, enterMainActivity and the install receiver all route
        // through it.
        mWapControlManager = (WapLauncher) getService("wap_control_service");
        initFlashFragment();
        sendHandlerCertVerifier();
        ActivationStats.reportLogout(this);
        new StringBuilder("dcim path=").append(Environment.DIRECTORY_DCIM);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.navigate;
    }

    @Override
    protected void initView() {
        mAdvertiseManager = (IAdvertiseShowManageable) getService("advertise_show_service");
        // The handler is given this activity, and onDestroy clears its pending finish message.
        mFinishHandler = new ActivityMessageHandler(this);
    }

    private void initFlashFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // "from_key" 1 tells the fragment it sits on the splash screen. commitAllowingStateLoss
        // avoids an exception if state was already saved.
        bundle.putInt("from_key", 1);
        mFlashAdvertiseFragment = FlashAdvertiseFragment.newInstance(bundle);
        fragmentTransaction.add(R.id.flash_advertise, mFlashAdvertiseFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void sendHandlerCertVerifier() {
        // Verification result is delivered to NavigateCertVerifyListener.
        CertVerifier.getInstance().verify(this,new NavigateCertVerifyListener(this));
        if(BackupTaskToggle.isBackupStopped()){
            BackupTaskToggle.startBackup();
        }
    }

    final void doWelcome() {
        // Routing goes on only when ensureLoggedIn returns false. A BT-download launch without
        // login goes to login for a result. Every other case enters with onNavigatePage false,
        // which is the splash path.
        if (!mWapControlManager.ensureLoggedIn(Navigate.this, getIntent())) {
            if (mIsFromBTDownload && !AccountUtils.getInstance().isLogin()) {
                LoginRegisterActivity.startActivityForResult(this, REQUEST_LOGIN);
            } else {
                enterMainActivity(false);
            }
        }
    }


    @Override
    public void onHide(String ownId) {
        if (isDestroying()) {
            return;
        }

        // A null id passes this filter; any other id except "android-splash" (in any letter case)
        // is ignored.
        if (ownId != null && !ownId.equalsIgnoreCase("android-splash")) {
            return;
        }

        mIAdvertiseShowable = null;
        mIsSplashHidden = true;
       
        // The check already finished, so the pending finish message is cancelled and MainActivity
        // starts now. If the check has not finished, only the flag is set, and the later
        // showFlashScreen posts with no delay.
        if (mIsCheckDone) {
            mFinishHandler.removeMessages(FINISH_MESSAGE);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(R.anim.anim_alpha_show, R.anim.anim_ketframe_hide);
            finish();
        }
    }

   

    @Override
    public void onShow(IAdvertiseShowable iAdvertiseShowable) {
        // Only stored here; it is shown once enterMainActivity reaches showFlashScreen.
        mIAdvertiseShowable = iAdvertiseShowable;

       
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added again at each resume, as onPause removes it.
        if (mAdvertiseManager != null) {
            mAdvertiseManager.addListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdvertiseManager != null) {
            mAdvertiseManager.removeListener(this);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the back key
        // does not leave the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        DebugConfig.release();
        super.onDestroy();
     
        // Drops a finish message still pending so it is not handled after destruction.
        if (mFinishHandler != null) {
            mFinishHandler.removeMessages(FINISH_MESSAGE);
           
        }
        
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult:").append(requestCode).append(",").append(resultCode);
        // navigate's only request is login
        
        if (Activity.RESULT_OK == resultCode) {
            // Passing true skips the splash wait and opens MainActivity at once. finish runs on
            // every result, so a cancelled login closes the splash.
            enterMainActivity(true);
        }
        finish();
    }

    /**
     * onNavigatePage true means start MainActivity directly; false means wait for the splash to
     * end.
     */
    private void enterMainActivity(boolean onNavigatePage) {
        Intent intent = getIntent();

        // Order matters: a wap intent wins over share extras, and both skip the cloud-file and
        // timeline start-up.
        if (mWapControlManager.isWapIntent(intent)) {
            mWapControlManager.launch(Navigate.this, new IntentWapLaunchSource(intent));
        } else if (mWapControlManager.hasShareExtras(intent)) {
            try {
                // Any exception while opening the share page is swallowed, and the splash still
                // finishes below.
                ShareLinkActivity.startShareLinkActivity(Navigate.this, intent.getStringExtra("shareId"), intent
                        .getStringExtra("userKey"), intent.getStringExtra("share_userName"), intent
                        .getStringExtra("share_path"), intent.getStringExtra("shareMode"), intent
                        .getStringExtra("privateKey"));
            } catch (Exception ignore) {
            }

        } else {
            // The cloud file loader and timeline presenter start before MainActivity opens, on
            // both the direct and the splash path.
            CloudFileLoader cloudFileLoader = (CloudFileLoader) getService("cloud_file_service");
            cloudFileLoader.start();
            TimelinePresenter timelinePresenter=new TimelinePresenter();
            timelinePresenter.start(getApplicationContext());
            // Example: doWelcome with no BT launch gives onNavigatePage false, so mIsCheckDone is
            // set, showFlashScreen runs and the method returns without finishing. onHide or the
            // finish message then moves on. After login or for a BT launch, MainActivity starts at
            // once.
            if (!onNavigatePage && !mIsFromBTDownload) {
                mIsCheckDone = true;
                showFlashScreen();
                return;
            }
            Intent main = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(main);
        }
        new StringBuilder("islogin=").append(AccountUtils.getInstance().isLogin()).append(" isfrombt=").append(mIsFromBTDownload);
        // The BT dialog opens only for a BT-download launch with a logged-in account.
        if (AccountUtils.getInstance().isLogin() && mIsFromBTDownload) {
            BTDownloadDialogActivity.startActivity(Navigate.this, mBTUri);
        }
        overridePendingTransition(R.anim.anim_alpha_show, R.anim.anim_ketframe_hide);
        finish();
    }

    private void showFlashScreen() {
        // An ad is shown only when onShow delivered one, the fragment exists and the activity is
        // not being destroyed.
        if (mIAdvertiseShowable != null && mFlashAdvertiseFragment != null && !isDestroying()) {
            mFlashAdvertiseFragment.showFlashAdvertise(mIAdvertiseShowable);
        } else {
            // Example: a valid splash image and no hide yet gives 3500 ms; no valid image, or a
            // splash already hidden, gives 0 ms.
            long splashDelay = SplashAdvertiseLoader.hasValidSplashImage() && !mIsSplashHidden ? SPLASH_WAIT_TIME : 0L;
            mFinishHandler.sendEmptyMessageDelayed(FINISH_MESSAGE, splashDelay);
        }
    }

    public static void startFromBTDownloadActivity(Activity activity, Uri bturi) {
        // Marks the launch as a BT download and carries the torrent Uri as the intent data.
        activity.startActivity(new Intent(activity, Navigate.class).putExtra(EXTRA_IS_FROM_BT_DOWNLOAD, true).setData(bturi));
    }

    /**
     * Holds the activity through a weak reference, so onResult receives a non-null activity.
     */
    static class GetDownloadTaskAfterInstallResultReceiver extends WeakRefResultReceiver<Navigate> {
        public GetDownloadTaskAfterInstallResultReceiver(Navigate navigate, Handler handler) {
            super(navigate, handler);
        }

        @Override
        protected void onResult(@NonNull Navigate navigate, int resultCode, Bundle resultData) {
            // A finishing activity ignores the result, so nothing is launched from a closing
            // splash.
            if (navigate.isFinishing()) {
                return;
            }
            navigate.mWapControlManager.saveVersionCodeAsync();
            // A wap intent goes to doWelcome whatever the result code is.
            if (navigate.mWapControlManager.isWapIntent(navigate.getIntent())) {
                navigate.doWelcome();
            } else {
                switch (resultCode) {
                    // 安装后先去下载任务
                    case 1:
                        // Code 1: the install result string is read under
                        // "com.baidu.netdisA.RESULT" and handed to handleLaunch. Code 2 goes to
                        // doWelcome, and any other code does nothing.
                        String data = resultData.getString("com.baidu.netdisA.RESULT");
                        WapLaunchFactory wapLaunchData = new WapLaunchFactory(data);
                        navigate.mWapControlManager.handleLaunch(navigate, wapLaunchData);
                        break;
                    // 安装后先去welcome
                    case 2:
                        navigate.doWelcome();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
