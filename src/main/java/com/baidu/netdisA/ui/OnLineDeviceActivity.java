/*
 * Screen that hosts the online device list fragment under a title bar. It shows a help dialog once
 * automatically, on the first resume while the stored "online_device_new_tips" flag is still true.
 * The help dialog can be opened again at any time from the right title button.
 */
package com.baidu.netdisA.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.device.devicepush.ui.OnlineDeviceFragment;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class OnLineDeviceActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String TAG = "OnLineDeviceActivity";
    /**
     * At most one help dialog is referenced here; onDestroy closes it if it is still showing.
     */
    Dialog mHelperDialog;

    private void showHelper() {

        // A new dialog is built only when none is showing, so repeated taps never stack dialogs. A
        // dismissed dialog is simply replaced.
        if (mHelperDialog == null || !mHelperDialog.isShowing()) {
            mHelperDialog = new Dialog(this, R.style.dialog_transparent);
            mHelperDialog.setCanceledOnTouchOutside(false);
            View view = LayoutInflater.from(this).inflate(R.layout.online_device_helper, null);
            Button button = (Button) view.findViewById(R.id.btn_know);
            button.setOnClickListener(new OnLineDeviceHelperClickListener(this));
            // Content and window both wrap their content, so the transparent-style dialog is sized
            // to the helper layout rather than the screen.
            mHelperDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mHelperDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mHelperDialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_device;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.device_list);
        mTitleBar.setTopTitleBarClickListener(this);
        // This label opens the helper through onRightButtonClicked.
        mTitleBar.setRightLabel(R.string.what_is_push);
        // A new fragment is added only when the container does not already hold a restored one.
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the restored fragment stays in the container, so a second copy is not
        // added.
        if (manager.findFragmentById(R.id.fragment_online_device) == null) {
            OnlineDeviceFragment fragment = OnlineDeviceFragment.newInstance(2);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_online_device, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so no showing dialog outlives its activity's window.
        if(mHelperDialog != null && mHelperDialog.isShowing()) {
            mHelperDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag defaults to true and is written false and committed right after the first
        // display, so later resumes skip the helper.
        if(PersonalConfigStore.getInstance().getBoolean("online_device_new_tips", true)) {
            showHelper();
            PersonalConfigStore.getInstance().putBoolean("online_device_new_tips", false);
            PersonalConfigStore.getInstance().commit();
        }
    }

    @Override
    public void onRightButtonClicked() {
        showHelper();
    }
}
