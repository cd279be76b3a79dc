/*
 * One tile in a feed card, showing a thumbnail or file-type icon, a title, and a play button for
 * videos. Tapping it opens the file. The constructor inflates the tile and sizes the thumbnail
 * from FeedItem attributes. fillData copies the file's identifiers into fields and renders them,
 * and onClick later reads those fields to choose image preview, BT-file handling, video playback
 * or a generic open. The tile is also the image-load listener for its own thumbnail and the retry
 * listener for BT transfers.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.StyleableIds;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.share.personalpage.io.model.FeedImageBean;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.personalpage.receiver.IOnRetryListener;
import com.baidu.netdisA.ui.personalpage.receiver.TransferBtFileReceiver;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.util.ToastHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

/**
 * <p/>
 * 文件项，包含单个文件以及预览按钮的绘制
 */
public class FeedFileItemView extends RelativeLayout
        implements View.OnClickListener, IOnRetryListener, ImageLoadingListener {

    private static final String TAG = "FeedFileItemView";

    String mPath;

    String mDlink;

    String mFileName;

    String mFSId;

    String mShareId;

    String mUk;

    String mAlbumId;

    long mSize;

    private String mFeedId;

    /**
     * Holds the pageType passed to fillData. Values 1 and 4 change how the thumbnail is loaded.
     */
    private int mType = -1;

    /**
     * Size and quality fragment that is rewritten in thumbnail URLs for page type 4.
     */
    private static final String SERVER_THUMB_SIZE = "size=c200_u200&quality=100";

    protected ImageView mFileThumbView;

    protected ImageView mFileIconView;

    protected TextView mFileTitle;

    protected ImageButton mVideoFilePreview;

    private LayoutInflater mInflater;

    private static final boolean USE_SERVER_TYPE = false;

    /**
     * True when fillData got a non-empty album id. It selects the album transfer path and the
     * album video callback.
     */
    private boolean mIsAlbum;

    private static final boolean USE_CUSTOM_SIZE = false;

    /**
     * Set by fillData. showFileIcon and showThumbnailShare dereference it, so they may only run
     * after fillData has set it.
     */
    private FileType mCurrentType;

    private String mUsername;

    /**
     * 是否显示文件标题
     */
    private boolean isShowTitleName = true;

    public FeedFileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.feed_file_item, this);

        mFileThumbView = (ImageView) findViewById(R.id.feed_view_file_image);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FeedItem);
        // Styleable indices 0 and 1 are read as width and height. The default of -1 equals
        // LayoutParams.MATCH_PARENT when an attribute is absent.
        int width = a.getDimensionPixelSize(0, -1);
        int height = a.getDimensionPixelSize(1, -1);
        setWidthAndHeight(width, height);
        a.recycle();
        // The whole tile receives clicks; onClick tells it apart from the play button by view id.
        setOnClickListener(this);

        setClickable(true);
        setFocusable(false);

        mFileIconView = (ImageView) findViewById(R.id.feed_view_file_icon);

        mFileTitle = (TextView) findViewById(R.id.feed_view_file_title);

        mVideoFilePreview = (ImageButton) findViewById(R.id.feed_view_video_preview);

    }

    /**
     * Resets only the visuals. The stored file fields stay, so onClick would still act on the last
     * bound file.
     */
    public void clearData() {
        mFileTitle.setText("");
        mFileThumbView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        mFileThumbView.setImageBitmap(null);
        mFileIconView.setVisibility(View.GONE);
    }

    /**
     * Does not call super, so children never get the pressed state. Instead the thumbnail and play
     * button are darkened with a gray multiply filter while pressed, and the filter is removed on
     * release.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        if (pressed) {
            mFileThumbView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            mVideoFilePreview.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            mFileThumbView.clearColorFilter();
            mVideoFilePreview.clearColorFilter();
        }
    }

    /**
     * 填充数据
     * 
     * @param thumbNailPath
     * @param fileName
     * @param fullPath
     */
    public void fillData(String thumbNailPath, String fileName, String fullPath, int type,
            String shareId, String uk, String feedId, String fsid, String dlink, long size,
            String username, String albumId, int pageType) {

        mFeedId = feedId;
        mShareId = shareId;
        mUk = uk;
        mFSId = fsid;
        mDlink = dlink;
        mFileName = fileName;
        mSize = size;
        mPath = fullPath;
        mUsername = username;
        mIsAlbum = !TextUtils.isEmpty(albumId);
        mAlbumId = albumId;
        mType = pageType;
        // The type comes from the file name alone. It must be set before the two render calls that
        // follow.
        mCurrentType = FileType.getFileType(mFileName, false);
        showThumbnailShare(thumbNailPath, fileName, fullPath);
        showFileIcon();
        setFileName(fileName);

        // The play button is shown and enabled only for videos. Its listener is set again on every
        // bind.
        if (mCurrentType == FileType.VIDEO) {
            mVideoFilePreview.setVisibility(View.VISIBLE);
            mVideoFilePreview.setOnClickListener(this);
            mVideoFilePreview.setEnabled(true);
        } else {
            mVideoFilePreview.setVisibility(View.GONE);
            mVideoFilePreview.setEnabled(false);
        }
    }

    /**
     * Visibility follows isShowTitleName at the moment of binding, so setShowTitleName only takes
     * effect on the next fillData.
     */
    protected void setFileName(String filename) {
        if (isShowTitleName) {
            mFileTitle.setVisibility(VISIBLE);
        } else {
            mFileTitle.setVisibility(GONE);
        }
        mFileTitle.setText(filename);
    }

    /**
     * set whether hide title text
     * 
     * @param isShow
     */
    public void setShowTitleName(boolean isShow) {
        isShowTitleName = isShow;
    }

    /**
     * 设置宽度和高度
     * 
     * @param width
     * @param height
     */
    public void setWidthAndHeight(int width, int height) {
        // If the thumbnail has no layout params yet, the requested size is silently ignored.
        ViewGroup.LayoutParams p = mFileThumbView.getLayoutParams();
        if (null != p) {
            p.height = height;
            p.width = width;
            mFileThumbView.setLayoutParams(p);
        }
    }

    protected void showFileIcon() {
        // Images and videos show their content thumbnail, so the type icon overlay is hidden.
        // Every other type shows its icon.
        if (mCurrentType == FileType.VIDEO || mCurrentType == FileType.IMAGE) {
            mFileIconView.setVisibility(View.GONE);
        } else {
            mFileIconView.setVisibility(View.VISIBLE);
            mFileIconView.setImageResource(mCurrentType.iconResId);
        }
    }

    protected void showThumbnailShare(String thumbNailPath, String fileName, String fullPath) {
        int resId = mCurrentType.iconResId;
        int backgroundColor = mCurrentType.backgroundColorResId;
        // The background color depends on the file type, so tiles without a thumbnail still differ
        // by type.
        mFileThumbView.setBackgroundColor(getContext().getResources().getColor(backgroundColor));

        if (!TextUtils.isEmpty(thumbNailPath)) {
            if (!NoImageSetting.getInstance().isNoImage() && mType == 1) {
                mFileThumbView.setScaleType(ImageView.ScaleType.CENTER);
                ImageLoaderManager.getInstance().displayImageById(mCurrentType.iconResId, mFileThumbView);
            } else {
                String thumbPath = thumbNailPath;
                // For page type 4, "...size=c200_u200&quality=100" becomes
                // "...size=c100_u100&quality=90". A URL without that exact fragment is left
                // unchanged.
                if (mType == 4) {
                    // 缩小缩略图尺寸
                    thumbPath = thumbPath.replace(SERVER_THUMB_SIZE, "size=c100_u100&quality=90");
                }

                // Starts centered, with the type icon as the placeholder. onLoadingComplete
                // switches to CENTER_CROP once the real image arrives, while a failed load keeps
                // CENTER.
                mFileThumbView.setScaleType(ImageView.ScaleType.CENTER);
                ImageLoaderManager.getInstance().displayImageWithDefaults(thumbPath,
                        resId, 0, 0, true, mFileThumbView, this);
            }
        } else {
            // No thumbnail URL, so only the type icon is shown.
            mFileThumbView.setScaleType(ImageView.ScaleType.CENTER);
            ImageLoaderManager.getInstance().displayImageById(mCurrentType.iconResId, mFileThumbView);
        }
    }

    @Override
    public void onClick(View v) {

        new StringBuilder("onClick::").append(v.getId()).append(", ").append(getContext()).append(":mDlink:")
                .append(mDlink);

        // A click on the tile itself, as opposed to the play button.
        if (v.getId() == getId()) {
            // 文件项的点击事件
            FileType useType = FileType.getFileType(mFileName, USE_SERVER_TYPE);
            if (FileType.IMAGE == useType) {
                // Preview needs a download link and a file id that is neither empty nor "0";
                // otherwise a toast says the photo cannot be previewed.
                if (!TextUtils.isEmpty(mDlink) && !TextUtils.isEmpty(mFSId) && !"0".equalsIgnoreCase(mFSId)) {
                    FeedImageBean imageBean = new FeedImageBean(mFeedId,
                            mShareId, mUk, mUsername, mFSId, mAlbumId);
                    new ImagePreviewLauncher().openPersonalFeedImage(getContext(), imageBean);
                } else {
                    ToastHelper.showToast(R.string.origin_photo_can_not_preview);
                }
            } else if (FileType.BT == FileType.getFileType(mFileName, false)) {
                // 处理BT文件
                openBtFile();
            } else {
                // Any other type is opened by download link, size, name and file id.
                FileOpenHelper openHelper = new FileOpenHelper();
                openHelper.openLocalOrRemoteFile(getContext(), mDlink, mSize, mFileName,
                        mFSId);
            }
        } else if (v.getId() == mVideoFilePreview.getId()) {
            // 视频的预览
            NetdiskStatisticsLog.updateCount(mFileName);
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("PersonalPage_Category_Preview_Click",
                            mFileName);

            // Albums pass their album id and FeedVideoPluginCallback. Non-album files pass null
            // and FeedVideoPluginCallbackAlt.
            if (mIsAlbum) {
                VideoPlayerLauncher launcher = new VideoPlayerLauncher();

                launcher.playFeedVideo(getContext(), mPath, mDlink, mUk, mShareId, mFileName,
                        mAlbumId, mFSId, mSize, "", 0L,
                        new FeedVideoPluginCallback(this, launcher));

            } else {
                VideoPlayerLauncher launcher = new VideoPlayerLauncher();
                launcher.playFeedVideo(getContext(), mPath, mDlink, mUk, mShareId, mFileName, null,
                        mFSId, mSize, "", 0L,
                        new FeedVideoPluginCallbackAlt(this, launcher));
            }

        }

    }

    /**
     * Called by the BT transfer receiver, so a failed transfer starts over from openBtFile.
     */
    @Override
    public void onRetry() {
        openBtFile();
    }

    /**
     * If the logged-in display name matches the feed's owner, the BT file is opened directly from
     * its decoded path. Otherwise the file is first transferred into a fixed folder behind a
     * dialog. The context is cast to Activity, so the tile must live in an Activity.
     */
    void openBtFile() {
        // 如果feedlist中看到的用户名与目前登陆的用户名相等，则可以直接打开
        String userName = AccountUtils.getInstance().getDisplayName();
        if (!TextUtils.isEmpty(userName) && userName.equals(mUsername)) {
            FileOpenHelper openHelper = new FileOpenHelper();
            openHelper.openBtFile(getContext(), mFileName, Uri.decode(mPath));
        } else {
            ArrayList<String> fsidList = new ArrayList<String>(1);
            // Despite the list's name, it holds the decoded path, not a file id.
            fsidList.add(Uri.decode(mPath));
            DialogHelper dialogHelper = new DialogHelper();
            Dialog dialog = dialogHelper.createAnimatedMessageDialog((Activity)getContext(),
                    R.string.open_bt_title, R.string.open_bt_msg, R.string.cancel);
            TransferBtFileReceiver receiver = new TransferBtFileReceiver((Activity)getContext(),
                    dialog, mFileName, mIsAlbum, this);
            // Cancelling the dialog goes through a listener that holds both this tile and the
            // receiver.
            dialogHelper.setListener(new FeedTransferCancelListener(this, receiver));

            if (mIsAlbum) {
                // Albums are transferred by album share and file id; plain shares are transferred
                // by path list.
                PersonalPageService.createAlbumTransferTask(getContext(), receiver, mUk, mShareId,
                        mFSId, "/\u6211\u7684\u8d44\u6e90",
                        mFileName);
            } else {
                ShareServiceLauncher.startFileTransfer(getContext(), receiver, fsidList,
                        "/\u6211\u7684\u8d44\u6e90", mUk, mShareId, false);
            }
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * Only a completed load changes the scale type; the other loader callbacks do nothing.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        mFileThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
