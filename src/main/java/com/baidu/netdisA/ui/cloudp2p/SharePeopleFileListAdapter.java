/*
 * Binds each cursor row to an item_share_people view that shows an avatar, a name and a count.
 * newView inflates the row and caches its three child views in a SimpleItemViewHolder stored as
 * the view's tag, and bindView reuses that holder when rows are recycled. The cursor starts out
 * null and is supplied later by the owning fragment's loader. The avatar_url, name and msg_count
 * columns read here appear in both projections the fragment requests.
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
import com.baidu.netdisA.util.imageloader.AvatarCache;

/**
 * <p/>
 * 发送过、接收过 共享者 的列表
 */
public class SharePeopleFileListAdapter extends CursorAdapter {

    private static final String TAG = "SharePeopleFileListAdapter";

    private Context mContext;
    private final LayoutInflater mInflater;

    public SharePeopleFileListAdapter(final Context context) {
        // Passes no cursor and false for autoRequery, so the data only changes when a new cursor
        // is swapped in.
        super(context, null, false);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SimpleItemViewHolder holder = (SimpleItemViewHolder) view.getTag();
        // icon

        String url = cursor.getString(cursor.getColumnIndex("avatar_url"));
        // A null or empty URL shows the placeholder drawable directly. Otherwise AvatarCache loads
        // the URL with that same drawable as its placeholder.
        if (TextUtils.isEmpty(url)) {
            int resId = R.drawable.no_portrait_small;
            ImageLoaderManager.getInstance().displayImageById(resId, holder.iconView);
        } else {
            int resId = R.drawable.no_portrait_small;
            AvatarCache.getInstance().displayImage(url, resId, holder.iconView);
        }
        // name
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        holder.titleView.setText(name);

        // detail
        final int count = cursor.getInt(cursor.getColumnIndex("msg_count"));
        // The message count is the single format argument of share_people_share_count.
        holder.detailView.setText(context.getResources()
                .getString(R.string.share_people_share_count, count));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View itemView = mInflater.inflate(R.layout.item_share_people, parent, false);
        final SimpleItemViewHolder holder = new SimpleItemViewHolder();
        holder.iconView = (ImageView) itemView.findViewById(R.id.share_people_user_image);
        holder.titleView = (TextView) itemView.findViewById(R.id.share_people_item_name);
        holder.detailView = (TextView) itemView.findViewById(R.id.share_people_share_item_tag_count);
        itemView.setTag(holder);
        return itemView;
    }

}
