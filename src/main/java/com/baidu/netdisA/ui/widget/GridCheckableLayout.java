package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.netdisA.R;

public class GridCheckableLayout extends RelativeLayout implements ICheckableItem {
    private int mChoiceMode = 0;
    private boolean mChecked;
    public ImageView mThumbnail;
    public ImageView mDeletingView;
    public ImageView mCheckView;
    public View mForground;

    public GridCheckableLayout(Context context) {
        super(context);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.grid_checkable_layout, this);

        mThumbnail = (ImageView) findViewById(R.id.local_image);
        mDeletingView = (ImageView) findViewById(R.id.del_image);
        mCheckView = mThumbnail;
        mForground = findViewById(R.id.foreground);

    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        mForground.setSelected(checked);
    }

    @Override
    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            setChecked(false);
        } else if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
            setChecked(false);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

}
