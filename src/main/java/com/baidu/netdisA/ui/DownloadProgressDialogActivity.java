/*
 * Shows a small dialog-style screen with a spinning icon and two text lines while the video plugin
 * downloads. A static helper launches it from any Context. When the view is set up, it starts the
 * rotation and registers a local receiver for four package-prefixed plugin-video actions.
 * onDestroy unregisters that receiver, so it stops holding this activity.
 */
package com.baidu.netdisA.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;

public class DownloadProgressDialogActivity extends BaseActivity {
    private static final String TAG = "DownloadProgressDialogActivity";

    private ImageView mImageView;

    private Animation mAnimationRotate;

    /**
     * Package-private, so other classes in this package can set the title and body text directly.
     */
    TextView mTitleTextView;

    TextView mContentTextView;

    /**
     * Built with this activity so broadcasts can act on it; the same instance must be passed to
     * unregister in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new PluginVideoDownloadReceiver(this);

    /**
     * Each action is prefixed with the package name, so only broadcasts built with the same prefix
     * match, and LocalBroadcastManager keeps delivery inside this app.
     */
    private void initListener() {
        IntentFilter intentFilter = new IntentFilter();
        String packageName = getPackageName();
        intentFilter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS");
        intentFilter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_START_INSTALL");
        intentFilter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS");
        intentFilter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_CLOSE");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public static void showDownloadingVideoPluginDialog(Context context) {
        // NEW_TASK is set so the call also works from a Context that is not an Activity.
        Intent intent = new Intent(context, DownloadProgressDialogActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // No layout id is given here; initView calls setContentView itself.
        return 0;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.percentage_view_updating_dialog_activity);

        mTitleTextView = (TextView) findViewById(android.R.id.text1);
        mContentTextView = (TextView) findViewById(android.R.id.text2);

        mImageView = (ImageView) findViewById(android.R.id.icon);
        mAnimationRotate = AnimationUtils.loadAnimation(this, R.anim.percent_view_day_updating_icon_anim);
        // A linear interpolator keeps the rotation speed constant instead of easing at each loop.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        mAnimationRotate.setInterpolator(linearInterpolator);
        mImageView.startAnimation(mAnimationRotate);

        // Registered only after the views are found, so they are set before any broadcast can
        // arrive.
        initListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same application-context manager as registration; without this the receiver
        // would stay registered after the activity is gone.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        getSupportLoaderManager().destroyLoader(0);
    }
}
