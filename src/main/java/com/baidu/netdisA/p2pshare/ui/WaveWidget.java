/*
 * A RelativeLayout that plays a three-ring ripple: it inflates a layout holding three image views
 * and loads the same animation resource three times, giving each image its own AnimationSet.
 * handleMessage starts the animation of the image whose index is msg.what and ignores any other
 * value. startWave and stopWave create and tear down a WaveThread built around this widget,
 * guarded by mIsStart and synchronized so the two never interleave. Window focus changes and
 * detaching from the window drive these two calls unless auto-wave has been turned off.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.netdisA.R;

public class WaveWidget extends RelativeLayout {

    // 重复执行次数
    public static final int MAX_COUNT = 3; 
    private static final String TAG = "WavsWidget";
    private static final int VIEW_FIRST = 0;
    private static final int VIEW_SECOND = 1;
    private static final int VIEW_THIRD = 2;
    // 两次播放动画的间隔时间
    public static final long WAIT_TIME = 1000;
    // 用来执行动画
    Handler mHandler;
    /**
     * Guards startWave so a second timer is not launched while one runs; only stopWave sets it
     * back to false.
     */
    boolean mIsStart = false;
    /**
     * Set back to 0 each time startWave launches a new timer.
     */
    int mWaveCount = 0;//计数器
    private WaveThread mWaveTimer;
    /**
     * Indexed by the VIEW_* constants, parallel to mImages; separate instances let the three rings
     * animate independently.
     */
    private AnimationSet[] mAnimations = new AnimationSet[3];
    private ImageView[] mImages = new ImageView[3];
    
    private boolean mHasFocusAutoWave = true;//标记是否自动线程波动，如果设置此属性为false，则WaveWidget不会线程自动波动
    
    public void handleMessage(Message msg) {
        // Only indices 0 to 2 are accepted, so a null message or an out-of-range what does nothing
        // instead of overrunning the arrays.
        if (msg!=null && msg.what<=VIEW_THIRD && msg.what >= VIEW_FIRST)
            mImages[msg.what].startAnimation(mAnimations[msg.what]);
    }

    public WaveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2130903710, this);
        
        //加载波纹动画xml文件
        mAnimations[VIEW_FIRST] = (AnimationSet) AnimationUtils
                .loadAnimation(context, 2130968662);
        mAnimations[VIEW_SECOND] = (AnimationSet) AnimationUtils
                .loadAnimation(context, 2130968662);
        mAnimations[VIEW_THIRD] = (AnimationSet) AnimationUtils
                .loadAnimation(context, 2130968662);

        mImages[VIEW_FIRST] = (ImageView) findViewById(R.id.wave_width_image_1);
        mImages[VIEW_SECOND] = (ImageView) findViewById(R.id.wave_width_image_2);
        mImages[VIEW_THIRD] = (ImageView) findViewById(R.id.wave_width_image_3);
        // The handler is built around this widget.
        mHandler = new WaveWidgetHandler(this);
       
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer when the view leaves the window, so it does not keep running for a
        // detached view.
        stopWave();
    }
    
    //监听窗口的焦点情况，自动处理，外界可不管
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        
        // When auto-wave is off, focus changes neither start nor stop the ripple, and the owner
        // must call startWave and stopWave itself.
        if(mHasFocusAutoWave){
            if (hasWindowFocus) { //在获得焦点时调用此绘制动画
                startWave();
            } else { // 失去焦点时停止动画的绘制，以释放资源
                stopWave();
            }
        }
    }
   
    public void setHasFocusAutoWave(boolean hasFocusAutoWave){
        this.mHasFocusAutoWave = hasFocusAutoWave;
    }   
    //绘制开始函数，让该波纹移动动画开始运动
    public synchronized void startWave() {
        if (!mIsStart) {
            mIsStart = true;
            // Stops any leftover timer before replacing it.
            if(mWaveTimer != null){
                mWaveTimer.stopWaving();
                mWaveTimer = null;
            }
            mWaveCount = 0;
            mWaveTimer = new WaveThread(this);
            mWaveTimer.start();
        }
    }

    //绘制停止函数，让该波纹移动动画停止运动
    public synchronized void stopWave() {
        if(mWaveTimer != null){
            mWaveTimer.stopWaving();
            mWaveTimer = null;
        }
        mIsStart = false;
    }


}
