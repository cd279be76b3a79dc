/*
 * Shows one shared file or folder: its icon or thumbnail, name and size, plus the sharer's name,
 * all read from the arguments set by newInstance. When the host is a ShareLinkActivity in save
 * mode and the user is logged in, the fragment also requests the cloud quota.
 * GetQuotaResultReceiver stores the reply in mQuota, and updateRemainSpace draws the space bar as
 * if the shared file were already added. getChooseItem and getChoosePath report the single file to
 * callers. The image-loading callbacks switch the icon to cropped scaling once a thumbnail
 * arrives.
 */
package com.baidu.netdisA.module.sharelink;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.ColorfulProgressView;
import com.baidu.netdisA.util.ToastHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class SingleShareFileFragment extends BaseFragment implements ImageLoadingListener {
    final static String TAG = "SingleShareFileFragment";

    private static final String ARG_KEY_USERNAME = "arg_key_username";
    private static final String ARG_KEY_FILE = "arg_key_file";
    private static final String ARG_KEY_IS_ALBUM = "ARG_KEY_IS_ALBUM";

    /**
     * Set from the arguments; when true, getChoosePath reports the file id instead of its path.
     */
    private boolean mIsAlbum;

    private CloudFile mFile;

    /**
     * 存放分享的文件或文件夹"标题"的TextView
     */
    private TextView mFileTitle;

    /**
     * 存放分享的文件或文件夹大小的textview
     */
    private TextView mFileSize;

    /**
     * 存放分享用户名的textview
     */
    private TextView mUserName;

    /**
     * 存放分享的文件或者文件夹图标的imageview
     */
    private ImageView mFileIcon;

    /**
     * 获取网盘剩余空间
     */
    private final GetQuotaResultReceiver mGetQuotaResultReceiver = new GetQuotaResultReceiver(this,
            new Handler());

    /**
     * Space bar; it shows a loading state while the quota request runs and is hidden when no
     * request is made.
     */
    ColorfulProgressView mUserQuota;

    /**
     * Last quota received; it stays null until a successful reply, and updateRemainSpace does
     * nothing while it is null.
     */
    Quota mQuota;

    /**
     * Receives the quota result on the handler created with the fragment. Code 1 carries a Quota,
     * code 2 a failure, and any other code only clears the loading state.
     */
    private static class GetQuotaResultReceiver extends WeakRefResultReceiver<SingleShareFileFragment> {

        public GetQuotaResultReceiver(SingleShareFileFragment referent, Handler handler) {
            super(referent, handler);
        }

        @Override
        protected void onResult(@NonNull SingleShareFileFragment userFragment, int resultCode,
                Bundle resultData) {
            // A reply that arrives after the fragment is detached is dropped before any view is
            // touched.
            if (!userFragment.isAdded()) {
                return;
            }

            userFragment.mUserQuota.setIsStatusGettingSapce(false);

            switch (resultCode) {
                case 1:

                    // 设置Quota的classloader，保证反序列化时能加载Quota类
                    resultData.setClassLoader(Quota.class.getClassLoader());

                    // The Quota is read from the RESULT key, and the bar is made visible before
                    // updateRemainSpace redraws it.
                    Quota response = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    userFragment.mUserQuota.setVisibility(View.VISIBLE);

                    userFragment.mQuota = response;
                    userFragment.updateRemainSpace();
                    break;
                case 2:
                    // On failure the bar is marked failed. A network toast appears only when the
                    // result reports a network error, and an error code plus remote exception info
                    // go to AccountErrorHandler when present.
                    userFragment.mUserQuota.setIsStatusGetSpaceFailed(true);
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        userFragment.getContext();
                        ToastHelper.showToast(R.string.network_error_prompt);
                    }

                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {

                        int errCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        new AccountErrorHandler().handleErrorCode(userFragment.getActivity(),
                                errCode);
                        // ERROR_INFO is read only inside this branch, so it is handled only when
                        // an ERROR code is also present.
                        RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        new AccountErrorHandler().handleRemoteException(userFragment.getActivity(),
                                info);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Returns one element, used divided by total as a float: total 1000 and used 250 give [0.25],
     * and used above total gives more than 1. With total 0 the float division yields Infinity, or
     * NaN if used is also 0.
     */
    private ArrayList<Float> getRemainPercentage(long total, long used) {
        ArrayList<Float> usedPercentages = new ArrayList<Float>(1);
        usedPercentages.add((float) used / total);

        return usedPercentages;
    }

    /**
     * Fills the views found in onCreateView, so it must run after them. It reads the arguments
     * bundle, which newInstance provides.
     */
    private void initView() {
        Bundle bundle = getArguments();
        mIsAlbum = bundle.getBoolean(ARG_KEY_IS_ALBUM);
        mFile = bundle.getParcelable(ARG_KEY_FILE);

        String username = bundle.getString(ARG_KEY_USERNAME);
        // A null or empty sharer name falls back to the generic account string.
        if (username == null || TextUtils.isEmpty(username)) {
            username = getResources().getString(R.string.account);
        }
        mUserName.setText(getResources().getString((R.string.share_user_name), username));
        // A null file still gets an empty title and a size formatted from 0.
        mFileTitle.setText(mFile == null ? "" : mFile.filename);
        mFileSize.setText(getResources().getString((R.string.share_file_size),
                FileSizeFormatter.formatFileSize(mFile == null ? 0L : mFile.size)));

        if (mFile != null) {
            FileType type = FileType.getFileType(
                    mFile.filename,
                    CloudFileContract.isDirectory(mFile.isDir));
            mFileIcon.setBackgroundResource(type.bgResId);

            // CENTER shows the type icon unscaled; onLoadingComplete switches to CENTER_CROP once
            // a thumbnail has loaded.
            mFileIcon.setScaleType(ImageView.ScaleType.CENTER);

            if (type == FileType.VIDEO) {
                mFileIcon.setImageResource(R.drawable.icon_list_videofile);
            } else {
                mFileIcon.setImageResource(type.iconResId);
            }

            // Only images and videos with a thumbnail URL load a remote picture. The video case
            // also puts a mask background on the icon's parent when that parent is a View.
            if (mFile.thumbs != null && !TextUtils.isEmpty(mFile.thumbs.url1)) {
                if (type == FileType.IMAGE) {
                    ImageLoaderManager.getInstance().displayImageWithDefaults(
                            mFile.thumbs.url1, type.iconResId,
                            0, 0,
                            true, mFileIcon, this);
                } else if (type == FileType.VIDEO) {
                    ViewParent parent = mFileIcon.getParent();
                    if (parent instanceof View) {
                        ((View)parent).setBackgroundResource(R.drawable.bg_video_thumbnail_mask);
                    }
                    ImageLoaderManager.getInstance().displayImageWithDefaults(
                            mFile.thumbs.url1, R.drawable.icon_list_videofile,
                            0, 0,
                            true, mFileIcon, this);
                }
            }
        }

        FragmentActivity activity = getActivity();

        // The quota is requested only from ShareLinkActivity, and only when logged in and in save
        // mode. Any other host leaves the bar in its default state.
        if (activity instanceof ShareLinkActivity) {
            boolean saveMode = ((ShareLinkActivity) activity).isSaveMode();
            if (AccountUtils.getInstance().isLogin() && saveMode) {
                mUserQuota.setIsStatusGettingSapce(true);
                CloudFileOperator.getQuota(getContext(),
                        mGetQuotaResultReceiver);
            } else {
                mUserQuota.setVisibility(View.GONE);
            }
        }

    }

    /**
     * These arguments are the only source initView reads; file may be null, which initView
     * tolerates.
     */
    public static SingleShareFileFragment newInstance(String userName, CloudFile file, boolean isAlbum) {
        SingleShareFileFragment fragment = new SingleShareFileFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY_USERNAME, userName);
        bundle.putParcelable(ARG_KEY_FILE, file);
        bundle.putBoolean(ARG_KEY_IS_ALBUM, isAlbum);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Always returns exactly one element, which is mFile even when it is null.
     */
    public ArrayList<CloudFile> getChooseItem() {
        ArrayList<CloudFile> choosedItems = new ArrayList<CloudFile>();
        choosedItems.add(mFile);
        return choosedItems;
    }

    /**
     * Returns an empty list when there is no file. Otherwise it holds one entry: the id as text
     * for an album, or the stripped path.
     */
    public ArrayList<String> getChoosePath() {
        ArrayList<String> choosedFilesets = new ArrayList<String>();
        if (mFile != null) {
            if (mIsAlbum) {
                choosedFilesets.add(String.valueOf(mFile.id));
            } else {
                String path = CloudFileUtils.stripPrefix(mFile.path, mFile.filename);
                choosedFilesets.add(path);
            }
        }
        return choosedFilesets;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. mLayoutView is assigned before the lookups and before
        // initView, which fills the found views.
        mLayoutView = inflater.inflate(R.layout.fragment_sharelink_singlefile, null, false);

        mUserName = (TextView) findViewById(R.id.file_username);

        mFileTitle = (TextView) findViewById(R.id.file_title);

        mFileSize = (TextView) findViewById(R.id.file_size);

        mFileIcon = (ImageView) findViewById(R.id.file_icon);

        mUserQuota = (ColorfulProgressView) findViewById(R.id.space_progress_bar);

        // 20 dp is converted to pixels for the bar height.
        mUserQuota.setHeight(DisplayHelper.dipToPx(getContext(), 20.0F));
        mUserQuota.setBgColor(getResources().getColor(R.color.custom_control_error_color));

        initView();

        return mLayoutView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * Any image loaded through this listener switches the icon to CENTER_CROP so the picture fills
     * it.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        mFileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Adds the shared file's size to the used quota. For example, total 1000, used 700 and a 400
     * file give used 1100, an overflow flag of true and a remaining value of -100.
     */
    public void updateRemainSpace() {
        if (mQuota != null) {
            ArrayList<CloudFile> files = new ArrayList<CloudFile>();
            files.add(mFile);
            long addSize = CloudFileUtils.getTotalSize(files);
            long usedSize = mQuota.used + addSize;
            mUserQuota.updateView(getRemainPercentage(mQuota.total, usedSize),
                    mQuota.total < usedSize, mQuota.total - usedSize, true);
        }
    }
}
