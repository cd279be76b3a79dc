package com.baidu.netdisA.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.view.IDelayPlayerViedeoView;
import com.baidu.netdisA.util.AppUpgradeHelper;

/**
 * Plays a shared video after a short wait, in which the file lookup of the page broadcasts the
 * file's properties (ACTION_FILE_PROPERTY); then the view opens the player or the plugin install.
 */
public class VideoPlayDelayedPresenter {

    /**
     * Asks for the video player plugin to be installed or updated.
     */
    public interface HandlerVideoPlayerPluginInstall {
        void onInstallPluginRequested();
    }

    /** Time left for the file lookup to report before showSuccess, in ms. */
    private static final long PLAY_DELAY_MILLIS = 2000L;

    final IDelayPlayerViedeoView mView;

    private final String mUserKey;
    private final String mShareId;
    private final String mFsId;
    private final String mPrivateKey;
    private final String mAlbumId;

    /** Set by FilePropertyReceiver: the title, the dlink, the path and the size, in this order. */
    String mThumbnailUrl;
    String mFileSize;
    String mPlayUrl;
    long mDuration;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver mFileReceiver = new FilePropertyReceiver(this);

    public VideoPlayDelayedPresenter(IDelayPlayerViedeoView view, String userKey, String shareId, String fsId,
            String privateKey, String albumId) {
        this.mView = view;
        this.mUserKey = userKey;
        this.mShareId = shareId;
        this.mFsId = fsId;
        this.mPrivateKey = privateKey;
        this.mAlbumId = albumId;
    }

    public void scheduleDelayedPlay() {
        mHandler.postDelayed(new ShowSuccessRunnable(this), PLAY_DELAY_MILLIS);
    }

    public void registerFileReceiver() {
        LocalBroadcastManager.getInstance(mView.getContext()).registerReceiver(mFileReceiver,
                new IntentFilter("ACTION_FILE_PROPERTY"));
    }

    public void unregisterFileReceiver() {
        LocalBroadcastManager.getInstance(mView.getContext()).unregisterReceiver(mFileReceiver);
    }

    /**
     * Opens the player with the properties last received, then finishes the page so it does not
     * stay in the back stack.
     */
    public void openPlayer() {
        // Passed on to FeedVideoSource: path, dlink, uk, shareId, title, albumId, fsId, size, sekey.
        new VideoPlayerLauncher().playWapVideo(mView.getActivity(), mPlayUrl, mFileSize, mUserKey, mShareId,
                mThumbnailUrl, mAlbumId, mFsId, mDuration, mPrivateKey, null);
        mView.getActivity().finish();
    }

    public void requestPluginInstall() {
        AppUpgradeHelper.runPluginInstall(new VideoPluginInstallListener(this));
    }
}
