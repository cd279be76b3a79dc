/*
 * Novice guide screen for sharing files: it loops a frame animation and has a button that opens
 * FileCategoryActivity with this intent's extras plus a guide flag. The "show_share_novice_guide"
 * config value ensures the flag is passed as true only once. Back, from the title bar or the key,
 * finishes the screen and logs a statistic only if the select button was never tapped.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class ShareFileGuideActivity extends BaseActivity implements ICommonTitleBarClickListener {
    
    private static final String TAG = ShareFileGuideActivity.class.getSimpleName();
    private AnimationDrawable mShareGuideAnim;
    private ImageView mShareGuideImage;
    /**
     * Set by startSelectFile; once set, going back no longer logs the back-to-conversation
     * statistic.
     */
    private boolean mIsClickSelectButton = false;
    
    private void dismissAnimation() {
        if (mShareGuideAnim != null) {
            if (mShareGuideAnim.isRunning()) {
                mShareGuideAnim.stop();
            }
            // The reference is dropped, so later calls do nothing.
            mShareGuideAnim = null;
        }
    }
    
    private void showAnimation() {
        if (mShareGuideAnim != null) {
            // The animation loops rather than playing once, and start is skipped if it is already
            // running.
            mShareGuideAnim.setOneShot(false);
            if (!mShareGuideAnim.isRunning()) {
                mShareGuideAnim.start();
            }
        }
    }
    
    /**
     * The bundle becomes the intent extras that startSelectFile later forwards.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent i = new Intent(context, ShareFileGuideActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    final void startSelectFile() { // 启动选择文件界面 主要是新手引导
        mIsClickSelectButton = true;
        Bundle extras = getIntent().getExtras();
        boolean showGuide = PersonalConfigStore.getInstance().getBoolean(
                "show_share_novice_guide");
        // When the stored value reads false, the flag passed on is true and the value is stored as
        // true, so every later call passes false.
        if (showGuide) {
            extras.putBoolean("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_SHOW_GUIDE", false);
        } else {
            extras.putBoolean("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_SHOW_GUIDE", true);
            PersonalConfigStore.getInstance().putBoolean("show_share_novice_guide", true);
        }
        startActivity(FileCategoryActivity.getIntent(this, extras));
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("guide_sharefile_start_select");
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.share_file_guide_list;
    }
    
    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.start_share_file_guide);
        mTitleBar.setTopTitleBarClickListener(this);

        Button selectFileButton = (Button) findViewById(R.id.select_file_btn);
        selectFileButton.setOnClickListener(new SelectFileClickListener(this));
        mShareGuideImage = (ImageView) findViewById(R.id.share_guide_img);
        // The image's background drawable is the guide animation; showAnimation in onCreate does
        // nothing while this is still null.
        mShareGuideAnim = (AnimationDrawable) mShareGuideImage.getBackground();
    }
    @Override
    public void onBackButtonClicked() {
        if (!mIsClickSelectButton) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("guide_sharefile_back_conversation_page");
        }
        finish();
    }
    
    @Override
    public void onRightButtonClicked() {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        showAnimation();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation and drops the drawable reference when the screen is destroyed.
        dismissAnimation();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key goes through onBackButtonClicked and is consumed, so the key gets the same
        // statistic logic and default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackButtonClicked();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
