/*
 * Lets the user pick a cloud file to push to a device, reading the device id and category from the
 * hosting activity's intent and creating a PushToDevicePresenter with itself as the view. Tapping
 * a directory opens it, while tapping a file enters edit mode, which enables the push button and
 * slides the bottom bar up. cancelEditMode, which onPushSuccess also calls, disables the button
 * and hides the bar again. The bottom bar is inflated from a ViewStub in initView, so its fields
 * are null until that has run.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.device.devicepush.ui.IPushToDeviceView;
import com.baidu.netdisA.device.devicepush.ui.PushToDevicePresenter;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;

public class PickToPushFragment extends BaseNetdiskFragment implements IPushToDeviceView {
    public static final String TAG= "PickToPushFragment";


    protected Button mPushButton;
    PushToDevicePresenter mPushPresenter;
    int mDeviceCategory;
    String mDeviceId;

    private View mBottomLayout;
    View mTipsView;
    @Override
    public void cancelEditMode() {
        super.cancelEditMode();
        // mPushButton and mBottomLayout are assigned in setupBottomBar, so this must not run
        // before initView.
        mPushButton.setEnabled(false);
        mBottomLayout.setVisibility(View.GONE);
    }
    @Override
    protected void changeListToEditMode() {
        super.changeListToEditMode();
        mPushButton.setEnabled(true);
        startBottomBarAnim();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ViewStub bottomStub = (ViewStub) view.findViewById(R.id.netdisk_bottom_view_stub);
        bottomStub.setLayoutResource(R.layout.bottom_push_progress_bar);
        bottomStub.inflate();
        setupBottomBar();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPushPresenter = new PushToDevicePresenter(this);
        mDeviceId = getActivity().getIntent().getStringExtra(PickNetdiskActivity.DEVICE_ID);
        // A missing category extra falls back to 6.
        mDeviceCategory = getActivity().getIntent().getIntExtra(PickNetdiskActivity.DEVICE_CATEGORY, 6);
    }
    @Override
    public void onPushSuccess() {
        cancelEditMode();
    }
    private void startBottomBarAnim() {
        mBottomLayout.setVisibility(View.VISIBLE);
        // The tips view is hidden while the bar slides in; the listener receives this fragment.
        mTipsView.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottombar_up);
        anim.setAnimationListener(new PickToPushTipsAnimationListener(this));
        mBottomLayout.startAnimation(anim);
    }

    public void setupBottomBar() {
        mBottomLayout = findViewById(R.id.netdisk_bottombar_layout);
        mTipsView = findViewById(R.id.netdisk_push_bottom_tips);

        mPushButton = (Button) findViewById(R.id.netdisk_cmd_btn);
        mPushButton.setOnClickListener(new PickToPushClickListener(this));
        mPushButton.setEnabled(false);
        // mBottomEmptyView comes from the base fragment and is hidden once the bar has been set
        // up.
        mBottomEmptyView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }
    @Override
    protected void updateTitleBar() {
        mTitleBar.setRightLayoutVisible(false);
        // With any entry in historyPath, the title shows getCategoryTitleName with a back control;
        // with none, the push title is shown only in view mode.
        if (historyPath.size() > 0) {
            mTitleBar.setCenterLabel(getCategoryTitleName());
            mTitleBar.setBackLayoutVisible(true);
        } else if (isViewMode) {
            mTitleBar.setCenterLabel(R.string.push_to_device_title);
        }
    }

    @Override
    protected void viewItem(ObjectCursor cursor, int position) {
        // Column 3 decides whether the row is a directory, 11 holds the name and 9 the path, which
        // stripPrefix trims using that name before it is passed to openDir.
        boolean isDir = CloudFileContract.isDirectory(cursor.getInt(3));
        String name = cursor.getString(11);
        String path = cursor.getString(9);
        path = CloudFileUtils.stripPrefix(path, name);

        if (isDir) {
            openDir(path, name);
        } else {
           showEditModeView(position);
        }
    }
}
