/*
 * Lets the user pick one local directory as a backup path and returns the choice as a file URI
 * through setResult. The activity hosts a SingleSelectionSdcardFileFragment in type 2 (backup)
 * mode. A radio tap runs onListRadioBtnClick, which checks the path against the already added
 * paths, the name rules, emptiness and the camera album folder, then either shows a dialog or
 * enables the confirm button. Confirming runs onButtonSelectOkClicked, which asks for confirmation
 * or checks that the directory exists before selectPath finishes the activity.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 备份路径再选择页面，可以在多个SD卡之间切换
 */
public class BackupPathPickActivity extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener {
    /**
     * Intent extra key for the list of already added backup paths; the adapter reads the same
     * "added_paths" key from its arguments.
     */
    public static final String ADDED_PATHS = "added_paths";
    /**
     * 客户端日志
     */
    private static final String TAG = "BackupPathPickActivity";
    /**
     * 已经备份的路径
     */
    private ArrayList<String> mAddedPaths;
    /**
     * 文件选择列表Fragment
     */
    SingleSelectionSdcardFileFragment mContainerFragment;
    /**
     * 选择确认按钮
     */
    private Button mSelectOkBtn;
    /**
     * 当前路径layout
     */
    private FrameLayout mCurrentPathLayout;

    /**
     * 获取相册路径
     *
     * @return
     */
    private String getAlbumdir() {
        // Stays empty when no SD card is available. Otherwise it is the external path joined to
        // the DCIM folder name, e.g. "/mnt/sdcard" and "DCIM" give "/mnt/sdcard/DCIM" when
        // SEPARATOR is "/".
        String albumdir = "";
        if (DevicePaths.isSdCardAvailable()) {
            String deviceName = DevicePaths.getExternalPath();
            String directory = DeviceInfo.getDcimDirectoryName();
            directory = deviceName + FileUtils.SEPARATOR + directory;
            albumdir = directory;
        }
        return albumdir;
    }

    /**
     * 初始化列表数据
     *
     */
    private void initFragment() {
        Intent intent = getIntent();
        // The caller's extras are reused so they reach the fragment along with the mode; type 2
        // marks backup mode, while the download picker uses 1.
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args == null) {
                args = new Bundle();
            }
            // 2: 备份选择路径
            args.putInt("com.baidu.netdisA.ui.localfile.test.SingleSelectionSdcardFileFragment.EXTRA_TYPE_FROM", 2);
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
     * 验证文件名是否合法
     *
     * @param fileName
     * @return
     */
    private static boolean isFilePathValid(String fileName) {
        // A path whose last component starts with a dot is rejected at once. Otherwise the whole
        // path must be one or more characters, none of them |, :, <, >, *, ? or backslash. For
        // example, "/sdcard/.cache" fails on the dot, "/sdcard/a:b" fails the pattern, and
        // "/sdcard/Photos" passes, since "/" is allowed.
        if (fileName != null && new File(fileName).getName().startsWith(".")) {
            return false;
        }
        Pattern p = Pattern.compile("[^|:<>\\*\\?\\\\]+");
        Matcher m = p.matcher(fileName);
        return m.matches();
    }

    /**
     * 取消选中状态
     */
    public void cancelSelect() {
        // Clears the fragment's selection and then recomputes the button and path bar state from
        // it.
        mContainerFragment.clearCurrentItem();
        setSelectAndRighButtonEnabled();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_common_fragment;
    }

    protected void initByIntent() {
        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        if (intent != null && args != null) {
            // Without this extra, mAddedPaths stays null and isParentOrChildrenAdded returns 0 for
            // every path.
            mAddedPaths = args.getStringArrayList(ADDED_PATHS);
        }
        mTitleBar.setCenterLabel(R.string.backup_pick_title);
    }

    @Override
    protected void initView() {
        // The title bar inherited from BaseActivity is created here only when the base class has
        // not already set it.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);
        mSelectOkBtn = (Button) findViewById(R.id.select_ok_btn);
        mSelectOkBtn.setOnClickListener(this);
        // The confirm button starts disabled until a row is selected through onListRadioBtnClick.
        mSelectOkBtn.setEnabled(false);
        mCurrentPathLayout = (FrameLayout) findViewById(R.id.cur_path_layout);
        // initByIntent uses mTitleBar, so it must run after the title bar is set up; initFragment
        // comes last so the fragment gets the type extra.
        initByIntent();
        initFragment();
    }

