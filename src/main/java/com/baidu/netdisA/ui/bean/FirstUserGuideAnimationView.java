/*
 * Plays the first guide page's layered intro animation and records guide statistics for it. The
 * constructor inflates the layout into this view and derives a scale rate from screen density. The
 * first startAnimation call adds image views to the root RelativeLayout at scaled margins and
 * starts the cloud, stars and phone sets. Animation callbacks start the rest: the cloud's end
 * starts the rotating arrow, and the phone's end starts six more images. Later startAnimation
 * calls, which come on every window focus change, resume the stars and arrow that pauseAnim
 * stopped, with shared flags preventing double starts or stops.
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

/**
 * Serves as its own animation listener so onAnimationEnd can start the follow-up animations when
 * the cloud and phone sets finish.
 */
public class FirstUserGuideAnimationView extends UserGuideAnimationView
        implements Animation.AnimationListener {
    private static final String TAG = "FirstUserGuideAnimationView";
    private final LayoutInflater mInflater;
    private final View mParentView;
    private final RelativeLayout mLayout;
    private final Context mContext;
    /**
     * Density at which the position tables apply unscaled; mRate is the device density divided by
     * this value.
     */
    private final float mStanderDensity = 2f;
    private final float mRate;

    private ImageView mCloudImage;
    private AnimationSet mCloudAnimationSet;

    private ImageView mRotateArrow;
    private AnimationSet mRotateArrowAnimationSet;

    private ImageView mStarFirst;
    private ImageView mStarSecond;
    private ImageView mStarThird;
    private ImageView mStarFourth;
    private AnimationSet mStarsAnimationSet;

    private ImageView mPoneImage;
    private AnimationSet mPhoneAnimationSet;

    private ImageView mPictureImage;
    private AnimationSet mPictureAnimationSet;

    private ImageView mFileBigImage;
    private AnimationSet mFileBigAnimationSet;

    private ImageView mFileSmallImage;
    private AnimationSet mFileSmallAnimationSet;

    private ImageView mPeopleImage;
    private AnimationSet mPeopleAnimationSet;

    private ImageView mSmsBackupImage;
    private AnimationSet mSmsBackupAnimationSet;

    private ImageView mMusicImage;
    private AnimationSet mMusicAnimationSet;

    /**
     * Set by the first startAnimation call; after that, startAnimation only resumes the paused
     * pieces.
     */
    boolean mIsStart = false;
    /**
     * True while the four stars run their shared set; keeps pauseStarsAnimation and
     * resumeStarsAnimation from acting twice in a row.
     */
    boolean mIsStartsAnimGoing = false;
    /**
     * True while the arrow runs; guards its pause and resume in the same way as the stars flag.
     */
    boolean mIsRotateArrowAnimGoing = false;
    /**
     * Set when a pause arrives before the arrow has started, so startRotateArrowAnimation loads
     * the set but does not start it.
     */
    boolean mIsNeedPause = false;

    /**
     * Once true, the time-on-page bucket is not counted again for this instance.
     */
    private boolean isStatisticTimeIntervalDone = false;
    /**
     * Wall-clock milliseconds of the latest selection of this page; 0 means it was never selected,
     * which blocks the interval count.
     */
    private long mAnimStartTime = 0;

    private final int mPageIndex;

    /**
     * Each pair is a {left, top} margin before scaling by mRate; the divisions are integer, so 302
     * / 2 gives 151.
     */
    private int[] mCloudPosition = { 302 / 2, 80 / 2 };
    private int[] mRotateArrowPosition = { 434 / 2, 152 / 2 };

    private int[] mStarFirstPosition = { 242 / 2, 160 / 2 };
    private int[] mStarSecondPosition = { 204 / 2, 330 / 2 };
    private int[] mStarThirdPosition = { 140 / 2, 492 / 2 };
    private int[] mStarFourthPosition = { 800 / 2, 426 / 2 };

    private int[] mPhonePosition = { 152 / 2, 520 / 2 };
    private int[] mPicturePosition = { 220 / 2, 340 / 2 };
    private int[] mFileBigPosition = { 304 / 2, 510 / 2 };
    private int[] mFileSmallPosition = { 384 / 2, 390 / 2 };
    private int[] mPeoplePosition = { 476 / 2, 330 / 2 };
    private int[] mSmsBackupPosition = { 586 / 2, 500 / 2 };
    private int[] mMusicPosition = { 620 / 2, 340 / 2 };

    public FirstUserGuideAnimationView(Context context, AttributeSet attrs,
            int pageIndex) {
        super(context, attrs);
        this.mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout as a child, so layout_root is found
        // inside this view.
        mParentView = mInflater.inflate(R.layout.item_user_guide_animation,
                this);

        mLayout = (RelativeLayout) mParentView.findViewById(R.id.layout_root);

        this.mContext = context;
        // A density of 3 gives mRate 1.5, so the cloud's left margin becomes (int)(151 * 1.5) =
        // 226 px; at density 2 the margins equal the table values.
        mRate = DisplayHelper.getDensity() / mStanderDensity;
        this.mPageIndex = pageIndex;
        new StringBuilder("mPageIndex: ").append(this.mPageIndex);
    }

    /**
     * Each init method reuses an existing ImageView if one is present, sets its background
     * drawable, and adds it to mLayout at WRAP_CONTENT size with margins scaled by mRate and
     * truncated to int.
     */
    private void initCloudView() {
        if (mCloudImage == null) {
            mCloudImage = new ImageView(mContext);
        }
        mCloudImage.setBackgroundResource(R.drawable.animation_first_cloud_give);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mCloudPosition[0] * mRate);
        param.topMargin = (int) (mCloudPosition[1] * mRate);
        this.mLayout.addView(mCloudImage, param);
    }

    private void initFileBigView() {
        if (mFileBigImage == null) {
            mFileBigImage = new ImageView(mContext);
        }
        mFileBigImage.setBackgroundResource(R.drawable.animation_first_file_big);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mFileBigPosition[0] * mRate);
        param.topMargin = (int) (mFileBigPosition[1] * mRate);
        this.mLayout.addView(mFileBigImage, param);
    }

    private void initFileSmallView() {
        if (mFileSmallImage == null) {
            mFileSmallImage = new ImageView(mContext);
        }
        mFileSmallImage.setBackgroundResource(R.drawable.animation_first_file_small);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mFileSmallPosition[0] * mRate);
        param.topMargin = (int) (mFileSmallPosition[1] * mRate);
        this.mLayout.addView(mFileSmallImage, param);
    }

    private void initMusicView() {
        if (mMusicImage == null) {
            mMusicImage = new ImageView(mContext);
        }
        mMusicImage.setBackgroundResource(R.drawable.animation_first_music);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mMusicPosition[0] * mRate);
        param.topMargin = (int) (mMusicPosition[1] * mRate);
        this.mLayout.addView(mMusicImage, param);
    }

    private void initPeopleView() {
        if (mPeopleImage == null) {
            mPeopleImage = new ImageView(mContext);
        }
        mPeopleImage.setBackgroundResource(R.drawable.animation_first_people);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mPeoplePosition[0] * mRate);
        param.topMargin = (int) (mPeoplePosition[1] * mRate);
        this.mLayout.addView(mPeopleImage, param);
    }

    private void initPhoneView() {
        if (mPoneImage == null) {
            mPoneImage = new ImageView(mContext);
        }
        mPoneImage.setBackgroundResource(R.drawable.animation_first_phone);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mPhonePosition[0] * mRate);
        param.topMargin = (int) (mPhonePosition[1] * mRate);
        this.mLayout.addView(mPoneImage, param);
    }

    private void initPictureView() {
        if (mPictureImage == null) {
            mPictureImage = new ImageView(mContext);
        }
        mPictureImage.setBackgroundResource(R.drawable.animation_first_picture);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mPicturePosition[0] * mRate);
        param.topMargin = (int) (mPicturePosition[1] * mRate);
        this.mLayout.addView(mPictureImage, param);
    }

    private void initRotateArrowView() {
        if (mRotateArrow == null) {
            mRotateArrow = new ImageView(mContext);
        }
        mRotateArrow.setBackgroundResource(R.drawable.animation_first_rotate_arrow);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mRotateArrowPosition[0] * mRate);
        param.topMargin = (int) (mRotateArrowPosition[1] * mRate);
        this.mLayout.addView(mRotateArrow, param);
    }

    private void initSmsBackupView() {
        if (mSmsBackupImage == null) {
            mSmsBackupImage = new ImageView(mContext);
        }
        mSmsBackupImage.setBackgroundResource(R.drawable.animation_first_sms_backup);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mSmsBackupPosition[0] * mRate);
        param.topMargin = (int) (mSmsBackupPosition[1] * mRate);
        this.mLayout.addView(mSmsBackupImage, param);
    }

    /**
     * The four stars are placed the same way, each with its own LayoutParams object, since addView
     * keeps the params it receives.
     */
    private void initStarsView() {
        if (mStarFirst == null) {
            mStarFirst = new ImageView(mContext);
        }
        mStarFirst.setBackgroundResource(R.drawable.animation_first_star_small);
        if (mStarSecond == null) {
            mStarSecond = new ImageView(mContext);
        }
        mStarSecond.setBackgroundResource(R.drawable.animation_first_star_big);
        if (mStarThird == null) {
            mStarThird = new ImageView(mContext);
        }
        mStarThird.setBackgroundResource(R.drawable.animation_first_star_small);
        if (mStarFourth == null) {
            mStarFourth = new ImageView(mContext);
        }
        mStarFourth.setBackgroundResource(R.drawable.animation_first_star_small);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mStarFirstPosition[0] * mRate);
        param.topMargin = (int) (mStarFirstPosition[1] * mRate);
        this.mLayout.addView(mStarFirst, param);

        param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mStarSecondPosition[0] * mRate);
        param.topMargin = (int) (mStarSecondPosition[1] * mRate);
        this.mLayout.addView(mStarSecond, param);

        param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mStarThirdPosition[0] * mRate);
        param.topMargin = (int) (mStarThirdPosition[1] * mRate);
        this.mLayout.addView(mStarThird, param);

        param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (mStarFourthPosition[0] * mRate);
        param.topMargin = (int) (mStarFourthPosition[1] * mRate);
        this.mLayout.addView(mStarFourth, param);
    }

    /**
     * If the arrow is running, stops it by clearing its animation; if it has not started yet (the
     * cloud may still be playing), only records the pause for startRotateArrowAnimation to honour.
     */
    private void pauseRotateArrowAnimation() {
        if (mIsRotateArrowAnimGoing) {
            if (mRotateArrow != null) {
                mIsRotateArrowAnimGoing = false;
                mRotateArrow.clearAnimation();
            }
        } else {
            mIsNeedPause = true;
        }
    }

    /**
     * Does nothing unless the stars were started and have not already been paused.
     */
    private void pauseStarsAnimation() {
        if (mIsStartsAnimGoing) {
            mIsStartsAnimGoing = false;
            mStarFirst.clearAnimation();
            mStarSecond.clearAnimation();
            mStarThird.clearAnimation();
            mStarFourth.clearAnimation();
        }
    }

    /**
     * Restarts the arrow from the beginning of its set; does nothing if it is already running or
     * if its set is not loaded yet, which is the case before the cloud animation ends.
     */
    private void resumeRotateArrowAnimation() {
        if (mIsRotateArrowAnimGoing) {
            return;
        } else {
            if (mRotateArrow != null && mRotateArrowAnimationSet != null) {
                mIsRotateArrowAnimGoing = true;
                mRotateArrow.startAnimation(mRotateArrowAnimationSet);
            }
        }
    }

    /**
     * Restarts all four stars on the shared set when they are flagged as stopped.
     */
    private void resumeStarsAnimation() {
        if (!mIsStartsAnimGoing) {
            mIsStartsAnimGoing = true;
            mStarFirst.startAnimation(mStarsAnimationSet);
            mStarSecond.startAnimation(mStarsAnimationSet);
            mStarThird.startAnimation(mStarsAnimationSet);
            mStarFourth.startAnimation(mStarsAnimationSet);
        }
    }

    /**
     * Only the cloud and phone sets get this class as their listener, so only their ends reach
     * onAnimationEnd.
     */
    private void startCloudAnimation() {
        initCloudView();
        mCloudAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(
                mContext, R.animator.anim_first_cloud);
        mCloudAnimationSet.setAnimationListener(this);
        mCloudImage.startAnimation(mCloudAnimationSet);
    }

    private void startFileBigAnimation() {
        initFileBigView();
        mFileBigAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(
                mContext, R.animator.anim_first_file_big);
        mFileBigImage.startAnimation(mFileBigAnimationSet);
    }

    private void startFileSmallAnimation() {
        initFileSmallView();
        mFileSmallAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(
                mContext, R.animator.anim_first_file_small);
        mFileSmallImage.startAnimation(mFileSmallAnimationSet);
    }

    private void startMusicAnimation() {
        initMusicView();
        mMusicAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(
                mContext, R.animator.anim_music);
        mMusicImage.startAnimation(mMusicAnimationSet);
    }

    private void startPeopleAnimation() {
        initPeopleView();
        mPeopleAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(
                mContext, R.animator.anim_people);
        mPeopleImage.startAnimation(mPeopleAnimationSet);
    }

    private void startPhoneAnimation() {
        initPhoneView();
        mPhoneAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(
                mContext, R.animator.anim_first_phone);
        mPhoneAnimationSet.setAnimationListener(this);
        mPoneImage.startAnimation(mPhoneAnimationSet);
    }

    private void startPictureAnimation() {
        initPictureView();
        mPictureAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(
                mContext, R.animator.anim_picture);
        mPictureImage.startAnimation(mPictureAnimationSet);
    }

    /**
     * Reached from onAnimationEnd when the cloud finishes; the set is always loaded, so a later
     * resume can start it even when a pending pause blocks the start here.
     */
    private void startRotateArrowAnimation() {
        initRotateArrowView();
        mRotateArrowAnimationSet = (AnimationSet) AnimationUtils
                .loadAnimation(mContext,
                        R.animator.anim_first_rotate_arrow);
        if (!mIsNeedPause) {
            mRotateArrow.startAnimation(mRotateArrowAnimationSet);
            mIsRotateArrowAnimGoing = true;
        }
    }

    private void startSmsBackupAnimation() {
        initSmsBackupView();
        mSmsBackupAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(
                mContext, R.animator.anim_first_sms_backup);
        mSmsBackupImage.startAnimation(mSmsBackupAnimationSet);
    }

    /**
     * The flag is set before starting so that a later pause clears all four stars; a single set
     * instance drives all four.
     */
    private void startStarsAnimation() {
        initStarsView();
        mIsStartsAnimGoing = true;
        mStarsAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(
                mContext, R.animator.anim_first_star);
        mStarFirst.startAnimation(mStarsAnimationSet);
        mStarSecond.startAnimation(mStarsAnimationSet);
        mStarThird.startAnimation(mStarsAnimationSet);
        mStarFourth.startAnimation(mStarsAnimationSet);
    }

    /**
     * Required by ItemView; this class releases nothing here.
     */
    @Override
    public void clear() {
    }

    /**
     * Returns the view itself as the page content, since the layout was inflated into it.
     */
    @Override
    public View getItemView() {
        return this;
    }

    /**
     * The cloud's end starts the arrow; the phone's end starts the picture, both files, people,
     * SMS backup and music together. The end of any other set is ignored.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation.equals(this.mCloudAnimationSet)) {
            startRotateArrowAnimation();
        } else if (animation.equals(mPhoneAnimationSet)) {
            startPictureAnimation();
            startFileBigAnimation();
            startFileSmallAnimation();
            startPeopleAnimation();
            startSmsBackupAnimation();
            startMusicAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Runs both on gaining and on losing focus; the first call starts everything, and later calls
     * only resume.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        startAnimation();
    }

    /**
     * Only the stars and the arrow are paused; the other images keep their animations.
     */
    @Override
    public void pauseAnim() {
        pauseStarsAnimation();
        pauseRotateArrowAnimation();
    }

    /**
     * Position 0 increments the login counter and position 1 the register counter for this page;
     * any other value records nothing.
     */
    @Override
    public void receivePageOperation(int position) {
        if (position == 0) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("guide_page_login_count",
                            "first_guide_page");
        } else if (position == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("guide_page_register_count",
                            "first_guide_page");
        }
    }

    /**
     * Selecting this page counts a visit every time and, until the interval is recorded, resets
     * the start time. Selecting another page afterwards records one time-spent bucket, and only
     * once per instance.
     */
    @Override
    public void receivePageSelectedPosition(int position) {

        if (position == this.mPageIndex) {
            if (!this.isStatisticTimeIntervalDone) {
                this.mAnimStartTime = System.currentTimeMillis();

            }
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("guide_page_visit_count",
                            "first_guide_page");
        } else {
            if (!this.isStatisticTimeIntervalDone
                    && this.mAnimStartTime > 0) {
                this.isStatisticTimeIntervalDone = true;
                long interval = System.currentTimeMillis() - this.mAnimStartTime;
                // Buckets are: under 2400 ms for one, 2400 to 7999 ms for two, and 8000 ms or more
                // for three; for example, 5000 ms counts toward bucket two.
                if (interval < 2400) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("first_guide_page",
                                    "guide_page_animation_time_interval_one");
                } else if (interval < 8000) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("first_guide_page",
                                    "guide_page_animation_time_interval_two");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("first_guide_page",
                                    "guide_page_animation_time_interval_three");
                }
            }

        }
    }

    /**
     * Resumes the stars and arrow paused by pauseAnim; the star views must already exist, which
     * holds after the first startAnimation.
     */
    public void resumeAnim() {
        resumeStarsAnimation();
        resumeRotateArrowAnimation();
    }

    /**
     * Calling receivePageSelectedPosition here stamps the start time and counts a visit as soon as
     * playback begins; the cloud and phone start with listeners attached and start the rest.
     */
    @Override
    public void startAnimation() {
        if (!mIsStart) {
            mIsStart = true;
            receivePageSelectedPosition(mPageIndex);
            startCloudAnimation();// may start other animation
            startStarsAnimation();
            startPhoneAnimation();
        } else {
            resumeAnim();
        }
    }
}
