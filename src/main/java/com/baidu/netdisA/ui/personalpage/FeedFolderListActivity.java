/*
 * Lists one level of a shared folder, an album, or a cloud-unzipped archive in a list fragment,
 * and turns taps into drill-downs, previews, file opens, unzip requests or album action menus. The
 * three static starters pack Intent extras, and initView reads them and picks one load route: the
 * album service, the share-list service, or a cursor loader over unzipped-entry URIs. Every route
 * ends in initFragment, which builds the list fragment and optional footer on its first call and
 * only swaps data afterwards. Navigation state lives in historyPath, mZipLoadPath and
 * mZipFilePath, which the receivers, the unzip callbacks and setTitleByPath all read and write, so
 * the zip path has to be set or cleared before a title update.
 */
package com.baidu.netdisA.ui.personalpage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.Thumbs;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursorLoader;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.module.sharelink.MutilShareFileFragment;
import com.baidu.netdisA.module.sharelink.OptionsBuilder;
import com.baidu.netdisA.module.sharelink.ShareLinkActivity;
import com.baidu.netdisA.preview.cloudunzip.CloudUnzipFileInfo;
import com.baidu.netdisA.preview.cloudunzip.provider.UnzipFileUris;
import com.baidu.netdisA.share.personalpage.io.model.FeedFile;
import com.baidu.netdisA.share.personalpage.preview.PersonalPageImageLoader;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.personalpage.download.PersonalPageTaskGenerator;
import com.baidu.netdisA.ui.personalpage.download.ServerPathFileInfoGenerator;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.personalpage.feeddetail.FeedDetailFooterFragment;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.preview.unzip.CloudUnzipManager;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarViewHolder;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Acts as its own loader callback for unzipped-entry cursors, its own click listener for the list
 * fragment, and its own listener for cloud unzip results, so all three paths update the same
 * fields.
 */
public class FeedFolderListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ObjectCursor<CloudFile>>, MutilShareFileFragment.ListItemClickListener, CloudUnzipManager.OnCloudUnzipFinishListener {

    private static final String TAG = FeedFolderListActivity.class.getSimpleName();
    /**
     * Stack of visited paths. initView pushes the starting path, or ROOT_PATH when none is given,
     * and onDirItemClick and onSuccess push further levels. initFragment and setTitleByPath read
     * lastElement, which throws on an empty Stack, so a path must be pushed before either reads
     * it.
     */
    final Stack<String> historyPath = new Stack();
    /**
     * Share path from the intent, possibly still URI-encoded and decoded with Uri.decode where
     * used. In zip mode it starts as the archive path and at the zip root is rewritten to the
     * archive path plus FileUtils.SEPARATOR.
     */
    String mPath;
    String mShareId;
    String mUserKey;
    private String mFileName;
    String mAlbumId;
    /**
     * Non-empty means zip mode. An intent value equal to ROOT_PATH shows the archive itself as one
     * row; any other value is a path whose entries loadUnzipFiles fetches. onSuccess replaces it,
     * and onFailed and both receivers clear it.
     */
    String mZipLoadPath;
    /**
     * Defaults to -1 when the extra is missing and is passed unchanged as the count for the album
     * request.
     */
    int mFileCount;
    MutilShareFileFragment mMutilShareFileFragment;
    /**
     * The file and list position of the last tap outside zip mode, kept on the activity after
     * onListItemClick returns.
     */
    CloudFile mItemFile;
    TextView mLoading;
    TitleBarViewHolder mTitleBar;
    /**
     * Holds the album action list dialog that onListItemClick builds in album mode.
     */
    Dialog mDialog;
    int mItemFilePosition;
    private CloudUnzipManager mCloudUnzipManager;
    /**
     * Extra keys shared by the three starters and initView; a key changed on one side only makes
     * initView read null or the default.
     */
    private static final String SHARE_ID = "share_id";
    private static final String ALBUM_ID = "album_id";
    private static final String SHARE_PATH = "share_path";
    private static final String USER_KEY = "user_key";
    private static final String USER_NAME = "user_name";
    private static final String KEY_MODE = "key_code";
    private static final String FILE_NAME = "file_name";
    private static final String FILE_COUNT = "file_count";
    private static final String TITLE = "title";
    /**
     * Bundle key that carries the unzip content URI from loadUnzipFiles into onCreateLoader.
     */
    private static final String EXTRA_URI = "com.baidu.netdisA.EXTRA_URI";
    private static final String ZIP_LOAD_PATH = "ZIP_LOAD_PATH";
    private static final String DLINK = "DLINK";
    private static final String SIZE = "SIZE";
    /**
     * Root marker pushed into historyPath, and the intent zip path value that selects the
     * single-row archive view.
     */
    private static final String ROOT_PATH = "/";

