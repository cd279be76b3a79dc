/*
 * Shows cursor rows of contacts as selectable list items and keeps the selection in memory, keyed
 * by each row's uk value. bindView fills the title, subtitle and a checked or unchecked icon from
 * the current selection. The add, remove and query methods read or change that selection, so an
 * icon changes only when its row is bound again.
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

import java.util.ArrayList;

public class GuideshareFileFollowListAdapter extends CursorAdapter {
    private static final String TAG = GuideshareFileFollowListAdapter.class.getSimpleName();

    private final LayoutInflater mInflater;

    /**
     * Holds uk values without duplicates, in the order they were added; contains and remove each
     * scan the list linearly.
     */
    private ArrayList<Long> mSelectedList = new ArrayList<Long>();

    GuideshareFileFollowListAdapter(Context context) {
        super(context, null, false);
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        FileFollowViewHolder holder = (FileFollowViewHolder) view.getTag();

        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        holder.subtitleText.setText(phone);

        String contactName = cursor.getString(cursor.getColumnIndex("contact_name"));
        holder.titleText.setText(contactName);

        long uk = cursor.getLong(cursor.getColumnIndex("uk"));

        // The icon is set on every bind, so a recycled view never keeps the previous row's state.
        if (containSelectedMember(uk) == true) {
            holder.iconView.setImageResource(R.drawable.after_choice);
        } else {
            holder.iconView.setImageResource(R.drawable.choice);
        }
    }

    public boolean checkSelectedMemberEmpty() {
        return mSelectedList.isEmpty();
    }

    public boolean containSelectedMember(long uk) {
        return mSelectedList.contains(uk);
    }

    public long[] getSelectedList() {
        // Unboxes into a new array in insertion order. For example, adding 5, then 7, then 5 again
        // yields [5, 7], and an empty selection yields an empty array.
        long[] result = new long[mSelectedList.size()];
        for (int i = 0; i < mSelectedList.size(); ++i) {
            result[i] = mSelectedList.get(i);
        }
        return result;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rootView = mInflater.inflate(R.layout.file_follows_item, parent, false);

        FileFollowViewHolder holder = new FileFollowViewHolder(this);
        holder.titleText = (TextView) rootView.findViewById(R.id.file_follow_title_text);
        holder.subtitleText = (TextView) rootView.findViewById(R.id.file_follow_subtitle_text);
        holder.iconView = (ImageView) rootView.findViewById(R.id.file_follow_icon);
        rootView.setTag(holder);
        return rootView;
    }

    public void removeSelectedMember(long uk) {
        if (containSelectedMember(uk)) {
            // Boxing selects remove(Object), so the matching value is removed rather than an
            // index.
            mSelectedList.remove(Long.valueOf(uk));
        }
    }

    public void addSelectedMember(long uk) {
        if (containSelectedMember(uk) == false) {
            mSelectedList.add(uk);
        }
    }
}
