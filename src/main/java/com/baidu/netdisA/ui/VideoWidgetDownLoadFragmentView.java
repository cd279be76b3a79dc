/*
 * Shows whether the video plugin is missing, outdated or current, and lets the user download it
 * while showing progress. onCreateView inflates the layout, binds the views and creates the
 * presenter with this fragment as its view. The presenter reports progress through
 * reSetDownLoadProgress, and onResume rebuilds the button from VideoPluginManager.
 * mDownLoadButtonState is set only by setDownLoadButtonState and decides in onClick whether a tap
 * starts a download. onDestroyView unregisters the presenter's download receivers.
 */
package com.baidu.netdisA.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.presenter.VideoWidgetPresenter;
import com.baidu.netdisA.ui.view.IVideoWidgetView;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.util.VideoPluginManager;
import com.baidu.netdisA.widget.TextProgressbar;

/**
 * 视频插件下载fragement类
 */
public class VideoWidgetDownLoadFragmentView extends BaseFragment implements View.OnClickListener,
        IVideoWidgetView {

    private static final String TAG = "VideoWidgetDownLoadFragmentView";
    /** 下载按钮状态-安装 */
    private static final int DOWN_LOAD_STATE_INSTALL = 0;
    /** 下载按钮状态-更新 */
    private static final int DOWN_LOAD_STATE_UPDATE = 1;
    /** 下载按钮状态-已是最新版本 */
    private static final int DOWN_LOAD_STATE_NEWEST = 2;
    /** 下载进度-完成 */
    private static final int DOWN_LOAD_PROGRESS_100 = 100;
    /** 下载按钮 */
    private Button mDownLoadButton;
    /** 下载进度条 */
    private TextProgressbar mDownLoadProgressBar;
    /** 下载按钮状态 */
    private int mDownLoadButtonState;
    /** 视频插件下载展示 */
    private VideoWidgetPresenter mVideoWidgetPresenter;
    /** 已经安装提示 */
    private TextView mAlreadyInstall;
    /** 当前已经是最新版本 */
    private TextView mNewtestTextView;
    
    @Override
    public void onResume() {
        // Runs before super.onResume and puts the button back in place of any visible progress bar
        // until the next progress report.
        reSetDownLoadButton();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        mVideoWidgetPresenter.unregisterDownloadReceivers();
        super.onDestroyView();
    }

    private void initView() {

        mDownLoadButton = (Button) findViewById(R.id.downLoadButton);
        mDownLoadButton.setOnClickListener(this);
        mDownLoadProgressBar = (TextProgressbar) findViewById(R.id.downLoadProgressBar);
        // The bar shows the start-download text until progress values arrive.
        mDownLoadProgressBar.setText(getResources().getString(R.string.start_download));
        mDownLoadProgressBar.setTextSize(26.0F);
        mNewtestTextView = (TextView) findViewById(R.id.newtestTextView);
        mAlreadyInstall = (TextView) findViewById(R.id.already_install);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.view_bdmobile_download, null, false);
        initView();
        mVideoWidgetPresenter = new VideoWidgetPresenter(getContext(), this);
        return mLayoutView;
    }

    /**
     * 是否隐藏下载进度条
     * 
     * @param visibility 可见性状态
     */
    private void hideDownLoadProgress(boolean visibility) {

        // true shows a clickable button and hides the bar; false shows the bar and makes the
        // hidden button unclickable.
        mDownLoadButton.setClickable(visibility);
        if (visibility) {
            mDownLoadProgressBar.setVisibility(View.GONE);
            mDownLoadButton.setVisibility(View.VISIBLE);
        } else {
            mDownLoadProgressBar.setVisibility(View.VISIBLE);
            mDownLoadButton.setVisibility(View.GONE);
        }

    }

    /**
     * 设置下载按钮状态并更新显示
     * 
     * @param state 下载按钮状态
     */
    private void setDownLoadButtonState(int state) {
        int showMessage = R.string.install_video_plugin;

        // Every view is first reset to the install look, so switching state never leaves views
        // from the previous state showing.
        mDownLoadButton.setVisibility(View.VISIBLE);
        mAlreadyInstall.setVisibility(View.GONE);
        mDownLoadButtonState = state;

        hideDownLoadProgress(true);
        mNewtestTextView.setVisibility(View.GONE);
        mDownLoadButton.setEnabled(true);
        switch (state) {
            case DOWN_LOAD_STATE_UPDATE:
                showMessage = R.string.update_video_plugin;
                mNewtestTextView.setVisibility(View.VISIBLE);
                break;
            // The button is hidden in this state, so the text set below never appears; only the
            // already-installed label shows.
            case DOWN_LOAD_STATE_NEWEST:
                showMessage = R.string.cancel_download;
                mDownLoadButton.setVisibility(View.GONE);
                mAlreadyInstall.setVisibility(View.VISIBLE);
                break;
            // Any other value, DOWN_LOAD_STATE_INSTALL included, keeps the install text.
            default:
                break;
        }
        mDownLoadButton.setText(getResources().getString(showMessage));
    }

    /**
     * 刷新下载进度显示
     * 
     * @param progress 下载进度
     */
    @Override
    public void reSetDownLoadProgress(int progress) {
        Context context = getContext();
        // A null context means the fragment is detached, so late presenter callbacks are dropped.
        if (context == null) {
            return;
        }
        // Negative progress leaves the current views as they are but is still passed to the bar.
        if (progress >= 0) {
            hideDownLoadProgress(false);
        }
        mDownLoadProgressBar.setProgress(progress);
    }

    @Override
    public void reSetDownLoadButton() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Installed and needing an update gives UPDATE, installed and current gives NEWEST, and
        // not installed gives INSTALL.
        boolean installAlready = VideoPluginManager.getInstance().isInstalledCached(context);
        if (installAlready) {
            if (VideoPluginManager.getInstance().needUpdate()) {
                setDownLoadButtonState(DOWN_LOAD_STATE_UPDATE);
            } else {
                setDownLoadButtonState(DOWN_LOAD_STATE_NEWEST);
            }
        } else {
            setDownLoadButtonState(DOWN_LOAD_STATE_INSTALL);
        }
    }

    @Override
    public void onClick(View view) {
        switch (mDownLoadButtonState) {
            case DOWN_LOAD_STATE_INSTALL:
            case DOWN_LOAD_STATE_UPDATE:
                // Progress 0 swaps the button for the bar before the download starts, which also
                // stops repeat taps on the now hidden, unclickable button.
                reSetDownLoadProgress(0);
                mVideoWidgetPresenter.startDownload();
                break;
            // Nothing happens in the newest state, where the button is hidden anyway.
            case DOWN_LOAD_STATE_NEWEST:
            default:
                break;
        }

    }
}
