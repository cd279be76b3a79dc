/*
 * Shows one shared file (name, size, type icon or thumbnail) inside a cloud p2p message-detail or
 * share-link screen and opens it when the icon is tapped. onCreateView first tries a CloudFile
 * passed in the arguments. Without one, it resolves the content URI from the host activity. Detail
 * mode then asks the server to list the message's files through ListResultReceiver, which starts
 * the cursor loader afterwards; share-link mode starts the loader at once. onLoadFinished turns
 * the first row into a FileWrapper, fills the views and makes that file the download list. The
 * quota bar, fed by GetQuotaResultReceiver, compares stored usage plus that download against the
 * total.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileCursor;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileWrapper;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.ColorfulProgressView;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class MboxSingleFileFragment extends BaseFragment implements
        LoaderCallbacks<Cursor>, View.OnClickListener, ImageLoadingListener {

    private static final int LOADER_ID = 0;
    /**
     * Minimum delay in milliseconds between cursor reloads, applied in onCreateLoader.
     */
    private static final int UPADATE_THROTTLE = 1000;

    /**
     * Argument key under which newInstance stores the mode; onCreateView reads it back into
     * mFromType.
     */
    public static final String FROM_TYPE = "from_type";
    public static final int FROM_TYPE_DETAIL = 0;
    public static final int FROM_TYPE_SHARELINK = 1;
    public static final String TAG = "MboxSingleFileFragment";
    private Uri mUri;
    private Bundle mBundle;
    /**
     * Package-visible so that ListResultReceiver can make the file group visible before starting
     * the loader.
     */
    RelativeLayout mHoleView;
    private LinearLayout mFileAreaView;
    private ImageView mFileIcon;
    private ImageView mPlayIcon;
    private TextView mFileTitle;
    private TextView mFileSize;

    private FileType mFileType;
    private FileDetailBean mDetailBean;
    private FileWrapper mFileWrapper;
    /**
     * Set in initView from the URI. It selects the single-conversation or the group branch for the
     * server request and for the archive conversation JSON.
     */
    private boolean isPeople;
    private long mFsid;
    private String mDlink;

    private int mCurrentMode;

    /**
     * Stays at detail mode only until onCreateView replaces it with the argument value.
     */
    int mFromType = FROM_TYPE_DETAIL;

    Dialog mLoadingDialog;
    /**
     * Holds the file loaded by onLoadFinished, replaced on each load. updateRemainSpace adds its
     * size to the quota usage.
     */
    private ArrayList<CloudFile> mDownloadFileList = new ArrayList<>();

    /**
     * Written by GetQuotaResultReceiver. It stays null until the quota reply arrives, and
     * updateRemainSpace does nothing while it is null.
     */
    Quota mQuota;

    ColorfulProgressView mUserQuota;

    public long getFileFsid() {
        return mFsid;
    }

    /**
     * The mode is written into the caller's bundle itself, which then becomes the fragment's
     * arguments.
     */
    public static MboxSingleFileFragment newInstance(Bundle bundle, int intentMode) {
        MboxSingleFileFragment instance = new MboxSingleFileFragment();
        bundle.putInt(FROM_TYPE, intentMode);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mbox_preview_file_icon:
                // Taps do nothing until a file type is known, which happens in initViewWithoutLoad
                // or onLoadFinished.
                if (mFileType != null) {
                    // The image preview reuses the loader's status filter (status 1 or 0) over the
                    // same URI, so it browses the same rows that this fragment loaded.
                    if (mFileType == FileType.IMAGE && mFileWrapper != null) {
                        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(mUri, null,
                                "status=? OR status=?", new String[] {
                                "1",
                                "0"
                        }, null,
                                0,
                                5);

                        ImagePreviewLauncher launcher = new ImagePreviewLauncher();
                        launcher.openShareImagePreview(getActivity(), mUri, params, mDetailBean);
                    } else if (mFileType == FileType.VIDEO) {
                        // A one-to-one conversation passes the recipient uk with type 1, while a
                        // group passes the group id with type 2.
                        if (PeopleUris.isPeopleUri(mUri)) {
                            ((MboxMsgFileDetailActivity) getActivity()).startVideoPlayer(
                                    mDetailBean.mFromUk, mDetailBean.getToUK(),
                                    mDetailBean.mMsgId, 1, mFsid,
                                    mFileWrapper.getName(), mFileWrapper.getSize(), mDlink,
                                    mFileWrapper.getFilePath());
                        } else {
                            ((MboxMsgFileDetailActivity) getActivity()).startVideoPlayer(
                                    mDetailBean.mFromUk, mDetailBean.mGid,
                                    mDetailBean.mMsgId, 2,
                                    mFsid, mFileWrapper.getName(),
                                    mFileWrapper.getSize(), mDlink,
                                    mFileWrapper.getFilePath());
                        }
                    } else if (FileType.isZipFile(mFileWrapper.getFilePath())) {
                        // Archives open in an unzip listing. The separator is passed as the
                        // listing's starting path, along with the file's id, size, message and
                        // server MD5.
                        String sortField = FileUtils.SEPARATOR;
                        // Describes the conversation as single (sender and recipient uk) or group
                        // (gid). A JSONException is swallowed, so a partly filled object can still
                        // be sent.
                        JSONObject conversation = new JSONObject();
                        try {
                            if (isPeople) {
                                conversation.put("type", "single");
                                conversation.put("from_uk", mDetailBean.mFromUk);
                                conversation.put("to_uk", mDetailBean.getToUK());
                            } else {
                                conversation.put("type", "group");
                                conversation.put("gid", mDetailBean.mGid);
                            }
                        } catch (JSONException e) {
                            e.getMessage();
                        }
                        FileOpenHelper openHelper = new FileOpenHelper();
                        Intent intent = openHelper.buildUnzipShowIntent(getActivity(), 1,
                                mFileWrapper.getFilePath(), sortField, mFileWrapper.getSize(),
                                "mbox", "" + mFileWrapper.getFileId(),
                                mDetailBean.mMsgId, mDetailBean.mFromUk, conversation.toString(), mFileWrapper.getServerMD5());
                        startActivity(intent);

                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloud_unzip_open_file_list");
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("mbox_cloud_unzip_open_file_list");
                    } else {
                        ((MboxMsgFileDetailActivity) getActivity()).openDefaultFile(mDlink,
                                mFileWrapper.getSize(), mFileWrapper.getName(), ""
                                        + mFileWrapper.getFileId());
                    }
                    // Logged for every tap once the type is known, whichever branch opened the
                    // file.
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_file_detail_open");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.mbox_file_detail_view, null, false);
        mHoleView = (RelativeLayout) findViewById(R.id.reserve_mbox_file_group);
        mFileAreaView = (LinearLayout) findViewById(R.id.mbox_preview_icon_group);
        mFileTitle = (TextView) findViewById(R.id.mbox_preview_file_name);
        mFileSize = (TextView) findViewById(R.id.mbox_preview_file_size);
        mFileIcon = (ImageView) findViewById(R.id.mbox_preview_file_icon);
        mPlayIcon = (ImageView) findViewById(R.id.mbox_preview_file_icon_play);

        // The arguments must carry the mode. extra_bean is used by the server request and the open
        // branches, and extra_file is optional.
        mBundle = getArguments();
        mFromType = mBundle.getInt(FROM_TYPE);
        mDetailBean = (FileDetailBean) mBundle.getParcelable("extra_bean");
        mCurrentMode = mBundle.getInt("fromShareMode");
        // When extra_file is present, the views come straight from it: no server request or loader
        // runs, mUri stays unset, and the icon gets no click listener.
        if (!initViewWithoutLoad()) {
            initView();
            // Detail mode fetches from the server first and lets ListResultReceiver start the
            // loader; share-link mode reads the local provider directly.
            if (mFromType == FROM_TYPE_DETAIL) {
                mFileIcon.setOnClickListener(this);
                loadDataListFromServer();
            } else {
                mHoleView.setVisibility(View.VISIBLE);
                getLoaderManager().initLoader(LOADER_ID, null, this);
            }
        }
        // The quota bar is set up on every path, whether or not file data was passed in.
        initUserQuota();
        return mLayoutView;
    }

    /**
     * Shows the quota bar only when an account is logged in and the host activity is in save mode.
     * In that case it marks the bar as loading and requests the quota, with the reply handled by
     * mGetQuotaResultReceiver; otherwise the bar is hidden.
     */
    private void initUserQuota() {
        mUserQuota = (ColorfulProgressView) findViewById(R.id.reserve_space_bar);
        // The bar height is 20dp converted to pixels for this display.
        mUserQuota.setHeight(DisplayHelper.dipToPx(getContext(), 20.0F));
        mUserQuota.setBgColor(getResources().getColor(R.color.c12));

        if (AccountUtils.getInstance().isLogin()) {
            FragmentActivity activity = getActivity();
            boolean saveMode = false;
            if (activity instanceof MboxShareLinkActivity) {
                saveMode = ((MboxShareLinkActivity) activity).isSaveMode();
            } else if (activity instanceof MboxMsgFileDetailActivity) {
                saveMode = ((MboxMsgFileDetailActivity) activity).isSaveMode();
            }
            if (saveMode) {
                mUserQuota.setIsStatusGettingSapce(true);
                CloudFileOperator.getQuota(getContext(),
                        mGetQuotaResultReceiver);
            } else {
                mUserQuota.setVisibility(View.GONE);
            }
        } else {
            mUserQuota.setVisibility(View.GONE);
        }
    }

    private void initView() {
        if (mFromType == FROM_TYPE_DETAIL) {
            // The cast depends on mFromType: detail fragments must sit in
            // MboxMsgFileDetailActivity and share-link fragments in MboxShareLinkActivity.
            mUri = ((MboxMsgFileDetailActivity)getActivity()).getUri();
        } else {
            mUri = ((MboxShareLinkActivity)getActivity()).getUri();
        }
        isPeople = PeopleUris.isPeopleUri(mUri);
    }

    /**
     * 如果包装有文件数据，则展示控件
     * @return true进行完整布局渲染，false不进行渲染
     */
    private boolean initViewWithoutLoad() {
        boolean result = true;
        // Uses the first thumbnail URL with the type icon as the default image. Passing this as
        // the listener lets onLoadingComplete switch the icon to center-crop.
        CloudFile cloudFile = mBundle.getParcelable("extra_file");
        if (cloudFile != null) {
            mDlink = cloudFile.dlink;
            mFsid = cloudFile.id;
            long size = cloudFile.size;
            mFileSize.setText(getResources().getString(R.string.cloudp2p_file_size_format,
                    FileSizeFormatter.formatFileSize(size)));
            mFileTitle.setText(cloudFile.filename);
            mFileType = FileType.fromFileName(cloudFile.filename, false);
            ImageLoaderManager.getInstance().displayImageWithDefaults(cloudFile.thumbs.url1,
                    mFileType.iconResId, 0, 0, true, mFileIcon, this);
            mHoleView.setVisibility(View.VISIBLE);
        } else {
            result = false;
        }
        return result;
    }

    private void loadDataListFromServer() {
        // The dialog opened here is closed by ListResultReceiver through cancleLoading. The
        // request needs mDetailBean from the extra_bean argument.
        showLoading();
        if (isPeople) {
            CloudP2pServiceLauncher.listMsgFields(getActivity(), mResultReceiver,
                    mDetailBean.mFromUk, mDetailBean.mUname, mDetailBean.mMsgId,
                    mDetailBean.mTime, mDetailBean.mStatus,
                    mDetailBean.mToUk, 1, 100, true, true);
        } else {
            CloudP2pServiceLauncher.listGroupShareFile(getActivity(), mResultReceiver,
                    mDetailBean.mFromUk, mDetailBean.mUname, mDetailBean.mGid,
                    mDetailBean.mMsgId, mDetailBean.mTime, mDetailBean.mStatus,
                    1, true, true);
        }
    }

    /**
     * Adds the pending download size to the used space and draws it against the total. Example:
     * total 1000, used 600, download 300 gives 900, a ratio of 0.9, no overflow and 100 remaining.
     * A download of 500 gives 1100, a ratio of 1.1, the overflow flag set and -100 remaining.
     */
    public void updateRemainSpace() {
        if (mQuota != null) {
            long total = CloudFileUtils.getTotalSize(getDownloadFileList());
            total += mQuota.used;
            mUserQuota.updateView(getRemainPercentage(total, mQuota.total),
                    mQuota.total < total, (mQuota.total - total), true);
        }
    }

    /**
     * Despite its name, this returns the used fraction of the total as a one-element list. A total
     * of 0 gives Infinity, or NaN when used is also 0, instead of throwing.
     */
    private ArrayList<Float> getRemainPercentage(long used, long total) {
        ArrayList<Float> list = new ArrayList<Float>(1);
        list.add((float) used / (float) total);
        return list;
    }

    public ArrayList<CloudFile> getDownloadFileList() {
        return mDownloadFileList;
    }

    public void showLoading() {
        // The dialog is kept in a field so that cancleLoading can dismiss it later.
        mLoadingDialog = LoadingDialog.show(getActivity());
        mLoadingDialog.setOnKeyListener(new LoadingDialogKeyListener(this));
    }

    public void cancleLoading() {
        // Does nothing when no dialog was shown or it is already closed, so repeated calls from
        // the receivers are harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    public void backKeyEvent() {
        FragmentActivity activity = getActivity();
        activity.finish();
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and the
     * receivers' callbacks run on that thread.
     */
    private final ListResultReceiver mResultReceiver = new ListResultReceiver(this, new Handler());

    final GetQuotaResultReceiver mGetQuotaResultReceiver =
            new GetQuotaResultReceiver(this, new Handler());

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Both column sets include dlink and md5, which onLoadFinished and the row factory read.
        // The people set adds conversation_uk, and the group set adds group_id.
        String[] columns;
        if (PeopleUris.isPeopleUri(mUri)) {
            columns = new String[] {
                    "_id",
                    "uk",
                    "uname",
                    "fsid",
                    "path",
                    "server_filename",
                    "size",
                    "server_ctime",
                    "server_mtime",
                    "local_ctime",
                    "local_mtime",
                    "is_dir",
                    "thumbnail_url",
                    "msg_id",
                    "conversation_uk",
                    "dlink",
                    "md5"
            };
        } else {
            columns = new String[] {
                    "_id",
                    "group_id",
                    "fsid",
                    "path",
                    "server_filename",
                    "size",
                    "server_ctime",
                    "server_mtime",
                    "local_ctime",
                    "local_mtime",
                    "is_dir",
                    "thumbnail_url",
                    "msg_id",
                    "uk",
                    "uname",
                    "dlink",
                    "md5"
            };
        }
        CursorLoader loader;
        // Detail mode keeps only rows whose status is 1 or 0; share-link mode loads every row
        // under the URI.
        if (mFromType == FROM_TYPE_DETAIL) {
            loader = new SafeCursorLoader(getContext(), mUri, columns,
                    "status=? OR status=?", new String[] {
                    "1",
                    "0"
            }, null);
        } else {
            loader = new SafeCursorLoader(getContext(), mUri, columns,
                    null, null, null);

        }
        loader.setUpdateThrottle(UPADATE_THROTTLE);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is shown; any further rows are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            CloudFileCursor shareFileCursor = new CloudFileCursor(cursor, ShareFileWrapper.FACTORY);
            mFileWrapper = (FileWrapper) shareFileCursor.create();
            String thumbURL = mFileWrapper.getThumbUrl();
            String fileTitle = mFileWrapper.getName();
            // dlink is read from the cursor directly, so a column set without it would make
            // getColumnIndex return -1.
            mDlink = cursor.getString(cursor.getColumnIndex("dlink"));
            mFsid = mFileWrapper.getFileID();
            long size = mFileWrapper.getSize();
            mFileSize.setText(getResources().getString(R.string.cloudp2p_file_size_format,
                    FileSizeFormatter.formatFileSize(size)));
            mFileTitle.setText(fileTitle);
            mFileType = FileType.fromFileName(fileTitle, mFileWrapper.isDir());
            // The type background and centered icon are shown until a thumbnail finishes loading.
            mFileIcon.setBackgroundResource(mFileType.bgResId);
            mFileIcon.setScaleType(ScaleType.CENTER);

            // A video with a thumbnail shows the play overlay only in detail mode, the only mode
            // where the icon gets a click listener.
            if ((mFileType == FileType.VIDEO) && !TextUtils.isEmpty(thumbURL)) {
                if (mFromType == FROM_TYPE_DETAIL) {
                    mPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    mPlayIcon.setVisibility(View.GONE);
                }
                mFileIcon.setImageResource(R.drawable.cloudp2p_file_icon_big_logo_v);
            } else {
                mPlayIcon.setVisibility(View.GONE);
                mFileIcon.setImageResource(mFileType.iconResId);
                mFileAreaView.setBackgroundResource(R.drawable.cloudp2p_file_icon_bg);
            }
            // Thumbnails are requested only for images and videos. Videos pass both the small URL
            // and a large one derived by ShareThumbnailUrlUtils.
            if (!TextUtils.isEmpty(thumbURL)) {
                if (mFileType == FileType.IMAGE) {
                    ImageLoaderManager.getInstance().displayImageWithDefaults(thumbURL,
                            mFileType.iconResId, 0, 0, true, mFileIcon, this);
                } else if (mFileType == FileType.VIDEO) {
                    ViewParent parent = mFileIcon.getParent();
                    if (parent instanceof View) {
                        ((View)(parent)).setBackgroundResource(R.drawable.cloudp2p_file_border_bg);
                    }
                    String largeVideoThumbnailUrl = ShareThumbnailUrlUtils.toLargeThumbnail(thumbURL);

                    ImageLoaderManager.getInstance().displayImageWithUrlAndDefaults(thumbURL,
                            largeVideoThumbnailUrl,
                            R.drawable.cloudp2p_file_icon_big_logo_v,
                            0, 0, true, mFileIcon, this);
                }
            }
            // Clearing first keeps the download list at exactly one file, so reloads do not add
            // the same size to the quota more than once.
            mDownloadFileList.clear();
            mDownloadFileList.add(mFileWrapper.getFile());
        } else {
            // An empty result shows the empty view in detail mode; in share-link mode the views
            // stay as they were.
            if (mFromType == FROM_TYPE_DETAIL) {
                MboxMsgFileDetailActivity activity = (MboxMsgFileDetailActivity) getActivity();
                activity.showEmptyView();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the loader started with id 0, here or by ListResultReceiver, so it stops
        // delivering rows to this fragment.
        getLoaderManager().destroyLoader(LOADER_ID);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // After a thumbnail loads, center-crop lets it fill the icon area. The other listener
        // callbacks keep the default icon as it is.
        mFileIcon.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
