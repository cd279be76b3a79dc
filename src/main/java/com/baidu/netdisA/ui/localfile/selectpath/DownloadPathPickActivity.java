/*
 * Lets the user pick a download directory, then returns the selected path as a file URI through
 * setResult and finishes. The activity hosts a SingleSelectionSdcardFileFragment in type 1
 * (download) mode and enables the confirm button once a row is selected. The current_directory
 * extra is read in initByIntent and shown as a shortened path label when the list is at the root
 * of a device with two SD cards. Unlike the backup picker, any selected row is accepted without
 * checks.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class DownloadPathPickActivity extends BaseActivity implements View.OnClickListener,
        ICommonTitleBarClickListener {
    /**
     * 客户端日志
     */
    private static final String TAG = "DownloadPathPickActivity";
    /**
     * 文件选择列表Fragment
     */
    private SingleSelectionSdcardFileFragment mContainerFragment;
    /**
     * 保存文件选择路径控件
     */
    private TextView mCurrentPath;
    /**
     * Directory taken from the current_directory extra; when the extra is absent it stays null,
     * which hides the path label.
     */
    private String mCurrentDirectory;
    /**
     * 当前路径layout
     */
    private FrameLayout mCurrentPathLayout;
    /**
     * 选择确认按钮
     */
    private Button mSelectOkBtn;

    /**
     * 初始化列表数据
     *
     */
    private void initFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args == null) {
                args = new Bundle();
            }
            // 1: 下载选择路径
            args.putInt("com.baidu.netdisA.ui.localfile.test.SingleSelectionSdcardFileFragment.EXTRA_TYPE_FROM", 1);
            // The adapter reads this type key, and in mode 1 it pre-marks the row matching
            // current_directory while nothing is selected.
            mContainerFragment = SingleSelectionSdcardFileFragment.newInstance(args);
        } else {
            mContainerFragment = new SingleSelectionSdcardFileFragment();
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(R.id.container_fragment, mContainerFragment);
        trans.commit();
    }

    /**
     * 选择按钮点击响应入口
     */
    private void onButtonSelectOkClicked() {
        FileItem selectedItem = mContainerFragment.getAdapter().getCurrentSelectedItem();
        // With no selection this does nothing; the button is also kept disabled while no position
        // is selected.
        if (selectedItem != null) {
            Intent downloadIntent = new Intent();
            downloadIntent.setData(FileUtils.getFileUri(selectedItem.getFilePath()));
            setResult(Activity.RESULT_OK, downloadIntent);
            finish();
        }
    }

    /**
     * 切换路径显示
     */
    private void showCurrentView(boolean mIsRootPath) {
        // The path text is hidden when mCurrentDirectory is null. The primary root is checked first, then the
        // secondary. The matching root is replaced by its last name component, e.g.
        // "/storage/sdcard1/Download" with secondary root "/storage/sdcard1" displays as
        // "sdcard1/Download". String.replace affects every occurrence, not only the prefix.
        if (mIsRootPath && mCurrentDirectory != null) {
            String path = mCurrentDirectory;
            DeviceFileCache cache = DeviceFileCache.getInstance(getContext());
            String primary = cache.getPrimaryPath();
            String second = cache.getSecondaryPath();
            if (primary != null && mCurrentDirectory.startsWith(primary)) {
                String replaceName = FileUtils.getFileName(primary);
                path = path.replace(primary, replaceName);
            } else if (second != null && mCurrentDirectory.startsWith(second)) {
                String replaceName = FileUtils.getFileName(second);
                path = path.replace(second, replaceName);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCurrentPath.getLayoutParams();
            String value = null;
            // Landscape uses the transfer_file_path string with a 30dp bottom margin, and portrait
            // uses transfer_file_path_land with a 150dp margin. In any other orientation, value
            // stays null, the label text is cleared and the margins keep their previous values.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                value = getResources().getString(R.string.transfer_file_path, path);
                params.setMargins(0, 0, 0, DisplayHelper.dipToPx(getApplicationContext(), 30f));
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                value = getResources().getString(R.string.transfer_file_path_land, path);
                params.setMargins(0, 0, 0, DisplayHelper.dipToPx(getApplicationContext(), 150f));
            }
            mCurrentPath.setLayoutParams(params);
            mCurrentPath.setText(value);
            mCurrentPath.setVisibility(View.VISIBLE);
        } else {
            mCurrentPath.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_common_fragment;
    }

    /**
     * 读取Intent参数并设置按钮和标题文字
     */
    protected void initByIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent != null && bundle != null) {
            mCurrentDirectory = bundle.getString("current_directory");
        }
        // The button text is set once here; the backup picker instead changes its text on every
        // selection change.
        mSelectOkBtn.setText(R.string.select_ok_button);
        mTitleBar.setCenterLabel(R.string.download_pick_title);
    }

    @Override
    protected void initView() {
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);
        mSelectOkBtn = (Button) findViewById(R.id.select_ok_btn);
        mSelectOkBtn.setOnClickListener(this);
        // Stays disabled until onListRadioBtnClick selects a row.
        mSelectOkBtn.setEnabled(false);
        mCurrentPath = (TextView) findViewById(R.id.current_path);
        mCurrentPathLayout = (FrameLayout) findViewById(R.id.cur_path_layout);
        // initByIntent uses both mSelectOkBtn and mTitleBar, so it must run after they are set up
        // and before initFragment.
        initByIntent();
        initFragment();
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the activity depends entirely on the
        // fragment's onBackKeyPressed.
        mContainerFragment.onBackKeyPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 选择按钮点击响应
            case R.id.select_ok_btn:
                onButtonSelectOkClicked();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate because window features must be requested before any
        // content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRightButtonClicked() {
        // do nothing
    }

    /**
     * 列表项Radiobtn点击响应
     *
     * @param position
     */
    public void onListRadioBtnClick(int position) {
        // No validation is done here: any row the adapter can resolve becomes the selection.
        FileItem item = mContainerFragment.getAdapter().getFileAtPosition(position);
        if (item == null) {
            return;
        }
        // 更新选中项
        mContainerFragment.selectCurrentItem(position);
        setSelectAndRighButtonEnabled();
    }

    /**
     * 选择按钮和右上角状态确定
     */
    public void setSelectAndRighButtonEnabled() {
        // At the root of a device with two SD cards, the path label may show and the path bar is
        // hidden. Anywhere else the label is hidden and the bar is shown, so the two views are
        // never visible together.
        int index = mContainerFragment.getAdapter().getCurrentSelectedPosition();
        boolean enable = index >= 0;
        mSelectOkBtn.setEnabled(enable);
        boolean mIsRootPath = mContainerFragment.isDoubleSdcard() && mContainerFragment.isRootDir();
        if (mIsRootPath) {
            showCurrentView(true);
            mCurrentPathLayout.setVisibility(View.GONE);
        } else {
            showCurrentView(false);
            mCurrentPathLayout.setVisibility(View.VISIBLE);
        }
    }
}
