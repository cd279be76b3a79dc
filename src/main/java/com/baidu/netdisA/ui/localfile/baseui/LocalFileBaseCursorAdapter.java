package com.baidu.netdisA.ui.localfile.baseui;

import android.content.Context;
import android.support.v4.widget.CursorAdapter;

import com.baidu.netdisA.localfile.model.FileItem;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Cursor list of local files that keeps the selected rows by cursor position. Subclasses bind the
 * rows and say which file a position stands for.
 */
public abstract class LocalFileBaseCursorAdapter extends CursorAdapter {

    private final TreeSet<Integer> mSelectedPositions = new TreeSet<Integer>();

    public LocalFileBaseCursorAdapter(Context context) {
        super(context, null, false);
    }

    /**
     * The file at position, read when the selection is handed on.
     */
    public abstract FileItem getSelectedFile(int position);

    public void addSelectedPosition(int position) {
        mSelectedPositions.add(position);
    }

    public void removeSelectedPosition(int position) {
        mSelectedPositions.remove(position);
    }

    public void removeAllSelectedPositions() {
        mSelectedPositions.clear();
    }

    public boolean isSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    public int getSelectedFilesCount() {
        return mSelectedPositions.size();
    }

    /**
     * How many rows can be selected; every row unless a subclass says otherwise.
     */
    public int getSelectableCount() {
        return getCount();
    }

    /**
     * The selected files in list order.
     */
    public ArrayList<FileItem> getSelectedFiles() {
        ArrayList<FileItem> files = new ArrayList<FileItem>(mSelectedPositions.size());
        for (Integer position : mSelectedPositions) {
            files.add(getSelectedFile(position));
        }
        return files;
    }
}
