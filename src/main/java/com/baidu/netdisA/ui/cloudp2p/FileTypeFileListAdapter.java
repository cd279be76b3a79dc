/*
 * Shows one row per file category from a cursor, with an icon and title picked from the row's
 * category value and a subtitle holding its message count. newView inflates the row layout and
 * stores a TextImageViewHolder in the view's tag, and bindView reads that holder back, so binding
 * only works on views made by newView.
 */
package com.baidu.netdisA.ui.cloudp2p;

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

public class FileTypeFileListAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;

    @SuppressWarnings("unused")
    private final static String TAG = FileTypeFileListAdapter.class.getSimpleName();

    public FileTypeFileListAdapter(Context context) {
        // Starts with no cursor and autoRequery off; the cursor is supplied later by the
        // fragment's loader callbacks through swapCursor or changeCursor.
        super(context, null, false);
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final TextImageViewHolder holder = (TextImageViewHolder)view.getTag();

        final int category = cursor.getInt(cursor.getColumnIndex("category"));
        // Categories 1 to 7 each map to one icon and one title; any other value sets neither, so
        // the icon and title views keep whatever they showed before.
        switch (category) {
            case 1:
                ImageLoaderManager.getInstance().displayImageById(2130837716, holder.iconView);
                holder.titleView.setText(R.string.category_title_apk);
                break;
            case 2:
                ImageLoaderManager.getInstance().displayImageById(R.drawable.doc_icon, holder.iconView);
                holder.titleView.setText(R.string.category_title_doc);
                break;
            case 3:
                ImageLoaderManager.getInstance().displayImageById(2130837715, holder.iconView);
                holder.titleView.setText(R.string.category_title_image);
                break;
            case 4:
                ImageLoaderManager.getInstance().displayImageById(R.drawable.music_icon, holder.iconView);
                holder.titleView.setText(R.string.category_title_music);
                break;
            case 5:
                ImageLoaderManager.getInstance().displayImageById(R.drawable.other_icon, holder.iconView);
                holder.titleView.setText(R.string.category_title_other);
                break;
            case 6:
                ImageLoaderManager.getInstance().displayImageById(2130837714, holder.iconView);
                holder.titleView.setText(R.string.category_title_video);
                break;
            case 7:
                ImageLoaderManager.getInstance().displayImageById(2130837711, holder.iconView);
                holder.titleView.setText(R.string.category_title_zip);
                break;
            default:
                break;
        }
        
        // msg_count is formatted into the category_file_list_sub_title string, so for 12 messages
        // the subtitle is that format with 12 substituted.
        final int msgCount = cursor.getInt(cursor.getColumnIndex("msg_count"));
        holder.subtitleView.setText(context.getResources().getString(R.string.category_file_list_sub_title, msgCount));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with the parent for its layout params but not attached, since the list attaches
        // rows itself.
        final View view = mInflater.inflate(R.layout.file_list_info_item, parent, false);

        final TextImageViewHolder holder = new TextImageViewHolder((byte) 0);
        holder.iconView = (ImageView)view.findViewById(R.id.avatar);
        holder.titleView = (TextView)view.findViewById(R.id.line1);
        holder.subtitleView = (TextView)view.findViewById(R.id.line2);
        // Caching the holder in the tag lets bindView skip findViewById lookups on recycled rows.
        view.setTag(holder);

        return view;
    }

}
