/*
 * Plays a guide made of a hand animation and a circle image that steps through three frames, after
 * which the view hides itself. The frames are driven by messages on a handler that calls back into
 * handAnimMessage, each frame posting the next one after a delay. The child image fields are
 * looked up in onFinishInflate, so startAnimation and relase need the view to be inflated first.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.netdisA.R;

/**
 * 图片时间轴引导页
 * 
 */
public class TimelineGuideView extends RelativeLayout {

    private static final String TAG = "TimelineGuidView";

    /** 第一帧消息 */
    private static final int FIRST_FRAME_MSG = 1;

    /** 第二帧消息 */
    static final int SECOND_FRAME_MSG = 2;

    /** 第三帧消息 */
    private static final int THIRD_FRAME_MSG = 3;

    /** 停止消息 */
    private static final int STOP_MSG = 4;

    /** 单次动画持续时间 */
    private static final int ANIM_TIME = 150;

    /** 更慢的用于用户查看内容的延时 */
    private static final int ANIM_TIME_LONG = 1000;

    /** 动画播放重复次数 */
    private static final int REPEAT_COUNT = 1;

    ImageView mCircleImage;

    ImageView mHandImage;

    Handler mAnimHandler;

    /**
     * True until the first-frame message is handled, and this decides whether the third frame
     * loops back to frame one.
     */
    boolean mFirstAnim = true;

    int mRepeatCount = 0;

    public TimelineGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAnimHandler = new TimelineGuideHandler(this);
    }

    public TimelineGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimHandler = new TimelineGuideHandler(this);
    }

    public TimelineGuideView(Context context) {
        super(context);
        mAnimHandler = new TimelineGuideHandler(this);
    }

    /**
     * Frames advance every 150 ms. Starting at the second frame with mFirstAnim true gives the
     * order 2, 3, 1, 2, 3. At the second third frame mFirstAnim is false, so STOP is posted after
     * 1000 ms only if mRepeatCount has reached REPEAT_COUNT; otherwise no further message is
     * posted.
     */
    final void handAnimMessage(Message msg) {
        switch (msg.what) {
            case FIRST_FRAME_MSG:
                mFirstAnim = false;
                mCircleImage.setImageResource(R.drawable.ic_tl_guide_circle_1);
                mAnimHandler.sendEmptyMessageDelayed(SECOND_FRAME_MSG, ANIM_TIME);
                break;
            case SECOND_FRAME_MSG:
                mCircleImage.setImageResource(R.drawable.ic_tl_guide_circle_2);
                mAnimHandler.sendEmptyMessageDelayed(THIRD_FRAME_MSG, ANIM_TIME);
                break;
            case THIRD_FRAME_MSG:
                mCircleImage.setImageResource(R.drawable.ic_tl_guide_circle_3);
                if (mFirstAnim) {// 判断是否是第一次动画
                    mAnimHandler.sendEmptyMessageDelayed(FIRST_FRAME_MSG, ANIM_TIME);
                }else{
                    if(mRepeatCount >= REPEAT_COUNT){
                        mAnimHandler.sendEmptyMessageDelayed(STOP_MSG, ANIM_TIME_LONG);
                    }
                }
                break;
            case STOP_MSG:
                setVisibility(GONE);
                break;
            default:
                break;
        }
        // Redraws after every message, including the ones that change nothing.
        invalidate();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both images must be present in the inflated layout, because the frame handling and
        // startAnimation use them without a null check.
        mCircleImage = (ImageView)findViewById(R.id.iv_timeline_guide_circle);
        mHandImage = (ImageView)findViewById(R.id.iv_timeline_guide_hand);
    }

    /**
     * 释放资源
     */
    public void relase() {
        // Removes the pending frame messages only, so a STOP message that is already queued can
        // still hide the view. Because the handler is set to null afterwards, no further frames
        // can be scheduled.
        mHandImage.clearAnimation();
        if (mAnimHandler != null) {
            mAnimHandler.removeMessages(FIRST_FRAME_MSG);
            mAnimHandler.removeMessages(SECOND_FRAME_MSG);
            mAnimHandler.removeMessages(THIRD_FRAME_MSG);
        }
        setVisibility(GONE);
        mAnimHandler = null;
    }

    /**
     * 启动开关动画
     */
    public void startAnimation() {
        final Animation animation = AnimationUtils
                .loadAnimation(getContext(), R.anim.timeline_guide_swtich_hand);
        // The listener receives both this view and the animation, so it can react to the hand
        // animation's events.
        animation.setAnimationListener(new GuideAnimationListener(this, animation));
        mHandImage.startAnimation(animation);
    }
}
