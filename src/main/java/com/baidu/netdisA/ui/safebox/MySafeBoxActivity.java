/*
 * Hosts the safe-box file list in a MySafeBoxFragment and wires it to uploads, search and locking.
 * initFragment builds the fragment from the launch intent, falling back to the presenter's
 * safe-box token for the directory. Results from the file picker start an upload into the chosen
 * path, while a search result flagged with an invalid token sends the user to
 * UnlockSafeBoxActivity and schedules a lock. Back presses first close the upload dialog, then go
 * to the fragment, and each pause and resume is reported to the SafeBoxLockMonitor.
 */
package com.baidu.netdisA.ui.safebox;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.base.TransferRequest;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.transfer.task.util.TransferTaskUtils.TransferTaskParams;
import com.baidu.netdisA.ui.TypeAdapter;
import com.baidu.netdisA.ui.TypeItem;
import com.baidu.netdisA.ui.cloudfile.SearchActivity;
import com.baidu.netdisA.ui.transfer.FinishedIndicatorHelper;
import com.baidu.netdisA.ui.transfer.NetDiskAddTaskListener;
import com.baidu.netdisA.ui.transfer.UploadFileFilter;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;

import java.util.ArrayList;

public class MySafeBoxActivity extends BaseActivity {
    private static final String TAG = MySafeBoxActivity.class.getSimpleName();

    /**
     * Optional intent extra holding the directory to open; without it the fragment starts from the
     * safe-box token.
     */
    public static final String DIR_PATH_EXTRA = "dir_path_extra";
    /**
     * Optional intent extra copied into the fragment's arguments only when present.
     */
    public static final String IN_SEARCH_RESULT_EXTRA = "in_search_result_extra";

    /**
     * Request code whose result carries picked file URIs and a target path for upload.
     */
    private static final int RTN_CODE_PICK_FILE = 0;
    public static final int REQUEST_CODE_FOR_SEARCH = 1;
    /**
     * SBOX token无效的标记
     */
    public static final String ERROR_SBOXTKN_INVALID = "error_sboxtkn_invalid";

    /**
     * 我的保险箱Fragment
     */
    private MySafeBoxFragment mMySafeBoxFragment;

    /**
     * 锁定监测管理器
     */
    private SafeBoxLockMonitor mSafeBoxLockManager = new SafeBoxLockMonitor();

