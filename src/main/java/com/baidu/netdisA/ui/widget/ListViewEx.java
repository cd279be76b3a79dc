package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that tells its visible ICheckableItem rows when the choice mode changes, so rows
 * drop their check marks on leaving the multiple choice mode.
 */
public class ListViewEx extends ListView {

    public ListViewEx(Context context) {
        super(context);
    }

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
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
     * Checks or unchecks every item row (header and footer rows excluded).
     */
    public void setAllItemChecked(boolean checked) {
        int count = getCount() - getFooterViewsCount();
        for (int i = getHeaderViewsCount(); i < count; i++) {
            setItemChecked(i, checked);
        }
    }

    /**
     * Checks the row at position (header rows counted).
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
