package com.baidu.netdisA.ui.localfile.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A file row without a check box, built in code: the type icon, the file name and an indicator at
 * the end of the row.
 */
public class NoCheckableItemView extends LinearLayout {

    private ImageView mIcon;

    private TextView mTextViewFileName;

    private ImageView mIndicator;

    public NoCheckableItemView(Context context) {
        super(context);
        init(context);
    }

    public NoCheckableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        mIcon = new ImageView(context);
        final int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        addView(mIcon, new LayoutParams(iconSize, iconSize));

        mTextViewFileName = new TextView(context);
        mTextViewFileName.setSingleLine(true);
        mTextViewFileName.setPadding(padding, 0, padding, 0);
        addView(mTextViewFileName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mIndicator = new ImageView(context);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public TextView getTextViewFileName() {
        return mTextViewFileName;
    }

    public ImageView getIndicator() {
        return mIndicator;
    }
}
