/*
 * Shows an album's operation history as an expandable list. The first group is built from a local
 * feed cursor, and each following group is one operation record fetched from PersonalPageService.
 * onCreateView reads the arguments, builds the views and calls refreshData.
 * AlbumOperationRecordReceiver then stores the returned page in mAlbumOperationRecords. On a first
 * page or pull-down it starts the cursor loader, whose onLoadFinished merges the cursor row and
 * the records through switchCursor2AlbumDetail. On pull-up it appends the new page directly. Child
 * clicks record mGroupPosition and mChildPosition and show a menu dialog. openAlbumFile,
 * saveAlbumFile and downloadAlbumFile act on one AlbumOperationFile. mImageFiles is rebuilt in
 * step with the holders and is the list the image preview indexes into.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.Thumbs;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.module.sharelink.ShareLinkActivity;
import com.baidu.netdisA.preview.cloudunzip.CloudUnzipFileInfo;
import com.baidu.netdisA.share.personalpage.preview.PersonalPageImageLoader;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationFile;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationList;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationRecord;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.personalpage.storage.db.FeedUri;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageContract.FeedItemQuery;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.personalpage.FeedFolderListActivity;
import com.baidu.netdisA.ui.personalpage.download.PersonalPageTaskGenerator;
import com.baidu.netdisA.ui.personalpage.download.ServerPathFileInfoGenerator;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.personalpage.receiver.IOnRetryListener;
import com.baidu.netdisA.ui.personalpage.receiver.TransferBtFileReceiver;
import com.baidu.netdisA.ui.personalpage.widget.StickHeadExpandListView;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.preview.unzip.CloudUnzipManager;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullDownFooterView;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * Acts as its own cursor loader callback, child click handler, BT retry listener, pull listener
 * for the list and cloud unzip listener, so all of these callbacks read and write the same fields
 * below.
 */
