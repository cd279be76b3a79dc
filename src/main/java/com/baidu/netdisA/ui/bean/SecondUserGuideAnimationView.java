/*
 * Runs the second guide page's animation as a RelativeLayout that returns itself as its item view.
 * The first startAnimation adds rope and two music icons to the inflated layouts, scaled by screen
 * density, and starts them. The rope's end starts the document icon, the document's end starts the
 * video and the video's end starts the picture, all through onAnimationEnd. Pause and resume touch
 * only the two music icons. Page-selection callbacks log a visit each time the page is selected
 * and log once which time bucket the first stay on this page fell into.
 */
package com.baidu.netdisA.ui.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

public class SecondUserGuideAnimationView extends UserGuideAnimationView implements Animation.AnimationListener {
    @SuppressWarnings("unused")
    private static final String TAG = SecondUserGuideAnimationView.class.getSimpleName();
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final View mParentView;
    private final RelativeLayout mLayout;
    private final RelativeLayout mLayout2;

    /**
     * Reference density: icon positions below are given in units that equal pixels at density 2.0.
     */
    private final float mStanderDensity = 2.0f;
    /**
     * Scale factor density / 2.0 applied to every icon margin; at density 3.0 it is 1.5, and at
     * 2.0 it is 1, so positions are used unchanged.
     */
    private final float mRate;
    private final int mPageIndex;
    /**
     * mIsStart makes the first startAnimation build and start everything and later calls only
     * resume; mIsAnimGoing tracks whether the music animations are running so pause and resume
     * each act once.
     */
    boolean mIsStart = false;
    boolean mIsAnimGoing = false;

    private ImageView mPictureImageView;
    private AnimationSet mPictureAnimationSet;
    /**
     * Left and top margin pairs, each multiplied by mRate before use.
     */
    private int[] mPicturePosition = {45,145};

    private ImageView mRopeImageView;
    private AnimationSet mRopeAnimationSet;
    private int[] mRopePosition = {2,115};

    private ImageView mFirstMusicImageView;
    private AnimationSet mFirstMusicAnimationSet;
    private int[] mFirstMusicPosition = {253,340};

    private ImageView mSecondMusicImageView;
    private AnimationSet mSecondMusicAnimationSet;
    private int[] mSecondMusicPosition = {270,315};

    private ImageView mVideoImageView;
    private AnimationSet mVideoAnimationSet;
    private int[] mVideoPosition = {210,144};

    private ImageView mDocImageView;
    private AnimationSet mDocAnimationSet;
    private int[] mDocPosition = {355, 158};

    /**
     * The time-bucket event is logged at most once per instance; after it is sent, later
     * selections neither reset the start time nor log a bucket again.
     */
    private boolean isStatisticTimeIntervalDone = false;
    private long mAnimStartTime = 0;

    public SecondUserGuideAnimationView(Context context, AttributeSet attrs, int pageIndex) {
        super(context, attrs);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        // Inflating with this view as root attaches the layout's children to this view, so the two
        // RelativeLayouts found next live inside it.
        mParentView = mInflater.inflate(R.layout.user_guide_common_layout, this);
        mLayout = (RelativeLayout) mParentView.findViewById(R.id.second_user_guide_layout_id);
        mLayout2 = (RelativeLayout) mParentView.findViewById(R.id.second_user_guide_layout_id2);

        // 计算比率
        mRate = DisplayHelper.getDensity() / mStanderDensity;

        // 记录当前所属的页号
        mPageIndex = pageIndex;

    }

    @Override
    public View getItemView() {
        return this;
    }

    @Override
    public void clear() {
    }

    @Override
    public void startAnimation() {
        // Later calls, such as when the page is shown again, only restart the music; the rope
        // chain is not rebuilt.
        if (mIsStart) {
            resumeAnim();
        } else {
            mIsStart = true;
            startRopeAnimation();
            startMusicAnimation();
        }
    }

    /**
     * 设置音乐图标位置
     */
    private void initMusicView() {
        if (null == mFirstMusicImageView) {
            mFirstMusicImageView = new ImageView(mContext);
        }
        if (null == mSecondMusicImageView) {
            mSecondMusicImageView = new ImageView(mContext);
        }

        mFirstMusicImageView.setBackgroundResource(R.drawable.guide_animation2_music_first);
        mSecondMusicImageView.setBackgroundResource(R.drawable.guide_animation2_music_second);

        // 设置第一个背景的位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Casting truncates: at rate 1.5 the first music icon gets left 253 * 1.5 = 379.5, stored
        // as 379, and top 340 * 1.5 = 510.
        params.leftMargin = (int) (mFirstMusicPosition[0] * mRate);
        params.topMargin = (int) (mFirstMusicPosition[1] * mRate);
        // The music, picture, video and document icons go into mLayout; only the rope goes into
        // mLayout2.
        mLayout.addView(mFirstMusicImageView, params);

        // 设置第二背景位置
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = (int) (mSecondMusicPosition[0] * mRate);
        params2.topMargin = (int) (mSecondMusicPosition[1] * mRate);
        mLayout.addView(mSecondMusicImageView, params2);
    }

    /**
     * 设置绳子图标位置
     */
    private void initRopeView() {
        if (null == mRopeImageView) {
            mRopeImageView = new ImageView(mContext);
        }

        mRopeImageView.setBackgroundResource(R.drawable.guide_animation2_rope);

        // 设置背景的位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (mRopePosition[0] * mRate);
        params.topMargin = (int) (mRopePosition[1] * mRate);
        mLayout2.addView(mRopeImageView, params);
    }

