/*
 * Runs the control panel that lies over the video view: play and pause, the seek bar, the time
 * labels, the quality and volume pop-ups, a subtitle list with a timing shift, a loading spinner
 * and a floating ad. Playback is driven by VideoPlayerPresenter, subtitles by
 * VideoSubtitlePresenter and VideoSubtitleTaskLoader, and ads by AdvertisePresenter, and they
 * report back through the callback interfaces this fragment implements. Playback callbacks such as
 * onPrepared, onComplete and onSeekComplete are posted to mUIHandler as messages, and subtitle
 * list and file loads are queued on mSubtitleHandler. Views and the subtitle and ad presenters are
 * built in onCreate and onCreateView, and the playback presenter in onActivityCreated.
 * mSelectedPosition, mCurrentAdjust and the presenter's seek and play positions are the state most
 * methods share.
 */
package com.baidu.netdisA.ui.preview.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.callback.VideoSubtitleTaskListener;
import com.baidu.netdisA.preview.video.model.SubtitleInfo;
import com.baidu.netdisA.preview.video.source.IVideoSource;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseCloseable;
import com.baidu.netdisA.ui.advertise.presenter.AdvertisePresenter;
import com.baidu.netdisA.ui.advertise.presenter.IAdvertiseView;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.preview.video.helper.SubtitleTimeTracker;
import com.baidu.netdisA.ui.preview.video.helper.VideoSubtitleTaskLoader;
import com.baidu.netdisA.ui.preview.video.presenter.VideoPlayerPresenter;
import com.baidu.netdisA.ui.preview.video.presenter.VideoPlayerPresenter.OPERATION_STATUS;
import com.baidu.netdisA.ui.preview.video.presenter.VideoSubtitlePresenter;
import com.baidu.netdisA.ui.preview.video.source.IVideoOperation;
import com.baidu.netdisA.ui.preview.video.view.IVideoPlayerPanelView;
import com.baidu.netdisA.ui.preview.video.view.IVideoPlayerView;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.FloatLayout;
import com.baidu.netdisA.ui.widget.PullDownFooterView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.VerticalSeekBar;
import com.baidu.netdisA.ui.widget.VideoGestureObserve;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * Registers itself as the click listener of every panel and pop-up control and as the row listener
 * of the subtitle list, so onClick dispatches by view id and onItemClick by row position.
 */
