/*
 * Prompt that offers to install the video player plugin: one button starts the download through
 * VideoPluginManager and the other closes the prompt. Callers start it with
 * showVideoPlayerPluginInstallActivity, which may attach a ResultReceiver wrapping their callback.
 * The activity reads that receiver back from the intent and passes it to the download. On close it
 * sends result code 1, which the nested receiver turns into onInstallCancel, while code 0 becomes
 * onInstallSuccess.
 */
package com.baidu.netdisA.ui.preview.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.util.VideoPluginManager;

public class InstallVideoPlayerPluginActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_HAS_SHOWN = "com.baidu.netdisA.HAS_SHOWN";

    public static final String KEY_IS_OPEN_WITH_OTHER_APP = "com.baidu.netdisk.KEY_IS_OPEN_WITH_OTHER_APP";

    /**
     * Private key, set to true by showVideoPlayerPluginInstallActivity; initParam also treats a
     * missing value as true.
     */
    private static final String KEY_IS_SHOW_INSTALL_DIALOG = "com.baidu.netdisA.IS_SHOW_INSTALL_DIALOG";

    private boolean mIsShowDialog;

    private ResultReceiver mResultReceiver;

    private void close() {
        if (null != mResultReceiver) {
            // Code 1 reaches InstallVideoPluginResultReceiver as a cancel.
            mResultReceiver.send(1, null);
        }
        finish();
    }


    private void initParam() {
        Intent intent = getIntent();
        mIsShowDialog = intent.getBooleanExtra(KEY_IS_SHOW_INSTALL_DIALOG, true);
        mResultReceiver = intent.getParcelableExtra("com.baidu.netdisA.videoplayer.VIDEO_PLAYER_PLUGIN_RECEIVER");
    }

    private void install() {
        // The receiver, possibly null, is handed to the plugin manager, and the prompt finishes
        // right away without waiting for the download.
        VideoPluginManager.getInstance().downloadAsyncWithReceiver(getApplicationContext(), false, mIsShowDialog, mResultReceiver);
        if (null == mResultReceiver) {
            getApplicationContext();
            ToastHelper.showToast(R.string.video_player_plugin_unavailable_toast);
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        // No layout id; initView sets the content view itself.
        return 0;
    }

    @Override
    protected void initView() {
        this.setContentView(R.layout.activity_install_video_player_plugin);
        findViewById(android.R.id.button1).setOnClickListener(this);
        findViewById(android.R.id.button2).setOnClickListener(this);

        // Intent extras are read during initView, after both buttons are wired.
        initParam();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.button2:
                install();
                break;
            case android.R.id.button1:
                close();
                break;
            default:
                break;
        }
    }

    /**
     * 安装包回调类
     */
    private static class InstallVideoPluginResultReceiver extends WeakRefResultReceiver<IVideoPluginInstallCallbacker> {

        InstallVideoPluginResultReceiver(IVideoPluginInstallCallbacker target, Handler handler) {
            super(target, handler);
        }

        @Override
        protected void onResult(@NonNull IVideoPluginInstallCallbacker target, int resultCode, Bundle resultData) {
            // Only codes 0 and 1 are mapped; any other code is ignored.
            switch (resultCode) {
                case 0:
                    target.onInstallSuccess();
                    break;
                case 1:
                    target.onInstallCancel();
                    break;
                default:
                    break;
            }
        }
    }



    public static void showVideoPlayerPluginInstallActivity(Context context, IVideoPluginInstallCallbacker observer) {
        Intent intent = new Intent(context, InstallVideoPlayerPluginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(InstallVideoPlayerPluginActivity.KEY_IS_SHOW_INSTALL_DIALOG, true);
        // Without an observer no receiver is attached, so install shows the unavailable toast and
        // close reports nothing.
        if (null != observer) {
            intent.putExtra("com.baidu.netdisA.videoplayer.VIDEO_PLAYER_PLUGIN_RECEIVER",
                    new InstallVideoPluginResultReceiver(observer, new Handler()));
        }
        context.startActivity(intent);
    }

}