    /**
     * 判断当前目录是备份目录的子目录或父目录
     *
     * @param curPath
     * @return 第一个非0的比较结果，都为0时返回0
     */
    public int isParentOrChildrenAdded(String curPath) {
        // Compares curPath with each added path in list order through FileUtils.comparePaths and
        // returns the first nonzero result. It returns 0 when no added path is related or the list
        // is null. Callers treat the results differently: 1 cancels the selection, and -1 asks for
        // confirmation before the path is accepted.
        int result = 0;
        if (mAddedPaths != null) {
            for (int i = 0; i < mAddedPaths.size(); i++) {
                result = FileUtils.comparePaths(mAddedPaths.get(i), curPath);
                if (result != 0) {
                    return result;
                }
            }
        }
        return result;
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

    /**
     * 选择按钮点击响应入口
     */
    public void onButtonSelectOkClicked() {
        FileItem item = mContainerFragment.getAdapter().getCurrentSelectedItem();
        // A result of -1 opens a confirm dialog whose BackupPathConfirmListener receives the item.
        // Any other result goes straight to the existence check.
        boolean appDir = (isParentOrChildrenAdded(item.getFilePath()) == -1);
        if (appDir) {
            String title = getString(R.string.app_name);
            String imgAct = getString(R.string.operation_image);
            String message = getString(R.string.backup_path_pick_message);
            String buttonOk = getString(R.string.backup_path_pick_ok);
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.createConfirmDialog(this, imgAct, buttonOk, message, title);
            dialogHelper.setListener(new BackupPathConfirmListener(this, item));
        } else {
            // 判断所选路径是否存在
            final File pickedDir = new File(item.getFilePath());
            // A directory that no longer exists on disk shows a toast and leaves the activity
            // open.
            if (!pickedDir.exists()) {
                ToastHelper.showToast(R.string.backup_path_invalid_string);
                return;
            } else {
                selectPath(item);
            }
        }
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
        // The row is selected before the checks run. The rejecting branches for added paths and
        // invalid names clear it again. The empty-directory and album branches keep the row
        // selected while their dialogs show, and they do not refresh the button state.
        FileItem item = mContainerFragment.getAdapter().getFileAtPosition(position);
        if (item == null) {
            return;
        }
        // 更新选中项
        mContainerFragment.selectCurrentItem(position);
        boolean isAdded = (isParentOrChildrenAdded(item.getFilePath()) == 1);
        if (isAdded) {
            ToastHelper.showLongToast(R.string.backup_cancel_this);
            cancelSelect();
        } else if (!isFilePathValid(item.getFilePath())) {
            showInvalideNameDirAlert();
        } else if (FileUtils.isDirEmpty(item.getFilePath())) {
            showEmptyDirAlert();
        } else if (getAlbumdir().equals(item.getFilePath())
                || (FileUtils.comparePaths(getAlbumdir(), item.getFilePath()) == 1)) {
            // Reached when the item is the album folder itself, or when comparePaths(album, path)
            // returns 1; getAlbumdir is recomputed for each check.
            showAlbumPathAlert();
        } else {
            setSelectAndRighButtonEnabled();
        }
    }

    /**
     * 选择某个路径
     *
     * @param item
     */
    public void selectPath(FileItem item) {
        if (item != null) {
            Intent backupIntent = new Intent();
            // The caller receives the chosen path as a file URI in the result intent's data.
            backupIntent.setData(FileUtils.getFileUri(item.getFilePath()));
            setResult(Activity.RESULT_OK, backupIntent);
            finish();
        }
    }

    /**
     * 选择按钮和右上角状态确定
     */
    public void setSelectAndRighButtonEnabled() {
        // A selected position below 0 means nothing is chosen, so the button is disabled and shows
        // the pick hint instead of the confirm text.
        boolean isSelected = mContainerFragment.getAdapter().getCurrentSelectedPosition() >= 0;
        mSelectOkBtn.setEnabled(isSelected);
        if (isSelected) {
            mSelectOkBtn.setText(R.string.select_ok_button);
        } else {
            mSelectOkBtn.setText(R.string.backup_pick_path_hint);
        }
        // The current path bar is hidden only at the root list of a device with two SD cards.
        if (mContainerFragment.isDoubleSdcard() && mContainerFragment.isRootDir()) {
            mCurrentPathLayout.setVisibility(View.GONE);
        } else {
            mCurrentPathLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示备份路径已经包含相册Alert
     */
    public void showAlbumPathAlert() {
        String title = getString(R.string.app_name);
        String imgAct = getString(R.string.operation_image);
        String message = getString(R.string.identicalpath_alert_backup);
        String buttonCancel = getString(R.string.op_cancel);
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createConfirmDialog(this, imgAct, buttonCancel, message, title);
        // The listener gets only the activity, whereas the confirm flow in onButtonSelectOkClicked
        // also passes the item.
        dialogHelper.setListener(new BackupPathDialogListener(this));
    }

    /**
     * 显示空目录Alert
     */
    public void showEmptyDirAlert() {
        String title = getString(R.string.app_name);
        String imgAct = getString(R.string.operation_image);
        String message = getString(R.string.empty_dir_alert);
        String buttonCancel = getString(R.string.backup_path_pick_cancel);
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createConfirmDialog(this, imgAct, buttonCancel, message, title);
        dialogHelper.setListener(new BackupPathSelectListener(this));
    }

    /**
     * 显示无效目录名称警告
     */
    public void showInvalideNameDirAlert() {
        String imgAct = getString(R.string.operation_image);
        String message = getString(R.string.uploadinvalidname_confim);
        String title = getString(R.string.invalide_dir_tips);
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createSimpleDialog(this, imgAct, title, message);
        // Unlike the other alerts, this is a simple dialog with no listener, and the selection is
        // cleared immediately.
        cancelSelect();
    }
}
