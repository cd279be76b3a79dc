/*
 * Invite screen that prepares a local share and shows mUrl as a QR code. onCreate chooses a path
 * from the controller's isSpecialConnector: true runs ApkShareSetupRunnable on a single-thread
 * executor at once; false starts the HTTP server and opens a passwordless hotspot under a
 * generated name, and the runnable starts from onCreateSuccessed. showInfo renders mUrl, or closes
 * the hotspot and finishes when mUrl is empty. onDestroy stops the executor, recycles the bitmap
 * and, on the non-special path, closes the hotspot.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.P2PShareController;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.p2pshare.util.DeviceNameUtils;
import com.baidu.netdisA.p2pshare.util.HotSpotUtils.WiFiConnectionType;
import com.baidu.netdisA.p2pshare.hotspot.HotSpotCreateUtils;
import com.baidu.netdisA.p2pshare.hotspot.HotSpotCreateUtils.HotSpotStateListener;
import com.baidu.netdisA.qrcode.QrCodeEncoder;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.google.zxing.WriterException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ZeroFlowInviteActivity extends P2PShareBaseActivity implements HotSpotStateListener,
        ICommonTitleBarClickListener{
    private static final String TAG = "ZeroFlowInviteActivity";

    /**
     * Created only in initFile, so it stays null if the hotspot is never created on the
     * non-special path; onDestroy checks for that.
     */
    private ExecutorService newSingleThreadExecutor;

    private HotSpotCreateUtils mHotSpotCreateUtils;
    
    private RotateImageView mLoading;
    private TextView mWifiName;
    private ImageView mQrcode;
    private Bitmap mQrCodeBitmap;

    /**
     * Package-visible and read by showInfo; a null or empty value counts as failure.
     */
    String mUrl;

    private String mSsid; 

    private void initFile() {
        newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        newSingleThreadExecutor.execute(new ApkShareSetupRunnable(ZeroFlowInviteActivity.this));
    }

    final void showInfo() {
        // On a WriterException the QR image stays unset, but the spinner still stops and the image
        // view is shown.
        if (!TextUtils.isEmpty(mUrl)) {
            try {
                mQrCodeBitmap = QrCodeEncoder.createQrBitmap(mUrl);
                mQrcode.setImageBitmap(mQrCodeBitmap);
            } catch (WriterException e) {
                e.getMessage();
            }
            mLoading.setVisibility(View.GONE);
            mLoading.stopRotate();
            mQrcode.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), R.string.p2pshare_wifi_zero_failed, Toast.LENGTH_SHORT).show();
            mHotSpotCreateUtils.closeHotSpot();
            this.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p2pshare_zero_flow_invite_main;
    }

    @Override
    protected void initView() {
        // An existing mTitleBar is reused; a new one is created only when none is set.
        if(mTitleBar == null){
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.p2pshare_wifi_zero_title);
        mTitleBar.setTopTitleBarClickListener(this);
        mLoading = (RotateImageView) findViewById(R.id.loading);
        mWifiName = (TextView) findViewById(R.id.wifi_name);
        mQrcode = (ImageView) findViewById(R.id.qrcode);
        mWifiName.setText(mSsid);
        mLoading.setVisibility(View.VISIBLE);
        mLoading.startRotate();
        mQrcode.setVisibility(View.GONE);
    }

    @Override
    public void onHotSpotStateChanged(int state) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before content is added, so it runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mHotSpotCreateUtils = new HotSpotCreateUtils(this);
        mSsid = DeviceNameUtils.generateName();
        // onDestroy repeats this controller check, so both calls must agree on whether this screen
        // opened a hotspot.
        P2PShareController p2pShareController = P2PShareController.retryConnect();
        boolean hasPower = p2pShareController.isSpecialConnector();
        if(hasPower){
            initFile();
        }else{
            HttpServerHolder.getInstance().start();
            // The empty password goes with TYPE_NO_PASSWD; initFile waits for onCreateSuccessed.
            mHotSpotCreateUtils.openHotSpot(mSsid, "", WiFiConnectionType.TYPE_NO_PASSWD);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Two-phase shutdown: wait up to 2 seconds, interrupt running work, then wait up to 2
        // more, so the main thread can block here for about 4 seconds.
        if (newSingleThreadExecutor != null) {
            newSingleThreadExecutor.shutdown();
            try {
                // Wait a while for existing tasks to terminate
                if (!newSingleThreadExecutor.awaitTermination(2, TimeUnit.SECONDS)) {
                    newSingleThreadExecutor.shutdownNow(); // Cancel currently executing tasks
                    // Wait a while for tasks to respond to being cancelled
                    newSingleThreadExecutor.awaitTermination(2, TimeUnit.SECONDS);
                }
            } catch (InterruptedException ie) {
                // (Re-)Cancel if current thread also interrupted
                newSingleThreadExecutor.shutdownNow();
            }
        }
        // The null check covers an empty mUrl or a failed encode, where no bitmap was ever made.
        if(mQrCodeBitmap != null && !mQrCodeBitmap.isRecycled()){
            mQrCodeBitmap.recycle();
            mQrCodeBitmap = null;
        }

        P2PShareController p2pShareController = P2PShareController.retryConnect();
        boolean hasPower = p2pShareController.isSpecialConnector();
        // Only the non-special path opened a hotspot in onCreate, so only that path closes one
        // here.
        if(!hasPower){
            mHotSpotCreateUtils.closeHotSpot();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackButtonClicked() {
        this.finish();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onCreateSuccessed() {
        // The hotspot is up, so the setup runnable starts now, as it does right away on the
        // special-connector path.
        initFile();
    }

    @Override
    public void onCreateFailed() {
        
    }

    @Override
    public void onCloseSuccess() {
        
    }

    @Override
    public void onCloseFailed() {
        
    }

}
