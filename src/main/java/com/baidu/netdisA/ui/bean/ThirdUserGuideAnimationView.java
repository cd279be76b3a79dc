/*
 * Runs the third guide page's animation as a RelativeLayout that returns itself as its item view.
 * The first startAnimation adds a green and a red head icon and starts their animations; when the
 * green head ends, a line icon starts, and when the line ends, a hand icon and a frame-by-frame
 * phone drawable start. Pause and resume act only on the phone drawable, and a pause that arrives
 * before the phone has started is remembered so the phone does not start until resumed.
 * Page-selection callbacks log visits and one time bucket for the first stay on this page.
 */
package com.baidu.netdisA.ui.bean;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

public class ThirdUserGuideAnimationView extends UserGuideAnimationView implements Animation.AnimationListener {
    @SuppressWarnings("unused")
    private static final String TAG = ThirdUserGuideAnimationView.class.getSimpleName();
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final View mParentView;
    private final RelativeLayout mCircleLayoutFirst;
    private final RelativeLayout mCircleLayoutSecond;
    private final RelativeLayout mCircleLayoutThird;

    private final float mStanderDensity = 2.0f;
    /**
     * Density divided by 2.0; at density 3.0 the phone position {155, -25} becomes margins 232 and
     * -37, because the cast truncates 232.5 and -37.5 toward zero.
     */
    private final float mRate;
    private final int mPageIndex;

    /**
     * Set by the first startAnimation so later calls only resume the phone.
     */
    boolean mIsStart = false;

    /**
     * True only while the phone drawable has been started and not stopped.
     */
    boolean mIsAnimGoing = false;

    /**
     * Records a pause that came while the phone was not running; startPhoneAnimation checks it
     * before starting the drawable.
     */
    boolean mIsNeedPause = false;

    private ImageView mGreenHeadImageView; // 绿色蓬蓬头
    private AnimationSet mGreenHeadAnimationSet;
    private int[] mGreenHeadPosition = {55, 80};

    private ImageView mRedHeadImageView;
    private AnimationSet mRedHeadAnimationSet;
    private int[] mRedHeadPosition = {340, 80};

    private ImageView mHandImageView;
    private AnimationSet mHandAnimationSet;
    /**
     * Negative margins place the hand and phone partly above their layout's top edge.
     */
    private int[] mHandPosition = {20, -10};

    private ImageView mPhoneView;
    private AnimationDrawable mPhoneAnimationDrawable;
    private int[] mPhonePosition = {155, -25};

    private ImageView mLineImageView;
    private AnimationSet mLineAnimationSet;
    private int[] mLinePosition = {40, 40};

    private boolean isStatisticTimeIntervalDone = false;
    private long mAnimStartTime = 0;

    public ThirdUserGuideAnimationView(Context context, AttributeSet attrs, int pageIndex) {
        super(context, attrs);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mParentView = mInflater.inflate(R.layout.user_guide_third_anim_layout, this);
        mCircleLayoutFirst = (RelativeLayout) mParentView.findViewById(R.id.third_user_guide_layout_id);
        mCircleLayoutSecond = (RelativeLayout) mParentView.findViewById(R.id.third_user_guide_layout_id2);
        mCircleLayoutThird = (RelativeLayout) mParentView.findViewById(R.id.third_user_guide_layout_id3);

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
        // A repeated start only resumes the phone drawable; the head, line and hand animations are
        // not restarted.
        if (mIsStart) {
            resumeAnim();
        } else {
            mIsStart = true;
            startGreenHeadAnimation();
            startRedHeadAnimation();
        }

    }

    private void initGreenHeadView() {
        if (null == mGreenHeadImageView) {
            mGreenHeadImageView = new ImageView(mContext);
        }

        mGreenHeadImageView.setBackgroundResource(R.drawable.guide_animation3_left_head1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (mGreenHeadPosition[0] * mRate);
        params.topMargin = (int) (mGreenHeadPosition[1] * mRate);
        // Heads and phone go into the first layout; hand and line go into the third.
        mCircleLayoutFirst.addView(mGreenHeadImageView, params);
    }

    private void initRedHeadView() {
        if (null == mRedHeadImageView) {
            mRedHeadImageView = new ImageView(mContext);
        }

        mRedHeadImageView.setBackgroundResource(R.drawable.guide_animation3_right_head1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (mRedHeadPosition[0] * mRate);
        params.topMargin = (int) (mRedHeadPosition[1] * mRate);
        mCircleLayoutFirst.addView(mRedHeadImageView, params);
    }

    /**
     * 开始左侧头像动画
     */
    private void startGreenHeadAnimation() {
        initGreenHeadView();
        mGreenHeadAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mContext, 2130968635);
        // The green head's end is what drives the rest of the chain in onAnimationEnd.
        mGreenHeadAnimationSet.setAnimationListener(this);
        mGreenHeadImageView.startAnimation(mGreenHeadAnimationSet);
    }

    /**
     * 开始右侧头像动画
     */
    private void startRedHeadAnimation() {
        initRedHeadView();
        mRedHeadAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mContext, 2130968638);
        // The red head also reports to this listener, but onAnimationEnd has no branch for it, so
        // its end starts nothing.
        mRedHeadAnimationSet.setAnimationListener(this);
        mRedHeadImageView.startAnimation(mRedHeadAnimationSet);
    }

