/*
 * Binds scan result rows into NoCheckableItemView items, reading column 1 as the local path and
 * showing the path's file type icon and file name with the indicator hidden.
 */
package com.baidu.netdisA.ui.localfile.bt;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.ui.localfile.baseui.NoCheckableItemView;

public class ScanBtFileAdapter extends CursorAdapter {

    private static final String TAG = "LocalFileAdapter";

    private final LayoutInflater mInflater;


    public ScanBtFileAdapter(final Context context) {
        // Starts with no cursor and no auto-requery; ScanBtFileActivity swaps cursors in from its
        // loader.
        super(context, null, false);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {

        if (cursor != null) {

            // Column index 1 is read as the path, and the icon is chosen from the path alone.
            String localPath = cursor.getString(1);
            ((NoCheckableItemView) view).getIcon().setImageResource(
                    FileType.getIconResource(localPath));

            ((NoCheckableItemView) view).getTextViewFileName().setText(FileUtils.getFileName(localPath));
            ((NoCheckableItemView) view).getIndicator().setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(final Context context, final Cursor cursor,
                        final ViewGroup parent) {

        // Views are built in code; bindView casts to NoCheckableItemView, so newView must keep
        // returning that type.
        return new NoCheckableItemView(context);
    }

    /**
     * Columns of the local BT file query.
     */
    public interface LocalBTFileQuery {
        final static String[] PROJECTION =
                new String[]{
                        "category",
                        "local_path"
                };
    }
}
