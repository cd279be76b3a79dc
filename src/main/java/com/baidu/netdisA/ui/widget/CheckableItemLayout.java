package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * A list row that the list view checks and unchecks; in the multiple choice mode the checked
 * state shows as the row's selected state (its background), in the other modes the row is never
 * checked.
 */
public class CheckableItemLayout extends RelativeLayout implements ICheckableItem {

    private int mChoiceMode = ListView.CHOICE_MODE_NONE;
    private boolean mChecked;

    public CheckableItemLayout(Context context) {
        super(context);
    }

    public CheckableItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked && mChoiceMode == ListView.CHOICE_MODE_MULTIPLE;
        setSelected(mChecked);
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
        if (choiceMode != ListView.CHOICE_MODE_MULTIPLE) {
            setChecked(false);
        }
    }

    public int getChoiceMode() {
        return mChoiceMode;
    }
}
