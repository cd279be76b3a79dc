/*
 * Shows one ImageView dot per page and paints the current one with the selected drawable.
 * initIndexView must run first to build the dots. selectedIndexView, showNext and showPre then
 * repaint every dot and highlight one. They hide the whole view when the highlighted index equals
 * mHidePosition. The drawables and margin come from the PagerIndexView styled attributes or from
 * the setters.
 */
package com.baidu.netdisA.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.netdisA.R;

public class PageIndexView extends LinearLayout {
    private static final String TAG = "PageIndexView";
    private Context mContext;
    private int mPageNum;
    /**
     * Counter moved by showNext and showPre; it is never wrapped, so it can pass the page count or
     * go negative, and readers reduce it modulo mPageNum.
     */
    private int mCurrentPage = 0;
    private Drawable mIndexNormalDrawable;
    private Drawable mIndexSelectedDrawable;
    /**
     * Left and right margin of each dot in pixels; 2 px when the attribute is absent.
     */
    private int mIndexMarin;
    // mHidePosition -1 表示任何情况都不隐藏
    private int mHidePosition = -1;
    
    public PageIndexView(Context context) {
        super(context);
        init(context, null);
    }

    public PageIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PageIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    @TargetApi(21) 
    public PageIndexView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }
    
    public int getPagerCount() {
        return mPageNum;
    }

    /**
     * With null attrs, as from the one-argument constructor, both drawables stay null until the
     * setters are called.
     */
    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerIndexView);
            mIndexNormalDrawable = a.getDrawable(R.styleable.PagerIndexView_indexNormal);
            mIndexSelectedDrawable = a.getDrawable(R.styleable.PagerIndexView_indexSelected);
            mIndexMarin = a.getDimensionPixelSize(R.styleable.PagerIndexView_indexMargin, 2);
            a.recycle();
        }
    }
    
    public void initIndexView(final int num) {
        if (getChildCount() != 0) {
            removeAllViews();
        }
        
        mPageNum = num;
        for (int i = 0; i < mPageNum; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundDrawable(mIndexNormalDrawable);
            LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(mIndexMarin, 0, mIndexMarin, 0);
            imageView.setLayoutParams(params);
            addView(imageView);
        }

        // Example: mCurrentPage -4 with 3 pages gives -4 % 3 = -1, then (-1 + 3) % 3 = 2, so the
        // third dot is selected.
        if (mPageNum > 0) {
            // mCurrentPage 可能超出范围或为负数，取模后再定位
            getChildAt(((mCurrentPage % mPageNum) + mPageNum) % mPageNum).setBackgroundDrawable(mIndexSelectedDrawable);
        }
    }
    
    /**
     * Highlights dot cur directly and leaves mCurrentPage unchanged; indices at or above mPageNum
     * are ignored.
     */
    public void selectedIndexView(int cur) {
        if (cur < mPageNum) {
            if (cur == mHidePosition) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mPageNum; i++) {
                getChildAt(i).setBackgroundDrawable(mIndexNormalDrawable);
            }
            
            getChildAt(cur).setBackgroundDrawable(mIndexSelectedDrawable);
        }
    }

    public void setHidePosition(int position) {
        mHidePosition = position;
    }

    /**
     * Only stores the drawable; existing dots keep their old one until the next repaint.
     */
    public void setIndexNormalBackground(int resId) {
        mIndexNormalDrawable =  getContext().getResources().getDrawable(resId);
    }
    
    public void setIndexSelectedBackground(int resId) {
        mIndexSelectedDrawable =  getContext().getResources().getDrawable(resId);
    }

    public void showNext() {
        for (int i = 0; i < mPageNum; i++) {
            getChildAt(i).setBackgroundDrawable(mIndexNormalDrawable);
        }
        // 采用取模的方式防止越界
        int cur = (++mCurrentPage) % mPageNum;
        getChildAt(cur).setBackgroundDrawable(mIndexSelectedDrawable);
        if (cur == mHidePosition) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void showPre() {
        for (int i = 0; i < mPageNum; i++) {
            getChildAt(i).setBackgroundDrawable(mIndexNormalDrawable);
        }
        // 采用取模的方式防止越界
        int cur = (--mCurrentPage) % mPageNum;
        // Example with 3 pages and mCurrentPage 0: it becomes -1, cur is -1 % 3 = -1, and (3 - 1)
        // % 3 = 2 picks the last dot.
        getChildAt((mPageNum + cur) % mPageNum).setBackgroundDrawable(mIndexSelectedDrawable);
        if ((cur + mPageNum) % mPageNum == mHidePosition) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
