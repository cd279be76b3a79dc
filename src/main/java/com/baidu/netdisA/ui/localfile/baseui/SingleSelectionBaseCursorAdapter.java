package com.baidu.netdisA.ui.localfile.baseui;

import android.content.Context;
import android.support.v4.widget.CursorAdapter;

import com.baidu.netdisA.localfile.model.FileItem;

/**
 * Cursor list in which at most one row is picked; -1 while none is.
 */
public abstract class SingleSelectionBaseCursorAdapter extends CursorAdapter {

    private int mCurrentSelectedPosition = -1;

    public SingleSelectionBaseCursorAdapter(Context context) {
        super(context, null, false);
    }

    /**
     * The file the row at position stands for.
     */
    public abstract FileItem getFileAtPosition(int position);

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    public void setCurrentSelectedPosition(int position) {
        mCurrentSelectedPosition = position;
    }

    public boolean isCurrentSelectedPosition(int position) {
        return mCurrentSelectedPosition == position;
    }

    /**
     * The picked file, or null while no row is picked.
     */
    public FileItem getCurrentSelectedItem() {
        if (mCurrentSelectedPosition < 0) {
            return null;
        }
        return getFileAtPosition(mCurrentSelectedPosition);
    }
}
