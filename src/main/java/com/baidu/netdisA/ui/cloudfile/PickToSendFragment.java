/*
 * Runs the same pick flow as PickToPushFragment, but for confirming a selection to send, with no
 * device data and no presenter. Tapping a directory opens it, and tapping a file enters edit mode,
 * which enables the button, now labelled OK, and slides up the bottom bar. cancelEditMode, also
 * called from onPushSuccess, disables the button and hides the bar. The button's clicks go to
 * PickToSendConfirmListener.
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
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;

public class PickToSendFragment extends BaseNetdiskFragment implements IPushToDeviceView {
    public static final String TAG= "PickToSendFragment";

    protected Button mSendButton;
    private static final int SEND_FILES_LIMIT = 1000;

    private View mBottomLayout;
    @Override
    public void cancelEditMode() {
        super.cancelEditMode();
        mSendButton.setEnabled(false);
        mBottomLayout.setVisibility(View.GONE);
    }
    @Override
    protected void changeListToEditMode() {
        super.changeListToEditMode();
        // The send button is enabled only while edit mode is on, and cancelEditMode disables it
        // again.
        mSendButton.setEnabled(true);
        startBottomBarAnim();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ViewStub bottomStub = (ViewStub) view.findViewById(R.id.netdisk_bottom_view_stub);
        // This reuses the push progress bar layout; setupBottomBar then relabels its command
        // button.
        bottomStub.setLayoutResource(R.layout.bottom_push_progress_bar);
        bottomStub.inflate();
        setupBottomBar();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onPushSuccess() {
        cancelEditMode();
    }
    /**
     * Unlike the push variant, no animation listener is attached and no tips view is touched.
     */
    private void startBottomBarAnim() {
        mBottomLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottombar_up);
        mBottomLayout.startAnimation(anim);
    }

    public void setupBottomBar() {
        mBottomLayout = findViewById(R.id.netdisk_bottombar_layout);
        mSendButton= (Button) findViewById(R.id.netdisk_cmd_btn);
        // The shared layout's button text is replaced with OK before the button is wired to the
        // confirm listener.
        mSendButton.setText(R.string.ok);
        mSendButton.setOnClickListener(new PickToSendConfirmListener(this));
        mSendButton.setEnabled(false);
        mBottomEmptyView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }
    @Override
    protected void updateTitleBar() {
        mTitleBar.setRightLayoutVisible(false);
        // The title rules match PickToPushFragment, including the push title shown at the top
        // level in view mode.
        if (historyPath.size() > 0) {
            mTitleBar.setCenterLabel(getCategoryTitleName());
            mTitleBar.setBackLayoutVisible(true);
        } else if (isViewMode) {
            mTitleBar.setCenterLabel(R.string.push_to_device_title);
        }
    }

    @Override
    protected void viewItem(ObjectCursor cursor, int position) {
        // Directory rows open in place, and file rows enter edit mode at their position so they
        // can be confirmed.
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
