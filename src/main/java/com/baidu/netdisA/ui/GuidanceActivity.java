/*
 * Runs a swipeable introduction: page items are built, handed to a ViewPagerManager along with a
 * page indicator, and this activity listens for page events. The close button dismisses the guide
 * with a custom exit animation and fades out as the user swipes from the second-to-last page
 * toward the last. Selecting the last page finishes the activity, so the final page acts as an
 * exit. pagerCount is written when the item list is built and read by both page callbacks.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.bean.ItemView;
import com.baidu.netdisA.ui.manager.ViewPagerManager;
import com.baidu.netdisA.ui.widget.CustomViewPager;
import com.baidu.netdisA.widget.PageIndexView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuidanceActivity extends BaseActivity implements View.OnClickListener,
        ViewPagerManager.OnPagerSelectedListenner {
    private static final String TAG = "GuidanceActivity";

    private ViewPagerManager mViewPagerManager;

    private Button mCloseButton;

    // 引导页页数
    private int pagerCount;

    /**
     * Returns the items for the pager and records their count in pagerCount as a side effect.
     */
    private List<ItemView> initPageItemList() {
        List<ItemView> viewDatas = new ArrayList<ItemView>();

        pagerCount = viewDatas.size();
        return viewDatas;

    }

    /**
     * Fades linearly across the first 70% of the swipe: alpha = (0.7 - offset) * 255 / 0.7, so
     * offset 0 gives 255, 0.35 gives 127 (127.5 truncated), and anything above 0.7 gives 0. Both
     * the text colour and the background are set so the whole button fades.
     */
    private void setCloseButtonAlpha(float positionOffset) {
        if (positionOffset <= 0.7) {
            int alpha = (int) ((0.7 - positionOffset) * (255.0 / 0.7));
            new StringBuilder(" DBG setCloseButtonAlpha <=0.7  arg1:").append(positionOffset).append("   alpha::")
                    .append(alpha);
            mCloseButton.setTextColor(Color.argb(alpha, 255, 255, 255));
            mCloseButton.getBackground().setAlpha(alpha);
        } else if (positionOffset > 0.7) {
            mCloseButton.setTextColor(Color.argb(0, 255, 255, 255));
            mCloseButton.getBackground().setAlpha(0);
        }
    }

    /**
     * Starts from an existing activity, so no new-task flag is needed.
     */
    public static void startGuidanceActivity(Activity startActivity) {
        Intent intent = new Intent(startActivity, GuidanceActivity.class);
        startActivity.startActivity(intent);
    }

    /**
     * NEW_TASK lets this overload start the guide from a Context that is not an Activity.
     */
    public static void startGuidanceActivity(Context context) {
        Intent intent = new Intent(context, GuidanceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guidance_activity;
    }

    @Override
    protected void initView() {
        mCloseButton = (Button) findViewById(R.id.closeButton);
        mCloseButton.setOnClickListener(this);

        List<ItemView> itemDatas = initPageItemList();

        // With no pages there is nothing to show, so the activity closes before the pager and
        // manager are created, and mViewPagerManager stays null.
        if (itemDatas.size() == 0) {
            finish();
            return;
        }

        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.customViewPagerId);

        PageIndexView pageIndexView = (PageIndexView) findViewById(R.id.indexView);
        // 两张引导页不显示indexView
        if (itemDatas.size() <= 2) {
            pageIndexView.setVisibility(View.GONE);
        }
        // The manager drives the pager and indicator; registering this activity afterwards routes
        // scroll and selection events to the callbacks below.
        mViewPagerManager = new ViewPagerManager(viewPager, pageIndexView, itemDatas);

        mViewPagerManager.setOnPagerSelectedListenner(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeButton:
                finish();
                // Called right after finish so the exit uses the guidance scaling and fade
                // animations instead of the default transition.
                overridePendingTransition(R.anim.close_guidance_scaling_anim, R.anim.close_guidance_alpha_anim);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        new StringBuilder(" DBG onPageScrolled positon:").append(position).append("   percent:").append(positionOffset)
                .append("    pixel:").append(positionOffsetPixels);
        // Skips scroll events that arrive before initView has found the button.
        if (mCloseButton != null) {
            // Only the swipe from the second-to-last page onto the last one fades the button;
            // positionOffset runs from 0 to 1 during that swipe.
            if (position == pagerCount - 2) {
                setCloseButtonAlpha(positionOffset);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int posititon) {
        // Reaching the last page closes the guide; with pagerCount 0 no position equals -1, so
        // nothing finishes here.
        if (pagerCount - 1 == posititon) {
            finish();
        }
    }

}
