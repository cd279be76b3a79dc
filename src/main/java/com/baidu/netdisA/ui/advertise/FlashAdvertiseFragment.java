/*
 * Shows one splash ad: it decodes the cached image, sizes it to the screen, shows the skip control
 * and warning text, and posts a stop message once the ad's show time ends. The host calls
 * showFlashAdvertise, which finishes the host when no valid splash image exists, opening the main
 * screen first if the source was navigation. Otherwise it runs once per fragment: it stores the
 * loader, draws the image, wires clicks and logs the impression. Skip and image clicks cancel the
 * pending stop message and finish the host, and an image click also runs the ad's action. mLock
 * guards mBitmap between drawing and onDestroy, which recycles it.
 */
package com.baidu.netdisA.ui.advertise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.advertise.io.model.Action;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.advertise.service.AdvertiseServiceLauncher;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.StatisticsHelper;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.advertise.action.DownloadAction;
import com.baidu.netdisA.ui.advertise.action.WebAction;
import com.baidu.netdisA.ui.advertise.loader.SplashAdvertiseLoader;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.widget.FixedRatioImageView;

import java.util.List;

/**
 * 显示启动页。
 */
public class FlashAdvertiseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sources of type FROM_NAVIGATE open MainActivity before the host finishes;
     * FROM_FLASH_ADVERTISE only finishes.
     */
    public static final int FROM_NAVIGATE = 1;
    public static final int FROM_FLASH_ADVERTISE = 2;

    public static final String FROM_KEY = "from_key";

    private static final String TAG = "FlashAdvertiseFragment";

    private FixedRatioImageView mFlashImage;
    // 倒计时
    TextView mCountdownView;
    // 广告告警
    private TextView mAdvertiseWarn;
    // 显示广告
    SplashAdvertiseLoader mSplashAdvertiseAdapter;

    // 从哪个页面启动过来的
    int mFromType;

    // 倒计时总时间
    long mCountdownTime;

    private Bitmap mBitmap;
    /**
     * Held while the bitmap is decoded and set and while onDestroy recycles it, so the two never
     * overlap.
     */
    private final Object mLock = new Object();
    private FlashAdvertiseHandler mHandler;

    private static final int TIME_MESSAGE = 1;
    /**
     * Posted after the ad's show time; skip, image click and onDestroy all remove it.
     */
    private static final int STOP_MESSAGE = 2;

    // 停止线程
    private boolean isQuitThread = false;
    
    // 防止多次showFlashAdvertise
    private boolean mIsShowingFlashScreen = false;

    /**
     * Caps the image height at 80% of the screen height.
     */
    private static final float FLASH_IMAGE_HEIGHT_RATE = 0.80f;
    private static final int TIME_SLEEP = 1000;

    /**
     * 根据手机分辨率设置显示的图片大小
     */
    private Point getViewSize(Bitmap bitmap) {

        // Width is always the screen width and height keeps the bitmap's aspect ratio, capped.
        // Example: on a 1080x1920 screen a 720x1280 bitmap scales to 1080*1280/720 = 1920, above
        // the cap 1920*0.8 = 1536, giving (1080, 1536). Returns null for a null bitmap or while
        // destroying.
        if (bitmap == null || isDestroying()) {
            return null;
        }
        int screenWidth = DisplayHelper.getScreenWidth();
        int screenHeight = DisplayHelper.getScreenHeight();

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        // 图片允许的最大高度
        float realScreenHeight =  screenHeight * FLASH_IMAGE_HEIGHT_RATE;

        // 根据实际图片适配手机宽，改变图片的高
        float realIamgeHeight = newRatio(screenWidth, width, height);
        
        float newHeight = 0;

        // 如果图片的实际高超过最大高度，就使用最大高度
        if (realScreenHeight < realIamgeHeight) {
            newHeight = realScreenHeight;
        } else {
            // 否则使用图片自己的高
            newHeight = realIamgeHeight;
        }

        new StringBuilder().append("screen width ").append(screenWidth).append(" screen height: ").append(screenHeight).append(" newHeight: ").append(newHeight);
        // The cast truncates any fractional height.
        return new Point(screenWidth, (int) newHeight);
    }

    /**
     * 计算目标比例
     */
    private float newRatio(float modelWidth, float srcWidth, float srcHeight) {

        // The height that keeps srcWidth:srcHeight when the width becomes modelWidth, e.g. (1080,
        // 720, 1280) gives 1920.
        return (float) (modelWidth * srcHeight) / srcWidth;
    }

    private void initAction(Action action, String advertiseId) {
        // Only WebAction and DownloadAction receive the activity and ad id here, and only
        // WebAction also gets the source type; other Action subtypes pass through unchanged.
        if (action instanceof WebAction) {
            ((WebAction) action).init(getActivity(), 0, advertiseId, null, mFromType);
        } else if (action instanceof DownloadAction) {
            ((DownloadAction) action).init(getActivity(), 0, advertiseId, null);
        } 
    }

    public static FlashAdvertiseFragment newInstance(Bundle bundle) {
        FlashAdvertiseFragment fragment = new FlashAdvertiseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public FlashAdvertiseFragment() {
        super();
    }

    private void parseParams() {
        Bundle bundle = getArguments();
        // The handler is created only when the arguments carry FROM_KEY; otherwise the host
        // finishes, mHandler stays null and the null checks skip every stop message.
        if (bundle != null && bundle.containsKey(FROM_KEY)) {
            mFromType = bundle.getInt(FROM_KEY);
            mHandler = new FlashAdvertiseHandler(FlashAdvertiseFragment.this);
            getActivity().getIntent();
        } else {
            // 如果数据为空直接结束
            getActivity().finish();
        }
    }

    private void showFlashImage() {
        if (mFlashImage == null) {
            return;
        }

        // Uses only the first URL's cached file. It returns quietly without a view, while
        // destroying, without a loader or URLs, and a failed decode leaves the image hidden;
        // exceptions are swallowed.
        try {
            synchronized (mLock) {

                if (isDestroying()) {
                    return;
                }

                if (mSplashAdvertiseAdapter == null) {
                    return;
                }
                
                // 从缓存文件中转成Bitmap
                List<String> urls = mSplashAdvertiseAdapter.urls;
                if (CollectionUtils.isCollectionEmpty(urls)) {
                    return;
                }
                String path = mSplashAdvertiseAdapter.getCachePath(urls.get(0));

                mBitmap = BitmapFactory.decodeFile(path);
                if (mBitmap != null) {
                    Point size = getViewSize(mBitmap);

                    mFlashImage.setSize(size.x, size.y);
                    mFlashImage.setImageBitmap(mBitmap);
                    // 开始显示封面动画
                    mFlashImage.startAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.show_flash_advertisen));

                    // The view becomes visible only after the image, size and entry animation are
                    // set.
                    mFlashImage.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void showFlashInfo() {

        // With no loader, this ends the splash the same way the skip button does.
        if(mSplashAdvertiseAdapter == null) {
            
            if (mFromType == FlashAdvertiseFragment.FROM_NAVIGATE) {
                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            getActivity().finish();

            return;
        }
        
        // 显示点击广告详情操作
        Action action = mSplashAdvertiseAdapter.advertise.action;
        // The image is clickable only when an action exists and its type is not "none", compared
        // case-insensitively.
        if (action != null && !"none".equalsIgnoreCase(action.type)) {
            mFlashImage.setOnClickListener(this);
        }

        // The skip view is shown only for skippable ads and while the fragment is attached, which
        // getString needs.
        if (mSplashAdvertiseAdapter.advertise.canSkip() && isAdded()) {
            mCountdownView.setVisibility(View.VISIBLE);
            mCountdownView.setText(getString(R.string.flash_fragment_count_down));
            mCountdownView.setOnClickListener(this);
        }

        // 显示告警信息
        if (!TextUtils.isEmpty(mSplashAdvertiseAdapter.advertise.adWarn)) {
            mAdvertiseWarn.setText(mSplashAdvertiseAdapter.advertise.adWarn);
            mAdvertiseWarn.setVisibility(View.VISIBLE);
        }

        // 启动页停留时间以广告的showTime为准
        long showTime = mSplashAdvertiseAdapter.advertise.showTime * 1000L;
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(STOP_MESSAGE, showTime <= 0 ? 2000L : showTime);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because parseParams needs getActivity to be non-null.
        parseParams();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        StringBuilder sb = new StringBuilder();
        sb.append("Splash onClick() + v = ").append(v.toString());
        switch (id) {
        // 跳过倒计时
        case R.id.countdown_view:
            // 停止线程
            isQuitThread = true;
            if (mHandler != null) {
                // Removing the stop message keeps the timed path from acting after the manual
                // skip.
                mHandler.removeMessages(STOP_MESSAGE);
            }

            // 跳转到首页
            if (mFromType == FlashAdvertiseFragment.FROM_NAVIGATE) {
                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            getActivity().finish();

            // 跳过点击日志
            if (mSplashAdvertiseAdapter != null) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("splash_advertise_skip_click", mSplashAdvertiseAdapter.advertise.id);
            }
            break;
        case R.id.flash_image:
            // 显示点击广告详情操作
            if (mSplashAdvertiseAdapter != null && mSplashAdvertiseAdapter.advertise.action != null) {
                isQuitThread = true;
                if (mHandler != null) {
                    mHandler.removeMessages(STOP_MESSAGE);
                }
                Advertise advertise = mSplashAdvertiseAdapter.advertise;
                Action action = advertise.action;
                String advertiseId = advertise.id;
                initAction(action, advertiseId);
                // initAction runs first so the action has the activity and ad id when clicked.
                action.click();
                getActivity().finish();
                if (mSplashAdvertiseAdapter != null) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("splash_advertise_click", advertiseId);

                    // 点击广告调用第三方接口,计量点击数
                    if (!TextUtils.isEmpty(advertise.channelId) && "SSG-MDSP".equalsIgnoreCase(advertise.channelId) && !TextUtils.isEmpty(advertise.channelClick)) {
                        AdvertiseServiceLauncher.sendAdvertiseCallback(getContext(), null, advertise.channelClick, advertise.posId);
                    }
                }
            }
            break;
        default:
            break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.activity_flash, null, false);

        mFlashImage = (FixedRatioImageView) mLayoutView.findViewById(R.id.flash_image);
        mCountdownView = (TextView) mLayoutView.findViewById(R.id.countdown_view);
        mAdvertiseWarn = (TextView) mLayoutView.findViewById(R.id.ad_label);

        return mLayoutView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        synchronized (mLock) {
            // Recycled under the lock so showFlashImage cannot be setting this bitmap at the same
            // moment.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }

        isQuitThread = true;
        if (mHandler != null) {
            mHandler.removeMessages(STOP_MESSAGE);
        }
        
        StatisticsHelper.release();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mFlashImage != null) {
            // Stops the entry animation while the fragment is not in the foreground.
            mFlashImage.clearAnimation();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    public void showFlashAdvertise(IAdvertiseShowable advertiseShowable) {
        // The missing-image check comes before the once-only flag, so a call with no valid image
        // still finishes the host even after an ad has been shown.
        if (!SplashAdvertiseLoader.hasValidSplashImage()) {
            FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            
            if (mFromType == FROM_NAVIGATE) {
                Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            activity.finish();
        } else if(mIsShowingFlashScreen) {
            return;
        } else {
           // Set before drawing so any later call returns early. If the argument is not a
           // SplashAdvertiseLoader the loader stays null, and showFlashInfo then finishes the
           // host.
           mIsShowingFlashScreen = true;
            if (advertiseShowable instanceof SplashAdvertiseLoader) {
                mSplashAdvertiseAdapter = (SplashAdvertiseLoader) advertiseShowable;
            }
            showFlashImage();
            showFlashInfo();
            // 展示计量
            if(mSplashAdvertiseAdapter != null) {
                Advertise advertise = mSplashAdvertiseAdapter.advertise;
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("splash_advertise_show", advertise.id);

                // 启动页展示调用第三方接口,计量展示数
                if (!TextUtils.isEmpty(advertise.channelId) && "SSG-MDSP".equalsIgnoreCase(advertise.channelId) && !TextUtils.isEmpty(advertise.channelShow)) {
                    AdvertiseServiceLauncher.sendAdvertiseCallback(getContext(), null, advertise.channelShow, advertise.posId);
                }
            }
        }
    }
    
}