    /**
     * 设置图片图标位置
     */
    private void initPictureView() {
        if (null == mPictureImageView) {
            mPictureImageView = new ImageView(mContext);
        }

        mPictureImageView.setBackgroundResource(R.drawable.guide_animation2_picture);

        // 设置背景的位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (mPicturePosition[0] * mRate);
        params.topMargin = (int) (mPicturePosition[1] * mRate);
        mLayout.addView(mPictureImageView, params);
    }

    /**
     * 设置视频图标位置
     */
    private void initVideoView() {
        if (null == mVideoImageView) {
            mVideoImageView = new ImageView(mContext);
        }

        mVideoImageView.setBackgroundResource(R.drawable.guide_animation2_video);

        // 设置背景的位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (mVideoPosition[0] * mRate);
        params.topMargin = (int) (mVideoPosition[1] * mRate);
        mLayout.addView(mVideoImageView, params);
    }

    /**
     * 设置文档图标位置
     */
    private void initDocView() {
        if (null == mDocImageView) {
            mDocImageView = new ImageView(mContext);
        }

        mDocImageView.setBackgroundResource(R.drawable.guide_animation2_doc);

        // 设置背景的位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (mDocPosition[0] * mRate);
        params.topMargin = (int) (mDocPosition[1] * mRate);
        mLayout.addView(mDocImageView, params);
    }


    @Override
    public void pauseAnim() {
        pauseMusicAnimation();
    }

    public void resumeAnim() {
        resumeMusicAnimation();
    }

    private void pauseMusicAnimation() {
        // Only the music icons stop; the rope, document, video and picture animations keep
        // running.
        if (true == mIsAnimGoing) {
            mIsAnimGoing = false;
            if (null != mFirstMusicImageView) {
                mFirstMusicImageView.clearAnimation();
            }
            if (null != mSecondMusicImageView) {
                mSecondMusicImageView.clearAnimation();
            }
        }
    }

    private void resumeMusicAnimation() {
        if (false == mIsAnimGoing) {
            mIsAnimGoing = true;
            if (null != mFirstMusicImageView) {
                // The saved sets are started again on the same views, which restarts them from the
                // beginning rather than from where they were cleared.
                mFirstMusicImageView.startAnimation(mFirstMusicAnimationSet);
            }
            if (null != mSecondMusicImageView) {
                mSecondMusicImageView.startAnimation(mSecondMusicAnimationSet);
            }
        }
    }

    /**
     * 开启音乐动画
     */
    private void startMusicAnimation() {
        initMusicView();
        // Loaded twice from the same resource so each music icon owns its own set instance.
        mFirstMusicAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.guide_animation2_music);
        mSecondMusicAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.guide_animation2_music);
        mFirstMusicImageView.startAnimation(mFirstMusicAnimationSet);
        mSecondMusicImageView.startAnimation(mSecondMusicAnimationSet);
        // Marks the music as running so the first pauseAnim actually clears it.
        mIsAnimGoing = true;
    }

    private void startRopeAnimation() {
        initRopeView();
        mRopeAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.guide_animation2_rope);
        // The listener lets onAnimationEnd start the document icon when the rope finishes.
        mRopeAnimationSet.setAnimationListener(this);
        mRopeImageView.startAnimation(mRopeAnimationSet);
    }

    private void startPictureAnimation() {
        initPictureView();
        mPictureAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.guide_animation_normol_anim);
        // The picture also reports to this listener, but onAnimationEnd has no branch for it, so
        // the chain stops after the picture.
        mPictureAnimationSet.setAnimationListener(this);
        mPictureImageView.startAnimation(mPictureAnimationSet);
    }

    private void startVideoAnimation() {
        initVideoView();
        mVideoAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.guide_animation_normol_anim);
        mVideoAnimationSet.setAnimationListener(this);
        mVideoImageView.startAnimation(mVideoAnimationSet);
    }

    private void startDocAnimation() {
        initDocView();
        mDocAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.guide_animation_normol_anim);
        mDocAnimationSet.setAnimationListener(this);
        mDocImageView.startAnimation(mDocAnimationSet);
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        // AnimationSet does not override equals, so this matches the exact set instance; the music
        // sets have no listener and never arrive here.
        if (animation.equals(mRopeAnimationSet)) {
            startDocAnimation();
        } else if (animation.equals(mDocAnimationSet)) {
            startVideoAnimation();
        } else if (animation.equals(mVideoAnimationSet)) {
            startPictureAnimation();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void receivePageSelectedPosition(int position) {
        // Each selection of this page logs a visit; until the bucket is logged it also resets the
        // start time, so the timed stay is the most recent visit before first leaving the page.
        if (position == mPageIndex) {
            if (isStatisticTimeIntervalDone == false) {
                mAnimStartTime = System.currentTimeMillis();
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_page_visit_count", "second_guide_page");
        } else if (isStatisticTimeIntervalDone == false && mAnimStartTime > 0) {
            isStatisticTimeIntervalDone = true;
            long interval = (System.currentTimeMillis() - mAnimStartTime);
            // Buckets: under 4300 ms is one, 4300 to 7999 ms is two, 8000 ms and more is three; a
            // 5000 ms stay logs bucket two.
            if (interval < 4300) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("second_guide_page", "guide_page_animation_time_interval_one");
            } else if (interval < 8000) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("second_guide_page", "guide_page_animation_time_interval_two");
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("second_guide_page", "guide_page_animation_time_interval_three");
            }
        }
    }

    @Override
    public void receivePageOperation(int position) {
        // Other operation values log nothing.
        if (position == OPERATION_LOGIN) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_page_login_count", "second_guide_page");
        } else if (position == OPERATION_REGISTER) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_page_register_count", "second_guide_page");
        }
    }

}
