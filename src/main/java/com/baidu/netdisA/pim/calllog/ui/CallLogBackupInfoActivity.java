/*
 * Screen that shows the call-log records of one backed-up device in a web page hosted by a
 * fragment, and lets the user switch between devices. initView first runs initParam, which reads
 * the device list from the intent extras, picks the current device by the id in
 * AppBuildInfo.extraInfo and sets the title. It then runs initFragment, which builds the web
 * fragment with that device's URL. With more than one device, the title bar's right button opens a
 * selector dialog whose listeners call loadUrl and resetCurrentIndex to switch the page and title.
 * mCurrentIndex is the shared state these steps read, and -1 means no device.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.pim.calllog.DeviceInfoBean;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.ui.CustomListAdapter;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.CookieSyncer;
import com.baidu.netdisA.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通话记录
 */

@SuppressLint("SetJavaScriptEnabled")
public class CallLogBackupInfoActivity extends BaseActivity implements
        ICommonTitleBarClickListener {

    private static final String TAG = CallLogBackupInfoActivity.class.getSimpleName();

    /**
     * These keys name the fields of each selector row. DeviceSelectConfirmListener reads the same
     * keys as literal strings ("text", "count", "devuid"), so renaming one here breaks the lookup
     * there.
     */
    private static final String DEV_NAME = "text";

    private static final String DEV_UID = "devuid";

    private static final String DEV_COUNT = "count";

    /**
     * Only initFragment creates this, and loadUrl uses it, so loadUrl must not run before initView
     * has finished.
     */
    private BaseWebViewFragment mFragment;

    /**
     * 需要呈现的设备信息列表
     */
    private ArrayList<DeviceInfoBean> mDeviceInfos;

    /**
     * 当前需要显示 的设备索引
     */
    private int mCurrentIndex = -1;

    /**
     * It is package-visible so the selector listeners can dismiss it. It is created on the first
     * opening and reused after that.
     */
    Dialog mDeviceSelector;

    /**
     * This is set only when there is more than one device, which is also the only case where the
     * right button that opens the selector is visible.
     */
    private LayoutInflater mLayoutInflater;

    /*
     * (non-Javadoc)
     *
     * @see com.baidu.netdisA.BaseActivity#getLayoutId()
     */
    @Override
    protected int getLayoutId() {
        return R.layout.call_log_backup_info;
    }

    /**
     * 初始化传递来的参数，并加载其对应的设备信息
     */
    private void initParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The device list arrives as a Parcelable list under this key. Without it,
            // mDeviceInfos stays null and the screen behaves as if there were no device.
            if (bundle.containsKey("get_device_result")) {
                mDeviceInfos = bundle.getParcelableArrayList("get_device_result");
            }
        }

        // mTitleBar comes from BaseActivity; a new one is created only when none exists, so the
        // calls below never hit null.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }

        // With zero or one device there is nothing to switch to, so the right button is hidden. A
        // list of 2 or more shows the switch label instead.
        if (mDeviceInfos == null || mDeviceInfos.size() <= 1) {
            mTitleBar.setRightLayoutVisible(false);
        } else {
            mTitleBar.setRightLabel(R.string.calllog_device_switch);

            mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        // 初始化信息，并显示标题
        resetCurrentIndex(AppBuildInfo.extraInfo);
        // The title is set here as well because resetCurrentIndex writes it only for lists of two
        // or more. For a single device the index is 0 and the label comes from this call.
        if (isCurrentIndexValid()) {
            mTitleBar.setCenterLabel(String.format(
                    getString(R.string.calllog_device_title),
                    mDeviceInfos.get(mCurrentIndex).getDeviceName(),
                    mDeviceInfos.get(mCurrentIndex).getAllCount()));
        }
        mTitleBar.setTopTitleBarClickListener(this);
    }

    /**
     * 检测当前的索引是否有效
     */
    private boolean isCurrentIndexValid() {
        return mCurrentIndex >= 0 && mDeviceInfos != null &&
                mCurrentIndex < mDeviceInfos.size();
    }

    /**
     * 加载网络url
     *
     * @param devId 设备编号
     */
    final void loadUrl(String devId) {
        // The talk-log URL is a format string with one slot for the device id. The id is
        // URI-encoded first so characters such as spaces or slashes keep the URL intact.
        String url = String.format(NetworkConfig.getTalkLogUrl(), Uri.encode(devId));
        mFragment.updateView(url);
    }

    /**
     * 重新设置 当前的索引，并显示相应设备名称
     * @param devId 设备编号
     */
    final void resetCurrentIndex(String devId) {
        // An empty list or empty id gives -1. Otherwise the index is 0 unless a later device
        // matches. For devices [A, B, C] and id "B", the index becomes 1 and the title shows B; an
        // unknown id leaves the index at 0.
        mCurrentIndex = -1;
        if (CollectionUtils.isCollectionEmpty(mDeviceInfos) || TextUtils.isEmpty(devId)) {
            return;
        }
        mCurrentIndex = 0;

        if (mDeviceInfos.size() <= 1) {
            return;
        }
        // The loop does not break, so if an id occurs twice the last match wins.
        for (int i = 0; i < mDeviceInfos.size(); i++) {
            if (devId.equals(mDeviceInfos.get(i).getDeviceId())) {
                mTitleBar.setCenterLabel(String.format(
                        getString(R.string.calllog_device_title),
                        mDeviceInfos.get(i).getDeviceName(),
                        mDeviceInfos.get(i).getAllCount()));
                mCurrentIndex = i;
            }
        }
    }

    /**
     * 显示恢复记录选择框
     */
    private void showRestoreDevicesListDialog() {
        // If the dialog is already showing, the method returns early, so a second click cannot
        // inflate a new view into a visible dialog.
        if (mDeviceSelector == null) {
            mDeviceSelector = new Dialog(
                    this, R.style.DlvDialogMiddleTransparent);

            mDeviceSelector.setCanceledOnTouchOutside(false);
        } else if (mDeviceSelector != null && mDeviceSelector.isShowing()) {
            return;
        }

        // Each opening inflates a fresh content view and wires new listeners, which replaces the
        // adapter from any earlier opening.
        mDeviceSelector.setCancelable(true);
        View view = mLayoutInflater.inflate(
                R.layout.device_select_dialog, null);

        mDeviceSelector.setContentView(view);

        // 数字列表按钮
        final Button confirmButton = (Button) this.mDeviceSelector
                .findViewById(R.id.ok);

        final Button cancel = (Button) this.mDeviceSelector
                .findViewById(R.id.cancel);

        LinearLayout layout = (LinearLayout) this.mDeviceSelector
                .findViewById(R.id.dialog_layout);

        // The list shows every device except the current one, so size - 1 is the row count. With 3
        // or more rows the height is capped at 4 × 51dp (4 devices → 3 rows → 204dp); otherwise it
        // wraps its content.
        if (mDeviceInfos.size() - 1 >= 3) {
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    4 * DisplayHelper.dipToPx(51));

            layout.setLayoutParams(params);
        } else {
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
        }

        // The dialog is shown before the list is filled; findViewById already works because the
        // content view was set above.
        mDeviceSelector.show();

        // 数据列表
        final ListView list = (ListView) this.mDeviceSelector
                .findViewById(R.id.device_list);
        list.setVisibility(View.VISIBLE);

        // 创建自定义listview
        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

        // The current device is skipped, so row positions differ from mDeviceInfos indices. For
        // current index 1 of [A, B, C], the rows are [A, C]. Each row carries its device id so the
        // confirm listener can find the device again.
        for (int i = 0; i < mDeviceInfos.size(); i++) {
            if (mCurrentIndex != i) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("icon", R.drawable.calllog_restore_bg);
                map.put(DEV_NAME, mDeviceInfos.get(i).getDeviceName());
                map.put(DEV_COUNT, mDeviceInfos.get(i).getAllCount());
                map.put(DEV_UID, mDeviceInfos.get(i).getDeviceId());
                listMap.add(map);
            }
        }

        CustomListAdapter adapter = new CustomListAdapter(this,
                R.layout.custom_item_view, listMap,
                6);
        // Row 0 is preselected, so pressing confirm without tapping a row picks the first listed
        // device.
        adapter.setSelectedPosition(0);
        list.setAdapter(adapter);

        // Tapping a row only moves the highlight; the switch happens on confirm.
        list.setOnItemClickListener(new DeviceSelectItemClickListener(this, adapter));

        confirmButton.setOnClickListener(
                new DeviceSelectConfirmListener(this, adapter, listMap));

        cancel.setOnClickListener(new DeviceSelectCancelListener(this));
    }

    /**
     * 初始化fragment
     */
    public void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 生成参数
        Bundle args = new Bundle();
        // Without a valid index no "extra_url" is stored, so the fragment receives empty
        // arguments.
        if (isCurrentIndexValid()) {
            String url = String.format(NetworkConfig.getTalkLogUrl(),
                    Uri.encode(mDeviceInfos.get(mCurrentIndex).getDeviceId()));
            args.putString("extra_url", url);
        }
        // 创建对象
        mFragment = new WebViewFragmentBuilder()
                .setWebViewClient(new CallLogWebViewClient(this, null))
                .setLoadable(new CallLogWebParamsProvider(new CookieSyncer(getApplicationContext())))
                .build();
        try{
            // Arguments are attached before the transaction adds the fragment.
            mFragment.setArguments(args);
        } catch (Exception e) {
            e.getMessage();
        }
        transaction.add(R.id.call_log_backup_info, mFragment,
                "BaseWebViewFragment");
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved; the cost is that the add can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        // The order matters: initFragment reads the mCurrentIndex and mDeviceInfos that initParam
        // sets.
        initParam();
        initFragment();
    }

    @Override
    public void onRightButtonClicked() {
        showRestoreDevicesListDialog();
    }

    @Override
    public void onBackButtonClicked() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {

    }
}
