/*
 * Adds selection for sharing to the image pager. It reads the set of selected positions and a
 * starting real position from the Intent, and puts a share footer fragment on screen. On each page
 * change it updates the real position step by step, then tells the footer that position and
 * whether it is selected. Tapping toggles the title bar and footer bar together, and Back returns
 * RESULT_CANCELED.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.ImagePagerActivity;

import java.util.HashSet;

/**
 * 此类是为分享文件的图片预览页新添加的功能扩展。
 */
public class ImagePagerForShareActivity extends ImagePagerActivity {
    /**
     * action.
     */
    public static final String ACTION_SELECT = "com.baidu.netdisA.action.SELECT";

    /**
     * intent extra key.
     */
    public static final String EXTRA_POSITION = "com.baidu.netdisA.extra.POSITION";

    /**
     * Holds a serialized HashSet of Integer positions, read back in onCreate.
     */
    public static final String EXTRA_SELECTED_ITEM_POSITIONS = "com.baidu.netdisA.extra"
            + ".SELECTED_ITEM_POSITIONS";

    
    /**
     * 真实位置Extra
     */
    public static final String EXTRA_REAL_POSITION = "com.baidu.netdisA.extra.REAL_POSITION";
    /**
     * 实际的位置
     */
    private int mRealPosition=-1;
    private static final String TAG = "ImagePagerForShareActivity";

    /**
     * 公共选择框fragment.
     */
    ImagePreviewShareOperationFragment mShareFragment;

    /**
     * 查看图片时已选取的图片位置.
     */
    HashSet<Integer> mSelectedItemPositioins;

    /**
     * Pager position from the previous page change, offset-adjusted. -1 means no page change has
     * been seen yet.
     */
    private int mLastPosition=-1;
    
    
    /**
     * 计算真实位置，这里使用增量计算的
     * @param position
     */
    private void calculateRealPositioin(int position){
        // On the first page change, only a real position of 0 is moved to 1. After that, delta is
        // the position (plus mCurrentOffset when it is positive) minus mLastPosition. Any jump
        // larger than one is treated as a step back of one. Example: last 5 and position 6 give
        // +1. Last 5 and position 3 give delta -2, counted as -1. Offset 10, position 2 and last
        // 11 give 10 + 2 - 11 = 1.
        if(mLastPosition==-1){
            if(mRealPosition==0){//第一张将位置从0变为1
                mRealPosition++;
            }
        }else{
            int delta = 0;
            if(mCurrentOffset>0){
                delta = mCurrentOffset+position-mLastPosition;
            }else{
                delta = position-mLastPosition;
            }
            if(Math.abs(delta)>1){
                delta = -1;
            }
            mRealPosition +=delta;
        }
        // Stores the position with the same offset adjustment used for delta, so the next step
        // compares like with like.
        if(mCurrentOffset>0){
            mLastPosition = position+mCurrentOffset;
        }else{
            mLastPosition = position;
        }
    }

    @Override
    protected void changeFloatView() {
        // Title and footer bars are hidden and shown together.
        if (mTitleLayout.isShown()) {
            mTitleLayout.setVisibility(View.GONE);
            mShareFragment.setBottomBarVisible(false);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            mShareFragment.setBottomBarVisible(true);
        }
    }

    @Override
    protected void initFooterFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mShareFragment = ImagePreviewShareOperationFragment.newInstance(mSelectedItemPositioins);
        ft.add(R.id.chat_footer_fragment, mShareFragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both extras are read before super.onCreate, so they are already set if the superclass
        // calls initFooterFragment during creation. A missing set extra gives null, which
        // onPageSelected treats as nothing selected.
        mSelectedItemPositioins = (HashSet) getIntent().getSerializableExtra(
                EXTRA_SELECTED_ITEM_POSITIONS);
        mRealPosition = getIntent().getIntExtra(EXTRA_REAL_POSITION, -1);
        super.onCreate(savedInstanceState);
        // Posted to the current thread's looper, so it runs after onCreate returns.
        new Handler().post(new SharePositionRunnable(this));
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        calculateRealPositioin(position);
        // The footer gets the computed real position, not the raw pager index.
        mShareFragment.setCurrentItemPosition(mRealPosition);
        boolean selected = mSelectedItemPositioins == null ? false : mSelectedItemPositioins
                .contains(mRealPosition);
        mShareFragment.setSelected(selected);
    }

    @Override
    protected void updateCurrentFile() {
    }
}