public class AlbumOperationListFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, ExpandableListView.OnChildClickListener, IOnRetryListener,
        StickHeadExpandListView.IPullListener, CloudUnzipManager.OnCloudUnzipFinishListener  {

    private static final String TAG = "AlbumOperationListFragment";
    /**
     * Has the same value as the literal 1 that the receiver passes to initLoader, so onDestroyView
     * tears down that same loader.
     */
    private static final int FEED_DETAIL_LIST_LOADER_ID = 0x01;
    /**
     * Group 0 holds the cursor header, so group 1 is the first operation record; it is expanded
     * once, on the first load.
     */
    private static final int LATEST_OPERTAION_POSITION = 1;
    /**
     * Set by onPullDown and cleared when a non-append page arrives successfully; while it is true,
     * onPullUp does not request more pages.
     */
    boolean isRefresh;
    /**
     * Offset sent to the service for the next page. Each successful page adds its size, so two
     * full pages of 15 leave it at 30, and pull-down resets it to 0.
     */
    int mCurrentNum;
    /**
     * Set together with mChildPosition in onChildClick; openAlbumFile uses both to compute the
     * flat index into mImageFiles.
     */
    int mGroupPosition;
    String mAlbumId;
    private String mShareId;
    String mUserKey;
    private String mUserName;
    EmptyView mEmptyAlbum;
    private String mFeedId;
    /**
     * Read by onOpenSourceFile and onSuccess, so it has to hold the chosen file before those
     * callbacks run.
     */
    AlbumOperationFile mFile;
    /**
     * Holds only the most recent page returned by the service; each result replaces it rather than
     * adding to it.
     */
    ArrayList<AlbumOperationRecord> mAlbumOperationRecords;
    StickHeadExpandListView mExpandListView;

    private String mFileNameCache;
    private String mFsidCache;
    private int mActivityType;
    /**
     * The holder list handed to the adapter. onLoadFinished replaces it with a fresh list, and a
     * pull-up appends the new groups to it.
     */
    ArrayList<AlbumOperationHolder> mAlbumDetailInfos;
    int mChildPosition;
    /**
     * Keeps the automatic expand-and-scroll in onLoadFinished to the first delivery, so later
     * reloads do not collapse or move the user's view.
     */
    private boolean mIsFirstNotifyDataChange;
    private String mTitle;
    private String mPath;
    AlbumOperationAdapter mAdapter;
    Dialog mDialog;
    final IM3u8DlinkFileDownloadDialogCallback mCallback = new M3u8DownloadDialogCallback(this);
    /**
     * Stays hidden until a result page with at least 15 records shows that more may exist.
     */
    PullDownFooterView mFooterView;

    /**
     * Fetched in onCreateView before anything else runs; openAlbumFile uses it for the size check
     * and the unzip request on archives.
     */
    private CloudUnzipManager mCloudUnzipManager;

    /**
     * Copies the launch arguments into fields. It must run before initView, because the adapter is
     * built from mAlbumDetailInfos and the album id, title and user key set here.
     */
    private void initData() {
        Bundle arguments = getArguments();
        mUserKey = arguments.getString("uk");
        mShareId = arguments.getString("shareID");
        mAlbumId = arguments.getString("albumID");
        mFeedId = arguments.getString("feedID");
        mTitle = arguments.getString("albumName");
        mActivityType = arguments.getInt("type");
        mUserName = arguments.getString("arg_user_name");
        mPath = arguments.getString("arg_path");

        mAlbumDetailInfos = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("onCreateView:::DETAIL_FEEDID:").append(mFeedId).append(":DETAIL_UK:").append(mUserKey)
                .append(":DETAIL_TYPE:").append(mActivityType).append(":DETAIL_SHAREID:").append(mShareId);
        // Cleared on each full reload in onLoadFinished; buildImageFile appends to it. The image
        // preview indexes into this list.
        mImageFiles = new ArrayList<>();
    }

    /**
     * The footer starts hidden; the receiver decides its visibility from the page size, and clicks
     * go to FooterClickListener.
     */
    private void initFooterView(final LayoutInflater inflater) {
        mFooterView = (PullDownFooterView) inflater.inflate(R.layout.feed_pulldown_footer_layout, null);
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnFooterViewClickListener(new FooterClickListener(this));
        mExpandListView.addFooterView(mFooterView);
    }

    private void initListener() {
        mExpandListView.setOnChildClickListener(this);
    }

    /**
     * Sets up the sticky-header list with group and child indicators, dividers and first/last
     * group handling turned off, and both pull directions enabled. The empty view shows a loading
     * state until the first result replaces it.
     */
    private void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        mLayoutView = inflater.inflate(R.layout.fragment_album_operation_list, container, false);
        mExpandListView = (StickHeadExpandListView) mLayoutView.findViewById(R.id.lv_album_operation);
        mEmptyAlbum = (EmptyView) mLayoutView.findViewById(R.id.empty_album);

        mAdapter = new AlbumOperationAdapter(getActivity(), mAlbumDetailInfos, mAlbumId, mTitle, mUserKey);
        mExpandListView
                .setHeaderView(inflater.inflate(R.layout.download_album_home_listview_grid_layout, mExpandListView, false));
        mExpandListView.setGroupIndicator(null);
        mExpandListView.setChildIndicator(null);
        mExpandListView.setDivider(null);
        mExpandListView.setFirstAndLastGroupEnabled(false);
        initFooterView(inflater);
        mExpandListView.setOnCreateContextMenuListener(this);
        mExpandListView.setOnPullListener(this);
        mExpandListView.setOnPullDownRefreshEnabled(true);
        mExpandListView.setOnPullUpRefreshEnabled(true);
        mEmptyAlbum.setLoading(R.string.loading);
        mExpandListView.setAdapter(mAdapter);
    }

    /**
     * Type 0 selects the share-list URI and type 1 the dynamic URI for mFeedId, both scoped by the
     * current bduss. Any other type gives null, matching getProjection's null for the same type.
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

    /**
     * The args are expected to carry the keys read in initData, such as "uk", "albumID", "feedID"
     * and "type".
     */
    public static AlbumOperationListFragment newInstance(Bundle args) {
        AlbumOperationListFragment fragment = new AlbumOperationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dispatches on the file type worked out from the name and directory flag. Folders open a
     * folder list, videos and images need a dlink, BT files go through openBtFile, and small
     * archives go to cloud unzip. Everything else, including archives that fail the check, falls
     * to openDefaultFile.
     */
    final void openAlbumFile(final AlbumOperationFile afile) {
        String path = afile.path;
        final String dlink = afile.dlink;
        final String fsid = afile.fsId + "";
        final String filename = afile.filename;
        final long size = afile.size;
        FileType fileType = FileType.getFileType(filename, CloudFileContract.isDirectory(afile.isDir));
        switch (fileType) {
            case FOLDER:
                FeedFolderListActivity.startFeedFolderListActivity(getContext(), mShareId, mUserKey, null, path, null,
                        filename,filename);
                break;
            case VIDEO:
                NetdiskStatisticsLogForMutilFields.getInstance().
                        updateCountWithExtra("PersonalPage_Category_Preview_Click", filename);
                // Without a download link nothing can be played, so a failure toast is shown and
                // the method returns early.
                if (TextUtils.isEmpty(dlink)) {
                    getContext();
                    ToastHelper.showToast(R.string.share_load_file_failure);
                    return;
                }
                startVideoPlayer(path, dlink, mUserKey, mShareId, filename, size, mAlbumId, String.valueOf(fsid), afile.duration);
                break;
            case IMAGE:
                if (TextUtils.isEmpty(dlink)) {
                    getContext();
                    ToastHelper.showToast(R.string.share_load_file_failure);
                    return;
                }
                // Turns the group/child position into a flat index by adding the child counts of
                // all earlier groups. For example, with groups 0 and 1 holding 0 and 4 children,
                // tapping child 3 of group 2 gives 0 + 4 + 3 = 7. This lines up only if the
                // adapter's children follow the order in which buildImageFile appended files to
                // mImageFiles.
                int selectIndex = 0;
                if (mGroupPosition > 0) {
                    for (int i = 0; i < mGroupPosition; i++) {
                        selectIndex += mAdapter.getChildrenCount(i);
                    }
                }
                selectIndex += mChildPosition;

                // The preview gets its own copy, so the later mImageFiles.clear() in
                // onLoadFinished does not empty the list the pager is showing.
                ArrayList<CloudFile> files = new ArrayList<>(mImageFiles);
                PersonalPageImageLoader loader = new PersonalPageImageLoader(files, selectIndex);
                ImagePreviewLauncher previewLauncher = new ImagePreviewLauncher();
                previewLauncher.openFeedImagePager(getActivity(), loader,
                        mShareId, mUserKey, mUserName, mAlbumId);
                break;
            case BT:
                // The name and fsid are cached so that onRetry can repeat the same BT open after a
                // failed transfer.
                mFileNameCache = filename;
                mFsidCache = String.valueOf(fsid);
                openBtFile(filename, String.valueOf(fsid));
                break;
            case ZIP:
                // The case ends inside the if. When the name is not a zip file or the size is over
                // the allowed limit, control falls through into default and the archive is opened
                // like any other file.
                if(FileType.isZipFile(filename) && mCloudUnzipManager.isPackageSizeAllowed(size)) {
                    NetdiskStatisticsLog.updateCount("preview_zip_files");

                    CloudUnzipFileInfo params = new CloudUnzipFileInfo();
                    // The path is stored decoded; the album id and user key go in the fileMd5 and
                    // s3Handle fields. The outcome comes back to this fragment through the unzip
                    // listener.
                    params.serverPath = Uri.decode(path);
                    params.fileName = FileUtils.SEPARATOR;
                    params.fileMd5 = mAlbumId;
                    params.s3Handle = mUserKey;
                    params.isDir = false;
                    params.fileSize = size;
                    mCloudUnzipManager.unzip(params, this);
                    break;
                }
            default:
                openDefaultFile(afile);
        }
    }

    /**
     * When the logged-in display name equals mUserName, the BT file is opened directly from the
     * decoded mPath. Otherwise a cancellable progress dialog is shown, and the service is asked to
     * transfer the file into a fixed folder of the current account. Progress goes to
     * TransferBtFileReceiver, which gets this fragment as its retry listener.
     */
    private void openBtFile(@NonNull String filename, @NonNull String fsid) {
        String userName = AccountUtils.getInstance().getDisplayName();
        if (!TextUtils.isEmpty(userName) && userName.equals(mUserName)) {
            new FileOpenHelper().openBtFile(getActivity(), filename,
                    Uri.decode(mPath));
        } else {
            DialogHelper dialogHelper = new DialogHelper();
            Dialog dialog = dialogHelper.createAnimatedMessageDialog(
                    getActivity(), R.string.bt_file_trans_progress_dialog_title,
                    R.string.bt_file_trans_progress_dialog_message, R.string.bt_file_trans_cancel);
            TransferBtFileReceiver receiver = new TransferBtFileReceiver(getActivity(), dialog, filename,
                    true, this);
            dialogHelper.setListener(new DialogCancelListener(this, receiver));
            PersonalPageService.transferBtFile(getContext(), receiver, mUserKey, mAlbumId, fsid,
                    "/我的资源", filename);
        }
    }

    /**
     * Logs the preview click, then opens the file through FileOpenHelper using its dlink, size,
     * name and fsid. When the dlink is empty it only shows the failure toast.
     */
    private void openDefaultFile(@NonNull AlbumOperationFile afile) {
        NetdiskStatisticsLogForMutilFields.getInstance().
                updateCountWithExtra("PersonalPage_Category_Preview_Click", afile.filename);
        if (TextUtils.isEmpty(afile.dlink)) {
            getContext();
            ToastHelper.showToast(R.string.share_load_file_failure);
        } else {
            FileOpenHelper helper = new FileOpenHelper();
            helper.openLocalOrRemoteFile(getContext(), afile.dlink, afile.size, afile.filename, String.valueOf(afile.fsId));
        }
    }

    /**
     * Requests the page that starts at mCurrentNum. isMore tells the receiver whether to append
     * the result directly or to rebuild the list through the cursor loader. The Handler is tied to
     * the calling thread's looper, which here is the UI thread.
     */
    final void refreshData(boolean isMore) {
        AlbumOperationRecordReceiver receiver =
                new AlbumOperationRecordReceiver(this, isMore, new Handler());
        PersonalPageService.getAlbumOperationList(getActivity(), receiver, mAlbumId, mUserKey, mCurrentNum);
    }

    /**
     * Logs the play and asks VideoPlayerLauncher to play the feed video. The same arguments,
     * together with the launcher, go into VideoPluginInstallCallback.
     */
    private void startVideoPlayer(final String path, final String dlink, final String userKey,
                                  final String shareId, final String fileName, final long fileSize,
                                  final String albumId, final String fsId, final long duration) {
        NetdiskStatisticsLog.logVideoPlay(fileName);
        final VideoPlayerLauncher videoPlayerLauncher = new VideoPlayerLauncher();
        videoPlayerLauncher.playFeedVideo(getContext(), path, dlink, userKey, shareId,
                fileName, albumId, fsId, fileSize,
                "", duration,
                new VideoPluginInstallCallback(this,
                        path, dlink, fileName, fileSize, fsId,
                        videoPlayerLauncher, userKey, shareId, albumId, duration));

    }

    /**
     * Matches makeUri: type 0 uses the share-list projection and type 1 the full feed projection.
     * Any other type gives null, and onCreateLoader then finishes the activity.
     */
    private String[] getProjection(int type) {
        String[] projection = null;
        switch (type) {
            case 0:
                projection = FeedItemQuery.sharelistProjection;
                break;
            case 1:
                projection = FeedItemQuery.projection;
                break;
            default:
                break;
        }
        return projection;
    }

    /**
     * Builds a minimal CloudFile from the album file, using the single thumbnail URL for both url1
     * and url3. It logs three click counters and opens ShareLinkActivity in album mode to save the
     * file.
     */
    final void saveAlbumFile(final AlbumOperationFile afile) {
        CloudFile cf = new CloudFile();
        cf.id = afile.fsId;
        cf.filename = afile.filename;
        cf.size = afile.size;
        cf.thumbs = new Thumbs();
        cf.thumbs.url1 = afile.thumburl;
        cf.thumbs.url3 = afile.thumburl;

        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Album_Detail_Transfer_Click");
        NetdiskStatisticsLogForMutilFields.getInstance().updateCountWithExtra("PersonalPage_Category_Transfer_Album_Click", cf.filename);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("NetDisk_Category_Transfer_Click");
        ShareLinkActivity.startShareLinkActivityForAlbum(getActivity(), mAlbumId, mUserKey, mUserName, cf);
    }

    /**
     * Shows a toast and stops if there is no download link. Otherwise it copies the album file
     * into a CloudFile and queues it with DownloadTaskManager, using the account uid as the
     * download path and the list position for both task generators. Only a successful enqueue
     * shows the queued toast and reports the download to the service.
     */
    final void downloadAlbumFile(final AlbumOperationFile afile, int position) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Album_Detail_Download_Click");
        NetdiskStatisticsLogForMutilFields.getInstance().updateCountWithExtra("PersonalPage_Category_Download_Album_Click", afile.filename);
        if (TextUtils.isEmpty(afile.dlink)) {
            ToastHelper.showToast(R.string.download_link_missing);
        } else {
            CloudFile cloudFile = new CloudFile();
            cloudFile.dlink = afile.dlink;
            cloudFile.filename = afile.filename;
            cloudFile.id = afile.fsId;
            cloudFile.path = afile.path;
            cloudFile.size = afile.size;
            cloudFile.duration = afile.duration;

            ServerPathFileInfoGenerator serverPathFileInfoGenerator;
            PersonalPageTaskGenerator downloadTaskGenerator;

            serverPathFileInfoGenerator = new ServerPathFileInfoGenerator(getContext(),
                    mAlbumId, mUserKey, position, 3);
            downloadTaskGenerator = new PersonalPageTaskGenerator(mAlbumId, mUserKey, position);

            String bduss = AccountUtils.getInstance().getBduss();
            String downloadPath = AccountUtils.getInstance().getUid();
            DownloadProcessorFactory downloadProcessorFactory = new DownloadProcessorFactory(
                    serverPathFileInfoGenerator,
                    downloadTaskGenerator,
                    new ProcessListener(this, bduss),
                    new FlowAlertAddTaskListener());
            DownloadTaskManager manager = new DownloadTaskManager(bduss, downloadPath);
            manager.startDownload(cloudFile, downloadProcessorFactory,
                    new TaskResultReceiver(this,
                            new Handler()) {
                        @Override
                        public void onSuccess() {
                            getContext();
                            ToastHelper.showToast(R.string.transfer_has_been_added_to_queue);
                            PersonalPageService.reportDownload(getContext(), null, mUserKey, mAlbumId,
                                    afile.fsId + "");
                        }

                        @Override
                        public void onFailed() {
                        }
                    }, 0);
        }
    }

    /**
     * Returns a header holder taken from the first cursor row, when the cursor is non-null and has
     * one, followed by one holder per record that still has files after filtering. If the records
     * are null or empty, the result is empty even when the cursor has data. As a side effect,
     * every kept file is appended to mImageFiles and every dropped file is removed from its
     * record.
     */
    final ArrayList<AlbumOperationHolder> switchCursor2AlbumDetail(final Cursor cursor,
                                                                   ArrayList<AlbumOperationRecord> mAlbumOperationRecords) {

        ArrayList<AlbumOperationHolder> holders = new ArrayList<>();
        if (mAlbumOperationRecords != null && mAlbumOperationRecords.size() > 0) {
            int gropCount = mAlbumOperationRecords.size();
            AlbumOperationHolder holder = new AlbumOperationHolder(this);
            if (cursor != null && cursor.moveToFirst()) {
                // The column indices are positions in the loader projection and break if its order
                // changes.
                // 9 avatar_url, 10 username, 14 feed_time, 15 file_count, 18 description,
                // 19 album_id, 20 cover_thumb, 22 update_count.
                holder.avatarUrl = cursor.getString(9);
                holder.title = cursor.getString(10);
                holder.time = cursor.getLong(14);
                holder.fileCount = cursor.getInt(15);
                holder.description = cursor.getString(18);
                holder.albumId = cursor.getString(19);
                holder.coverUrl = cursor.getString(20);
                holder.count = cursor.getInt(22);
                holders.add(holder);
            }

            // Each record gets a fresh holder; the header holder has already been added or
            // discarded.
            for (int i = 0; i < gropCount; i++) {
                holder = new AlbumOperationHolder(this);
                AlbumOperationRecord record = mAlbumOperationRecords.get(i);
                if (record.updateFiles != null && record.updateFiles.size() > 0) {
                    int childCount = record.updateFiles.size();
                    // When buildImageFile rejects a file, it is removed in place, and both j and
                    // childCount are stepped back so that the next file, now shifted into slot j,
                    // is still checked. For example, with statuses [0, 1, 0], the file at j = 1 is
                    // removed, j returns to 1 on the next pass and reads the third file, and two
                    // files remain.
                    for (int j = 0; j < childCount; j++) {
                        AlbumOperationFile file = record.updateFiles.get(j);
                        if (!buildImageFile(file)) {
                            record.updateFiles.remove(file);
                            j--;
                            childCount--;
                        }
                    }
                }
                // A record left with no files after filtering is skipped, so no empty group
                // appears.
                if (record != null && CollectionUtils.isNotEmpty(record.updateFiles)) {
                    holder.record = record;
                    holders.add(holder);
                }
            }
        }
        return holders;
    }

    /**
     * Stores the tapped positions for later use by openAlbumFile, then either opens a folder
     * directly or shows a menu dialog. The preview menu is used for videos and images and the
     * share menu for other files. When mUserKey equals the current user's personal page uk, the
     * menu gets the download-only listener; otherwise it gets the full listener. Returning false
     * leaves the list's default click handling in place.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                                final int childPosition, long id) {
        int groupCount;
        groupCount = mAdapter.getGroupCount();
        StringBuilder sb = new StringBuilder();
        sb.append("groucount=").append(groupCount);
        mGroupPosition = groupPosition;
        mChildPosition = childPosition;

        // 判断是不是当前用户
        DialogHelper dialogHelper = new DialogHelper();
        // Reads the clicked file from the adapter by the same group/child pair stored just above.
        final AlbumOperationFile afile = (AlbumOperationFile) mAdapter.getChild(mGroupPosition, mChildPosition);
        FileType fileType = FileType.getFileType(afile.filename, CloudFileContract.isDirectory(afile.isDir));
        final String filename = afile.filename;
        final String filePath = afile.path;
        switch (fileType) {
            case FOLDER:
                FeedFolderListActivity.startFeedFolderListActivity(getContext(), mShareId, mUserKey,
                        null, filePath, null, filename,filename);
                break;
            case VIDEO:
            case IMAGE:
                if (mUserKey.equals(AccountUtils.getInstance().getPersonalPageUk())) {
                    // 点击了自己的分享
                    mDialog = dialogHelper.createListDialog(getActivity(), -1, -1, -1,
                            getResources().getStringArray(R.array.feed_background_preview_menu), 0,
                            new AlbumOperationDownloadMenuListener(this));
                } else {
                    // 点击了别人的分享
                    mDialog = dialogHelper.createListDialog(getActivity(), -1, -1, -1,
                            getResources().getStringArray(R.array.feed_personal_page_preview_menu), 0,
                            new AlbumOperationFullMenuListener(this));
                }
                break;
            default:
                if (mUserKey.equals(AccountUtils.getInstance().getPersonalPageUk())) {
                    // 点击了自己的分享
                    mDialog = dialogHelper.createListDialog(getActivity(), -1, -1, -1,
                            getResources().getStringArray(R.array.feed_share_personal_page_menu), 0,
                            new AlbumOperationDownloadMenuListener(this));
                } else {
                    // 点击了别人的分享
                    mDialog = dialogHelper.createListDialog(getActivity(), -1, -1, -1,
                            getResources().getStringArray(R.array.feed_share_fully_expand_menu), 0,
                            new AlbumOperationFullMenuListener(this));
                }
        }
        return false;
    }

    /**
     * Builds the loader from mActivityType. When the type has no projection, the host activity is
     * finished, although the loader is still created and returned. The 300 ms throttle caps how
     * often content changes redeliver the cursor.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = getProjection(mActivityType);

        if (projection == null) {
            getActivity().finish();
        }

        CursorLoader loader = new SafeCursorLoader(getContext(), makeUri(mActivityType),
                projection, null, null, null);
        loader.setUpdateThrottle(300);
        return loader;
    }

    /**
     * Order matters: the unzip manager and the arguments must be ready before the views and
     * adapter are built, and refreshData(false) then starts the first page request, which later
     * triggers the loader.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        mCloudUnzipManager = (CloudUnzipManager) getService("cloud_unzip");
        initData();
        initView(inflater, container);
        initListener();
        refreshData(false);
        return mLayoutView;
    }

    /**
     * Destroys the loader before the view goes away, so no cursor is delivered to views that no
     * longer exist.
     */
    @Override
    public void onDestroyView() {
        getLoaderManager().destroyLoader(FEED_DETAIL_LIST_LOADER_ID);
        super.onDestroyView();
    }

    @Override
    public void onFailed() {

    }

    /**
     * Rebuilds mImageFiles and the holders from the current cursor and the latest record page.
     * Because LoaderManager.initLoader calls this again with an already loaded loader's data, a
     * pull-down refresh also comes through here.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mImageFiles.clear();
        mAlbumDetailInfos = switchCursor2AlbumDetail(data, mAlbumOperationRecords);
        // At least one record group is needed to show the list. A header with no records shows
        // the empty state.
        if (mAlbumDetailInfos != null
                && mAlbumDetailInfos.size() > (data != null && data.getCount() > 0 ? 1 : 0)) {
            mEmptyAlbum.setVisibility(View.GONE);
            mExpandListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyAlbum.setLoadNoData(R.string.feed_detail_list_no_data);
            mExpandListView.setVisibility(View.GONE);
        }
        mAdapter.setAlbumOperationDetail(mAlbumDetailInfos);
        // Only on the first delivery, and only when there is at least one record group after the
        // header, is group 1 expanded and the list scrolled to the top.
        if (!mIsFirstNotifyDataChange) {
            mIsFirstNotifyDataChange = true;
            if (mAdapter.getGroupCount() > 1) {
                mExpandListView.expandGroup(LATEST_OPERTAION_POSITION);
                mExpandListView.setSelection(0);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // nothing to do here
    }

    /**
     * Opens mFile itself, local or remote, using its dlink, size, name and fsid.
     */
    @Override
    public void onOpenSourceFile() {
        new FileOpenHelper().openLocalOrRemoteFile(getActivity(), mFile.dlink, mFile.size,
                mFile.filename, String.valueOf(mFile.fsId));
    }

    /**
     * Resets the offset and marks a refresh in progress, so the next page starts from the
     * beginning and pull-up requests are held back until it succeeds.
     */
    @Override
    public void onPullDown() {
        isRefresh = true;
        mCurrentNum = 0;
        refreshData(false);
    }

    @Override
    public void onPullUp() {
        // Requests more only when the footer is visible, is not already loading and no pull-down
        // refresh is pending, so no two page requests run at once.
        if (!mFooterView.isRefreshing() && mFooterView.isShown() && !isRefresh) {
            refreshData(true);
        }
    }

    /**
     * Repeats the last BT open with the name and fsid cached in openAlbumFile.
     */
    @Override
    public void onRetry() {
        openBtFile(mFileNameCache, mFsidCache);
    }

    /**
     * Keeps only files whose fileStatus is 0. Each kept file is copied into a CloudFile, with the
     * one thumbnail URL used for both sizes, and appended to mImageFiles. The return value tells
     * the caller whether to keep the file in its record.
     */
    private boolean buildImageFile(AlbumOperationFile file) {
        boolean ret = false;
        if (file.fileStatus == 0) {
            CloudFile imageFile = new CloudFile();
            imageFile.category = file.category;
            imageFile.dlink = file.dlink;
            imageFile.filename = file.filename;
            imageFile.thumbs = new Thumbs();
            imageFile.thumbs.url1 = file.thumburl;
            imageFile.thumbs.url3 = file.thumburl;
            imageFile.isDir = file.isDir;
            imageFile.id = file.fsId;
            imageFile.size = file.size;
            mImageFiles.add(imageFile);
            ret = true;
        }
        return ret;
    }

    /**
     * Created in initData and cleared at the start of each onLoadFinished.
     */
    private ArrayList<CloudFile> mImageFiles = null;

    /**
     * Opens the extracted archive listing under the decoded mPath, using the title for both name
     * arguments and mFile's dlink and size.
     */
    @Override
    public void onSuccess(String filePath) {
        FeedFolderListActivity.startZipFileListActivity(getActivity(), mAlbumId, mUserKey,
                Uri.decode(mPath), filePath, mTitle, mTitle,
                mFile.dlink, mFile.size);
    }

    /**
     * Carries the result of one page request back to the fragment; mIsGetMore records whether that
     * request was a pull-up append.
     */
    static class AlbumOperationRecordReceiver extends WeakRefResultReceiver<AlbumOperationListFragment> {
        private boolean mIsGetMore;
        private static final String TAG = "FeedDetailListFragment.AlbumListResultReceiver";

        public AlbumOperationRecordReceiver(AlbumOperationListFragment ref, boolean isMore, Handler handler) {
            super(ref, handler);
            mIsGetMore = isMore;
        }

        /**
         * Returns early when the host activity is gone or finishing, so no views are touched after
         * the screen has closed.
         */
        protected void onResult(@NonNull AlbumOperationListFragment ref, int resultCode, Bundle resultData) {
            if (ref == null) {
                return;
            }
            final FragmentActivity activity = ref.getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ref.mEmptyAlbum.setVisibility(View.GONE);
            // Result code 1 is success: it ends the pull-refresh state, takes the page's log list,
            // adds its size to the offset and shows or hides the footer.
            if (resultCode == 1) {
                ref.mExpandListView.onRefreshComplete(true);
                AlbumOperationList albumOperationList = (AlbumOperationList) resultData.getParcelable("com.baidu.netdisA.RESULT");
                ref.mAlbumOperationRecords = albumOperationList.logList;
                if (albumOperationList.logList != null) {
                    ref.mCurrentNum = ref.mCurrentNum + albumOperationList.logList.size();
                    // A page shorter than 15 is taken as the last page, so the footer is hidden. A
                    // page of exactly 15 keeps the footer visible, and the next pull-up is
                    // allowed.
                    if (albumOperationList.logList.size() < 15) {
                        ref.mFooterView.showFooterRefreshMore();
                        ref.mFooterView.setVisibility(View.GONE);
                    } else {
                        ref.mFooterView.showFooterRefreshMore();
                        ref.mFooterView.setVisibility(View.VISIBLE);
                    }
                }
                // A first page or refresh goes through the loader, so the header row and groups
                // are rebuilt together. An append builds holders with a null cursor, which adds
                // only record groups and never a second header.
                if (!mIsGetMore) {
                    ref.isRefresh = false;
                    ref.getLoaderManager().initLoader(1, null, ref);
                } else {
                    ref.mAlbumDetailInfos.addAll(ref.switchCursor2AlbumDetail(null, ref.mAlbumOperationRecords));
                    ref.mAdapter.setAlbumOperationDetail(ref.mAlbumDetailInfos);
                }
            } else {
                // On failure, an append shows the footer again so the user can retry, while a
                // first load still starts the loader so the cursor header can appear.
                if (mIsGetMore) {
                    ref.mFooterView.showFooterRefreshMore();
                    ref.mFooterView.setVisibility(View.VISIBLE);
                } else {
                    ref.mExpandListView.onRefreshComplete(false);
                    ref.getLoaderManager().initLoader(1, null, ref);
                }
                // A missing album gets its own toast and stops further error handling.
                if (PersonalPageService.isAlbumNotFound(resultData)) {
                    ToastHelper.showToast(R.string.personal_page_cannot_find_album);
                    return;
                }
                // Account errors are handled first. Only when they are not handled and the error
                // code is non-zero is the generic feed-list failure toast shown.
                RemoteExceptionInfo errorInfo = (RemoteExceptionInfo) resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                AccountErrorHandler errorHandler = new AccountErrorHandler();
                boolean handled = errorHandler.handleError(activity, errorInfo);
                if (!handled) {
                    int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                    if (errorCode != 0) {
                        ToastHelper.showToast(R.string.personal_page_get_feedlist_failure);
                        return;
                    }
                    return;
                }
                return;
            }
        }

    }

}