    /**
     * Non-null from upload() until the back key dismisses it; onBackPressed checks it before
     * normal back handling.
     */
    Dialog mUploadDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mysafebox;
    }

    public SafeBoxLockMonitor getSafeBoxLockManager() {
        return mSafeBoxLockManager;
    }

    @Override
    protected void initView() {
        // A new title bar replaces any existing one here; its right button tag shows when
        // FinishedIndicatorHelper reports an indicator.
        findViewById(R.id.network_divider).setVisibility(View.GONE);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setRightLabel(R.string.main_all_menu_safebox_set_pwd);

        boolean hasCompletedTask = FinishedIndicatorHelper.getInstance().isIndicatorShown();
        mTitleBar.setRightButtonTagVisible(hasCompletedTask);

        mTitleBar.setCenterLabel(R.string.main_all_menu_safebox);
        initFragment();

        // 清除保险箱锁定标记
        PersonalConfigStore.getInstance().putBoolean("safe_box_lock", false);
        PersonalConfigStore.getInstance().apply();
    }

    /**
     * 处理上传和搜索页面返回的结果
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 请求返回的内容
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees every result first, whatever the request code; the switch then handles
        // only the two codes this activity owns.
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mMySafeBoxFragment) {
            mMySafeBoxFragment.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            // 保险箱上传处理
            case RTN_CODE_PICK_FILE:
                // A null intent, as on a cancelled pick, or a null URI list starts nothing.
                if (null != data) {
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    String toPath = data.getStringExtra("com.baidu.netdisA.TO_UPLOAD_PATH");
                    if (uris !=null) {
                        NetDiskAddTaskListener listener = new NetDiskAddTaskListener();
                        TransferTaskParams params = new TransferTaskParams(AccountUtils.getInstance().getBduss(),
                                AccountUtils.getInstance().getUid(), listener);
                        // The filter is sized to the number of picked URIs; the request uploads
                        // them to toPath.
                        UploadFileFilter filter = new UploadFileFilter(uris.size());
                        TransferRequest request = new TransferRequest(uris, filter, toPath, 1);
                        ((UploadTaskManager) getService("upload_service")).startUpload(request, params, null);
                    }
                }
                break;
            // 搜索处理
            case REQUEST_CODE_FOR_SEARCH:
                if (null != data) {
                    // The flag defaults to false, so a search result without it keeps the user
                    // here.
                    boolean isTknEmpty = data.getBooleanExtra(ERROR_SBOXTKN_INVALID, false);
                    if (isTknEmpty) {
                        // 返回解锁界面
                        Intent intent = new Intent(MySafeBoxActivity.this, UnlockSafeBoxActivity.class);
                        startActivity(intent);
                        SafeBoxScheduler.scheduleLock(new ServiceParams(getContext(), null));
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * 返回键处理：上传对话框显示时先关闭对话框。
     */
    @Override
    public void onBackPressed() {
        // An open upload dialog absorbs one back press and is dropped, so the next press reaches
        // normal back handling.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
            mUploadDialog = null;
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, as Android needs window features set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //个人保险箱启动计数
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("safe_box_activity_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The title bar is destroyed after the base class finishes its own teardown.
        mTitleBar.destroy();
    }

    /**
     * 后退键处理
     * 
     * @param keyCode 按键代号
     * @param event 触发的KeyEvent
     * 
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is offered to the fragment; when it returns true the event is
        // consumed and the activity stays.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mMySafeBoxFragment.onBackKeyPressed() == true) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pause asks the lock monitor to schedule a check; onResume hands this activity to
        // the monitor before the base resume runs.
        mSafeBoxLockManager.scheduleCheck();
    }

    @Override
    protected void onResume() {
        mSafeBoxLockManager.onResume(this);

        super.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        // Search requests always open SearchActivity and are reported as handled.
        startSearchActivity();
        return true;
    }

    /**
     * 上传
     */
    public void upload() {
        // Does nothing until initFragment has created the fragment.
        if (mMySafeBoxFragment != null) {
            String path = mMySafeBoxFragment.getCurrentPath();

            // types[i] holds the same FilterType ordinal as items[i], so a tapped grid position
            // maps to its filter; for example position 4 is EAllFiles.
            int[] types = new int[5];
            types[0] = FilterType.EImage.ordinal();
            types[1] = FilterType.EDocument.ordinal();
            types[2] = FilterType.EAudio.ordinal();
            types[3] = FilterType.EVideo.ordinal();
            types[4] = FilterType.EAllFiles.ordinal();
            ArrayList<TypeItem> items = new ArrayList<TypeItem>();
            items.add(new TypeItem(getString(R.string.select_picture), R.drawable.file_filter_image_type,
                                    FilterType.EImage.ordinal()));
            items.add(new TypeItem(getString(R.string.select_doc), R.drawable.file_filter_doc_type,
                                    FilterType.EDocument.ordinal()));
            items.add(new TypeItem(getString(R.string.select_audio), R.drawable.file_filter_audio_type,
                                    FilterType.EAudio.ordinal()));
            items.add(new TypeItem(getString(R.string.select_video), R.drawable.file_filter_video_type,
                                    FilterType.EVideo.ordinal()));
            items.add(new TypeItem(getString(R.string.select_all), R.drawable.file_filter_all_type,
                                    FilterType.EAllFiles.ordinal()));
            mUploadDialog = new Dialog(MySafeBoxActivity.this, R.style.commondialog);
            // Outside touches do not close the dialog; onBackPressed can dismiss it.
            mUploadDialog.setCanceledOnTouchOutside(false);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.upload_type_dialog, null);
            GridView gridView = (GridView) layout.findViewById(R.id.gvType);
            TypeAdapter adapter = new TypeAdapter(MySafeBoxActivity.this, items, R.layout.upload_type_item, 4);
            gridView.setAdapter(adapter);
            mUploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The listener receives the directory read at the start of this call and the parallel
            // types array.
            gridView.setOnItemClickListener(new SafeBoxUploadItemClickListener(MySafeBoxActivity.this, path, types));
            mUploadDialog.show();
            // Content is set after show, with the no-title feature requested earlier on the
            // dialog.
            mUploadDialog.setContentView(layout);
        }
    }

    private void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();

        // The fragment always gets the in-safe-box flag.
        bundle.putBoolean("in_safe_box_extra", true);

        // 通过intent中的参数进行初始化。
        if (null != intent && intent.hasExtra(DIR_PATH_EXTRA)) {
            bundle.putString("dir_path_safe_box_extra", getIntent().getStringExtra(DIR_PATH_EXTRA));
        } else {
            SafeBoxPresenter presenter = new SafeBoxPresenter(MySafeBoxActivity.this);
            bundle.putString("dir_path_safe_box_extra", presenter.getSafeBoxToken());
        }

        // 是否在搜索结果中
        if (null != intent && intent.hasExtra(IN_SEARCH_RESULT_EXTRA)) {
            bundle.putBoolean(IN_SEARCH_RESULT_EXTRA, intent.getBooleanExtra(IN_SEARCH_RESULT_EXTRA, false));
        }

        mMySafeBoxFragment = MySafeBoxFragment.newInstance(bundle);
        ft.add(R.id.mysafebox_main, mMySafeBoxFragment, "MySafeBoxFragment");
        // commitAllowingStateLoss does not throw if the activity state has already been saved, at
        // the risk of the add being lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 启动搜索页面。
     */
    private void startSearchActivity() {
        Intent intend = new Intent(this, SearchActivity.class);
        // The result returns to onActivityResult under REQUEST_CODE_FOR_SEARCH, where an
        // invalid-token flag locks the box.
        intend.putExtra("search_activity_extra_type", 0);

        startActivityForResult(intend, REQUEST_CODE_FOR_SEARCH);
    }
}
