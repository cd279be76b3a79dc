package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.util.imageloader.AvatarCache;

import java.util.ArrayList;

public class GroupImageView extends MultiImageView {
    private final static String TAG = "GroupImageView";

    private boolean mIsGroup = false;

    public GroupImageView(Context context) {
        super(context);
    }

    public GroupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void displayImage(String url, int index, ImageView iv) {
        AvatarCache.getInstance().displayImage(url, 2130837796, iv);
    }

    @Override
    public void setImageUrls(ArrayList<String> urls) {
        setImageUrls(urls, 0, false);
    }

    public void setImageUrls(ArrayList<String> urls, int unreadMsg, boolean isShowUnreadNum) {
        if (urls.size() == 1 && mIsGroup) {
            removeAllViews();
            resetView();
            int rightMargin = DisplayHelper.dipToPx(getContext(), mSmallImageOffset);
            TableRow.LayoutParams imageLayoutParams = new TableRow.LayoutParams(mSmallIconSize,
                    mSmallIconSize);
            imageLayoutParams.bottomMargin = rightMargin;
            imageLayoutParams.rightMargin = rightMargin;
            TableRow row = new TableRow(getContext());
            row.setGravity(Gravity.CENTER);

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(imageView, imageLayoutParams);
            AvatarCache.getInstance().displayImage(urls.get(0), 2130837796, imageView);
            mTableLayout.addView(row);
        } else {
            super.setImageUrls(urls);
        }
        setUnReadCount(unreadMsg, isShowUnreadNum);
    }

    public void setIsGroup(boolean isGroup) {
        mIsGroup = isGroup;
    }

    @Override
    public void setOutPadding(float outPadding) {
        mOutPadding = outPadding;
    }

    @Override
    public void setSmallImageOffset(float offset) {
        mSmallImageOffset = offset;
    }

    @Override
    public void setSmallImageSize(float size) {
        mSmallImageSize = size;
    }

    public void setUnReadCount(int unReadCount, boolean showReadNum) {
        if (unReadCount > 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            if (showReadNum) {
                TextView countView = new TextView(getContext());
                countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                String text = String.valueOf(unReadCount);
                if (unReadCount > 99) {
                    text = "99+";
                }
                countView.setText(text);
                countView.setTextColor(0xffffffff);
                countView.setGravity(Gravity.CENTER);
                countView.setBackgroundResource(2130838153);
                addView(countView, lp);
            } else {
                ImageView img = new ImageView(getContext());
                img.setImageResource(2130838332);
                addView(img, lp);
            }
        }
    }
}
