/*
 * Lists one row per month from a cursor. newView inflates a row and stores its icon, title and
 * detail views in a ShareItemViewHolder on the view's tag. bindView reads that holder back and
 * fills it from the ctime_month and msg_count columns, showing the month as YYYY-MM and the count
 * through a format string. The adapter starts with no cursor and gets one later.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;

public class ShareTimeFileListAdapter extends CursorAdapter {
    private static final String TAG = "ShareTimeFileListAdapter";

    private final LayoutInflater mInflater;

    public ShareTimeFileListAdapter(Context context) {
        // Starts with a null cursor and no auto-requery flag; the owner supplies a cursor through
        // swapCursor or changeCursor.
        super(context, null, false);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder is only there if the view came from newView.
        final ShareItemViewHolder viewHolder = (ShareItemViewHolder) view.getTag();

        ImageLoaderManager.getInstance().displayImageById(R.drawable.ic_file_time, viewHolder.iconView);

        String ctimeMonith = cursor.getString(cursor.getColumnIndex("ctime_month"));
        ctimeMonith = changeDataFormat(ctimeMonith);
        viewHolder.titleView.setText(ctimeMonith);
        int itemCount = cursor.getInt(cursor.getColumnIndex("msg_count"));
        viewHolder.detailView.setText(context.getResources().getString(R.string.share_time_filig_count_label, itemCount));
    }

    /**
     * 将 YYYYMM 形式的数据转换为 YYYY-MM 格式。
     */
    public String changeDataFormat(String data) {
        // Null or empty input gives null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        // Only a six-character value is split, so "123456" becomes "1234" + "-" + "56"; any other
        // length is returned unchanged.
        if (data.length() == 6) {
            data = data.substring(0, data.length() - 2) + "-" + data.substring(data.length() - 2);
        }

        return data;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = mInflater.inflate(R.layout.item_holding_album_list, parent, false);
        ShareItemViewHolder viewHolder = new ShareItemViewHolder();
        viewHolder.iconView = (ImageView) view.findViewById(R.id.file_icon);
        viewHolder.titleView = (TextView) view.findViewById(R.id.file_name);
        viewHolder.detailView = (TextView) view.findViewById(R.id.file_path);
        view.setTag(viewHolder);
        return view;
    }

}
