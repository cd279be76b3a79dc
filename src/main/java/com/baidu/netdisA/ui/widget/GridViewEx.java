package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that tells its visible ICheckableItem cells when the choice mode changes, as
 * ListViewEx does for rows.
 */
public class GridViewEx extends GridView {

    public GridViewEx(Context context) {
        super(context);
    }

    public GridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChoiceMode(int choiceMode) {
        super.setChoiceMode(choiceMode);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ICheckableItem) {
                ((ICheckableItem) getChildAt(i)).setChoiceMode(choiceMode);
            }
        }
    }

    /**
     * Checks or unchecks every item row.
     */
    public void setAllItemChecked(boolean checked) {
        for (int i = 0; i < getCount(); i++) {
            setItemChecked(i, checked);
        }
    }

    /**
     * Checks the row at position.
     */
    public void setCurrentItemChecked(int position) {
        setItemChecked(position, true);
    }

    public void clearCurrentItemChecked(int position) {
        setItemChecked(position, false);
    }

    public boolean hasCheckId(int position) {
        return isItemChecked(position);
    }
}