    /**
     * 开始手部图标动画
     */
    private void startHandAnimation() {
        initHandView();
        mHandAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.guide_animation3_shou);
        mHandAnimationSet.setAnimationListener(this);
        mHandImageView.startAnimation(mHandAnimationSet);
    }

    /**
     * 初始化手部图标位置
     */
    private void initHandView() {
        if (null == mHandImageView) {
            mHandImageView = new ImageView(mContext);
        }

        mHandImageView.setBackgroundResource(R.drawable.guide_animation3_hand);

        // 设置手部背景的位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (mHandPosition[0] * mRate);
        params.topMargin = (int) (mHandPosition[1] * mRate);
        mCircleLayoutThird.addView(mHandImageView, params);
    }

    /**
     * 开始直线动画
     */
    private void startLineAnimation() {
        initLineView();
        mLineAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.guide_animation3_line);
        mLineAnimationSet.setAnimationListener(this);
        mLineImageView.startAnimation(mLineAnimationSet);
    }

    /**
     * 初始化直线位置
     */
    private void initLineView() {
        if (null == mLineImageView) {
            mLineImageView = new ImageView(mContext);
        }

        mLineImageView.setBackgroundResource(R.drawable.guide_animation3_line);

        // 设置直线背景的位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (mLinePosition[0] * mRate);
        params.topMargin = (int) (mLinePosition[1] * mRate);
        mCircleLayoutThird.addView(mLineImageView, params);
    }

    /**
     * 开始手机帧动画
     */
    private void startPhoneAnimation() {
        initPhoneView();
        // The cast relies on initPhoneView having set the frame animation as the image, which
        // getDrawable returns.
        mPhoneAnimationDrawable = (AnimationDrawable) mPhoneView.getDrawable();

        // A pause requested before this point keeps the drawable stopped and mIsAnimGoing false,
        // so a later resume starts it.
        if (false == mIsNeedPause && mPhoneAnimationDrawable != null) {
            mPhoneAnimationDrawable.start();
            mIsAnimGoing = true;
        }
    }

    /**
     * 初始化手机图标位置
     */
    private void initPhoneView() {
        if (null == mPhoneView) {
            mPhoneView = new ImageView(mContext);
        }

        // Set as the image rather than the background so getDrawable in startPhoneAnimation can
        // return it.
        mPhoneView.setImageResource(R.drawable.animation_phone_verticle);

        // 设置手机图片的位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (mPhonePosition[0] * mRate);
        params.topMargin = (int) (mPhonePosition[1] * mRate);
        mCircleLayoutFirst.addView(mPhoneView, params);
    }

    @Override
    public void pauseAnim() {
        pausePhoneAnimation();
    }

    public void resumeAnim() {
        resumePhoneAnimation();
    }

    private void pausePhoneAnimation() {
        // When the phone is not running, whether not yet started or already stopped, only the
        // pause request is stored.
        if (false == mIsAnimGoing) {
            mIsNeedPause = true;
        } else {
            mIsAnimGoing = false;

            if (null != mPhoneAnimationDrawable) {
                mPhoneAnimationDrawable.stop();
            }
        }
    }

    private void resumePhoneAnimation() {
        // Starts the drawable only if it was stopped. Before the phone starts the drawable is
        // still null, so only the pause request is cleared.
        mIsNeedPause = false;
        if (false == mIsAnimGoing) {
            if (null != mPhoneAnimationDrawable) {
                mIsAnimGoing = true;
                mPhoneAnimationDrawable.start();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Same-instance match; the line's end starts the hand and the phone together.
        if (animation.equals(mGreenHeadAnimationSet)) {
            startLineAnimation();
        } else if (animation.equals(mLineAnimationSet)) {
            startHandAnimation();
            startPhoneAnimation();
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
        // Each selection logs a visit and, until the bucket is sent, resets the start time to now.
        if (position == mPageIndex) {
            if (isStatisticTimeIntervalDone == false) {
                mAnimStartTime = System.currentTimeMillis();
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_page_visit_count", "third_guide_page");
        } else if (isStatisticTimeIntervalDone == false && mAnimStartTime > 0) {
            isStatisticTimeIntervalDone = true;
            long interval = (System.currentTimeMillis() - mAnimStartTime);
            // Buckets: under 2700 ms is one, 2700 to 7999 ms is two, 8000 ms and more is three; a
            // 3000 ms stay logs bucket two.
            if (interval < 2700) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("third_guide_page", "guide_page_animation_time_interval_one");
            } else if (interval < 8000) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("third_guide_page", "guide_page_animation_time_interval_two");
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("third_guide_page", "guide_page_animation_time_interval_three");
            }
        }
    }

    @Override
    public void receivePageOperation(int position) {
        // Values other than login and register log nothing.
        if (position == OPERATION_LOGIN) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_page_login_count", "third_guide_page");
        } else if (position == OPERATION_REGISTER) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_page_register_count", "third_guide_page");
        }
    }

}
