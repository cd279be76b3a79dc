/*
 * Binds each cursor row of group data to a list item showing the group's name and a composite
 * avatar. newView inflates the item and caches its views in a holder stored as the view's tag.
 * bindView, which the CursorAdapter calls on a new or recycled view, reads that tag and fills it
 * from the current row.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.GroupImageView;

import java.util.ArrayList;

public class GroupListAdapter extends CursorAdapter {
    private static final String TAG = GroupListAdapter.class.getSimpleName();
    private final LayoutInflater mInflater;

    GroupListAdapter(Context context) {
        // Starts with no cursor and no auto-requery, so rows appear only once a cursor is given to
        // the adapter later.
        super(context, null, false);
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GroupListViewHolder holder = (GroupListViewHolder) view.getTag();
        String name = cursor.getString(cursor.getColumnIndex("name"));
        holder.nameText.setText(name);

        // collect the non-empty avatar part urls for the group image
        ArrayList<String> urlList = new ArrayList<String>();
        // Up to four part URLs are read in column order, and null or empty ones are dropped. For
        // example, with part1 and part3 set and part2 empty, the result is a two-element list of
        // part1 then part3.
        String url = cursor.getString(cursor.getColumnIndex("avatar_part1_url"));
        if (!TextUtils.isEmpty(url)) {
            urlList.add(url);
        }
        url = cursor.getString(cursor.getColumnIndex("avatar_part2_url"));
        if (!TextUtils.isEmpty(url)) {
            urlList.add(url);
        }
        url = cursor.getString(cursor.getColumnIndex("avatar_part3_url"));
        if (!TextUtils.isEmpty(url)) {
            urlList.add(url);
        }
        url = cursor.getString(cursor.getColumnIndex("avatar_part4_url"));
        if (!TextUtils.isEmpty(url)) {
            urlList.add(url);
        }
        holder.avatarView.setIsGroup(true);
        holder.avatarView.setImageUrls(urlList);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rootView = mInflater.inflate(R.layout.group_list_item, parent, false);
        GroupListViewHolder holder = new GroupListViewHolder(this);
        holder.avatarView = (GroupImageView) rootView.findViewById(R.id.item_avatar);
        holder.nameText = (TextView) rootView.findViewById(R.id.name_text);
        rootView.setTag(holder);
        return rootView;
    }

}
