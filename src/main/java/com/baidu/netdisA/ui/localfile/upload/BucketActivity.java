/*
 * Lets the user pick local album folders, either to browse one for upload or to choose several as
 * backup sources, depending on the type extra set by the three static starters. initView reads the
 * intent before building fragments because initFragment branches on currentType. Upload mode shows
 * only the bucket list and reacts to clicks, while photo and video modes add a bottom bar and
 * react to selection counts. In upload mode a clicked bucket opens UploadFileSelectActivity under
 * the shared static REQUEST_CODE, and its OK result is relayed back to whoever started this
 * screen. In backup modes the bottom button collapses the selected folders to their topmost paths,
 * stores them and finishes.
 */
package com.baidu.netdisA.ui.localfile.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.backup.albumbackup.BackupDirsManager;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.localfile.model.BucketItem;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.ui.localfile.cloudp2p.BucketFragment;
import com.baidu.netdisA.ui.localfile.cloudp2p.BucketFragment.IOnBucketClickListener;
import com.baidu.netdisA.ui.localfile.cloudp2p.BucketFragment.IOnBucketSelectListener;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 选择相册文件夹界面
 *
 */
public class BucketActivity extends BaseActivity implements BucketFragment.IOnBucketClickListener,
        BucketFragment.IOnBucketSelectListener, BucketBottomFragment.IOnBottomClickListener,
        ICommonTitleBarClickListener {
    private static final String TAG = "BucketActivity";

    /**
     * Extra key under which launchChild passes the clicked bucket's ID to
     * UploadFileSelectActivity.
     */
    public static final String BUCKET_ID = "buket_id";

    /**
     * Intent extra holding one of the three mode constants below; initIntent falls back to
     * UPLOAD_TYPE when it is absent.
     */
    private static final String TYPE = "type";

    /** 上传类型 */
    private static final int UPLOAD_TYPE = 100;
    /** 照片备份类型 */
    private static final int PHOTO_TYPE = 101;
    /** 视频备份类型 */
    private static final int VIDEO_TYPE = 102;

    /**
     * Static so that the value set in startActivityForUpload is visible to the new instance;
     * launchChild reuses it for the child request and onActivityResult matches on it. It stays 0
     * until an upload launch sets it.
     */
    private static int REQUEST_CODE;

    // fragment引用
    private BucketFragment mBucketFragment;
    private BucketBottomFragment mBucketBottomFragment;

    /**
     * Mode chosen in initIntent; decides which fragments initFragment adds and whether backup
     * actions target videos (VIDEO_TYPE) or photos.
     */
    private int currentType = UPLOAD_TYPE;

    /**
     * Only filled in upload mode, where it is forwarded to the child as its starting upload path;
     * in backup modes it stays null.
     */
    private String mCurrentUploadPath;

    /**
     * 跳转到列表，上传模式
     *
     * @param activity 当前界面
     * @param path 当前路径
     * @param requestCode 请求码
     */
    public static void startActivityForUpload(final Activity activity, final String path,
            final int requestCode) {
        Intent intent = new Intent(activity, BucketActivity.class);
        intent.putExtra(TYPE, UPLOAD_TYPE);
        intent.putExtra("com.baidu.netdisA.FROM_UPLOAD_PATH", path);
        activity.startActivityForResult(intent, requestCode);
        // Recorded on the caller's side, so the next BucketActivity and its child request use the
        // same code.
        REQUEST_CODE = requestCode;
    }

    /**
     * 启动相册备份activity
     *
     * @param context context
     */
    public static void startActivityForPhoto(final Context context) {
        Intent intent = new Intent(context, BucketActivity.class);
        intent.putExtra(TYPE, PHOTO_TYPE);
        context.startActivity(intent);
    }

    /**
     * 启动视频备份activity
     *
     * @param context context
     */
    public static void startActivityForVideo(final Context context) {
        Intent intent = new Intent(context, BucketActivity.class);
        intent.putExtra(TYPE, VIDEO_TYPE);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops the selection held by the bucket fragment before the activity is torn down.
        mBucketFragment.clearSelectItem();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bucket;
    }

    @Override
    protected void initView() {
        // Reuses a title bar that already exists and builds one only when none does.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);

        // Order matters: initIntent sets currentType and the title, and initFragment needs
        // currentType to pick the fragment set.
        initIntent();
        initFragment();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the child's reply is relayed, and only when it carries the matching code, RESULT_OK
        // and data; cancelled or data-less results leave this screen open.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Parcelable> parcelableArrayListExtra =
                    data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            String stringExtra = data.getStringExtra("com.baidu.netdisA.TO_UPLOAD_PATH");
            // A fresh intent copies just the selected file list and the destination path, then
            // this screen closes so the caller receives them directly.
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, parcelableArrayListExtra);
            intent.putExtra("com.baidu.netdisA.TO_UPLOAD_PATH", stringExtra);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onBottomClick() {
        onBottomBtnClick();
    }

    @Override
    public void onClick(final String bucketIDString, final String bucketName) {
        // Clicks arrive only in upload mode, where this activity is the registered click listener;
        // the bucket name is not used.
        launchChild(bucketIDString);
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onSelect(final int selectNum) {
        // The bottom fragment exists only in photo and video modes, so upload mode skips the count
        // update.
        if (mBucketBottomFragment != null) {
            mBucketBottomFragment.setBottomBtnText(selectNum);
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        if (PHOTO_TYPE == currentType || VIDEO_TYPE == currentType) {
            // Backup modes build the list through newInstanceForBackup, flagged for video when
            // needed, and listen for selections; the bottom bar is added in the same transaction.
            mBucketFragment = BucketFragment.newInstanceForBackup(1,
                    VIDEO_TYPE == currentType);
            mBucketFragment.setOnBucketSelectListener(this);
            mBucketBottomFragment = new BucketBottomFragment();
            mBucketBottomFragment.setOnBottomClickListener(this);
            fragTransaction.add(R.id.bucket_container, mBucketFragment);
            fragTransaction.add(R.id.bucket_bottom_container, mBucketBottomFragment);
        } else {
            // Upload mode builds a plain clickable list with no bottom bar.
            mBucketFragment = BucketFragment.newInstance(0);
            mBucketFragment.setOnBucketClickListener(this);
            fragTransaction.add(R.id.bucket_container, mBucketFragment);
        }
        fragTransaction.commit();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing type defaults to upload mode.
        currentType = intent.getIntExtra(TYPE, UPLOAD_TYPE);
        if (UPLOAD_TYPE == currentType) {
            mCurrentUploadPath = intent
                    .getStringExtra("com.baidu.netdisA.FROM_UPLOAD_PATH");
            mTitleBar.setCenterLabel(R.string.title_activity_folderlist);
        } else {
            mTitleBar.setCenterLabel(
                    PHOTO_TYPE == currentType ? R.string.title_activity_photo_folder
                            : R.string.title_activity_video_folder);
        }
    }

    /**
     * 是不是一个父目录
     *
     * @param path 父目录
     * @param targetPath 目标即将去掉的目录
     *
     * @return 是不是一个父目录
     */
    private boolean isParentPath(final String path, final String targetPath) {
        // A separator is appended before the prefix test so that siblings sharing a prefix are not
        // taken as children. Taking / as the separator, /a is a parent of /a/b but not of /ab, and
        // /a is not its own parent.
        String patternPath = path;
        if (!patternPath.endsWith(FileUtils.SEPARATOR)) {
            patternPath += FileUtils.SEPARATOR;
        }
        return targetPath.startsWith(patternPath);
    }

    /**
     * 启动子页面
     *
     * @param bucketIDString 目录ID
     */
    private void launchChild(final String bucketIDString) {
        Intent intent = new Intent(this, UploadFileSelectActivity.class);
        intent.putExtra("com.baidu.netdisA.FROM_UPLOAD_PATH", mCurrentUploadPath);
        // The filter type is sent as its enum ordinal, so the receiver must map it back using the
        // same enum order.
        intent.putExtra("com.baidu.netdisA.FITER_TYPE", FilterType.EImage.ordinal());
        intent.putExtra(BUCKET_ID, bucketIDString);

        // Reuses REQUEST_CODE so that onActivityResult recognises the child's reply.
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 底部按钮 点击操作
     */
    private void onBottomBtnClick() {
        // Both the dirs manager and the backup restart are told whether this is video mode. The
        // backup restarts only when setBackupDirs returns true, while the toast and finish happen
        // either way.
        BackupDirsManager bdm = new BackupDirsManager(VIDEO_TYPE == currentType);
        boolean setBackupDirs = bdm.setBackupDirs(getSelectedItemPaths());
        if (setBackupDirs) {
            AlbumBackupController.restartBackupIfAllowed(VIDEO_TYPE == currentType);
        }
        ToastHelper.showLongToast(R.string.backup_file_selected);
        finish();
    }

    /**
     * 获取已经选择的父目录paths
     *
     * @return paths
     */
    private List<String> getSelectedItemPaths() {
        // Walks the SparseArray by index with valueAt and folds each selected bucket's path into
        // the list, so nested folders collapse into their topmost selected ancestor.
        List<String> selectedPaths = new ArrayList<String>();
        SparseArray<BucketItem> selectedItems = mBucketFragment.getSelectedItems();
        int length = selectedItems.size();
        for (int i = 0; i < length; i++) {
            BucketItem item = selectedItems.valueAt(i);
            removeDuplicatePaths(selectedPaths, item.getPath());
        }
        return selectedPaths;
    }

    /**
     * 去处父目录
     *
     * @param selectedPaths
     * @param directory
     */
    private void removeDuplicatePaths(final List<String> selectedPaths, final String directory) {
        // The first path is always added as is.
        if (0 == selectedPaths.size()) {
            selectedPaths.add(directory);
        } else {
            // An exact duplicate is ignored outright.
            if (!selectedPaths.contains(directory)) {
                boolean toAdd = false;
                // Scans the existing entries. Any entry inside the new directory is removed and
                // marks the directory for adding, while an entry that contains it or equals it
                // cancels the add and stops the scan. Taking / as the separator: [/a/b, /c] plus
                // /a removes /a/b, then /c sets toAdd, giving [/c, /a]. [/a] plus /a/b/c hits the
                // parent check on the first entry and adds nothing.
                ListIterator<String> iterator = selectedPaths.listIterator();
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    if (isParentPath(directory, item)) {
                        iterator.remove();
                        toAdd = true;
                        continue;
                    }
                    if (isParentPath(item, directory)) {
                        toAdd = false;
                        break;
                    }
                    if (item.equals(directory)) {
                        toAdd = false;
                        break;
                    }
                    toAdd = true;
                }
                if (toAdd) {
                    selectedPaths.add(directory);
                }
            }

        }
    }
}