public class VideoPlayerPanelFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, VideoSubtitleTaskListener,
        IAdvertiseView, IVideoPlayerPanelView {

    /**
     * Bundle key under which onComplete passes its releaseWakeLock flag inside the what 7 message
     * to mUIHandler.
     */
    private static final String KEY_RELEASE_WAKELOCK = "releaseWakeLock";

    /**
     * Bundle key that carries the hint text of onLoadingStartWithText in the what 13 message.
     */
    private static final String LOADING_KEY = "loading_key";

    /**
     * Tag given to the screen-bright wake lock created in onCreate.
     */
    private static final String POWER_LOCK = "VideoPlayerActivity";

    public static final String TAG = "VideoPlayerPanelView";

    /**
     * Step by which speedVideoTime moves the presenter's mPlayPosition on each call, compared
     * against getDuration in the same units.
     */
    public static final int VIDEO_STEP_VALUE = 5;
    /**
     * Larger step used by seekVideoWhenFling, and passed as the argument of its forward and back
     * toast strings.
     */
    public static final int VIDEO_STEP_VALUE_WHEN_FLING = 30;

    /**
     * Amount that each press of a subtitle shift button adds to or takes from mCurrentAdjust;
     * setSubtitleAdjustValue divides by 1000, so one press shows as 0.5.
     */
    private static final int ADJUST_INTERVAL_VALUE = 500;

    /**
     * Number of refresh ticks that refreshUIProgress lets pass while playing with the controller
     * shown; with the 200 ms tick and the post-increment test, the controller is hidden on the
     * 62nd tick, about 12.4 seconds after the count was reset.
     */
    private static final int REFRESH_COUNT = 60;
    /**
     * Delay in milliseconds between the REFRESH_TIME messages that keep refreshUIProgress running.
     */
    private static final long REFRESH_DIVIDER = 200;

    /**
     * Layouts that are inflated for the quality pop-up and the volume pop-up.
     */
    private static final int QUALITY_POP_WINDOW_RSID = R.layout.video_player_panel_fragment;
    private static final int VOICE_BOX_RSID = R.layout.video_player_panel_fragment_2;

    private Context context;
    /**
     * Host activity when it implements IVideoPlayerView; it is told about controller, pop-up and
     * quality box changes, and most callers null-check it.
     */
    IVideoPlayerView mVideoPlayerView;
    private RelativeLayout mController;
    private SeekBar videoSeekBar;
    private TextView videoDurationTV;
    private ImageButton playBtn;
    private TextView mProgressHint;
    private Button qulitiyBtn;
    private Button subtitleBtn;

    private TextView mCurrPostion;
    TextView mBigCurrpostion;
    private Animation myAnimationRotate;
    private LinearLayout videoLoadingBox;
    private RelativeLayout videoRetryBtn;
    private ImageView mPrepareStatus;
    /**
     * Last value that setVideoProgress received, used to skip setProgress calls that would not
     * change the bar.
     */
    private int currPositon;
    /**
     * Created in onCreate. acquireWakeLock and releaseWakeLock check isHeld, so the lock is held
     * at most once at a time.
     */
    private PowerManager.WakeLock mWakeLock = null;

    private RelativeLayout videoSubtitleView;
    PullDownFooterView mSubtitleFooterView;

    private BVideoView mBVideoView;

    TextView mSubtitleEmptyView;
    /** 显示字幕加载错误的重试时的按钮 */
    TextView mSubtitleRetryBtn;
    /**
     * Subtitle entries in list order; the adapter is built on this same list, so each change is
     * followed by notifyDataSetChanged.
     */
    ArrayList<SubtitleInfo> mSubTitleList;

    PullWidgetListView mSubtitleListView;
    /**
     * Receives the what codes 1, 4, 5, 7, 8, 10, 12 and 13 posted by the callbacks below; what 1
     * is both REFRESH_TIME and the code posted by onSeekComplete.
     */
    PanelMessageHandler mUIHandler;
    AudioManager audioManage;
    ImageButton voiceBtn;
    VerticalSeekBar voiceSeekBar;
    /**
     * Told about subtitle selection changes, pause, resume and finish, together with the string
     * that getSubtitleCallBackForFeedback builds.
     */
    SubtitleTimeTracker mFeedBackHelper;

    /**
     * Video source read from the activity intent in onActivityCreated and handed to the playback
     * presenter.
     */
    private IVideoSource mSource;


    AdvertisePresenter mAdvertisePresenter;
    VideoPlayerPresenter mVideoPlayerPresenter;
    VideoSubtitlePresenter mVideoSubtitlePresenter;
    /**
     * Last ad passed to showFloatAdvertise, kept so that fullScreenMode can show it again; onPause
     * and hideAdvertiseView(true) drop it.
     */
    AdvertiseImageLoader mFloatAdvertise;
    /**
     * Decoded ad bitmap that serves as the float layout background; it is recycled in onDestroy.
     */
    private Bitmap mFloatResource;
    /**
     * Set by onUpdateIsOnlinePlay; it decides whether the quality button can be pressed and which
     * error toast onError shows.
     */
    private boolean mIsOnlinePlay = false;
    /**
     * Page size of subtitle list requests; the offset sent is mCurrentPage times this value.
     */
    private final int PAGE_SIZE = 5;
    /**
     * Number of list pages appended so far; only a response with error code 0 increments it.
     */
    private int mCurrentPage;

    private boolean isLoadDataByOpenSubtitleView = true;// 是否第一次打开字幕列表

    /**
     * Becomes true at the end of the first revertSubtitleList, so the failure toasts in that
     * method are skipped for the very first response.
     */
    private boolean isLoadDataCompletedByActivity = false;// 启动页是否完成字幕加载

    /** 字幕列表选择模式 */
    private int mChoiceMode = ListView.CHOICE_MODE_NONE;

    /** 选中的item的位置 */
    int mSelectedPosition = -1;
    /** 字幕加载的时候，字幕的item是否可操作，默认true，可操作 */
    boolean isSubtitleItemDownloadDone = true;

    /** 是否加载完毕 */
    private boolean isAllData = false;

    /**
     * True while loading should be shown, even when the open subtitle panel keeps the loading box
     * hidden.
     */
    private boolean mShowLoading = false;
    /**
     * Set when the loading box is hidden, or kept hidden, because the subtitle panel is open;
     * hideSubtitleViewLayout uses it to bring the box back.
     */
    private boolean mHideLoadingBySubtitleView = false;

    /** 字幕校正相关 */

    private ImageView mSubtitleAdjustLeftBtn; // 向左移动的按钮
    private ImageView mSubtitleAdjustRightBtn; // 向右移动的按钮
    private TextView mSubtitleAdjustValue; // 显示调节值的textView


    private FloatLayout mFloatLayout;
    private ImageView mFloatClose;
    private TextView mAdvertiseMark;

    /**
     * Subtitle time shift, changed in steps of ADJUST_INTERVAL_VALUE; negative values show as a
     * left shift and positive values as a right shift. It is copied into the selected
     * SubtitleInfo, so selecting that entry again can restore it.
     */
    int mCurrentAdjust = 0;

    /**
     * Fixed result value appended to the feedback string.
     */
    private final int result = 1;// 字幕数据默认正常

    /**
     * Ticks counted by refreshUIProgress since the controller was last shown.
     */
    private int mBtnCount = 0;
    /**
     * Lets only one list request run at a time in loadSubtitleListFromServer; revertSubtitleList
     * clears it.
     */
    private boolean isLoadData = false;// 是否正在从网络加载数据

    /**
     * Queue for subtitle work; the what values 0 and 1 sent to it match the cases in
     * handleSubtitleMsg.
     */
    private final Handler mSubtitleHandler = new SubtitleMessageHandler(this);

    /**
     * Whether the controller bar is shown; refreshUIProgress clears it after REFRESH_COUNT ticks,
     * and the subtitle close button clears it directly.
     */
    private boolean mIsFullScreenMode = true;
    /**
     * Value last reported to the player view, so that refreshUIProgress calls
     * onControlViewStateChanged only when the value changes.
     */
    private boolean mLastFullScreenMode = false;

    private final SeekBar.OnSeekBarChangeListener videoSeekBarChangeListener = new ProgressSeekBarListener(this);
    private final VerticalSeekBar.OnSeekBarChangeListener voiceSeekBarChangeListener = new VoiceSeekBarListener(this);

    /** 字幕开关按钮 */
    private CheckBox mSubtitleCheckBtn;

    /** 关闭字幕控制界面的按钮 */

    private Button mSubtitleCloseBtn;

    VideoSubtitleListAdapter mSubtitleListAdapter;
    /** 清晰度选择PopWindow */

    private PopupWindow qualityPopWindow;
    /**
     * Read from dimension resources when the window is first built, and reused for the show
     * offsets in trigerQualityPopWindow.
     */
    private int qualityPopWindowWidth;
    private int qualityPopWindowHeight;
    /** 音量调节整体布局 */

    private PopupWindow voiceControlBox;
    /**
     * Read when the volume box is first built, and reused to centre and lift it in
     * trigerVoiceSeekBar.
     */
    private int voiceBoxWidth;
    private int voiceBoxHeight;

    /**
     * what code of the periodic progress refresh message on mUIHandler.
     */
    private static final int REFRESH_TIME = 1;

    /**
     * A subtitle counts as in use whenever a row is selected, that is whenever mSelectedPosition
     * is not -1.
     */
    final boolean isLoadingSubtitle() {
        return mSelectedPosition >= 0;
    }

    /**
     * Created in onCreateView with this fragment as its listener; loadSubtitleListFromServer asks
     * it for list pages.
     */
    private VideoSubtitleTaskLoader subtitleTask;

    /**
     * Does nothing when the lock is missing or already held, so repeated onResume calls or play
     * clicks do not stack holds on a reference-counted lock.
     */
    private void acquireWakeLock() {
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * Treats its argument as whole seconds: 3725 gives 01:02:05 and 125 gives 02:05, and the hour
     * field is left out when it is zero. Negative input is shown as 00:00.
     */
    private String formatTime(final int msec) {
        int secondPosition = msec;
        if (msec < 0) {
            secondPosition = 0;
        }
        int hour = secondPosition / (60 * 60);
        int minute = (secondPosition % (60 * 60)) / 60;
        int second = secondPosition % 60;
        if (hour != 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    /**
     * Builds the feedback string for the selected entry from its callback, the current shift and
     * the fixed result; for example, a shift of -1000 appends &adjust=-1000&result=1. It returns
     * an empty string when no valid entry is selected or the entry has no callback.
     */
    private String getSubtitleCallBackForFeedback() {
        if (mSelectedPosition >= 0 && mSubTitleList != null
                && mSelectedPosition < mSubTitleList.size()) {
            SubtitleInfo info = mSubTitleList.get(mSelectedPosition);
            if (info != null && !TextUtils.isEmpty(info.callback)) {
                return info.callback + "&adjust=" + mCurrentAdjust + "&result="
                        + result;
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * what 0 requests the next list page. what 1 passes VideoPlayerConstants.subtitlePath and the
     * entry at mSelectedPosition to loadSubtitle; onLoadPauseSubtitle sets mSelectedPosition to 0
     * before it posts what 1, so the entry it has just inserted is the one loaded.
     */
    final void handleSubtitleMsg(final Message msg) {
        switch (msg.what) {
        case 0:
            loadSubtitleListFromServer();
            break;
        case 1:
            if (mSubTitleList != null && mSubTitleList.size() > mSelectedPosition) {
                mVideoSubtitlePresenter.loadSubtitle(
                        VideoPlayerConstants.subtitlePath,
                        mSubTitleList.get(mSelectedPosition));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Hides the ad image, its close button and its warning mark, and skips any of these views that
     * has not been found yet.
     */
    private void hideFloatLayout() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }

        if (mFloatClose != null) {
            mFloatClose.setVisibility(View.GONE);
        }

        if (mAdvertiseMark != null) {
            mAdvertiseMark.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses only while the activity is alive and the window is showing.
     */
    private void hideQualityBox() {
        if (getActivity() != null && !getActivity().isFinishing()
                && qualityPopWindow != null && qualityPopWindow.isShowing()) {
            qualityPopWindow.dismiss();
        }
    }

    /**
     * Closes whichever of the volume and quality pop-ups is open; fullScreenMode calls this so
     * that no pop-up stays once the controller is hidden.
     */
    void hideVisiblePopWindow() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (voiceControlBox != null && voiceControlBox.isShowing()) {
                voiceControlBox.dismiss();
            }

            hideQualityBox();
        }
    }

    /**
     * Row clicks go to onItemClick, the footer inflated here asks for more rows through
     * FooterViewClickListener, and pull events go to SubtitleListPullListener. Pull refresh starts
     * switched off, and the footer is kept in mSubtitleFooterView so that setChoiceMode and
     * revertSubtitleList can show, hide or remove it.
     */
    private void initListViewListener() {
        mSubtitleListView.setOnItemClickListener(this);

        mSubtitleFooterView = (PullDownFooterView) getActivity()
                .getLayoutInflater().inflate(
                        R.layout.videoplayer_subtitle_listview_footer, null);

        mSubtitleFooterView
                .setOnFooterViewClickListener(new FooterViewClickListener(this));
        mSubtitleListView.addFooterView(mSubtitleFooterView);

        mSubtitleListView.setOnPullListener(new SubtitleListPullListener(this));

        mSubtitleListView.setIsRefreshable(false);

        mSubtitleListView.setSelection(0);
    }

    /**
     * Builds the quality pop-up on first use only; later calls keep the existing window and its
     * sizes. Both quality buttons route to onClick.
     */
    private void initQualityPopWindow() {
        if (qualityPopWindow == null) {
            qualityPopWindowWidth = (int) context.getResources().getDimension(R.dimen.quality_pop_window_width);
            qualityPopWindowHeight = (int) context.getResources().getDimension(R.dimen.quality_pop_window_height);

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            ViewGroup qualityBox = (ViewGroup) layoutInflater.inflate(QUALITY_POP_WINDOW_RSID, null);

            qualityPopWindow = new PopupWindow(qualityBox, qualityPopWindowWidth,
                    qualityPopWindowHeight);
            qualityPopWindow.setOutsideTouchable(true);
            qualityPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            // An empty background drawable is set because PopupWindow relies on a background to
            // close when touched outside.
            qualityPopWindow.setBackgroundDrawable(new BitmapDrawable());

            qualityBox.setFocusableInTouchMode(true);

            Button button = (Button) qualityBox.findViewById(R.id.window_quality_1);
            button.setOnClickListener(this);
            button = (Button) qualityBox.findViewById(R.id.window_quality_2);
            button.setOnClickListener(this);
        }
    }

    /**
     * mVideoSubtitlePresenter must already exist, since listeners are attached to it here;
     * onCreateView creates it just before it calls this method.
     */
    private void initSubtitleView(View parentView) {
        mSubTitleList = new ArrayList<SubtitleInfo>();
        videoSubtitleView = (RelativeLayout) parentView.findViewById(R.id.subtitle_view);
        videoSubtitleView.setOnClickListener(this);

        mSubtitleCloseBtn = (Button) videoSubtitleView.findViewById(R.id.subtitle_close);
        mSubtitleCloseBtn.setOnClickListener(this);

        mSubtitleListView = (PullWidgetListView) videoSubtitleView
                .findViewById(R.id.subtitle_listview);

        mSubtitleEmptyView = (TextView) videoSubtitleView
                .findViewById(R.id.subtitle_nodata_view);

        mSubtitleRetryBtn = (TextView) videoSubtitleView
                .findViewById(R.id.subtitle_list_retry);

        mSubtitleRetryBtn.setOnClickListener(this);

        mSubtitleListAdapter = new VideoSubtitleListAdapter(this, mSubTitleList,
                mSubtitleListView);
        mSubtitleListView.setAdapter(mSubtitleListAdapter);
        mSubtitleListView.setKeyOfRefreshCompleteTime("pull_to_refresh_time_subtitle");

        initListViewListener();

        mSubtitleCheckBtn = (CheckBox) videoSubtitleView
                .findViewById(R.id.subtitle_check_btn);
        mSubtitleAdjustValue = (TextView) videoSubtitleView
                .findViewById(R.id.subtitle_adjust_value);
        mSubtitleAdjustLeftBtn = (ImageView) videoSubtitleView
                .findViewById(R.id.left_adjust);
        mSubtitleAdjustRightBtn = (ImageView) videoSubtitleView
                .findViewById(R.id.right_adjust);
        mSubtitleAdjustLeftBtn.setOnClickListener(this);
        mSubtitleAdjustRightBtn.setOnClickListener(this);
        // mSelectedPosition is still -1 at this point, so the shift label shows the empty value
        // and both shift buttons start disabled.
        setSubtitleAdjustValue();
        refreshSubtitleAdjustBtnState();
        // The stored switch state, which defaults to on, picks the list's choice mode. Since
        // mChoiceMode starts as CHOICE_MODE_NONE, the off branch leaves setChoiceMode with nothing
        // to change.
        if (ConfigStore.getInstance().getBoolean("subtitle_switch_button", true)) {
            mSubtitleCheckBtn.setChecked(true);
            setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            mSubtitleCheckBtn.setChecked(false);
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
        videoSubtitleView.setOnClickListener(this);
        mSubtitleCheckBtn
                .setOnClickListener(new SubtitleSwitchClickListener(this));

        mVideoSubtitlePresenter.setDownloadProgressListener(new SubtitleDownloadListener(this));

        mVideoSubtitlePresenter.setLoadResultListener(new SubtitleLoadListener(this));

        if (mSubtitleCheckBtn.isChecked()) {
            mSubtitleEmptyView
                    .setText(R.string.subtitle_is_loading);
        } else {
            mSubtitleEmptyView.setText(R.string.subtitle_not_open);
        }

    }

    /**
     * Builds the volume pop-up once. The bar's range is the music stream's maximum volume, its
     * position comes from the current volume, and key events on the box go to VolumeKeyListener.
     */
    private void initVoiceControlBox() {
        if (voiceControlBox == null) {
            voiceBoxWidth = (int) context.getResources().getDimension(R.dimen.voice_control_box_width);
            voiceBoxHeight = (int) context.getResources().getDimension(R.dimen.voice_control_box_height);

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup volumeBox = (ViewGroup) layoutInflater.inflate(VOICE_BOX_RSID, null);
            voiceControlBox = new PopupWindow(volumeBox, voiceBoxWidth, voiceBoxHeight);
            voiceControlBox.setOutsideTouchable(true);
            voiceControlBox.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            voiceControlBox.setBackgroundDrawable(new BitmapDrawable());
            volumeBox.setFocusableInTouchMode(true);

            voiceSeekBar = (VerticalSeekBar) volumeBox.findViewById(R.id.voice_seekbar);
            int maxVolumeDegular = audioManage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            voiceSeekBar.setMax(maxVolumeDegular);

            refreshVoiceSeekBarProgressByVolume();
            voiceSeekBar.setOnSeekBarChangeListener(voiceSeekBarChangeListener);
            volumeBox.setOnKeyListener(new VolumeKeyListener(this));
        }
    }

    /**
     * Starts a list request only on the first opening of the subtitle panel, and only if the
     * stored switch is on. The flag is cleared either way, so later openings reuse the list, and
     * more pages come from the footer, a pull or the retry button.
     */
    private void loadSubtitleDataByOpenSubtitleView() {
        if (isLoadDataByOpenSubtitleView) {
            if (ConfigStore.getInstance().getBoolean("subtitle_switch_button", true)) {
                mSubtitleEmptyView.setVisibility(View.VISIBLE);
                if (mSubtitleCheckBtn.isChecked()) {
                    mSubtitleEmptyView
                            .setText(R.string.subtitle_is_loading);
                } else {
                    mSubtitleEmptyView.setText(R.string.subtitle_not_open);
                }

                sendMsgLoadSubtitleData();
            }

            isLoadDataByOpenSubtitleView = false;
        }

    }

    /**
     * Requests the page after those already loaded: with mCurrentPage at 2 the offset is 10 and
     * the count is PAGE_SIZE. isLoadData stays set until revertSubtitleList runs, so calls made in
     * between are dropped. The argument before the server path is 1 when the presenter has a
     * server path and 0 when it does not.
     */
    private void loadSubtitleListFromServer() {
        if (!isLoadData) {
            isLoadData = true;
            String from = mVideoPlayerPresenter.getVideoServerPath();
            subtitleTask.fetchSubtitleList(mVideoPlayerPresenter.getVideoFileName(), 1,
                    mVideoPlayerPresenter.getVideoId(), mCurrentPage * PAGE_SIZE,
                    PAGE_SIZE, "2", "",
                    TextUtils.isEmpty(from) ? 0 : 1, from);
        }
    }

    /**
     * Shows the controller, removes the pending refresh tick so that the refresh loop stops, sets
     * the seek bar to 0 with the play icon, and clears the presenter's seek position so that the
     * next seek counts from the start. The caller's flag decides whether the wake lock is
     * released.
     */
    final void playComplete(final boolean releaseWakeLock) {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onControlViewStateChanged(true);
        }
        if (mUIHandler != null) {
            mUIHandler.removeMessages(REFRESH_TIME);
        }
        videoSeekBar.setProgress(0);
        onPlayButtonStateChange(true);
        if (releaseWakeLock) {
            releaseWakeLock();
        }
        mVideoPlayerPresenter.mSeekPosition = 0;
    }


    /**
     * The shift buttons can be used only while a subtitle is selected.
     */
    final void refreshSubtitleAdjustBtnState() {
        if (mSelectedPosition >= 0) {
            setSubtitleAdjustBtnEnable(true);
        } else {
            setSubtitleAdjustBtnEnable(false);
        }
    }

    /**
     * With false, the label shows the empty value in grey and the buttons are disabled, but
     * mCurrentAdjust is kept, so a later call with true shows the stored shift again.
     */
    final void refreshSubtitleAdjustViewByCheckBtn(boolean isShowAdjustValue) {
        if (isShowAdjustValue) {
            refreshSubtitleAdjustBtnState();
            setSubtitleAdjustValue();
        } else {
            setSubtitleAdjustBtnEnable(false);
            mSubtitleAdjustValue
                    .setText(String.format(getString(R.string.mdvideoplayer_subtitle_empty_seconds)));
            mSubtitleAdjustValue.setTextColor(Color.parseColor("#B5B5B5"));
        }
    }

    /**
     * Releases only a lock that is held, so onPause after a user pause does not release it a
     * second time.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Restores the shift saved in an entry and pushes it to the subtitle presenter; a null entry
     * leaves the shift and the label as they are.
     */
    final void resetSubtitleAdjustByTitleInfo(SubtitleInfo info) {
        if (null != info) {
            mCurrentAdjust = info.adjust;
            mVideoSubtitlePresenter.syncSubtitleTime(mCurrentAdjust);
            setSubtitleAdjustValue();
        }
    }


    /**
     * Acts only when the mode really changes. The footer stays visible in single-choice mode while
     * more pages may exist; in every other case it is hidden and pull refresh is turned off. The
     * shift controls then follow the mode through refreshSubtitleAdjustViewByCheckBtn.
     */
    final void setChoiceMode(int choicemode) {
        if (mChoiceMode != choicemode) {
            mChoiceMode = choicemode;

            mSubtitleListView.setChoiceMode(mChoiceMode);
            mSubtitleListAdapter.notifyDataSetChanged();

            if (mChoiceMode == ListView.CHOICE_MODE_SINGLE && !isAllData) {
                mSubtitleFooterView.setVisibility(View.VISIBLE);
            } else {
                mSubtitleFooterView.setVisibility(View.GONE);
                mSubtitleListView.setIsRefreshable(false);
            }
            if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                refreshSubtitleAdjustViewByCheckBtn(true);
            } else {
                refreshSubtitleAdjustViewByCheckBtn(false);
            }
        }
    }

    final void setSubtitleAdjustBtnEnable(boolean isEnabled) {
        mSubtitleAdjustLeftBtn.setEnabled(isEnabled);
        mSubtitleAdjustRightBtn.setEnabled(isEnabled);
    }

    /**
     * Divides mCurrentAdjust by 1000 for the label: 1500 fills the right-shift string with 1.5,
     * -500 fills the left-shift string with 0.5, and 0 shows the empty value in grey. It returns
     * early when the activity is gone, since getString needs an attached fragment.
     */
    final void setSubtitleAdjustValue() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mCurrentAdjust == 0) {
            mSubtitleAdjustValue
                    .setText(String.format(getString(R.string.mdvideoplayer_subtitle_empty_seconds)));
            mSubtitleAdjustValue.setTextColor(Color.parseColor("#B5B5B5"));
        } else if (mCurrentAdjust > 0) {
            mSubtitleAdjustValue.setText(String
                    .format(getString(R.string.mdvideoplayer_subtitle_right_setting),
                            String.valueOf(mCurrentAdjust / 1000.0f)));
            mSubtitleAdjustValue.setTextColor(Color.parseColor("#409be4"));
        } else {
            mSubtitleAdjustValue
                    .setText(String.format(
                            getString(R.string.mdvideoplayer_subtitle_left_setting),
                            String.valueOf(Math.abs(mCurrentAdjust) / 1000.0f)));
            mSubtitleAdjustValue.setTextColor(Color.parseColor("#409be4"));
        }

    }

    /**
     * Remembers the ad so that fullScreenMode can show it again, then tries its first url; an ad
     * without urls hides the float layout instead.
     */
    private void showFloatAdvertise(AdvertiseImageLoader advertiseInfo) {
        if (advertiseInfo == null || advertiseInfo.urls == null || advertiseInfo.urls.isEmpty()) {
            hideFloatLayout();
        } else {
            mFloatAdvertise = advertiseInfo;
            showFloatAdvertiseByPath(advertiseInfo, advertiseInfo.urls.get(0));
        }
    }

    /**
     * Tries the cached file for the url first; BitmapFactory.decodeFile returns null when the file
     * is missing or cannot be decoded, and in that case the presenter's loadImage is asked for the
     * image.
     */
    private void showFloatAdvertiseByPath(final AdvertiseImageLoader advertiseInfo, final String url) {
        if (TextUtils.isEmpty(url) || getActivity() == null || getActivity().isFinishing()) {
            hideFloatLayout();
        } else {
            mFloatResource = BitmapFactory.decodeFile(advertiseInfo.getCachePath(url));
            if (mFloatResource != null) {
                showFloatView(advertiseInfo);
            } else {
                mAdvertisePresenter.loadImage(advertiseInfo, url);
            }
        }
    }

    /**
     * 显示视频悬浮广告
     */
    private void showFloatView(final AdvertiseImageLoader advertiseInfo) {

        // Shows nothing while the controller is hidden or the activity is gone; fullScreenMode
        // tries again when the controller comes back.
        if (advertiseInfo == null || getActivity() == null || getActivity().isFinishing() || !mIsFullScreenMode) {
            return;
        }

        // Needs the decoded bitmap in mFloatResource. The close button appears only for ads that
        // can be closed, and the warning mark only when the ad has warning text; each time the ad
        // is shown, the presenter logs it.
        if (mFloatLayout != null && mFloatResource != null && mAdvertiseMark != null) {
            mFloatLayout.setVisibility(View.VISIBLE);

            mFloatLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mFloatResource));

            mFloatLayout.setOnClickListener(new AdvertiseClickListener(this, advertiseInfo));

            mFloatClose.setVisibility(advertiseInfo.advertise.canClose() ? View.VISIBLE : View.GONE);
            mFloatClose.setOnClickListener(new AdvertiseCloseListener(this, advertiseInfo));
            if (!TextUtils.isEmpty(advertiseInfo.advertise.adWarn)) {
                mAdvertiseMark.setText(advertiseInfo.advertise.adWarn);
                mAdvertiseMark.setVisibility(View.VISIBLE);
            }
            mAdvertisePresenter.logShowStatistics(advertiseInfo);

        }
    }

    /**
     * Shows a confirm dialog built from the flow warning resources, but only while the activity is
     * alive; the answer goes to FlowAlertDialogListener.
     */
    final void showFlowAlertDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.createConfirmDialogFromRes(getActivity(),
                    R.drawable.file_dialog_warning, R.string.flow_warning,
                    R.string.flow_tips, R.string.flow_confirm_play);
            dialogHelper.setListener(new FlowAlertDialogListener(this));
        }
    }

    /**
     * Toggles the quality pop-up and tells the player view which way it went. showAsDropDown
     * places a window under its anchor, so the y offset lifts it above the button: with a 40 px
     * button, a 120 px window and an 8 px divider, the offset is -168 and the window ends 8 px
     * above the button.
     */
    private void trigerQualityPopWindow() {
        initQualityPopWindow();

        if (qualityPopWindow.isShowing()) {
            if (mVideoPlayerView != null) {
                mVideoPlayerView.onQualityBoxClick(false);
            }
            qualityPopWindow.dismiss();
        } else {
            if (mVideoPlayerView != null) {
                mVideoPlayerView.onQualityBoxClick(true);
            }
            int dis = (int) context.getResources().getDimension(R.dimen.quality_pop_window_divider);
            qualityPopWindow.showAsDropDown(qulitiyBtn, 0, - qulitiyBtn.getHeight() - qualityPopWindowHeight - dis);
            if (mVideoPlayerView != null) {
                mVideoPlayerView.onPopupShow();
            }
        }
    }

    /**
     * Toggles the volume pop-up and refreshes the bar from the current volume before showing it.
     * The x offset centres the box on the button, so a 48 px button and a 60 px box give -6, and
     * the y offset puts the bottom of the box at the top of the button.
     */
    private void trigerVoiceSeekBar() {
        initVoiceControlBox();
        if (voiceControlBox.isShowing()) {
            voiceControlBox.dismiss();
            if (mVideoPlayerView != null) {
                mVideoPlayerView.onVoiceSeekBarClick(false);
            }
        } else {
            if (mVideoPlayerView != null) {
                mVideoPlayerView.onVoiceSeekBarClick(true);
            }
            refreshVoiceSeekBarProgressByVolume();
            voiceControlBox.showAsDropDown(voiceBtn, (voiceBtn.getWidth() - voiceBoxWidth) / 2,
                    -voiceBtn.getHeight() - voiceBoxHeight);
            if (mVideoPlayerView != null) {
                mVideoPlayerView.onPopupShow();
            }
        }
    }

    /**
     * Stores the current shift in the selected entry so that switching back to it can restore the
     * shift.
     */
    private void updateSubtitleInfo() {
        if (mSelectedPosition >= 0 && mSubTitleList != null && mSelectedPosition < mSubTitleList.size()) {
            SubtitleInfo info = mSubTitleList.get(mSelectedPosition);
            if (info != null) {
                info.adjust = mCurrentAdjust;
            }
        }
    }

    /**
     * Starts a scroll seek from the last confirmed seek position; speedVideoTime then steps
     * mPlayPosition, and seekVideoWhenScroll commits it. Without this call, the steps would begin
     * from whatever mPlayPosition last held.
     */
    public void beginSeekVideo() {
        mVideoPlayerPresenter.mPlayPosition = mVideoPlayerPresenter.mSeekPosition;
    }

    @Override
    public boolean checkPageAvailable() {
        return !checkPageHasExit() && isAdded();
    }

    /**
     * Reports the page as gone when there is no activity or the activity is finishing; a
     * NullPointerException during the check is also treated as gone.
     */
    @Override
    public boolean checkPageHasExit() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                return false;
            }
            return true;
        } catch (NullPointerException e) {
            e.getMessage();
        }
        return true;
    }

    /**
     * Records whether the controller is shown. Hiding also closes the pop-ups, the big time label
     * and the ad; showing brings back the controller and any ad still remembered in
     * mFloatAdvertise.
     */
    public void fullScreenMode(boolean fullScreen) {
        mIsFullScreenMode = fullScreen;
        if (!fullScreen) {
            mController.setVisibility(View.GONE);
            hideVisiblePopWindow();
            mBigCurrpostion.setVisibility(View.GONE);
            hideFloatLayout();
        } else {
            mController.setVisibility(View.VISIBLE);
            if (mFloatAdvertise != null) {
                showFloatAdvertise(mFloatAdvertise);
            }
        }
    }

    @Override
    public BVideoView getBVideoView() {
        return mBVideoView;
    }

    protected VideoPlayQuality getCurrentQuality() {
        return mVideoPlayerPresenter.getCurrentQuality();
    }

    public int getDuration() {
        return mVideoPlayerPresenter.getDuration();
    }

    public boolean getIsSubtitleItemDownloadDone() {
        return isSubtitleItemDownloadDone;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Hides the ad views; with isClear the remembered ad is dropped as well, so fullScreenMode
     * will not bring it back.
     */
    @Override
    public void hideAdvertiseView(boolean isClear) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideFloatLayout();

        if (isClear) {
            mFloatAdvertise = null;
        }
    }

    /**
     * Clears the wish to show loading, so a later close of the subtitle panel does not bring the
     * box back. The spinner is stopped and the play icon synced with the presenter only when the
     * box was visible.
     */
    public void hideProgressView() {
        mShowLoading = false;
        if (videoLoadingBox.getVisibility() == View.VISIBLE) {
            videoLoadingBox.setVisibility(View.GONE);
            mPrepareStatus.clearAnimation();
            updatePlayButtonState();
        }
    }

    /**
     * Brings the loading box back only if loading is still wanted and the subtitle panel was what
     * hid it.
     */
    public void hideSubtitleViewLayout() {

        if (videoSubtitleView.getVisibility() == View.VISIBLE) {
            videoSubtitleView.setVisibility(View.GONE);
        }

        if (mShowLoading && mHideLoadingBySubtitleView) {
            videoLoadingBox.setVisibility(View.VISIBLE);
            mPrepareStatus.startAnimation(myAnimationRotate);
        }
        mHideLoadingBySubtitleView = false;
    }

    public void initPlayer() {
        mVideoPlayerPresenter.play();
    }

    public boolean isQualityBoxVisible() {
        if (qualityPopWindow != null) {
            return qualityPopWindow.isShowing();
        }
        return false;
    }

    public boolean isShowSubtitleViewLayout() {
        if (videoSubtitleView != null) {
            return videoSubtitleView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public boolean isVoiceSeekBarVisible() {
        if (voiceControlBox != null) {
            return voiceControlBox.isShowing();
        }
        return false;
    }

    /**
     * The playback presenter is built here because it needs the activity's intent and the activity
     * as IVideoPlayerView. The source is passed twice: as an IVideoSource, and as an
     * IVideoOperation when it also implements that interface, or else null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Intent intent  = getActivity().getIntent();
        if (intent != null) {
            mSource = (IVideoSource) intent.getParcelableExtra("com.baidu.netdisA.videoplayer.VIDEO_PLAYER_VIDEO_SOURE");
        }

        if (getActivity() instanceof IVideoPlayerView) {
            mVideoPlayerView = (IVideoPlayerView) getActivity();
        }

        mVideoPlayerPresenter = new VideoPlayerPresenter(getContext(),
                (IVideoPlayerView) getActivity(), this, mSource, mSource instanceof IVideoOperation ? (IVideoOperation) mSource : null);
        mVideoPlayerPresenter.initPlayer();

        // The seek bar range and the duration label follow the presenter's duration once
        // initPlayer has run.
        videoSeekBar.setMax(mVideoPlayerPresenter.getDuration());
        setVideoDuration(mVideoPlayerPresenter.getDuration());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Dispatches by view id for the panel buttons, both pop-ups and the subtitle panel; ids
     * without a case, such as video_retry and the panel background, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.video_quality_btn:// 触发弹出清晰度pop，再点击隐藏
            trigerQualityPopWindow();
            break;

            case R.id.voice_control_btn:// 触发弹出音量调节seekbar，再点击隐藏
            trigerVoiceSeekBar();
            break;

            case R.id.subtitle_btn:
                // open SubtitleList window
                loadSubtitleDataByOpenSubtitleView();
                showSubtitleViewLayout();
                if (mVideoPlayerView != null)
                    mVideoPlayerView.onControlViewStateChanged(false);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("subtitle_button_click");
                break;

            case R.id.play_mv:
                // play_mv pause
                if (mVideoPlayerPresenter != null) {
                    boolean isPlaying = mVideoPlayerPresenter.isPlaying();
                    // The icon follows the state before the toggle: a playing video gets the play
                    // icon because it is about to be paused.
                    onPlayButtonStateChange(isPlaying);
                    if (isPlaying) {
                        mVideoPlayerPresenter.pause(true);
                        releaseWakeLock();
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_pause");
                    } else {
                        mVideoPlayerPresenter.resume(true);
                        acquireWakeLock();
                    }
                }
            break;

            // The button text changes before the presenter switches quality.
            case R.id.window_quality_1:// 原画
            onUpdateQuality(VideoPlayQuality.ORIGINAL);
            hideQualityBox();
            mVideoPlayerPresenter.changeQuality(VideoPlayQuality.ORIGINAL);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_switch_original");
            break;
            case R.id.window_quality_2:// 流畅
            onUpdateQuality(VideoPlayQuality.SMOOTH);
            hideQualityBox();
            mVideoPlayerPresenter.changeQuality(VideoPlayQuality.SMOOTH);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_switch_smooth");
            break;
            // Closing the panel also marks the controller hidden and reports this to the player
            // view at once.
            case R.id.subtitle_close:
                hideSubtitleViewLayout();
                mIsFullScreenMode = false;
                mVideoPlayerView.onControlViewStateChanged(mIsFullScreenMode);
                break;
            // The shift applies only while a subtitle is selected. One press moves mCurrentAdjust
            // by 500, for example from 0 to -500, which the label shows as 0.5 to the left; the
            // presenter is synced and the entry updated.
            case R.id.left_adjust:
                // 前移
                if (mSelectedPosition >= 0) {
                    mCurrentAdjust = mCurrentAdjust - ADJUST_INTERVAL_VALUE;
                    mVideoSubtitlePresenter.syncSubtitleTime(mCurrentAdjust);
                    setSubtitleAdjustValue();
                    updateSubtitleInfo();
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_subtitle_adjust");
                }
                break;
            case R.id.right_adjust:
                // 后移
                if (mSelectedPosition >= 0) {
                    mCurrentAdjust = mCurrentAdjust + ADJUST_INTERVAL_VALUE;
                    mVideoSubtitlePresenter.syncSubtitleTime(mCurrentAdjust);
                    setSubtitleAdjustValue();
                    updateSubtitleInfo();
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_subtitle_adjust");
                }
                break;
            // Hides the list and the retry button and shows the loading text, then queues another
            // page request.
            case R.id.subtitle_list_retry:
                mSubtitleListView.setVisibility(View.GONE);
                mSubtitleEmptyView.setVisibility(View.VISIBLE);
                mSubtitleEmptyView.setText(R.string.subtitle_is_loading);
                mSubtitleRetryBtn.setVisibility(View.GONE);
                sendMsgLoadSubtitleData();
                break;
            default:
                break;
        }

    }

    /**
     * Moves completion handling onto mUIHandler as message 7, with the wake lock flag stored in
     * the Bundle under KEY_RELEASE_WAKELOCK.
     */
    @Override
    public void onComplete(boolean releaseWakeLock) {
        Message msg = mUIHandler.obtainMessage();
        msg.what = 7;
        Bundle b = new Bundle();
        b.putBoolean(KEY_RELEASE_WAKELOCK, releaseWakeLock);
        msg.setData(b);
        mUIHandler.sendMessage(msg);
    }

    /**
     * Creates the wake lock and the ad presenter; when the activity implements
     * IAdvertiseCloseable, its show manager is passed in, and otherwise the presenter is made
     * without one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWakeLock = ((PowerManager) getActivity().getSystemService(
                Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, POWER_LOCK);
        if (getActivity() != null && getActivity() instanceof IAdvertiseCloseable) {
            mAdvertisePresenter = new AdvertisePresenter(this, ((IAdvertiseCloseable) getActivity()).getAdvertiseShowManager());
        } else {
            mAdvertisePresenter = new AdvertisePresenter(this);
        }
    }

    /**
     * mUIHandler exists before any callback can post to it, the controls start disabled until
     * setVideoPlayerPanelViewEnable(true) is called, and mVideoSubtitlePresenter and subtitleTask
     * exist before initSubtitleView. The view starts with the loading box shown, the quality
     * button hidden and the subtitle button disabled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.music_video_play_main_activity, null, false);

        context = getActivity().getApplicationContext();

        myAnimationRotate = AnimationUtils.loadAnimation(context,
                                                         R.anim.progressbar_rotate);
        // 设置正在旋转时的interpolator为线性
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spinner turning at a constant speed.
        myAnimationRotate.setInterpolator(lin);

        mUIHandler = new PanelMessageHandler(this);
        mController = (RelativeLayout) rootView
                .findViewById(R.id.controller_layout);
        videoSeekBar = (SeekBar) rootView.findViewById(R.id.video_seekbar);

        videoSeekBar.setOnSeekBarChangeListener(videoSeekBarChangeListener);
        playBtn = (ImageButton) rootView.findViewById(R.id.play_mv);
        playBtn.setOnClickListener(this);
        setVideoPlayerPanelViewEnable(false);
        mCurrPostion = (TextView) rootView.findViewById(R.id.current_time_label);
        mBigCurrpostion = (TextView) rootView.findViewById(R.id.current_time_label_big);
        videoDurationTV = (TextView) rootView.findViewById(R.id.playeng_video_duration_like_css);
        videoRetryBtn = (RelativeLayout) rootView.findViewById(R.id.video_retry);
        videoRetryBtn.setOnClickListener(this);
        videoLoadingBox = (LinearLayout) rootView.findViewById(R.id.video_preparing_box);
        mPrepareStatus = (ImageView) rootView.findViewById(R.id.video_preparing_progress);
        mProgressHint = (TextView) rootView.findViewById(R.id.progress_text);
        /** 清晰 **/
        qulitiyBtn = (Button) rootView.findViewById(R.id.video_quality_btn);
        qulitiyBtn.setOnClickListener(this);
        /** 字幕 **/
        subtitleBtn = (Button) rootView.findViewById(R.id.subtitle_btn);
        subtitleBtn.setOnClickListener(this);

        /** 音量 **/
        voiceBtn = (ImageButton) rootView.findViewById(R.id.voice_control_btn);
        voiceBtn.setOnClickListener(this);

        audioManage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mBVideoView = (BVideoView) rootView.findViewById(R.id.video_view);

        if (DebugConfig.isEnabled()) {
            mBVideoView.setLogLevel(5);
        }
        // The panel lies over the picture: touches no control takes go to the player's gestures,
        // and the scroll view keeps only the slides that scroll a panel taller than the screen.
        rootView.findViewById(R.id.video_panel_content).setOnTouchListener(
                new VideoGestureObserve(getActivity(), (VideoGestureObserve.VideoGestureListener) getActivity()));

        mVideoSubtitlePresenter = new VideoSubtitlePresenter(this);

        subtitleTask = new VideoSubtitleTaskLoader(getActivity(), this);

        initSubtitleView(rootView);
        showProgressView();
        onUpdateQuality(null);
        onUpdateSubtitleEnable(false);
        mFeedBackHelper = new SubtitleTimeTracker(getContext());
        mFloatLayout = (FloatLayout) rootView.findViewById(R.id.video_float_layout);
        mFloatClose = (ImageView) rootView.findViewById(R.id.video_float_close_btn);
        mAdvertiseMark = (TextView) rootView.findViewById(R.id.video_advertise_mark);

        return rootView;

    }

    /**
     * Stops and releases the player and resets its operation status, then closes feedback for a
     * selected subtitle and submits statistics; the ad bitmap is recycled last and the field is
     * cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoPlayerPresenter.stop();
        mVideoPlayerPresenter.release();
        mVideoPlayerPresenter.setOperationStatus(OPERATION_STATUS.OPERATION_NONE);
        if (isLoadingSubtitle()) {
            mFeedBackHelper.finish(getSubtitleCallBackForFeedback());
        }
        mVideoPlayerPresenter.submitStatistics();
        if (mFloatResource != null && !mFloatResource.isRecycled()) {
            mFloatResource.recycle();
            mFloatResource = null;
        }
    }

    /**
     * Ends playback as a completion with the wake lock released. A code of 0 or less gives the
     * generic message, or the network message when playing online with no network; a positive code
     * goes to the toast as a string resource id.
     */
    @Override
    public void onError(int code) {
        hideProgressView();
        playComplete(true);

        if (code <= 0) {
            NetworkStateChecker checker = new NetworkStateChecker(NetDiskApplication.getAppContext());

            if (!checker.isNetworkAvailable() && mIsOnlinePlay) {
                ToastHelper.showLongToast(R.string.video_player_error_network_disconnected);
            } else {
                ToastHelper.showLongToast(R.string.play_failed);
            }

        } else {
            ToastHelper.showLongToast(code);
        }
    }

    /**
     * Forwards the count to mUIHandler as arg1 of message 8.
     */
    @Override
    public void onErrorCompletion(int count) {
        Message msg = new Message();
        msg.what = 8;
        msg.arg1 = count;
        mUIHandler.sendMessage(msg);
    }

    /**
     * Ignored when the stored switch is off, the list is empty or rows cannot be selected. The
     * list position is one ahead of the mSubTitleList index, so row 3 is entry 2. Clicking the
     * selected entry again does nothing; otherwise the tracker is told about the previous
     * selection before mSelectedPosition changes, and the new entry's file is loaded.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (ConfigStore.getInstance().getBoolean("subtitle_switch_button", true)) {
            if (mSubTitleList == null || mSubTitleList.size() == 0 || mChoiceMode == ListView.CHOICE_MODE_NONE) {
                return;
            }

            SubtitleInfo info = mSubTitleList.get(position - 1);
            new StringBuilder("info :").append(info.toString());

            if (mSelectedPosition == position - 1) {// 已选中的不执行
                new StringBuilder(" mSelectedPosition:")
                        .append(mSelectedPosition).append(" is selected ,return");
                return;
            } else {
                mFeedBackHelper.onSubtitle(isLoadingSubtitle(), getSubtitleCallBackForFeedback());
                mSelectedPosition = position - 1;
                new StringBuilder("mSelectedPosition :").append(mSelectedPosition);
                mVideoSubtitlePresenter
                        .loadSubtitle(VideoPlayerConstants.subtitlePath, info);
                mSubtitleListAdapter.notifyDataSetChanged();
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("subtitle_listitem_click");
            }

        }
    }

    /**
     * Inserting at index 0 shifts every entry down by one, so an existing selection index is
     * incremented to keep pointing at the same entry; with no selection, the new entry becomes
     * selected and message 1 loads its file.
     */
    @Override
    public void onLoadPauseSubtitle(SubtitleInfo info) {
        mSubTitleList.add(0, info);

        if (mSelectedPosition == -1) {
            mSelectedPosition = 0;
            Message message = mSubtitleHandler
                    .obtainMessage(1);
            mSubtitleHandler.sendMessage(message);
        } else {
            mSelectedPosition++;
        }
        mSubtitleListAdapter.notifyDataSetChanged();
        if (ConfigStore.getInstance().getBoolean("subtitle_switch_button", true)) {
            mFeedBackHelper.onSubtitle(false, null);
        }
    }

    /**
     * Posted as message 5 so that mUIHandler makes the loading change.
     */
    @Override
    public void onLoadingEnd() {
        mUIHandler.sendEmptyMessage(5);
    }

    /**
     * Posted as message 4 so that mUIHandler makes the loading change.
     */
    @Override
    public void onLoadingStart() {
        mUIHandler.sendEmptyMessage(4);
    }

    /**
     * Posted as message 13 with the hint stored under LOADING_KEY.
     */
    @Override
    public void onLoadingStartWithText(String hint) {
        Message msg = new Message();
        msg.what = 13;
        Bundle b = new Bundle();
        b.putString(LOADING_KEY, hint);
        msg.setData(b);
        mUIHandler.sendMessage(msg);
    }

    /**
     * Releases the wake lock and pauses the presenter with false, where the play button passes
     * true, then saves state with the selected entry or null. The remembered ad is dropped so that
     * fullScreenMode does not show it again after the pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseWakeLock();
        mVideoPlayerPresenter.pause(false);
        mVideoPlayerPresenter.saveOnPause(mSelectedPosition != -1 ? mSubTitleList.get(mSelectedPosition) : null);
        mFloatAdvertise = null;
    }

    /**
     * true shows the play icon, false the suspend icon.
     */
    @Override
    public void onPlayButtonStateChange(boolean isPause) {
        if (isPause) {
            playBtn.setImageResource(R.drawable.pic_playengine_play_normal);
        } else {
            playBtn.setImageResource(R.drawable.pic_playengine_suspend_normal);
        }
    }

    /**
     * Posted as message 10 for mUIHandler.
     */
    @Override
    public void onPrepared() {
        mUIHandler.sendEmptyMessage(10);
    }

    /**
     * Takes back the wake lock released in onPause and asks the subtitle list to lay out again.
     */
    @Override
    public void onResume() {
        super.onResume();
        acquireWakeLock();
        mSubtitleListView.requestLayout();
    }

    /**
     * Posted as message 1, the same code as REFRESH_TIME.
     */
    @Override
    public void onSeekComplete() {
        mUIHandler.sendEmptyMessage(1);
    }

    /**
     * Posted as message 12 for mUIHandler.
     */
    @Override
    public void onStartForbid() {
        mUIHandler.sendEmptyMessage(12);
    }

    @Override
    public void onUpdateIsOnlinePlay(boolean online) {
        this.mIsOnlinePlay = online;
    }

    /**
     * A null quality hides and disables the button. Otherwise the button shows the matching label,
     * and whether it can be pressed depends on mIsOnlinePlay, so onUpdateIsOnlinePlay must run
     * first for that state to be right.
     */
    @Override
    public void onUpdateQuality(VideoPlayQuality quality) {
        if (qulitiyBtn != null) {
            if (quality == null) {
                qulitiyBtn.setText(R.string.video_quality_ordinal);
                qulitiyBtn.setVisibility(View.GONE);
                qulitiyBtn.setClickable(false);
                qulitiyBtn.setTextColor(Color.parseColor("#4e4e4e"));
                qulitiyBtn.setEnabled(false);
            } else {
                qulitiyBtn.setVisibility(View.VISIBLE);
                switch (quality) {
                    case ORIGINAL:// 原画质
                    qulitiyBtn.setText(R.string.video_quality_ordinal);
                    break;
                    case SMOOTH:// 流畅
                    qulitiyBtn.setText(R.string.video_quality_smooth);
                    break;
                    default:
                    break;
                }

                if (mIsOnlinePlay) {
                    qulitiyBtn.setClickable(true);
                    qulitiyBtn.setTextColor(Color.parseColor("#B5B5B5"));
                    qulitiyBtn.setEnabled(true);
                } else {
                    qulitiyBtn.setClickable(false);
                    qulitiyBtn.setTextColor(Color.parseColor("#4e4e4e"));
                    qulitiyBtn.setEnabled(false);
                }

            }
        }
    }

    /**
     * Grey text and a disabled button when off; lighter text and an enabled button when on.
     */
    @Override
    public void onUpdateSubtitleEnable(boolean isEnable) {
        if (subtitleBtn != null) {
            if (!isEnable) {
                subtitleBtn.setClickable(false);
                subtitleBtn.setTextColor(Color.parseColor("#4e4e4e"));
                subtitleBtn.setEnabled(false);
            } else {
                subtitleBtn.setClickable(true);
                subtitleBtn.setTextColor(Color.parseColor("#B5B5B5"));
                subtitleBtn.setEnabled(true);
            }
        }
    }

    /**
     * Shows the play icon and pauses usage tracking while a subtitle is selected.
     */
    @Override
    public void onVideoPause(boolean left) {
        onPlayButtonStateChange(true);

        if (isLoadingSubtitle()) {
            mFeedBackHelper.pause();
        }
    }

    /**
     * Shows the suspend icon and resumes usage tracking while a subtitle is selected.
     */
    @Override
    public void onVideoResume(boolean left) {
        onPlayButtonStateChange(false);

        if (isLoadingSubtitle()) {
            mFeedBackHelper.resume();
        }
    }

    /**
     * One tick of the refresh loop, scheduled again after REFRESH_DIVIDER ms on every path. It
     * first reports a change in controller visibility to the player view. While paused, or with
     * the controller hidden, it only schedules the next tick, and a hidden controller resets the
     * count. While playing with the controller shown, it counts ticks, updates the duration, range
     * and progress, and copies the current position into mSeekPosition so that seeks start from
     * there.
     */
    public void refreshUIProgress() {
        if (mLastFullScreenMode != mIsFullScreenMode) {
            if (mVideoPlayerView != null)
                mVideoPlayerView.onControlViewStateChanged(mIsFullScreenMode);
            mLastFullScreenMode = mIsFullScreenMode;
        }
        if (!mVideoPlayerPresenter.isPlaying()) {
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessageDelayed(REFRESH_TIME, REFRESH_DIVIDER);
            }
            return;
        }

        if (!mIsFullScreenMode) {
            mBtnCount = 0;
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessageDelayed(REFRESH_TIME, REFRESH_DIVIDER);
            }
            return;
        }

        // The post-increment tests the old count, so the controller is hidden on the 62nd tick
        // after a reset and reported on the tick after that.
        if (mIsFullScreenMode && mBtnCount++ > REFRESH_COUNT) {
            mBtnCount = 0;
            mIsFullScreenMode = false;
        }

        setVideoDuration(mVideoPlayerPresenter.getDuration());

        videoSeekBar.setMax(mVideoPlayerPresenter.getDuration());
        setVideoProgress(mVideoPlayerPresenter.getCurrentPosition());

        if (mUIHandler != null)
            mUIHandler.sendEmptyMessageDelayed(REFRESH_TIME, REFRESH_DIVIDER);
        mVideoPlayerPresenter.mSeekPosition = mVideoPlayerPresenter.getCurrentPosition();

    }

    /**
     * The bar uses the music stream's scale; a volume of 0 or less shows the mute icon.
     */
    public void refreshVoiceSeekBarProgressByVolume() {
        if (audioManage != null && voiceBtn != null) {
            int voice = audioManage.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (voiceSeekBar != null) {
                voiceSeekBar.setProgress(voice);
            }
            if (voice <= 0) {
                voiceBtn.setImageResource(R.drawable.pic_playengine_mute);
            } else {
                voiceBtn.setImageResource(R.drawable.pic_playengine_volume_normal);
            }
        }
    }

    /**
     * Code 0 appends a page and counts it; code 2 marks the end of the data. Codes 1 and 3 keep
     * the footer for another try and show a toast only when the switch is on and an earlier
     * response has arrived; code 3 also asks for the retry button if the list is still empty. The
     * empty, retry and not-open views and the choice mode are set next, and isLoadData is cleared
     * so the next request can run.
     */
    @Override
    public void revertSubtitleList(ArrayList<SubtitleInfo> subtitleInfoList, int errorCode) {
        boolean errorRetry = false;

        switch (errorCode) {
            case 1:
            if (mSubtitleCheckBtn.isChecked() && isLoadDataCompletedByActivity) {
                ToastHelper.showLongToast(R.string.subtitle_load_failed_retry);
            }
            mSubtitleFooterView.showFooterRefreshMore();
            mSubtitleFooterView.setVisibility(View.VISIBLE);
            break;
            case 2:
            mSubtitleListView.setIsRefreshable(false);
            mSubtitleFooterView.setVisibility(View.GONE);
            mSubtitleListView.removeFooterView(mSubtitleFooterView);
            isAllData = true;// 设置已经加载完毕的标志位true
            break;
            case 3:// 列表为空时需展示重试按钮
            if (mSubtitleCheckBtn.isChecked() && isLoadDataCompletedByActivity) {
                ToastHelper.showLongToast(R.string.subtitle_none_found);
            }
            mSubtitleFooterView.showFooterRefreshMore();
            mSubtitleFooterView.setVisibility(View.VISIBLE);
            errorRetry = true;
            break;
            case 0:
            mCurrentPage++;
            mSubTitleList.addAll(subtitleInfoList);
            mSubtitleFooterView.showFooterRefreshMore();
            // A page of 3 entries is taken as the last one and removes the footer; a full page of
            // 5 keeps the footer for more.
            if (subtitleInfoList.size() < PAGE_SIZE) {
                mSubtitleFooterView.setVisibility(View.GONE);
                mSubtitleListView.removeFooterView(mSubtitleFooterView);
                mSubtitleListView.setIsRefreshable(false);
                isAllData = true;// 最近一次获得少于一页，不能再上拉刷新了
            } else {
                mSubtitleFooterView.setVisibility(View.VISIBLE);
            }
            break;

            default:
            break;
        }
        mSubtitleListView
                .onRefreshComplete(true);
        mSubtitleListAdapter.notifyDataSetChanged();

        if (mSubTitleList.isEmpty()) {// 如果列表为空
            if (errorRetry) {// 显示重试按钮
                mSubtitleListView.setVisibility(View.GONE);
                mSubtitleEmptyView.setVisibility(View.VISIBLE);
                mSubtitleEmptyView
                        .setText(R.string.subtitle_list_retry);
                mSubtitleRetryBtn.setVisibility(View.VISIBLE);
            } else {
                mSubtitleListView.setVisibility(View.GONE);
                mSubtitleEmptyView.setVisibility(View.VISIBLE);
                mSubtitleEmptyView.setText(R.string.subtitle_list_empty);
                mSubtitleRetryBtn.setVisibility(View.GONE);
            }

        } else {
            mSubtitleListView.setVisibility(View.VISIBLE);
            mSubtitleEmptyView.setVisibility(View.GONE);
            mSubtitleRetryBtn.setVisibility(View.GONE);
            if (mSubtitleCheckBtn.isChecked()) {
                setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else {
                setChoiceMode(ListView.CHOICE_MODE_NONE);
            }
        }

        // With the switch off, the not-open message replaces whatever was set above.
        if (!mSubtitleCheckBtn.isChecked()) {
            mSubtitleListView.setVisibility(View.GONE);
            mSubtitleEmptyView.setVisibility(View.VISIBLE);
            mSubtitleRetryBtn.setVisibility(View.GONE);
            mSubtitleEmptyView.setText(R.string.subtitle_not_open);
        }
        isLoadData = false;
        isLoadDataCompletedByActivity = true;
    }

    /**
     * isLeft moves forward by 30 units of mSeekPosition and the other direction moves back, but
     * only if the result stays below the duration or at 0 or above; at 100 of 120, forward leaves
     * 100. The toast is shown either way, then the player, the subtitles and the seek bar all move
     * to the same position.
     */
    public void seekVideoWhenFling(boolean isLeft) {
        mVideoPlayerPresenter.mSeekStatKey = "fling_video_seek_step";

        if (isLeft) {
            //如果跳转位置加上30s没有超过视频总时长,则直接seek到加上30s的位置
            if ((mVideoPlayerPresenter.mSeekPosition + VIDEO_STEP_VALUE_WHEN_FLING) < mVideoPlayerPresenter.getDuration()) {
                mVideoPlayerPresenter.mSeekPosition += VIDEO_STEP_VALUE_WHEN_FLING;
            }
            getContext();
            ToastHelper.showToast(getContext().getString(R.string.video_player_forward_seconds,
                    VIDEO_STEP_VALUE_WHEN_FLING));
        } else {
            //如果跳转位置减30s没有小于0,则直接seek到减30s的位置
            if ((mVideoPlayerPresenter.mSeekPosition - VIDEO_STEP_VALUE_WHEN_FLING) >= 0) {
                mVideoPlayerPresenter.mSeekPosition = mVideoPlayerPresenter.mSeekPosition - VIDEO_STEP_VALUE_WHEN_FLING;
            }
            getContext();
            ToastHelper.showToast(getContext().getString(R.string.video_player_back_seconds,
                    VIDEO_STEP_VALUE_WHEN_FLING));
        }

        mVideoPlayerPresenter.seekTo(mVideoPlayerPresenter.mSeekPosition);

        mVideoSubtitlePresenter.seekTo(mVideoPlayerPresenter.mSeekPosition);


        setVideoProgress(mVideoPlayerPresenter.mSeekPosition);
    }

    /**
     * The position stepped by speedVideoTime becomes mSeekPosition, and the player, the subtitles
     * and the seek bar move to it.
     */
    public void seekVideoWhenScroll() {
        mVideoPlayerPresenter.mSeekStatKey = "slide_video_seek_step";
        mVideoPlayerPresenter.mSeekPosition = mVideoPlayerPresenter.mPlayPosition;

        mVideoPlayerPresenter.seekTo(mVideoPlayerPresenter.mSeekPosition);

        mVideoSubtitlePresenter.seekTo(mVideoPlayerPresenter.mSeekPosition);


        setVideoProgress(mVideoPlayerPresenter.mSeekPosition);
    }

    /**
     * Queues a list page request as message 0 instead of fetching directly.
     */
    public void sendMsgLoadSubtitleData() {
        Message message = mSubtitleHandler.obtainMessage(0);
        mSubtitleHandler.sendMessage(message);
    }

    /**
     * Sets the range and the label together and passes the duration to the presenter's statistics
     * start; it is skipped before the views exist.
     */
    public void setVideoDuration(int duration) {
        if (this.videoSeekBar != null && this.videoDurationTV != null) {
            videoSeekBar.setMax(duration);
            videoDurationTV.setText(formatTime(duration));
            mVideoPlayerPresenter.setStatsStartPosition(duration);
        }
    }

    /**
     * Any NullPointerException is swallowed, so a call before the views exist changes nothing.
     */
    public void setVideoPlayerPanelViewEnable(boolean enable) {
        try {
            this.videoSeekBar.setEnabled(enable);
            this.playBtn.setEnabled(enable);
        } catch (NullPointerException e) {
            e.getMessage();
        }
    }

    /**
     * Calls setProgress only when the value differs from the last one passed in, so two ticks at
     * 42 update the bar once.
     */
    public void setVideoProgress(int progress) {
        if (this.currPositon != progress) {
            this.videoSeekBar.setProgress(progress);
        }
        this.currPositon = progress;
    }

    /**
     * Takes the bitmap in place of mFloatResource and sends it through the same visibility checks
     * in showFloatView.
     */
    @Override
    public void showAdvertiseImage(AdvertiseImageLoader advertiseInfo, Bitmap bitmap) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mFloatResource = bitmap;
        showFloatView(advertiseInfo);
    }

    /**
     * Ad data from the presenter; it is ignored once the activity is gone.
     */
    @Override
    public void showCloudAdvertise(AdvertiseImageLoader advertiseInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showFloatAdvertise(advertiseInfo);
    }

    public void showError(int error) {
        ToastHelper.showLongToast(error);
    }

    /**
     * Records that loading is wanted. If the subtitle panel is open, the box stays hidden and this
     * is noted for hideSubtitleViewLayout; otherwise the box is shown and its spinner started, but
     * only if the box was gone.
     */
    @Override
    public void showProgressView() {
        mShowLoading = true;
        if (videoSubtitleView.getVisibility() == View.VISIBLE) {
            mHideLoadingBySubtitleView = true;
        } else {
            if (videoLoadingBox.getVisibility() == View.GONE) {
                videoLoadingBox.setVisibility(View.VISIBLE);

                mPrepareStatus.startAnimation(myAnimationRotate);
            }
        }
    }

    /**
     * A visible loading box is hidden with its spinner stopped, and the flag is set so that
     * closing the panel brings the box back.
     */
    public void showSubtitleViewLayout() {

        if (videoSubtitleView.getVisibility() == View.GONE) {
            videoSubtitleView.setVisibility(View.VISIBLE);
        }

        if (videoLoadingBox.getVisibility() == View.VISIBLE) {
            videoLoadingBox.setVisibility(View.GONE);
            mPrepareStatus.clearAnimation();
            mHideLoadingBySubtitleView = true;
        }
    }

    public void showSuccess(int message) {
        ToastHelper.showLongToast(message);
    }

    public void showVideoCurrentTime(boolean show) {
        if (show) {
            mBigCurrpostion.setVisibility(View.VISIBLE);
        } else {
            mBigCurrpostion.setVisibility(View.GONE);
        }
    }

    /**
     * Moves mPlayPosition by VIDEO_STEP_VALUE, forward when isLeft and back otherwise, and refuses
     * a step past the duration or below 0, so at 3 a back step leaves 3. The result is copied to
     * mCurrentPosition, and with visible the time labels show it.
     */
    public void speedVideoTime(boolean isLeft, boolean visible) {
        if (isLeft) {
            //如果跳转位置加上VIDEO_STEP_VALUE没有超过视频总时长,则直接seek到加上VIDEO_STEP_VALUE的位置
            if ((mVideoPlayerPresenter.mPlayPosition + VIDEO_STEP_VALUE) < mVideoPlayerPresenter.getDuration()) {
                mVideoPlayerPresenter.mPlayPosition += VIDEO_STEP_VALUE;
            }
        } else {
            //如果跳转位置减VIDEO_STEP_VALUE没有小于0,则直接seek到减VIDEO_STEP_VALUE的位置
            if ((mVideoPlayerPresenter.mPlayPosition - VIDEO_STEP_VALUE) >= 0) {
                mVideoPlayerPresenter.mPlayPosition -= VIDEO_STEP_VALUE;
            }
        }
        mVideoPlayerPresenter.mCurrentPosition = mVideoPlayerPresenter.mPlayPosition;
        if (visible) {
            updateCurrentTime(mVideoPlayerPresenter.mPlayPosition);
            showVideoCurrentTime(true);
        }
    }

    /**
     * Hides the hint line the panel shows over the video, where the last-position hint appears.
     */
    public void hideLastPostionRecorderHint() {
        if (mProgressHint != null) {
            mProgressHint.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the wake lock and stops the presenter.
     */
    public void stopPlayForDlna() {
        releaseWakeLock();
        mVideoPlayerPresenter.stop();
    }

    /**
     * Both labels get the same formatTime text; this is skipped before the labels exist.
     */
    public void updateCurrentTime(int position) {
        if (this.mCurrPostion != null && this.mBigCurrpostion != null) {
            String text = formatTime(position);
            mCurrPostion.setText(text);
            mBigCurrpostion.setText(text);
        }
    }

    /**
     * Empty or null text hides the hint line instead of showing an empty line.
     */
    public void updateLoadingPersent(String text) {
        if (!TextUtils.isEmpty(text)) {
            mProgressHint.setText(text);
            mProgressHint.setVisibility(View.VISIBLE);
        } else {
            mProgressHint.setVisibility(View.GONE);
        }
    }

    /**
     * Resource id 0 hides the hint line.
     */
    @Override
    public void updateLoadingText(int resourceID) {
        if (resourceID != 0) {
            mProgressHint.setText(getResources().getString(resourceID));
            mProgressHint.setVisibility(View.VISIBLE);
        } else {
            mProgressHint.setVisibility(View.GONE);
        }
    }

    /**
     * Play icon when the presenter is not playing, suspend icon when it is.
     */
    public void updatePlayButtonState() {
        onPlayButtonStateChange(!mVideoPlayerPresenter.isPlaying());
    }
}
