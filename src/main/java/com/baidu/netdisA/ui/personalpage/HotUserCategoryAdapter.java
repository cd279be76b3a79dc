/*
 * Shows hot user category names from a cursor and highlights one selected row. setSelectedIndex
 * stores a cursor position and calls notifyDataSetChanged. On the rebind, bindView compares each
 * row's position with that index to pick the selected or normal background and text color.
 * HotUserCategoryItemClickListener sets the index when a row is tapped.
 */
package com.baidu.netdisA.ui.personalpage;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;

/**
 * 热点用户分类的Adapter
 */
class HotUserCategoryAdapter extends CursorAdapter {

    /**
     * 当前页面Activity
     */
    final HotUserActivity activity;

    private final LayoutInflater inflater;

    /**
     * -1 matches no cursor position, so nothing is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public HotUserCategoryAdapter(HotUserActivity activity, Context context) {
        // forbid auto requery
        super(context, null, false);
        this.activity = activity;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Storing the index alone would not redraw rows that are already bound; notifyDataSetChanged
     * makes every visible row rebind and restyle.
     */
    public void setSelectedIndex(int inSelectedIndex) {
        this.selectedIndex = inSelectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String category = cursor.getString(cursor
                .getColumnIndex("name"));
        CategoryViewHolder holder = (CategoryViewHolder) view.getTag();
        holder.nameText.setText(category);
        // Both branches set the background and the color, because a recycled row view would
        // otherwise keep the look of the row it showed before.
        if (this.selectedIndex == cursor.getPosition()) {
            holder.nameText
                    .setBackgroundResource(2130838093);
            holder.nameText.setTextColor(context.getResources().getColor(
                    R.color.white));

        } else {
            holder.nameText
                    .setBackgroundResource(2130838145);
            holder.nameText.setTextColor(context.getResources().getColor(
                    R.color.hot_user_category_text));
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with a null parent, so the root element's layout params from the XML are not
        // applied.
        View view = this.inflater.inflate(R.layout.hot_user_category_item, null);
        CategoryViewHolder holder = new CategoryViewHolder(this);
        holder.nameText = (TextView) view.findViewById(R.id.category_name);
        view.setTag(holder);
        return view;
    }
}
