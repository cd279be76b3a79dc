/*
 * Hosts OnlineDeviceFragment in type 1 and implements its Callbacks, so a picked device id goes,
 * with the files from the intent, to PushToDevicePresenter, which calls onPushSuccess to close the
 * screen. The title bar's right label opens a help dialog.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.device.devicepush.network.model.PublishFileInfoBean;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;

/**
 * Picks the bound device the chosen cloud files ("push_file") are pushed to, then pushes them.
 */
public class OnlineDeviceSelectorActivity extends BaseActivity implements OnlineDeviceFragment.Callbacks,
        IPushToDeviceView, ICommonTitleBarClickListener {

    Dialog mHelperDialog;

    private PushToDevicePresenter mPresenter;

    private ArrayList<PublishFileInfoBean> mFiles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_device;
    }

    @Override
    protected void initView() {
        // The list is read once here; pushFiles returns without a request unless CollectionUtils
        // reports it non-empty.
        mFiles = getIntent().getParcelableArrayListExtra("push_file");
        mPresenter = new PushToDevicePresenter(this);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.device_list);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setRightLabel(R.string.what_is_push);
        // A new fragment is added only when the container does not already hold a restored one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_online_device) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Type 1 hides the push button in every row.
            transaction.add(R.id.fragment_online_device, OnlineDeviceFragment.newInstance(1));
            transaction.commit();
        }
    }

    @Override
    public void onItemSelected(String deviceId, int deviceType) {
        // The device type is not used; only the id is passed on.
        mPresenter.pushFiles(deviceId, mFiles);
    }

    @Override
    public void onPushSuccess() {
        finish();
    }

    @Override
    public Activity getActivity() {
        // Gives the presenter this activity for its dialogs and service calls.
        return this;
    }

    private void showHelper() {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        if (mHelperDialog == null || !mHelperDialog.isShowing()) {
            mHelperDialog = new Dialog(this, R.style.dialog_transparent);
            // Taps outside the dialog do not close it.
            mHelperDialog.setCanceledOnTouchOutside(false);
            View view = LayoutInflater.from(this).inflate(R.layout.online_device_helper, null);
            Button button = (Button) view.findViewById(R.id.btn_know);
            button.setOnClickListener(new HelperDialogDismissListener(this));
            mHelperDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mHelperDialog.show();
        }
    }

    @Override
    public void onRightButtonClicked() {
        showHelper();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before the window goes away: the help dialog here
        // and the presenter's loading dialog below.
        if (mHelperDialog != null && mHelperDialog.isShowing()) {
            mHelperDialog.dismiss();
        }
        mPresenter.dismissLoading();
        super.onDestroy();
    }
}
