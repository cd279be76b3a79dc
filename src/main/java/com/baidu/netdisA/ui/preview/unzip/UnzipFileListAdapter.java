/*
 * Binds each cursor row to a file_list_item view by reading it into an UnzipFileItem, showing the
 * size only for files and picking the icon by name. Rows whose position is in the selection are
 * marked activated. The selection maps row position to item; it is toggled one row at a time or
 * set or cleared all at once, and each change is reported to the listener with the row count and
 * the number selected. Since the keys are positions, they refer to rows of whichever cursor is
 * current.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.FileType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Rows of one folder of an archive in the cloud (the cached listing: file_name, server_path,
 * file_size, isdir), with the multiple selection the list fragment downloads or saves. The
 * selection is keyed by row position.
 */
public class UnzipFileListAdapter extends CursorAdapter {

    /**
     * Told of the row count and the number selected after each change of the selection.
     */
    public interface OnArticleSelectedListener {
        void onSelectedItemChange(int totalNum, int currentSelectedNum);

        void onSelectedOrDeselectAllChange(int totalNum, int currentSelectedNum);
    }

    final OnArticleSelectedListener mSelectedListener;
    private final UnzipFileListFragment fragment;
    private final ListView listView;
    private final int type;
    /**
     * Insertion order is kept, so getSelectValuesList returns items in the order they were
     * selected, or in row order after a select-all.
     */
    private final LinkedHashMap<Integer, UnzipFileItem> selectMap = new LinkedHashMap<Integer, UnzipFileItem>();

    public UnzipFileListAdapter(UnzipFileListFragment fragment, ListView listView,
            OnArticleSelectedListener listener, int type) {
        // The adapter starts with no cursor and without auto-requery; getCount is 0 until a cursor
        // is set.
        super(fragment.getActivity(), null, false);
        this.fragment = fragment;
        this.listView = listView;
        this.mSelectedListener = listener;
        this.type = type;
    }

    /**
     * Columns are looked up by name on every call; isdir goes into fileType, where 1 means a
     * folder (see bindView).
     */
    public UnzipFileItem createFormCursor(Cursor cursor) {
        UnzipFileItem item = new UnzipFileItem(this);
        item.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        item.filePath = cursor.getString(cursor.getColumnIndex("server_path"));
        item.fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        item.fileType = cursor.getInt(cursor.getColumnIndex("isdir"));
        return item;
    }

    /**
     * Selects the row, or deselects it when it was selected. The path is the one the click listener
     * holds; the item carries it too.
     */
    public void addSelectItem(int position, String path, UnzipFileItem item) {
        // Toggle: clicking the same position twice leaves it unselected.
        if (selectMap.containsKey(position)) {
            selectMap.remove(position);
        } else {
            selectMap.put(position, item);
        }
        if (mSelectedListener != null) {
            mSelectedListener.onSelectedItemChange(getCount(), getSelectSize());
        }
    }

    public LinkedHashMap<Integer, UnzipFileItem> getSelectMap() {
        return selectMap;
    }

    public Collection<UnzipFileItem> getSelectValuesList() {
        // A copy, so a caller can change the list without touching the selection.
        return new ArrayList<UnzipFileItem>(selectMap.values());
    }

    public int getSelectSize() {
        return selectMap.size();
    }

    public boolean isSelectAll() {
        // An empty list is never all selected: with 0 rows, 0 == 0 but getCount() > 0 is false.
        return getCount() > 0 && selectMap.size() == getCount();
    }

    /**
     * With everything selected, clears the selection; otherwise selects every row.
     */
    public void selectOrDeselectAll(boolean allSelected) {
        // The selection is cleared first, so allSelected true ends with nothing selected. With 3
        // rows and row 1 selected, allSelected false fills positions 0, 1 and 2.
        selectMap.clear();
        Cursor cursor = getCursor();
        if (!allSelected && cursor != null && cursor.moveToFirst()) {
            do {
                UnzipFileItem item = createFormCursor(cursor);
                selectMap.put(cursor.getPosition(), item);
            } while (cursor.moveToNext());
        }
        // Redraws the rows so their activated state matches the new selection.
        notifyDataSetChanged();
        if (mSelectedListener != null) {
            mSelectedListener.onSelectedOrDeselectAllChange(getCount(), getSelectSize());
        }
    }

    public void resetSelectMap() {
        selectMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_list_item, parent, false);
        FileItemViewHolder holder = new FileItemViewHolder(this, (byte) 0);
        holder.iconView = (ImageView) view.findViewById(R.id.file_content_icon);
        holder.nameView = (TextView) view.findViewById(R.id.file_content_name);
        holder.infoView = (TextView) view.findViewById(R.id.file_content_size);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        FileItemViewHolder holder = (FileItemViewHolder) view.getTag();
        UnzipFileItem item = createFormCursor(cursor);
        boolean isDir = item.fileType == 1;
        holder.nameView.setText(item.fileName);
        // Folders show no size; a file's byte count becomes a unit-scaled string.
        holder.infoView.setText(isDir ? "" : Formatter.formatFileSize(context, item.fileSize));
        holder.iconView.setImageResource(FileType.getIconResource(item.fileName, isDir));
        // Views are recycled, so the activated state is set again on every bind, both on and off.
        view.setActivated(selectMap.containsKey(cursor.getPosition()));
    }
}
