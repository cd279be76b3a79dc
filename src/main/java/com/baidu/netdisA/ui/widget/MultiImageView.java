/*
 * Shows either one image filling the view or a grid of small thumbnails, two per row. setImageUrls
 * clears all children and then picks a path: one URL gets a single center-cropped image inset by
 * mOffset, and any other count rebuilds a centered TableLayout through resetView and fills it row
 * by row. The dp values from the three setters become pixels only inside resetView and
 * setImageUrls, so a change shows on the next multi-image call.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;

import java.util.ArrayList;

public class MultiImageView extends RelativeLayout {
    private static final String TAG = "MultiImageView";

    protected static final int COLUMN_COUNT = 2;

    protected TableLayout mTableLayout;

    protected int mSmallIconSize;

    protected float mSmallImageSize = 20;

    protected float mOutPadding = 1.5f;

    protected float mSmallImageOffset = 1f;

    /**
     * As a field initializer this runs after the super constructor, so getContext() already
     * returns the context.
     */
    protected final int mOffset = DisplayHelper.dipToPx(getContext(), 6);

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void displayImage(String url, int defaultImageId, ImageView imageView) {
        ImageLoaderManager.getInstance().displayImageWithDefaults(url, defaultImageId, 0, 0, true,
                imageView, null);
    }

    /**
     * Adds a new TableLayout without removing older children, so callers clear the view first, as
     * setImageUrls does.
     */
    public void resetView() {
        mTableLayout = new TableLayout(getContext());
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mTableLayout, layoutParams);
        mTableLayout.setBackgroundResource(R.drawable.bg_click);
        mTableLayout.setGravity(Gravity.CENTER);

        int outPadding = DisplayHelper.dipToPx(getContext(), mOutPadding);
        mTableLayout.setPadding(outPadding, outPadding, outPadding, outPadding);
        // Cells read this pixel size, so resetView must run before the grid is filled.
        mSmallIconSize = DisplayHelper.dipToPx(getContext(), mSmallImageSize);
    }

    private ImageView addSingImageView() {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(mOffset, mOffset, mOffset, mOffset);
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(view, layoutParams);
        return view;
    }

    public void setImageResource(int resourceId) {
        removeAllViews();
        addSingImageView().setImageResource(resourceId);
    }

    /**
     * Row count is (size + 1) / 2: three URLs give two rows, and five give three, with URL 4 alone
     * at k = 0 of the last row. An empty list takes the grid path and leaves an empty padded
     * table.
     */
    public void setImageUrls(ArrayList<String> urls) {
        StringBuilder sb = new StringBuilder("group image urls size=");
        sb.append(urls.size());

        int size = urls.size();
        removeAllViews();
        if (size == 1) {
            ImageView view = addSingImageView();
            displayImage(urls.get(0), R.drawable.img_default, view);
        } else {
            resetView();
            int tableRowRightOffset = DisplayHelper.dipToPx(getContext(), mSmallImageOffset);
            // t counts the URLs placed and advances only when a cell is added, so the skipped slot
            // with three URLs consumes none.
            for (int i = 0, t = 0; i < (size + 1) / 2; i++) {
                TableRow tableRow = new TableRow(getContext());

                for (int k = 0; k < 2; k++) {
                    // with three images the first row holds a single centered image
                    if (t < size && (size != 3 || i != 0 || k != 1)) {
                        // With three URLs, row 0 holds URL 0 and row 1 holds URLs 1 and 2.
                        ImageView view = new ImageView(getContext());
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(
                                mSmallIconSize, mSmallIconSize);

                        // First-row cells get a bottom margin and first-column cells a right
                        // margin, which spaces the grid by tableRowRightOffset pixels without gaps
                        // on the outer edges.
                        if (i == 0) {
                            tableRowParams.bottomMargin = tableRowRightOffset;
                        }
                        if (k == 0) {
                            tableRowParams.rightMargin = tableRowRightOffset;
                        }
                        tableRow.addView(view, tableRowParams);

                        displayImage(urls.get(t), R.drawable.img_default, view);
                        t++;
                    } else {
                        // Centers the lone image in its row.
                        tableRow.setGravity(Gravity.CENTER);
                    }
                }
                mTableLayout.addView(tableRow);
            }
        }
    }

    public void setOutPadding(float outPadding) {
        mOutPadding = outPadding;
    }

    public void setSmallImageOffset(float smallImageOffset) {
        mSmallImageOffset = smallImageOffset;
    }

    public void setSmallImageSize(float smallImageSize) {
        mSmallImageSize = smallImageSize;
    }
}
