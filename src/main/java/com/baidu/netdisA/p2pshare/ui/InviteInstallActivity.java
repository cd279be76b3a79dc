/*
 * Shows a screen inviting a friend to install the app. It binds the layout views, wires the title
 * bar and invite button, picks which install address to encode, and starts a background task that
 * turns that address into a QR code. getLayoutId and initView override hooks of the base activity,
 * and initView reads every view field, so it must run after the layout is inflated.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * 
 * 邀请朋友安装界面
 * 
 */
public class InviteInstallActivity extends P2PShareBaseActivity implements
        ICommonTitleBarClickListener {

    private static final String TAG = "InviteInstallActivity";

    /** apk下载地址 */
    private static final String INSTALL_URL =
            "http://cdn.example/apk/app-release.apk";

    private static final String INSTALL_URL_GOOGLE_PLAY = 
             "https://play.google.com/store/apps/details?id=com.example.app";
    

    /** 二维码图片 */
    ImageView mQrcodeImage;

    private TextView mMethod1;
    private TextView mInviteFriend;

    /** 邀请朋友按钮 */
    private RelativeLayout mInviteBtn;

    private ImageView mLine;

    private TextView mMethod2;

    /** 提示扫一扫 标签 */
    private TextView mScanning;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_install;
    }

    @Override
    protected void initView() {
        // The title bar field is inherited; it is only created here when the base class left it
        // null, so the label and listener calls below always have an object.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.menu_invite_install);
        mTitleBar.setTopTitleBarClickListener(this);

        mQrcodeImage = (ImageView) findViewById(R.id.p2p_invite_picture);

        mMethod1 = (TextView) findViewById(R.id.method1_msg);
        mInviteFriend = (TextView) findViewById(R.id.invite_friend_txt);
        mInviteBtn = (RelativeLayout) findViewById(R.id.send_link_to_others);
        mLine = (ImageView) findViewById(R.id.split_line);
        mMethod2 = (TextView) findViewById(R.id.method2_msg);
        mScanning = (TextView) findViewById(R.id.scanning_txt);

        mInviteBtn.setOnClickListener(new InviteClickListener(this));
        
        // The plain download address is the default; when the channel check passes, the store page
        // address replaces it and the invite controls are hidden. A QR code is only generated for
        // a non-empty address, otherwise a failure toast is shown.
        String url = INSTALL_URL;
        
        if(AppUtils.isDefaultChannel()) {
        	hideViewForGooglePlay();
        	url = INSTALL_URL_GOOGLE_PLAY;
        }
        
        // 生成二维码
        if(!TextUtils.isEmpty(url))        	
        	new QrCodeTask(this, (byte) 0).execute(url);
        else
        	Toast.makeText(getApplicationContext(), R.string.p2p_qrcode_create_failure, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Hides five views but leaves the QR image and the scan hint visible, so scanning is the only
     * install route left on screen.
     */
    private void hideViewForGooglePlay() {
		mMethod1.setVisibility(View.GONE);
		mInviteFriend.setVisibility(View.GONE); 
		mInviteBtn.setVisibility(View.GONE);
		mLine.setVisibility(View.GONE);
		mMethod2.setVisibility(View.GONE);  
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate because Android requires window features to be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		NetdiskStatisticsLog.updateCount("MTJ_6_2_0_079");
		super.onCreate(savedInstanceState);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Intentionally empty; the right title button has no action here.
     */
    @Override
    public void onRightButtonClicked() {
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }
    
}
