/*
 * Shows the files of one feed in a pull-to-refresh list and opens whichever file the user taps.
 * The arguments name the feed, share and owner. When the feed has more than 10 files, a share-list
 * request runs first, and its result, stored in mFiles, replaces the loader's rows. In every case
 * a cursor loader queries the feed URI chosen by the type argument. onLoadFinished then places the
 * rows between two copies of the query's first row and hands the merged cursor to
 * FeedDetailAdapter, while taps are sent by file type to the folder, video, image, archive, BT or
 * default opener.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.app.Dialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.Thumbs;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.preview.cloudunzip.CloudUnzipFileInfo;
import com.baidu.netdisA.share.personalpage.preview.PersonalPageImageLoader;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.personalpage.storage.db.FeedUri;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageContract;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.personalpage.FeedFolderListActivity;
import com.baidu.netdisA.ui.personalpage.receiver.IOnRetryListener;
import com.baidu.netdisA.ui.personalpage.receiver.TransferBtFileReceiver;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.preview.unzip.CloudUnzipManager;
import com.baidu.netdisA.ui.preview.unzip.CloudUnzipManager.OnCloudUnzipFinishListener;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.PullWidgetListView.IOnPullDownListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class FeedDetailListFragment extends BaseFragment implements LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, IOnRetryListener, OnCloudUnzipFinishListener,
        IOnPullDownListener {

    private static final String TAG = FeedDetailListFragment.class.getSimpleName();

    /**
     * loaderid
     */
    private final static int FEED_DETAIL_LIST_LOADER_ID = 1;

    /**
     * listview
     */
    private PullWidgetListView mDetailList;

    /**
     * adapter
     */
    private FeedDetailAdapter mDetailAdapter;

    /**
     * uk
     */
    private String mUserKey;

    /**
     * shareid
     */
    private String mShareId;

    /**
     * feedId
     */
    private String mFeedId;

    /**
     * title
     */
    private String mTitle;

    /**
     * type
     */
    private int mActivityType;

    /**
     * Total file count from the arguments: above 10 the share list is fetched through the service,
     * and exactly 1 is the only count for which doDownload and getDownloadInfo give a result.
     */
    private int mFileCount;
    /**
     * file list
     */
    ArrayList<CloudFile> mFiles = null;
    /**
     * Files handed to the image pager; emptied at the start of each load and refilled either from
     * the share list or from query rows whose column 4 is numeric.
     */
    private ArrayList<CloudFile> mImageFiles = null;
    private String mUserName;
    /**
     * Server path from the arguments, run through Uri.decode before it is used for the BT open,
     * the transfer or the unzip request.
     */
    private String mPath;
    private CloudUnzipManager mCloudUnzipManager;

    //点击cloudfile数据
    private String mFileNameOnClick;
    /**
     * These click fields outlive the tap, so onOpenSourceFile and onSuccess can reuse the last
     * clicked file's link, size, name and fsId.
     */
    private String mDlinkOnClick;
    private long mFileSizeOnClick;
    private String mFsIdOnClick;
    TextView mLoading;

    /**
     * Copies only the first row of the query, all 23 columns in order, into a new MatrixCursor,
     * using mUserName when column 10 is empty. The projection for mActivityType must have 23
     * columns, since addRow needs one value per column. A null query gives null, and an empty
     * query gives a cursor with no rows.
     */
    private MatrixCursor composeCursor(Cursor cursor) {
        if (null == cursor)
            return null;
        String[] columnNames = getProjection(mActivityType);
        MatrixCursor compose = new MatrixCursor(columnNames);
        if (null != cursor && cursor.moveToFirst()) {
            int type = cursor.getInt(0);
            int position = cursor.getInt(1);
            String channelName = cursor.getString(2);
            String picturePath = cursor.getString(3);
            String count = cursor.getString(4);
            int annotationId = cursor.getInt(5);
            String annotationGravity = cursor.getString(6);
            long arkId = cursor.getLong(7);
            String arkType = cursor.getString(8);
            String artistName = cursor.getString(9);
            String artistIcon = cursor.getString(10);
            if (TextUtils.isEmpty(artistIcon)) {
                artistIcon = mUserName;
            }
            int artistType = cursor.getInt(11);
            String augmentedType = cursor.getString(12);
            String augmentedName = cursor.getString(13);
            long augmentedIcon = cursor.getLong(14);
            int augmentedWord = cursor.getInt(15);
            int augmentedSizeInBytes = cursor.getInt(16);
            String locationMetadata = cursor.getString(17);
            String locationActor = cursor.getString(18);
            String locationAlbum = cursor.getString(19);
            String lineMetadata = cursor.getString(20);
            long lineActor = cursor.getLong(21);
            int lineAlbum = cursor.getInt(22);
            compose.addRow(new Object[]{type, position, channelName, picturePath, count,
                    annotationId, annotationGravity, arkId, arkType, artistName, artistIcon,
                    artistType, augmentedType, augmentedName, augmentedIcon, augmentedWord,
                    augmentedSizeInBytes, locationMetadata, locationActor, locationAlbum,
                    lineMetadata, lineActor, lineAlbum});
        }
        return compose;
    }

    /**
     * Used while no share list is held. It records image files from the query, then merges the
     * copied first row, every query row and a second copy. Example: a query of 3 rows gives 5
     * merged rows, with the first and last both copies of query row 0. A null query gives an empty
     * merge, since MergeCursor skips null entries.
     */
    private Cursor composeCursorFromCursor(Cursor cursor) {
        getImagesFromCursor(cursor);
        Cursor compose = composeCursor(cursor);
        return new MergeCursor(new Cursor[]{compose, cursor, composeCursor(cursor)});
    }

    /**
     * Used once the share list has arrived: the rows from getCursorByList take the place of the
     * query rows but are still framed by two copies of the query's first row. Example: 15 listed
     * files give 17 merged rows.
     */
    private Cursor composeCursorFromShareList(Cursor cursor) {
        Cursor compose = composeCursor(cursor);
        MatrixCursor shareListCursor = getCursorByList();
        return new MergeCursor(new Cursor[]{compose, shareListCursor, composeCursor(cursor)});
    }

    /**
     * Builds one 23-column row per file in mFiles, in the order that getImagesFromCursor and
     * onItemClick read back: 2 dlink, 3 filename, 4 id, 5 isDir, 6 path, 7 size. Column 14 takes
     * the file's server_ctime (seconds) in milliseconds, as feed_time is. Column 19 is
     * always "" for these rows.
     */
    private MatrixCursor getCursorByList() {
        MatrixCursor shareListCursor;
        String[] columnNames = getProjection(mActivityType);
        shareListCursor = new MatrixCursor(columnNames);
        if (null == mImageFiles) {
            mImageFiles = new ArrayList<CloudFile>();
        }
        // Appends without clearing; onLoadFinished clears mImageFiles just before, so each file is
        // listed once per load.
        for (CloudFile file : mFiles) {
            mImageFiles.add(file);
            shareListCursor.addRow(new Object[]{file.id, file.category, file.dlink, file.filename,
                    file.id, file.isDir, file.path, file.size,
                    (file.thumbs == null ? "" : file.thumbs.url1), "", "", 0,
                    0, 0, file.serverCTime * 1000L, 0, "", "", "", "", "", 0L, 0});
        }
        return shareListCursor;
    }

    /**
     * Rebuilds the image list from query rows. Each row becomes a CloudFile from columns 1, 2, 3,
     * 5 and 7, with column 8 used for both thumbnail URLs, and the row is kept only if column 4 is
     * non-empty and numeric after trimming. Example: " 42 " is kept with id 42, while "abc" or an
     * empty value drops the row. The query is left on its first row.
     */
    private void getImagesFromCursor(Cursor cursor) {
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                if (null == mImageFiles) {
                    mImageFiles = new ArrayList<CloudFile>();
                }
                do {
                    CloudFile file = new CloudFile();
                    file.category = cursor.getInt(1);
                    file.dlink = cursor.getString(2);
                    file.filename = cursor.getString(3);
                    file.thumbs = new Thumbs();
                    file.thumbs.url1 = cursor.getString(8);
                    file.thumbs.url3 = cursor.getString(8);
                    file.isDir = cursor.getInt(5);
                    if(!TextUtils.isEmpty(cursor.getString(4)) && TextUtils.isDigitsOnly(cursor.getString(4).trim())) {
                        file.id = Long.valueOf(cursor.getString(4).trim());
                        file.size = cursor.getLong(7);
                        mImageFiles.add(file);
                    }
                } while (cursor.moveToNext());
            }
            cursor.moveToFirst();
        }
    }

    /**
     * Maps the type argument to the column set: 0 gives the share-list projection, 1 the feed-item
     * projection, and any other value null, which onCreateLoader answers by finishing the
     * activity.
     */
    private String[] getProjection(int type) {
        String[] projection = null;
        switch (type) {
            case 0:
                projection = PersonalPageContract.FeedItemQuery.sharelistProjection;
                break;
            case 1:
                projection = PersonalPageContract.FeedItemQuery.projection;
                break;
            default:
                break;
        }
        return projection;
    }

    /**
     * Reads every argument this fragment uses; the keys must match the ones the caller put in the
     * bundle given to newInstance.
     */
    private void initData() {
        Bundle bundle = getArguments();
        mUserKey = bundle.getString("uk");
        mShareId = bundle.getString("shareID");
        mFeedId = bundle.getString("feedID");
        mTitle = bundle.getString("albumName");
        mActivityType = bundle.getInt("type");
        mFileCount = bundle.getInt("arg_file_count");
        mUserName = bundle.getString("arg_user_name");
        mPath = bundle.getString("arg_path");
    }

    /**
     * Taps go to onItemClick and pulls go to onRefresh.
     */
    private void initListener() {
        mDetailList.setOnItemClickListener(this);
        mDetailList
                .setKeyOfRefreshCompleteTime("pull_to_refresh_time_detail_list");
        mDetailList.setOnRefreshListener(this);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mLayoutView = inflater.inflate(R.layout.fragment_share_detail_view, container, false);
        mDetailList = (PullWidgetListView) mLayoutView.findViewById(R.id.detail_list);
        // The adapter is built with mUserKey, so initData has to run before this.
        mDetailAdapter = new FeedDetailAdapter(getActivity(), mUserKey);
        mLoading = (TextView) findViewById(R.id.loading);
        mDetailList.setAdapter(mDetailAdapter);
    }

    /**
     * Picks the content URI in step with getProjection, scoped by the account's bduss and the feed
     * id: 0 gives the feed's share list, 1 its dynamic items, and any other value null.
     */
    private Uri makeUri(int type) {
        Uri uri = null;
        String bduss = AccountUtils.getInstance().getBduss();
        switch (type) {
            case 0:
                uri = FeedUri.buildFeedIdSharelistUri(bduss, mFeedId);
                break;
            case 1:
                uri = FeedUri.buildFeedIdDynamicUri(bduss, mFeedId);
                break;
            default:
                break;
        }
        return uri;
    }

    public static FeedDetailListFragment newInstance(Bundle b) {
        FeedDetailListFragment f = new FeedDetailListFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * The current account counts as the owner when its display name equals the user name argument;
     * the owner opens the BT file straight from the decoded path. Anyone else first has that path
     * transferred into the fixed folder named below through the share service, behind a
     * cancellable wait dialog, with this fragment registered as the retry listener.
     */
    private void openBtFile(String fileName, String fsId) {
        String name = AccountUtils.getInstance().getDisplayName();
        if (!TextUtils.isEmpty(name) && name.equals(mUserName)) {
            FileOpenHelper helper = new FileOpenHelper();
            helper.openBtFile(getActivity(), fileName, Uri.decode(mPath));
        } else {
            ArrayList<String> paths = new ArrayList<String>(1);
            paths.add(Uri.decode(mPath));
            DialogHelper dialogHelper = new DialogHelper();
            Dialog progressDialog = dialogHelper.createAnimatedMessageDialog(
                    getActivity(), R.string.dialog_title_notification, R.string.dialog_wait_message, R.string.dialog_send_cancel);
            TransferBtFileReceiver receiver = new TransferBtFileReceiver(
                    getActivity(), progressDialog, fileName, false, this);
            dialogHelper.setListener(new FeedDetailBtCancelListener(this, receiver));
            ShareServiceLauncher.startFileTransfer(getContext(), receiver, paths, "/我的资源", mUserKey,
                    mShareId, false);
        }
    }

    /**
     * Counts the preview click, then opens the last clicked file by link, size and name; an empty
     * link means the file was removed, and only a toast is shown.
     */
    private void openDefaultFile(String fsId) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Category_Preview_Click", mFileNameOnClick);
        if (TextUtils.isEmpty(mDlinkOnClick)) {
            ToastHelper.showToast(R.string.file_has_been_removed);
        } else {
            FileOpenHelper helper = new FileOpenHelper();
            helper.openLocalOrRemoteFile(getContext(), mDlinkOnClick, mFileSizeOnClick,
                    mFileNameOnClick, fsId);
        }
    }

    /**
     * Above 10 files, the share list is requested and its receiver starts the loader; otherwise
     * the loader starts at once. Example: 11 files take the service path, 10 files do not.
     */
    private void refreshData() {
        if (mFileCount > 10) {
            Handler handler = new Handler();
            ShareListResultReceiver mShareListResultReceiver = new ShareListResultReceiver(
                    this, handler);
            ShareServiceLauncher.startGetShareListPreview(getActivity(),
                    mShareListResultReceiver, null, mUserKey, mShareId, null);
        } else {
            getLoaderManager().initLoader(FEED_DETAIL_LIST_LOADER_ID, null, this);
        }
    }

    /**
     * The plugin callback is given every click value, so it can open the same file once the plugin
     * step ends.
     */
    private void startVideoPlayer(String path, String dlink, String userKey,
                                  String shareId, String filename, long size, String albumId, String fsid,
                                  String seKey) {
        NetdiskStatisticsLog.updateVideoPreviewCount(filename);
        VideoPlayerLauncher loader = new VideoPlayerLauncher();
        new VideoPlayerLauncher().playFeedVideo(getContext(), path, dlink, userKey, shareId,
                filename, albumId, fsid, size, seKey, 0L, new FeedDetailVideoPluginCallback(this,
                        path, dlink, filename, size, fsid, loader, userKey, shareId, albumId, seKey));
    }

    /**
     * Downloading is possible only for a feed of exactly one file, and then the adapter decides.
     */
    public boolean doDownload(int taskType) {
        return mFileCount == 1 && null != mDetailAdapter && mDetailAdapter.doDownload(taskType);
    }

    /**
     * Same single-file rule as doDownload; gives null for any other count or while there is no
     * adapter.
     */
    public FeedDetailItemData getDownloadInfo() {
        if (mFileCount == 1)
            return mDetailAdapter != null ? mDetailAdapter.getDownloadFileInfo() : null;
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = getProjection(mActivityType);
        // 防止投递数据缺失,造成projection为null
        if (projection == null) {
            getActivity().finish();
        }
        CursorLoader loader = new SafeCursorLoader(getContext(),
                makeUri(mActivityType), projection, null, null, null);
        // Results reach onLoadFinished at most once per 300 ms, so rapid content changes are
        // batched.
        loader.setUpdateThrottle(300L);
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: the arguments come before the view because the adapter takes mUserKey,
        // the view comes before its listeners, and refreshData runs last because its results touch
        // mLoading and the list.
        mCloudUnzipManager = (CloudUnzipManager) getService("cloud_unzip");
        initData();
        initView(inflater, container);
        initListener();
        refreshData();
        return mLayoutView;
    }

    @Override
    public void onDestroyView() {
        // Destroying the loader together with the view leads to onLoaderReset, which detaches the
        // cursor from the adapter.
        getLoaderManager().destroyLoader(FEED_DETAIL_LIST_LOADER_ID);
        super.onDestroyView();
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps on positions 0 and 1 are ignored, and the image pager below starts at position
        // minus 2.
        if (position != 0 && position != 1) {
            Cursor cursor = (Cursor) adapterView.getAdapter().getItem(position);
            if (null != cursor) {
                mFileNameOnClick = cursor.getString(3);
                String path = cursor.getString(6);
                mDlinkOnClick = cursor.getString(2);
                mFileSizeOnClick = cursor.getLong(7);
                String albumId = cursor.getString(19);
                mFsIdOnClick = cursor.getString(4);
                // The last merged row is the second copy of the query's first row; a tap on it
                // returns without opening anything when its column 19 is empty.
                if (TextUtils.isEmpty(albumId) && cursor.isLast()) {
                    return;
                }
                // The file type comes from the name, plus the directory flag in column 5.
                FileType type = FileType.getFileType(mFileNameOnClick, CloudFileContract.isDirectory(cursor.getInt(5)));
                switch (type) {
                    // Folders open in FeedFolderListActivity, with the file name passed for both
                    // title arguments.
                    case FOLDER:
                        FeedFolderListActivity.startFeedFolderListActivity(getContext(),
                                mShareId, mUserKey, null, path, null, mFileNameOnClick, mFileNameOnClick);
                        break;
                    case VIDEO:
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Category_Preview_Click", mFileNameOnClick);
                        if (TextUtils.isEmpty(mDlinkOnClick)) {
                            ToastHelper.showToast(R.string.file_has_been_removed);
                        } else {
                            startVideoPlayer(path, mDlinkOnClick,
                                    mUserKey, mShareId, mFileNameOnClick,
                                    mFileSizeOnClick, albumId, mFsIdOnClick, "");
                        }
                        break;
                    case IMAGE:
                        if (TextUtils.isEmpty(mDlinkOnClick)) {
                            ToastHelper.showToast(R.string.file_has_been_removed);
                        } else {
                            ImagePreviewLauncher launcher = new ImagePreviewLauncher();
                            // The pager gets a new list copied from mImageFiles, so a later reload
                            // that clears the field leaves an open pager unchanged.
                            launcher.openFeedImagePager(getActivity(), new PersonalPageImageLoader(
                                            new ArrayList<CloudFile>(mImageFiles), position - 2),
                                    mShareId, mUserKey, mUserName, albumId);
                        }
                        break;
                    case ZIP:
                        // An archive is unzipped in the cloud only when its type supports it and
                        // the manager accepts its size; a successful unzip arrives in onSuccess,
                        // and every other archive opens as a plain file.
                        if (FileType.isUnzipSupported(mFileNameOnClick)
                                && mCloudUnzipManager.isPackageSizeAllowed(mFileSizeOnClick)) {
                            NetdiskStatisticsLog.updateCount("preview_zip_files");
                            CloudUnzipFileInfo unzipFileInfo = new CloudUnzipFileInfo();
                            // The request targets the decoded feed path, with the separator as the
                            // file name and the share id and uk placed in the md5 and handle
                            // fields.
                            unzipFileInfo.serverPath = Uri.decode(mPath);
                            unzipFileInfo.fileName = FileUtils.SEPARATOR;
                            unzipFileInfo.fileMd5 = mShareId;
                            unzipFileInfo.s3Handle = mUserKey;
                            unzipFileInfo.isDir = false;
                            unzipFileInfo.fileSize = mFileSizeOnClick;
                            mCloudUnzipManager.unzip(unzipFileInfo, this);
                            break;
                        } else {
                            openDefaultFile(mFsIdOnClick);
                            break;
                        }

                    case BT:
                        // Cached so that onRetry can repeat this same BT open.
                        mFileNameCache = mFileNameOnClick;
                        mFsidCache = mFsIdOnClick;
                        openBtFile(mFileNameOnClick, mFsIdOnClick);
                        break;
                    default:
                        openDefaultFile(mFsIdOnClick);
                        break;
                }
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // mImageFiles is cleared first because both cursor builders add to it.
        mLoading.setVisibility(View.GONE);
        if (null != mImageFiles) {
            mImageFiles.clear();
        }
        Cursor mergeCursor;
        // A missing or empty share list, for example with 10 or fewer files or after a failed
        // request, falls back to the query rows.
        if (mFiles == null || mFiles.size() == 0) {
            mergeCursor = this.composeCursorFromCursor(data);
        } else {
            mergeCursor = this.composeCursorFromShareList(data);
        }
        mDetailList.onRefreshComplete(false);
        mDetailAdapter.swapCursor(mergeCursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the adapter's hold on the cursor that the loader is about to close.
        mDetailAdapter.swapCursor(null);
    }

    @Override
    public void onOpenSourceFile() {
        FileOpenHelper helper = new FileOpenHelper();
        helper.openLocalOrRemoteFile(getActivity(), mDlinkOnClick, mFileSizeOnClick, mFileNameOnClick, mFsIdOnClick);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private String mFileNameCache;
    private String mFsidCache;

    @Override
    public void onRetry() {
        // Uses the name and fsId cached at the last BT tap, not the latest click fields.
        openBtFile(mFileNameCache, mFsidCache);
    }

    @Override
    public void onSuccess(String localPath) {
        // Uses the link and size of the clicked archive.
        FeedFolderListActivity.startZipFileListActivity(getContext(), mShareId, mUserKey,
                Uri.decode(mPath), localPath, mTitle, mTitle, mDlinkOnClick, mFileSizeOnClick);
    }

    /**
     * Holds the fragment through WeakRefResultReceiver and ignores results once the fragment's
     * activity is gone or finishing.
     */
    private static class ShareListResultReceiver extends WeakRefResultReceiver<FeedDetailListFragment> {

        public ShareListResultReceiver(FeedDetailListFragment f, Handler handler) {
            super(f, handler);
        }

        @Override
        protected void onResult(@NonNull FeedDetailListFragment f, int resultCode, Bundle resultData) {
            if (null != f && f.getActivity() != null && !f.getActivity().isFinishing()) {
                f.mLoading.setVisibility(View.GONE);
                // Code 1 stores the returned file list. Any other code still starts the loader, so
                // the query rows show, and a toast appears only for a network error.
                if (resultCode == 1) {
                    f.mFiles = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
                    f.getLoaderManager()
                            .initLoader(FEED_DETAIL_LIST_LOADER_ID, null, f);
                } else {
                    f.getLoaderManager()
                            .initLoader(FEED_DETAIL_LIST_LOADER_ID, null, f);
                    if (PersonalPageService.hasNetworkError(resultData)) {
                        ToastHelper.showLongToast(R.string.netdisk_action_get_share_list_failed);
                    }
                }
            }
        }
    }
}