    private String mUserName;
    private ArrayList<CloudFile> mCurrentFileList;
    /**
     * Id of the file whose unzip was last started; onOpenSourceFile passes it as the id when
     * opening the archive itself. Stays 0 until an unzip is requested.
     */
    private long mClickFsId = 0;
    private FeedDetailFooterFragment mFooterFragmentView;

    /** 当前解压的zip文件路径 */
    private String mZipFilePath;
    /**
     * Download link and size of the current archive. The footer and onOpenSourceFile read them;
     * they come from the intent or are overwritten when a zip is tapped.
     */
    private String mDlink;
    private long mSize;
    String mTitle;
    final IM3u8DlinkFileDownloadDialogCallback mCallback = new DownloadDialogCallback(this);

    /**
     * Share mode: no album id or zip path is set, so initView takes the share-list route, and a
     * null or empty pPath requests the share root.
     */
    public static void startFeedFolderListActivity(Context pContext, String pShareId, String pUk, String pUserName, String pPath, String pKeyCode, String pFileName, String pTitle) {
        Intent tIntent = new Intent(pContext, FeedFolderListActivity.class).setFlags(268435456);
        tIntent.putExtra(SHARE_ID, pShareId);
        tIntent.putExtra(USER_KEY, pUk);
        tIntent.putExtra(USER_NAME, pUserName);
        tIntent.putExtra(SHARE_PATH, pPath);
        tIntent.putExtra(KEY_MODE, pKeyCode);
        tIntent.putExtra(FILE_NAME, pFileName);
        tIntent.putExtra(TITLE, pTitle);
        pContext.startActivity(tIntent);
    }

    /**
     * Album mode: the album id takes priority in initView, and pCount becomes mFileCount, the
     * number of files requested starting at offset 0.
     */
    public static void startFeedAlbumListActivity(Context pContext, String pAlbumId, String pUk, String pUserName, String pPath, String pKeyCode, String pFileName, int pCount, String pTitle) {
        Intent tIntent = new Intent(pContext, FeedFolderListActivity.class).setFlags(268435456);
        tIntent.putExtra(ALBUM_ID, pAlbumId);
        tIntent.putExtra(USER_KEY, pUk);
        tIntent.putExtra(USER_NAME, pUserName);
        tIntent.putExtra(SHARE_PATH, pPath);
        tIntent.putExtra(KEY_MODE, pKeyCode);
        tIntent.putExtra(FILE_NAME, pFileName);
        tIntent.putExtra(FILE_COUNT, pCount);
        tIntent.putExtra(TITLE, pTitle);
        pContext.startActivity(tIntent);
    }

