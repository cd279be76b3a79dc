/*
 * Shows a video widget download page without the window's title bar. The layout comes from
 * getLayoutId, and initView then fills it with a title bar whose back button finishes the
 * activity, a scrollable description, and a download list fragment placed in the list container.
 */
package com.baidu.netdisA.ui.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.VideoWidgetDownLoadFragmentView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class VideoWidgetActivity extends BaseActivity implements ICommonTitleBarClickListener {
    private static final String TAG = "VideoWidgetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is requested before super.onCreate because a window accepts feature requests only
        // before its content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_widget_download;
    }

    @Override
    protected void initView() {
        // The inherited title bar is built here only if none exists yet, so one set up earlier is
        // reused.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        // A new fragment is added only when the list container does not already hold a restored one.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.fl_video_list) == null) {
            VideoWidgetDownLoadFragmentView downLoadFragmentView = new VideoWidgetDownLoadFragmentView();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_video_list, downLoadFragmentView);
            transaction.commit();
        }

        ((TextView) findViewById(R.id.tv_video_widget_description)).setMovementMethod(ScrollingMovementMethod.getInstance());
        // Title bar clicks come back to onBackButtonClicked and onRightButtonClicked; the right
        // button has no action.
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setCenterLabel(R.string.video_widget_download_title_txt);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {

    }
}
