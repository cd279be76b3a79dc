package com.baidu.netdisA.ui.localfile.baseui;

import android.content.Context;
import android.widget.BaseAdapter;

import com.baidu.netdisA.localfile.model.FileItem;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * List of local files not backed by a cursor that keeps the selected rows by position. Subclasses
 * build the rows and say which file a position stands for.
 */
public abstract class LocalFileBaseAdapter extends BaseAdapter {

    protected final Context mContext;

    private final TreeSet<Integer> mSelectedPositions = new TreeSet<Integer>();

    public LocalFileBaseAdapter(Context context) {
        mContext = context;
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
