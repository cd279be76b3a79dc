/*
 * Shows the files of a shared link or a shared album file and lets the user save them to the cloud
 * or download them. getData reads the share id, user key, path, private key and mode from the
 * launching intent. initData then shows a loading dialog and calls either the album lookup or the
 * share-list service, whose replies come back through AlbumResultReceiver or
 * ShareListResultReceiver into initFragment. The first reply builds a list fragment and, beside
 * it, a save or download fragment chosen by mode; later replies only swap the list data. Folder
 * clicks fetch again through initData, and back presses walk up through the multi-file list.
 */
package com.baidu.netdisA.module.sharelink;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.CopyByUserFragmentView;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareLinkActivity extends BaseActivity
        implements MutilShareFileFragment.ListItemClickListener, MutilShareFileFragment.OnArticleSelectedListener,
        CopyByUserFragmentView.OnSaveResultListener, Wap2NetdiskConstant, ICommonTitleBarClickListener {
    private static final String TAG = ShareLinkActivity.class.getSimpleName();
    /**
     * These three fields are package-private so that both result receivers can hide the empty
     * view, call cancelLoading on the list fragment and cancel the dialog.
     */
    EmptyView mEmptyView;
    MutilShareFileFragment mMutilShareFileFragment;
    Dialog mLoadingDialog;
    /**
     * 1 0 分享文件保存到全部文件
     */
    static final int MODE_SAVE = 0;
    /**
     * 2 1 分享文件下载
     */
    static final int MODE_DOWN = 1;

    /**
     * Album versions of the two modes above, picked in getData when an album id is present.
     */
    static final int MODE_SAVE_ALBUM = 2;
    static final int MODE_DOWN_ALBUM = 3;

    /**
     * Stays MODE_SAVE when the mode extra is neither the save action nor the download action.
     */
    private int mCurrentMode = MODE_SAVE;

    private String mShareId;
    private String mUserKey;
    private String mUserName;
    private String mSharePath;// /a/b
    private String mPrivateKey;
    private String mAlbumId;

    private CopyByUserFragmentView mCopyByUserFragment;
    private DownloadOPFragment mDownloadOPFragment;

    /**
     * File given by the launchers that take a CloudFile. Its id selects the album file to fetch,
     * and in MODE_SAVE_ALBUM it is also passed to the save fragment.
     */
    private CloudFile mFile;

    /**
     * Launch source from the open_from extra, -1 when absent. A value of 0 records a statistics
     * event in getData, and the value is passed to the save and download fragments and to
     * backToParent.
     */
    private int mFromWhere = -1;
    public static final String KEY_PRIVATEKEY = "privateKey";
    public static final String KEY_MODE = "shareMode";
    private SingleShareFileFragment mSingleShareFileFragment;


    /**
     * Tells whether a list of several entries holds at least one non-directory. Null and
     * one-element lists give false; for example [dir, file] gives true and [dir, dir] gives false.
     * Only download modes use it, to decide whether select-all is offered.
     */
    private boolean containsFile(ArrayList<CloudFile> files) {
        if (files == null || files.size() == 1) {
            return false;
        }
        for (CloudFile file : files) {
            if (!CloudFileContract.isDirectory(file.isDir)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the share fields and mode from the intent. With no intent the activity is finished
     * before anything is read.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        String action = null;
        if (bundle != null) {
            mShareId = bundle.getString("shareId");
            mUserKey = bundle.getString("userKey");
            mUserName = bundle.getString("share_userName");
            mSharePath = bundle.getString("share_path");
            mPrivateKey = bundle.getString(KEY_PRIVATEKEY);
            action = bundle.getString(KEY_MODE);
            mAlbumId = bundle.getString("ALBUM_ID");
            mFile = bundle.getParcelable("files");
        }
        // The album id is read again from the intent extras, so it is set even when getExtras gave
        // no bundle. A non-empty album id replaces the share id, so the save and download
        // fragments receive the album id as their share id.
        mAlbumId = intent.getStringExtra("ALBUM_ID");
        mFromWhere = intent.getIntExtra("open_from", -1);
        if (!TextUtils.isEmpty(mAlbumId)) {
            mShareId = mAlbumId;
        }
        new StringBuilder().append("shareid:").append(mShareId);
        new StringBuilder().append("mUserKey:").append(mUserKey);
        new StringBuilder().append("mUserName:").append(mUserName);
        new StringBuilder().append("mSharePath:").append(mSharePath);
        new StringBuilder().append("mPrivateKey:").append(mPrivateKey);
        // Action matching ignores case. The save action gives MODE_SAVE, or MODE_SAVE_ALBUM when
        // an album id is present; the download action gives MODE_DOWN or MODE_DOWN_ALBUM in the
        // same way.
        if ("action.SAVE".equalsIgnoreCase(action)) {
            if (TextUtils.isEmpty(mAlbumId)) {
                mCurrentMode = MODE_SAVE;
            } else {
                mCurrentMode = MODE_SAVE_ALBUM;
            }
        } else if ("action.DOWNLOAD".equalsIgnoreCase(action)) {
            if (TextUtils.isEmpty(mAlbumId)) {
                mCurrentMode = MODE_DOWN;
            } else {
                mCurrentMode = MODE_DOWN_ALBUM;
            }
        }
        // A share id (or album id) and a user key are both required. Without them finish() marks
        // the activity as finishing, and the receivers then ignore any reply.
        if (TextUtils.isEmpty(mShareId) || TextUtils.isEmpty(mUserKey)) {
            finish();
        }
        if (mFromWhere == 0) {
            NetdiskStatisticsLog.recordEvent("mtj_w_13");
        }
    }

    /**
     * Called by both receivers with the fetched list. Once a multi-file fragment exists, each call
     * only replaces its data and leaves the bottom fragment as it is. Otherwise the list fragment
     * and a save or download fragment are added in one transaction. A null list is ignored; an
     * empty list, or a single null entry, shows an invalid-data toast and finishes.
     */
    final void initFragment(ArrayList<CloudFile> files) {
        if (files == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        new StringBuilder().append("mode :").append(mCurrentMode);
        setRightLayoutVisible(files);
        if (mMutilShareFileFragment != null) {
            mMutilShareFileFragment.changeData(files);
        } else {
            String fragmentName;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            boolean onlyOneFile = false;
            if (files.size() == 1) {
                if (files.get(0) == null) {
                    ToastHelper.showLongToast(R.string.error_invalid_data);
                    finish();
                    return;
                }
                // A lone directory still goes into the multi-file list so it can be opened. A lone
                // file gets the single-file view, flagged when saving from an album. Download mode
                // is set only for MODE_DOWN, not for MODE_DOWN_ALBUM.
                if (files.get(0).isDir == 1) {
                    MutilShareFileFragment.Options options = new OptionsBuilder()
                            .setDownloadMode(mCurrentMode == MODE_DOWN)
                            .build();
                    mMutilShareFileFragment = MutilShareFileFragment.newInstance(mUserName, files, options);
                    mMutilShareFileFragment.setListItemClickListener(this);
                    mMutilShareFileFragment.setSelectedListener(this);
                    fragmentName = "MutilShareFileFragment";
                    transaction.add(R.id.container_layout, mMutilShareFileFragment, fragmentName);
                } else {
                    mSingleShareFileFragment = SingleShareFileFragment.newInstance(mUserName, files.get(0),
                            MODE_SAVE_ALBUM == mCurrentMode);
                    fragmentName = "SingleShareFileFragment";
                    transaction.add(R.id.container_layout, mSingleShareFileFragment, fragmentName);
                    onlyOneFile = true;
                }
            } else if (files.size() == 0) {
                ToastHelper.showLongToast(R.string.error_invalid_data);
                finish();
                return;
            } else {
                MutilShareFileFragment.Options options = new OptionsBuilder()
                        .setDownloadMode(mCurrentMode == MODE_DOWN).build();
                mMutilShareFileFragment = MutilShareFileFragment.newInstance(mUserName, files, options);
                mMutilShareFileFragment.setListItemClickListener(this);
                mMutilShareFileFragment.setSelectedListener(this);
                fragmentName = "MutilShareFileFragment";
                transaction.add(R.id.container_layout, mMutilShareFileFragment, fragmentName);
            }
            // For a lone file, the save fragment gets one target. In MODE_SAVE it is the path
            // passed through CloudFileUtils.stripPrefix with the file name; in MODE_SAVE_ALBUM it
            // is the file id as text. Multi-file lists and download modes leave paths null.
            ArrayList<String> paths = null;
            if (onlyOneFile) {
                paths = new ArrayList<String>();
                switch (mCurrentMode) {
                    case MODE_SAVE:
                        paths.add(CloudFileUtils.stripPrefix(files.get(0).path, files.get(0).filename));
                        break;
                    case MODE_SAVE_ALBUM:
                        paths.add(String.valueOf(files.get(0).id));
                        break;
                    default:
                        break;
                }
            }
            // Both download modes put DownloadOPFragment into the button group. The two save modes
            // put CopyByUserFragmentView there, and it reports success through onSaveSuccess.
            if (mCurrentMode != MODE_SAVE && mCurrentMode != MODE_SAVE_ALBUM) {
                fragmentName = "DownloadOPFragment";
                mDownloadOPFragment = DownloadOPFragment.newInstance(mShareId, mUserKey, mFromWhere, mPrivateKey);
                transaction.add(R.id.button_group, mDownloadOPFragment, fragmentName);
            } else {
                switch (mCurrentMode) {
                    case MODE_SAVE:
                        mCopyByUserFragment = CopyByUserFragmentView.newInstance(paths, mUserKey, mShareId, mFromWhere, mPrivateKey);
                        break;
                    case MODE_SAVE_ALBUM:
                        // The album variant also takes the id of the file given at launch and the
                        // name of the fetched entry.
                        mCopyByUserFragment = CopyByUserFragmentView.newInstance(paths, mUserKey, mShareId,
                                mFile.id, files.get(0).filename, mFromWhere);
                        break;
                    default:
                        break;
                }
                fragmentName = "CopyByUserFragmentView";
                mCopyByUserFragment.setOnSaveResultListener(this);
                transaction.add(R.id.button_group, mCopyByUserFragment, fragmentName);
            }
            // Replies arrive asynchronously. Allowing state loss lets a reply that comes after the
            // state was saved still commit; the commit is skipped if the activity is finishing.
            if (!isFinishing()) {
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Rereads the intent and fetches the launch path again, going through the same receiver path
     * as the first load.
     */
    final void refresh() {
        getData();
        initData(mSharePath);
    }

    /**
     * Select-all is shown and enabled in save modes for several entries or a single directory. In
     * download modes it depends on containsFile, and it is never shown for a null or empty list.
     */
    private void setRightLayoutVisible(ArrayList<CloudFile> files) {
        boolean isVisible = false;
        if (files == null || files.size() == 0) {
            isVisible = false;
        } else if (mCurrentMode == MODE_SAVE || mCurrentMode == MODE_SAVE_ALBUM) {
            if (files.size() == 1) {
                if (files.get(0).isDir == 1) {
                    isVisible = true;
                } else {
                    isVisible = false;
                }
            } else {
                isVisible = true;
            }
        } else {
            isVisible = containsFile(files);
        }
        mTitleBar.setRightEnable(isVisible);
        mTitleBar.setRightLayoutVisible(isVisible);
    }

    /**
     * Save launcher for a single shared file. Everything goes in one bundle and open_from is 1; no
     * share path is set, so initData receives null.
     */
    public static void startShareLinkActivity(Activity activity, String shareId, String userKey, String userName,CloudFile file) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("files", file);
        bundle.putString("shareId", shareId);
        bundle.putString("userKey", userKey);
        bundle.putString("share_userName", userName);
        bundle.putString(KEY_MODE, "action.SAVE");
        intent.putExtra("open_from", 1);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * General launcher with an explicit path, action and private key. open_from is not set, so
     * mFromWhere stays -1.
     */
    public static void startShareLinkActivity(Activity activity, String shareId
            , String userKey, String userName, String sharePath, String action, String privateKey) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        intent.putExtra("shareId", shareId);
        intent.putExtra("userKey", userKey);
        intent.putExtra("share_userName", userName);
        intent.putExtra("share_path", sharePath);
        intent.putExtra(KEY_MODE, action);
        intent.putExtra(KEY_PRIVATEKEY, privateKey);
        activity.startActivity(intent);
    }

    /**
     * Album launcher in save mode. The share id goes under ALBUM_ID, which sends initData to the
     * album lookup for the given file's id.
     */
    public static void startShareLinkActivityForAlbum(Activity activity, String shareId
            , String userKey, String userName, CloudFile file) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("files", file);
        intent.putExtras(bundle);
        intent.putExtra("ALBUM_ID", shareId);
        intent.putExtra("userKey", userKey);
        intent.putExtra("share_userName", userName);
        intent.putExtra("open_from", 1);
        intent.putExtra(KEY_MODE, "action.SAVE");
        activity.startActivity(intent);
    }

    /**
     * Same as above, but the caller picks the action, so an album can also be opened in download
     * mode.
     */
    public static void startShareLinkActivityForAlbum(Activity activity, String shareId
            , String userKey, String userName, CloudFile file, String action) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("files", file);
        intent.putExtras(bundle);
        intent.putExtra("ALBUM_ID", shareId);
        intent.putExtra("userKey", userKey);
        intent.putExtra("share_userName", userName);
        intent.putExtra("open_from", 1);
        intent.putExtra(KEY_MODE, action);
        activity.startActivity(intent);
    }

    /**
     * Like the general launcher, but with no private key and with open_from set to 1.
     */
    public static void startShareLinkActivityFromPersonal(Activity activity, String shareId, String userKey
            , String userName, String sharePath, String action) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        intent.putExtra("shareId", shareId);
        intent.putExtra("userKey", userKey);
        intent.putExtra("share_userName", userName);
        intent.putExtra("share_path", sharePath);
        intent.putExtra(KEY_MODE, action);
        intent.putExtra("open_from", 1);
        activity.startActivity(intent);
    }

    /**
     * 获取选中的项目
     */
    public List<CloudFile> getChooseItem() {
        // The multi-file list takes precedence. The result is null before initFragment has created
        // either list fragment.
        if (mMutilShareFileFragment != null) {
            return mMutilShareFileFragment.getChooseItem();
        } else if (mSingleShareFileFragment != null) {
            return mSingleShareFileFragment.getChooseItem();
        }
        return null;
    }

    /**
     * Paths of the selected entries, taken from whichever list fragment exists, multi-file first;
     * null before either exists.
     */
    public ArrayList<String> getChoosePath() {
        ArrayList<String> mChooseItem = null;
        if (mMutilShareFileFragment != null) {
            mChooseItem = mMutilShareFileFragment.getChooseItemPath();
        } else if (mSingleShareFileFragment != null) {
            mChooseItem = mSingleShareFileFragment.getChoosePath();
        }
        return mChooseItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sharelink;
    }

    /**
     * Starts the fetch for parentPath. With an album id, the album lookup runs only if a launch
     * file was given. Otherwise the share-list service is called; "/" is sent as an empty string
     * and null is passed through unchanged.
     */
    void initData(String parentPath) {
        // The loading dialog is shown only when online, so an offline failure goes straight to the
        // error state with no dialog to close.
        if (NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            mLoadingDialog = LoadingDialog.show(this);
        }
        if (!TextUtils.isEmpty(mAlbumId)) {
            if(mFile != null){
                String id = String.valueOf(mFile.id);
                PersonalPageService.getAlbumFileById(ShareLinkActivity.this,
                        new AlbumResultReceiver(ShareLinkActivity.this, new Handler()),
                        mAlbumId, mUserKey, id);
            }
        } else {
            if (parentPath != null) {
                parentPath = "/".equalsIgnoreCase(parentPath) ? "" : parentPath;
            }
            ShareServiceLauncher.startGetShareListPreview(ShareLinkActivity.this,
                    new ShareListResultReceiver(ShareLinkActivity.this, new Handler()),
                    parentPath, mUserKey, mShareId, mPrivateKey);
        }
    }

    @Override
    protected void initView() {

    }

    public boolean isSaveMode(){
        return mCurrentMode == MODE_SAVE || mCurrentMode == MODE_SAVE_ALBUM;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // Any other result for this request falls through to the forwarding below.
                if (resultCode == RESULT_OK && data != null
                        && !data.getBooleanExtra("key_all_permission_granted", false)) {
                    closeApplication();
                    break;
                }
                // otherwise the result is forwarded like any other
            default:
                // The save fragment is found by the tag it was given in initFragment and receives
                // the result if present.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("CopyByUserFragmentView");
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    /**
     * While a multi-file list exists, back is handed to it together with the launch source, and
     * the activity is not closed here. Otherwise the dialog is cancelled and cleared before the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (mMutilShareFileFragment != null) {
            mMutilShareFileFragment.backToParent(mFromWhere);
        } else {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // getData must run before the title is set up, because the center label depends on
        // mCurrentMode.
        getData();
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);
        // Select-all stays hidden and disabled until setRightLayoutVisible runs on the first
        // result.
        mTitleBar.setRightEnable(false);
        if(mCurrentMode == MODE_DOWN || mCurrentMode == MODE_DOWN_ALBUM){
            mTitleBar.setCenterLabel(R.string.download_local_center_label);
        }else{
            mTitleBar.setCenterLabel(R.string.save_mycloud_center_label);
        }
        mTitleBar.setRightLabel(R.string.select_all);
        mTitleBar.setRightLayoutVisible(false);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setRefreshListener(new RefreshClickListener(this));
        // First fetch from the launch path; the reply reaches initFragment through a receiver.
        initData(mSharePath);
        BatteryOptimizationHelper batteryHelper = new BatteryOptimizationHelper(this);
        batteryHelper.requestDefaultPermissions();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so it does not outlive the activity's window. It is then cleared
        // so later checks see null.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
        super.onDestroy();
    }

    @Override
    public void onDirItemClick(CloudFile cf) {
        // Opening a folder fetches its contents. The reply reaches initFragment, which swaps the
        // data of the existing multi-file list.
        initData(cf.path);
    }

    @Override
    public void onListItemClick(CloudFile cloudFile, int position, View convertView) {

    }

    @Override
    public void onRightButtonClicked() {
        // Select-all applies only to the multi-file list; with the single-file view this does
        // nothing.
        if (mMutilShareFileFragment != null) {
            mMutilShareFileFragment.setSelectedAll();
        }
    }

    @Override
    public void onSaveSuccess() {
        finish();
    }

    @Override
    public void onSelectedAllChange(boolean onSelectedAll) {
        if (onSelectedAll) {
            mTitleBar.setRightLabel(R.string.select_all);
        } else {
            mTitleBar.setRightLabel(R.string.cancel);
        }
    }

    @Override
    public void onSelectedChange(int count) {
        // The count goes to the save fragment in both save modes, but to the download fragment
        // only in MODE_DOWN. The getView checks skip a fragment whose view has not been created
        // yet.
        if ((mCurrentMode == MODE_SAVE || mCurrentMode == MODE_SAVE_ALBUM) && mCopyByUserFragment != null
                && mCopyByUserFragment.getView() != null) {
            mCopyByUserFragment.changeSelected(count);
        } else if (mCurrentMode == MODE_DOWN && mDownloadOPFragment != null && mDownloadOPFragment.getView() != null) {
            mDownloadOPFragment.changeSelected(count);
        }
    }

    @Override
    public void showError(int errorCode) {
        // Every non-network failure shows the share-not-found tip without a refresh button, and
        // hides select-all.
        mEmptyView.setLoadError(R.string.share_not_exist_tips);
        mEmptyView.setRefreshVisibility(View.GONE);
        mTitleBar.setRightLayoutVisible(false);
    }

    public void showNetError() {
        // Network failures keep refresh visible so the user can retry.
        mEmptyView.setLoadError(R.string.no_network_tip);
        mEmptyView.setRefreshVisibility(View.VISIBLE);
        mTitleBar.setRightLayoutVisible(false);
    }
}
