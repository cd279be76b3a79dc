/*
 * Binds folder listing rows, read from the FILE_NAME, FILE_PATH and IS_DIR columns, to
 * picture_photo_item views with the checkbox panel hidden. The primary and secondary storage
 * directories are resolved once from DeviceFileCache at construction. Each row's path is compared
 * against them so storage roots show a device icon instead of a file type icon.
 */
package com.baidu.netdisA.ui.localfile.bt;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;

import java.io.File;

public class PickBtFileAdapter extends CursorAdapter {

    private static final String TAG = "PickBtFileAdapter";

    private final LayoutInflater mInflater;

    /**
     * Absolute paths of the storage roots, or null when the cache has no such directory; a null
     * never equals a row's path.
     */
    private final String DEFAULT_STORAGE_FILE_PATH;
    private final String SECOND_STORAGE_FILE_PATH;

    public PickBtFileAdapter(final Context context) {
        // Starts with no cursor and no auto-requery; data arrives only through swapCursor from the
        // loader callbacks.
        super(context, null, false);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DeviceFileCache cache = DeviceFileCache.getInstance(context);

        File primaryDir = cache.getPrimaryDirectory();
        DEFAULT_STORAGE_FILE_PATH = primaryDir == null ? null : primaryDir.getAbsolutePath();

        File secondaryDir = cache.getSecondaryDirectory();
        SECOND_STORAGE_FILE_PATH = secondaryDir == null ? null : secondaryDir.getAbsolutePath();
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {

        final int position = cursor.getPosition();

        View panel = view
                .findViewById(R.id.picture_photo_checkbox_panel);

        panel.setVisibility(View.GONE);

        // isDir goes through getItem with the cursor's own position, so the shared cursor stays on
        // the row being bound.
        boolean isDir = isDir(position);

        String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
        TextView textView = (TextView) view
                .findViewById(R.id.file_name);
        textView.setText(fileName);

        String path = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        ImageView icon = (ImageView) view.findViewById(R.id.file_icon);
        // storage roots get the device icon
        if (path.equals(DEFAULT_STORAGE_FILE_PATH) || path.equals(SECOND_STORAGE_FILE_PATH)) {
            // Storage root rows get the device icon whatever their name.
            ImageLoaderManager.getInstance().displayImageById(
                    R.drawable.ic_device, icon);
        } else {
            // Other rows pick their icon from the name and the directory flag.
            int iconResource = FileType.getIconResource(fileName, isDir);
            ImageLoaderManager.getInstance().displayImageById(
                    iconResource, icon);
        }
    }

    /**
     * Reads IS_DIR for the row at position. Only the value 1 counts as a folder; any other number
     * is treated as a file.
     */
    public boolean isDir(final int position) {

        Cursor cursor = (Cursor) getItem(position);

        int isDir = cursor.getInt(cursor
                .getColumnIndex("IS_DIR"));

        return isDir == 1 ? true : false;
    }

    @Override
    public View newView(final Context context, final Cursor cursor,
            final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.picture_photo_item, null);
    }
}
