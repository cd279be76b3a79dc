/*
 * Binds a cursor of audio rows, read through MediaStore audio column names, into selectable list
 * rows that show "title - artist" and a formatted size. Selection is keyed by cursor position,
 * which matches the list position. getSelectedFile maps a position back to a FileItem built from
 * the DATA column path.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseCursorAdapter;

public class AudioAdapter extends LocalFileBaseCursorAdapter {

    private static final String TAG = AudioAdapter.class.getSimpleName();

    public AudioAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int position = cursor.getPosition();
        // Reapplied on every bind because rows are recycled.
        view.findViewById(R.id.loc_file_photo_item_check).setSelected(isSelected(position));

        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));

        TextView titleView = (TextView) view.findViewById(R.id.loc_file_audio_item_title);
        // For example, title "Song" and artist "Band" show as "Song - Band".
        titleView.setText(title + " - " + artist);
        long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));

        String formatedFileSize = FileSizeFormatter.formatFileSize(fileSize);

        TextView tv = (TextView) view.findViewById(R.id.loc_file_photo_item_fileSize);
        tv.setText(formatedFileSize);
    }

    @Override
    public FileItem getSelectedFile(int position) {
        // getItem moves the adapter's cursor to this position and returns it, so the DATA column
        // is read from that row.
        final Cursor cursor = (Cursor) getItem(position);
        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        return new FileItem(filePath);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so this row layout is reused by bindView for any audio row.
        View view = LayoutInflater.from(context).inflate(R.layout.loc_file_audio_item, null);
        return view;
    }

}