    /**
     * Zip mode: passing ROOT_PATH as pZipPath shows the archive as a single tappable row, while
     * any other value loads entries inside it directly. No user name or key code is sent, so
     * mUserName stays null here.
     */
    public static void startZipFileListActivity(Context pContext, String pShareId, String pUk, String pPath, String pZipPath, String pFileName, String pTitle, String pDlink, long pSize) {
        Intent tIntent = new Intent(pContext, FeedFolderListActivity.class).setFlags(268435456);
        tIntent.putExtra(SHARE_ID, pShareId);
        tIntent.putExtra(USER_KEY, pUk);
        tIntent.putExtra(SHARE_PATH, pPath);
        tIntent.putExtra(FILE_NAME, pFileName);
        tIntent.putExtra(TITLE, pTitle);
        tIntent.putExtra(ZIP_LOAD_PATH, pZipPath);
        tIntent.putExtra(DLINK, pDlink);
        tIntent.putExtra(SIZE, pSize);
        pContext.startActivity(tIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_folder_list;
    }

    @Override
    protected void initView() {
        mPath = getIntent().getStringExtra(SHARE_PATH);
        mUserKey = getIntent().getStringExtra(USER_KEY);
        mShareId = getIntent().getStringExtra(SHARE_ID);
        mAlbumId = getIntent().getStringExtra(ALBUM_ID);
        mFileName = getIntent().getStringExtra(FILE_NAME);
        mUserName = getIntent().getStringExtra(USER_NAME);
        mFileCount = getIntent().getIntExtra(FILE_COUNT, -1);
        mTitle = getIntent().getStringExtra(TITLE);
        mZipLoadPath = getIntent().getStringExtra(ZIP_LOAD_PATH);
        mDlink = getIntent().getStringExtra(DLINK);
        mSize = getIntent().getLongExtra(SIZE, 0L);

        mLoading = (TextView) findViewById(R.id.tv_loading);

        initTitle();

        // The receiver gets a Handler created on this thread, so its onResult runs here and may
        // touch views. The loading label stays visible until a receiver or the loader hides it.
        if (!TextUtils.isEmpty(mAlbumId)) {
            historyPath.push(ROOT_PATH);
            AlbumListResultReceiver tReceiver = new AlbumListResultReceiver(this, new Handler());
            PersonalPageService.getAlbumFileList(this, tReceiver, mAlbumId, mUserKey, 0, mFileCount);
            mLoading.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mZipLoadPath)) {
            mZipFilePath = mPath;
            // At the zip root no request is made. A single CloudFile for the archive is built with
            // path equal to mZipFilePath, so tapping it matches the archive check in
            // onListItemClick and starts the unzip. mPath set to archive path plus separator makes
            // initFragment treat this as the opened zip folder and show the download footer.
            if (ROOT_PATH.equals(mZipLoadPath)) {
                mPath = mZipFilePath + FileUtils.SEPARATOR;
                mZipLoadPath = mZipFilePath + FileUtils.SEPARATOR;
                ArrayList<CloudFile> cloudFileList = new ArrayList<>(1);
                CloudFile cloudFile = new CloudFile();
                cloudFile.filename = mFileName;
                cloudFile.path = mZipFilePath;
                cloudFile.size = mSize;
                cloudFileList.add(cloudFile);
                initFragment(cloudFileList);
            } else {
                historyPath.push(ROOT_PATH);
                loadUnzipFiles();
            }
        } else {
            ShareListResultReceiver tReceiver = null;
            // An empty path sends null so the service lists the share root; otherwise the decoded
            // path is both pushed and requested, keeping history and request in step.
            if (TextUtils.isEmpty(mPath)) {
                historyPath.push(ROOT_PATH);
                tReceiver = new ShareListResultReceiver(this, new Handler());
                ShareServiceLauncher.startGetShareListPreview(this, tReceiver, null, mUserKey, mShareId, null);
            } else {
                String tDecodePath = Uri.decode(mPath);
                historyPath.push(tDecodePath);
                tReceiver = new ShareListResultReceiver(this, new Handler());
                ShareServiceLauncher.startGetShareListPreview(this, tReceiver, tDecodePath, mUserKey, mShareId, null);
            }
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Title text comes from the intent title; taps on the title bar go to a separate listener that
     * holds this activity.
     */
    private void initTitle() {
        mTitleBar = new TitleBarViewHolder(this);
        mTitleBar.setTitle(mTitle);
        mTitleBar.setClickListener(new FeedFolderTitleBarListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts requestWindowFeature before content is added to the window, so this
        // call comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Fetched once; the click handlers rely on it for package size checks and unzip calls.
        mCloudUnzipManager = (CloudUnzipManager) getService("cloud_unzip");
    }

    /**
     * Stores the list so the image pager can copy it later. A destroying activity gets no fragment
     * transaction. The first call creates the list fragment and decides on the footer; later calls
     * only update data, options and the footer path.
     */
    final void initFragment(ArrayList<CloudFile> pFiles) {
        if (isDestroying()) {
            return;
        }

        mCurrentFileList = pFiles;
        if (mMutilShareFileFragment == null) {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tTransaction = fm.beginTransaction();

            MutilShareFileFragment.Options tOptions = new OptionsBuilder().setFolderChooseAble(true).setShowUserName(false).setShowUserQuota(false).setShowCheckbox(false).setZip(!TextUtils.isEmpty(mZipLoadPath)).build();

            mMutilShareFileFragment = MutilShareFileFragment.newInstance(mFileName, pFiles, tOptions);

            tTransaction.add(R.id.container, mMutilShareFileFragment, "MutilShareFileFragment");
            // True only at the zip root, where initView rewrote mPath to the archive path plus
            // separator.
            boolean isOpenZipFolder = (mPath != null && mPath.equals(mZipFilePath + FileUtils.SEPARATOR));

            // Footer is shown outside album mode, either in share mode or at the zip root. At the
            // zip root it carries dlink, name and size with the archive path as current path. In
            // share mode it carries the user name and the decoded mPath. Deeper zip levels and
            // albums hide it.
            if (TextUtils.isEmpty(mAlbumId) && (TextUtils.isEmpty(mZipLoadPath) || !TextUtils.isEmpty(mZipLoadPath) && isOpenZipFolder)) {
                if (isOpenZipFolder) {
                    mFooterFragmentView = FeedDetailFooterFragment.newInstance(mShareId, mUserKey, mDlink, mFileName, mSize);
                } else {
                    mFooterFragmentView = FeedDetailFooterFragment.newInstance(mShareId, mUserKey, mUserName);
                }
                String tCurrentPath = isOpenZipFolder ? mZipFilePath : Uri.decode(mPath);
                mFooterFragmentView.setCurrentPath(tCurrentPath);
                tTransaction.add(R.id.fl_footer, mFooterFragmentView);
            } else {
                findViewById(R.id.fl_footer).setVisibility(View.GONE);
            }
            // Results arrive asynchronously from receivers and the loader, possibly after state
            // was saved, so losing this transaction is accepted rather than having commit throw.
            tTransaction.commitAllowingStateLoss();
            mMutilShareFileFragment.setListItemClickListener(this);
        } else {
            // Later share-mode calls point the footer at the top of historyPath, which depends on
            // the footer having been created by the first call.
            if (TextUtils.isEmpty(mAlbumId) && TextUtils.isEmpty(mZipLoadPath)) {
                String tDecodePath = Uri.decode(historyPath.lastElement());
                mFooterFragmentView.setCurrentPath(tDecodePath);
            } else {
                findViewById(R.id.fl_footer).setVisibility(View.GONE);
            }
            // Options are rebuilt because zip mode can start after the fragment exists, for
            // example by tapping a zip inside a share.
            MutilShareFileFragment.Options tOptions = new OptionsBuilder().setFolderChooseAble(true).setShowUserName(false).setShowUserQuota(false).setShowCheckbox(false).setZip(!TextUtils.isEmpty(mZipLoadPath)).build();
            mMutilShareFileFragment.changeData(pFiles);
            mMutilShareFileFragment.setOptions(tOptions);
        }
    }

    @Override
    public Loader<ObjectCursor<CloudFile>> onCreateLoader(int i, Bundle bundle) {
        Uri tUri = bundle.getParcelable(EXTRA_URI);

        ObjectCursorLoader<CloudFile> tCursorLoader = new ObjectCursorLoader<>(getApplicationContext(), tUri, CloudFileContract.Query.PROJECTION, null, null, null, CloudFile.FACTORY);
        tCursorLoader.setUpdateThrottle(500);
        return tCursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<ObjectCursor<CloudFile>> cloudFileLoader, ObjectCursor<CloudFile> cloudFileObjectCursor) {
        if (mMutilShareFileFragment != null) {
            mMutilShareFileFragment.cancelLoading();
        }
        mLoading.setVisibility(View.GONE);
        if (cloudFileObjectCursor != null) {
            ArrayList<CloudFile> tShareFiles = new ArrayList<>(cloudFileObjectCursor.getCount());
            if (cloudFileObjectCursor.moveToFirst()) {
                do {
                    tShareFiles.add(cloudFileObjectCursor.create());
                } while (cloudFileObjectCursor.moveToNext());
            }

            initFragment(tShareFiles);
        }
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<CloudFile>> cloudFileLoader) {

    }

    @Override
    protected void onDestroy() {
        mTitleBar.release();
        super.onDestroy();
    }

    @Override
    public void onListItemClick(CloudFile pFile, int pPosition, View pView) {
        // 解压文件夹内容处理
        if (!TextUtils.isEmpty(mZipLoadPath)) {
            if (pFile.path.equals(mZipFilePath)) {
                if (new NetworkStateChecker(this).checkNetworkWithTips()) {
                    CloudUnzipFileInfo tUnzipFileInfo = new CloudUnzipFileInfo();
                    tUnzipFileInfo.serverPath = mZipFilePath;
                    // The separator as file name asks for the archive root. The md5 field carries
                    // the share id in share mode or the album id with isDir true in album mode,
                    // the same split used in onDirItemClick.
                    tUnzipFileInfo.fileName = FileUtils.SEPARATOR;
                    if(TextUtils.isEmpty(mAlbumId)) {
                        tUnzipFileInfo.fileMd5 = mShareId;
                        tUnzipFileInfo.isDir = false;
                    } else{
                        tUnzipFileInfo.fileMd5 = mAlbumId;
                        tUnzipFileInfo.isDir = true;
                    }
                    tUnzipFileInfo.s3Handle = mUserKey;
                    tUnzipFileInfo.fileSize = mSize;
                    mClickFsId = pFile.id;
                    // Results come back through onSuccess, onFailed or onOpenSourceFile.
                    mCloudUnzipManager.unzip(tUnzipFileInfo, this);
                }
            } else {
                getApplicationContext();
                ToastHelper.setAndShowLongToast(R.string.file_zip_no_author_download);
            }
            return;
        }
        mItemFilePosition = pPosition;
        mItemFile = pFile;
        FileType tFileType = FileType.getType(pFile.filename, false);
        if (TextUtils.isEmpty(mAlbumId)) {
            switch (tFileType) {
                case IMAGE:
                    ImagePreviewLauncher tImageLauncher = new ImagePreviewLauncher();
                    // The pager gets a copy, so a later changeData call does not alter the list it
                    // pages through.
                    PersonalPageImageLoader tImageLoader = new PersonalPageImageLoader(new ArrayList<>(mCurrentFileList), pPosition);
                    tImageLauncher.openFeedImagePager(this, tImageLoader, mShareId, mUserKey, mUserName, mAlbumId);
                    return;
                case VIDEO:
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCountWithValue("PersonalPage_Category_Preview_Click", pFile.filename);
                    startVideoPlayerActivity(pFile);
                    return;
                // When the zip is unsupported or too large, this case does not return and control
                // leaves the switch into the generic open below. A supported zip returns even if
                // the network check fails.
                case ZIP: {
                    if (FileType.isUnzipSupported(pFile.path) && mCloudUnzipManager.isPackageSizeAllowed(pFile.size)) {
                        if (new NetworkStateChecker(this).checkNetworkWithTips()) {
                            // Switches the activity into zip mode for this archive before the
                            // unzip, so onSuccess pushes its path and onOpenSourceFile can open
                            // the archive.
                            mZipLoadPath = Uri.decode(pFile.path);
                            mZipFilePath = mZipLoadPath;
                            mDlink = pFile.dlink;
                            mSize = pFile.size;
                            mFileName = pFile.filename;
                            CloudUnzipFileInfo tUnzipFileInfo = new CloudUnzipFileInfo();
                            tUnzipFileInfo.serverPath = mZipFilePath;
                            tUnzipFileInfo.fileName = FileUtils.SEPARATOR;
                            tUnzipFileInfo.fileMd5 = mShareId;
                            tUnzipFileInfo.s3Handle = mUserKey;
                            tUnzipFileInfo.isDir = false;
                            mClickFsId = pFile.id;
                            mCloudUnzipManager.unzip(tUnzipFileInfo, this);
                        }
                        return;
                    }
                }
            }
            // Reached by every type other than image, video and supported zip.
            NetdiskStatisticsLogForMutilFields.getInstance().updateCountWithValue("PersonalPage_Category_Preview_Click", pFile.filename);
            new FileOpenHelper().openLocalOrRemoteFile(getContext(), pFile.dlink, pFile.size, pFile.filename, String.valueOf(pFile.id));
        } else {
            DialogHelper tDialogHelper = new DialogHelper();
            switch (tFileType) {
                case IMAGE:
                case VIDEO: {
                    // Viewing one's own personal page, which is when mUserKey equals the account's
                    // personal-page uk, gives the personal menu and listener; otherwise the other
                    // menu. Images and videos get the full menu variants.
                    if (mUserKey.equals(AccountUtils.getInstance().getPersonalPageUk())) {
                        mDialog = tDialogHelper.createListDialog(this, -1, -1, -1, this.getResources().getStringArray(R.array.album_personal_functions_full_menu), 0, new AlbumMenuClickListener(this));
                    } else {
                        mDialog = tDialogHelper.createListDialog(this, -1, -1, -1, this.getResources().getStringArray(R.array.album_functions_full_menu), 0, new AlbumMenuFullClickListener(this));
                    }
                    break;
                }
                default: {
                    if (mUserKey.equals(AccountUtils.getInstance().getPersonalPageUk())) {
                        mDialog = tDialogHelper.createListDialog(this, -1, -1, -1, this.getResources().getStringArray(R.array.album_personal_functions_menu), 0, new AlbumMenuClickListener(this));
                    } else {
                        mDialog = tDialogHelper.createListDialog(this, -1, -1, -1, this.getResources().getStringArray(R.array.album_functions_menu), 0, new AlbumMenuFullClickListener(this));
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onDirItemClick(CloudFile pFile) {
        if (!TextUtils.isEmpty(mZipLoadPath)) {
            String tFilePath = pFile.path.replace(mZipFilePath + FileUtils.SEPARATOR, "") +
                    FileUtils.SEPARATOR;
            if (new NetworkStateChecker(this).checkNetworkWithTips()) {
                CloudUnzipFileInfo tUnzipFileInfo = new CloudUnzipFileInfo();
                tUnzipFileInfo.serverPath = mZipFilePath;
                tUnzipFileInfo.fileName = tFilePath;
                if(TextUtils.isEmpty(mAlbumId)) {
                    tUnzipFileInfo.fileMd5 = mShareId;
                    tUnzipFileInfo.isDir = false;
                } else {
                    tUnzipFileInfo.fileMd5 = mAlbumId;
                    tUnzipFileInfo.isDir = true;
                }
                tUnzipFileInfo.s3Handle = mUserKey;
                tUnzipFileInfo.fileSize = mSize;
                mClickFsId = pFile.id;
                mCloudUnzipManager.unzip(tUnzipFileInfo, this);
            }
            return;
        }
        historyPath.push(pFile.path);
        ShareListResultReceiver tReceiver = new ShareListResultReceiver(this, new Handler());
        ShareServiceLauncher.startGetShareListPreview(this, tReceiver, Uri.decode(pFile.path), mUserKey, mShareId, null);
    }

    /**
     * Logs the preview, then hands the player the file and share context. mAlbumId is null in
     * share mode, and the callback keeps the launcher for a plugin install retry.
     */
    private void startVideoPlayerActivity(CloudFile file) {
        NetdiskStatisticsLog.logVideoPreview(file.filename);
        VideoPlayerLauncher tLauncher = new VideoPlayerLauncher();
        tLauncher.playFeedVideo(getContext(), file.path, file.dlink, mUserKey, mShareId, file.filename, mAlbumId,
                String.valueOf(file.id), file.size, "", 0L, new VideoPluginInstallCallback(this, file, tLauncher));
    }

    /**
     * Album-side opener that dispatches on a type computed with the directory flag, so folders
     * yield FOLDER. Video and image need a dlink or only a toast is shown. A supported zip unzips
     * with the album id and isDir true, an unsupported one falls back to openDefaultFile, and a
     * folder starts a new share-mode instance of this activity with its name as both file name and
     * title.
     */
    final void openAlbumFile(CloudFile pFile, int pPosition) {
        String tPath = pFile.path;
        String tDlink = pFile.dlink;
        String tFileName = pFile.filename;
        long tSize = pFile.size;
        FileType tFileType = FileType.getType(tFileName, CloudFileContract.isDirectory(pFile.isDir));
        switch (tFileType) {
            case VIDEO:
                NetdiskStatisticsLogForMutilFields.getInstance().updateCountWithValue("PersonalPage_Category_Preview_Click", tFileName);
                if (TextUtils.isEmpty(tDlink)) {
                    getContext();
                    ToastHelper.showToast(R.string.feed_download_link_missing);
                    break;
                }
                startVideoPlayerActivity(pFile);
                break;
            case IMAGE: {
                if (TextUtils.isEmpty(tDlink)) {
                    getContext();
                    ToastHelper.showToast(R.string.feed_download_link_missing);
                    break;
                }
                ImagePreviewLauncher tImageLauncher = new ImagePreviewLauncher();
                PersonalPageImageLoader tImageLoader = new PersonalPageImageLoader(new ArrayList<>(mCurrentFileList), pPosition);
                tImageLauncher.openFeedImagePager(this, tImageLoader, mShareId, mUserKey, mUserName, mAlbumId);
                break;
            }
            case ZIP:
                if (FileType.isUnzipSupported(tPath) && mCloudUnzipManager.isPackageSizeAllowed(tSize)) {
                    if (new NetworkStateChecker(this).checkNetworkWithTips()) {
                        mZipLoadPath = Uri.decode(tPath);
                        mZipFilePath = mZipLoadPath;
                        mDlink = tDlink;
                        mSize = tSize;
                        mFileName = tFileName;
                        CloudUnzipFileInfo tUnzipFileInfo = new CloudUnzipFileInfo();
                        tUnzipFileInfo.serverPath = mZipFilePath;
                        tUnzipFileInfo.fileName = FileUtils.SEPARATOR;
                        tUnzipFileInfo.fileMd5 = mAlbumId;
                        tUnzipFileInfo.s3Handle = mUserKey;
                        tUnzipFileInfo.isDir = true;
                        tUnzipFileInfo.fileSize = tSize;
                        mClickFsId = pFile.id;
                        mCloudUnzipManager.unzip(tUnzipFileInfo, this);
                    }
                    break;
                }
                openDefaultFile(pFile);
                break;
            case FOLDER:
                startFeedFolderListActivity(getContext(), mShareId, mUserKey, null, tPath, null, tFileName, tFileName);
                break;
            default:
                openDefaultFile(pFile);
                break;
        }
    }

    /**
     * Counts the preview click even when the link is missing and only a toast follows.
     */
    private void openDefaultFile(CloudFile pFile) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCountWithValue("PersonalPage_Category_Preview_Click", pFile.filename);
        if (TextUtils.isEmpty(pFile.dlink)) {
            getContext();
            ToastHelper.showToast(R.string.feed_download_link_missing);
        } else {
            new FileOpenHelper().openLocalOrRemoteFile(getContext(), pFile.dlink, pFile.size, pFile.filename, String.valueOf(pFile.id));
        }
    }

    /**
     * Bumps three usage counters, then hands the file to the share link screen in album mode.
     */
    final void saveAlbumFile(CloudFile pFile) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Album_Detail_Transfer_Click");
        NetdiskStatisticsLogForMutilFields.getInstance().updateCountWithValue("PersonalPage_Category_Transfer_Album_Click", pFile.filename);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("NetDisk_Category_Transfer_Click");
        ShareLinkActivity.startShareLinkActivityForAlbum(this, mAlbumId, mUserKey, mUserName, pFile);
    }

    /**
     * With a dlink, builds path and task generators for the tapped position with count 1, plus a
     * processor factory using the account's getBduss value and a flow alert listener. The download
     * result receiver reports nothing on failure; on success it shows a toast and reports the
     * album download with the file id.
     */
    final void downloadAlbumFile(final CloudFile pFile, int pPosition) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Album_Detail_Download_Click");
        NetdiskStatisticsLogForMutilFields.getInstance().updateCountWithValue("PersonalPage_Category_Download_Album_Click", pFile.filename);
        if (TextUtils.isEmpty(pFile.dlink)) {
            ToastHelper.showToast(R.string.download_link_missing);
        } else {
            ServerPathFileInfoGenerator tPathGenerator = new ServerPathFileInfoGenerator(getContext(), mAlbumId, mUserKey, pPosition, 1);
            PersonalPageTaskGenerator tTaskGenerator = new PersonalPageTaskGenerator(mAlbumId, mUserKey, 1);
            String tBduss = AccountUtils.getInstance().getBduss();
            DownloadProcessorFactory tProcessorFactory = new DownloadProcessorFactory(tPathGenerator, tTaskGenerator,
                    new TransferProcessListener(this, tBduss), new FlowAlertAddTaskListener());
            // 下载任务添加成功后上报相册文件的下载
            ((DownloadTaskManager) getService("download_service")).startDownload(pFile, tProcessorFactory,
                    new TaskResultReceiver(this, new Handler()) {
                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onSuccess() {
                            FeedFolderListActivity.this.getContext();
                            ToastHelper.showToast(R.string.feed_save_started);
                            PersonalPageService.reportAlbumFileDownload(FeedFolderListActivity.this, null,
                                    FeedFolderListActivity.this.mUserKey, FeedFolderListActivity.this.mAlbumId,
                                    String.valueOf(pFile.id));
                        }
                    }, 0);
        }
    }

    /**
     * 云解压打开文件
     */
    @Override
    public void onOpenSourceFile() {
        FileOpenHelper fileOpenHelper = new FileOpenHelper();
        fileOpenHelper.openLocalOrRemoteFile(getContext(), mDlink, mSize, mFileName, String.valueOf(mClickFsId));
    }

    /**
     * 获取zip文件内文件列表
     */
    @Override
    public void onSuccess(String pLoadPath) {
        /** 保存当前路径 */
        historyPath.push(mZipLoadPath);
        // Pushed before being overwritten, so historyPath holds the previous zip level and the new
        // path drives both the title and the loader.
        mZipLoadPath = pLoadPath;
        setTitleByPath();
        loadUnzipFiles();
    }

    /**
     * zip文件内文件列表获取失败
     */
    @Override
    public void onFailed() {
        mZipLoadPath = null;
    }

    /**
     * Outside zip mode the title is the last segment of the decoded top history path, for example
     * "/docs/report" gives "report", and the root keeps the intent title. In zip mode one trailing
     * "/" is trimmed, so "x/dir/" becomes "x/dir", before FileUtils.getFileName runs.
     */
    final void setTitleByPath() {
        String tTitle;
        if(TextUtils.isEmpty(mZipLoadPath)) {
            String tLastPath = Uri.decode(historyPath.lastElement());
            tTitle = mTitle;
            if (!ROOT_PATH.equals(tLastPath)) {
                tTitle = tLastPath.substring(tLastPath.lastIndexOf("/") + 1, tLastPath.length());
            }
        } else {
            String tLastPath = mZipLoadPath;
            if(mZipLoadPath.endsWith("/")) {
                tLastPath = tLastPath.substring(0, tLastPath.length() - 1);
            }
            tTitle = FileUtils.getFileName(tLastPath);
        }
        mTitleBar.setTitle(tTitle);
    }

    /**
     * Builds the entry URI from the zip path and the account's getBduss value. The loader id is
     * the path's hashCode, so each folder has its own loader, and initLoader reuses an existing
     * loader with that id instead of restarting it. Needs mZipLoadPath set.
     */
    final void loadUnzipFiles() {
        Bundle tBundle = new Bundle();
        Uri tUri;
        tUri = UnzipFileUris.buildUri(mZipLoadPath, AccountUtils.getInstance().getBduss());
        tBundle.putParcelable(EXTRA_URI, tUri);
        getSupportLoaderManager().initLoader(mZipLoadPath.hashCode(), tBundle, this);
    }

    /**
     * Receives the album file list; onResult gets the activity as a non-null argument and skips
     * work once it is finishing.
     */
    static class AlbumListResultReceiver extends WeakRefResultReceiver<FeedFolderListActivity> {
    	private static final String TAG = "FeedDetailListFragment.AlbumListResultReceiver";

    	AlbumListResultReceiver(FeedFolderListActivity pFeedFolderListActivity, Handler handler) {
    		super(pFeedFolderListActivity, handler);
    	}

    	@Override
    	protected void onResult(@NonNull FeedFolderListActivity pFeedFolderListActivity, int resultCode, Bundle resultData) {
    		if(pFeedFolderListActivity.isFinishing()) {
    			return;
    		}
    		pFeedFolderListActivity.mLoading.setVisibility(View.GONE);
    		if(pFeedFolderListActivity.mMutilShareFileFragment != null) {
    			pFeedFolderListActivity.mMutilShareFileFragment.cancelLoading();
    		}
    		// Result code 1 carries the list; any other code only shows a toast. Only files with
    		// fileStatus 0 are converted.
    		if(resultCode == 1) {
    			ArrayList<FeedFile> pFiles = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
    			ArrayList tFileList = new ArrayList();
    	        Iterator tIterator = pFiles.iterator();

    	        while(tIterator.hasNext()) {
    	           FeedFile tFile = (FeedFile)tIterator.next();
    	           if(tFile.fileStatus == 0) {
    	              CloudFile ttFile = new CloudFile();
    	              ttFile.category = tFile.category;
    	              ttFile.path = tFile.path;
    	              ttFile.dlink = tFile.dlink;
    	              ttFile.filename = tFile.serverFileName;
    	              // Both thumbnail slots take the same URL, since the album entry supplies a
    	              // single thumbnail.
    	              ttFile.thumbs = new Thumbs();
    	              ttFile.thumbs.url1 = tFile.thumbURL;
    	              ttFile.thumbs.url3 = tFile.thumbURL;
    	              ttFile.isDir = tFile.isDir;
    	              ttFile.id = Long.valueOf(tFile.fsID);
    	              ttFile.size = tFile.size;
    	              tFileList.add(ttFile);
    	           }
    	        }

    			pFeedFolderListActivity.initFragment(tFileList);
    			// Leaves zip mode and restores the intent title, undoing any zip navigation title.
    			pFeedFolderListActivity.mZipLoadPath = null;
    			pFeedFolderListActivity.mTitle = pFeedFolderListActivity.getIntent().getStringExtra("title");
    			pFeedFolderListActivity.mTitleBar.setTitle(pFeedFolderListActivity.mTitle);
    		} else {
    			Toast.makeText(pFeedFolderListActivity.getContext(), "进入文件夹失败", 0).show();
    		}
    	}
    }

    /**
     * Receives a share folder listing and follows the same finishing check and loading-state
     * cleanup as the album receiver.
     */
    static class ShareListResultReceiver extends WeakRefResultReceiver<FeedFolderListActivity> {
    	private static final String TAG = "ShareLinkActivity.ShareListResultReceiver";

    	ShareListResultReceiver(FeedFolderListActivity pShareLinkActivity, Handler handler) {
    		super(pShareLinkActivity, handler);
    	}

    	@Override
    	protected void onResult(@NonNull FeedFolderListActivity pShareLinkActivity, int resultCode, Bundle resultData) {
    		if(pShareLinkActivity.isFinishing()) {
    			return;
    		}

    		pShareLinkActivity.mLoading.setVisibility(View.GONE);
    		if(pShareLinkActivity.mMutilShareFileFragment != null) {
    			pShareLinkActivity.mMutilShareFileFragment.cancelLoading();
    		}

    		if(resultCode == 1) {
    			// The zip path is cleared before setTitleByPath, so the title comes from the top
    			// of historyPath instead of a stale archive path.
    			pShareLinkActivity.mZipLoadPath = null;
    			pShareLinkActivity.setTitleByPath();
    			ArrayList tShareFiles = (ArrayList)resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
    			pShareLinkActivity.initFragment(tShareFiles);
    		} else {
    			Toast.makeText(pShareLinkActivity.getContext(), "进入文件夹失败", 0).show();
    		}

    	}
    }
}
