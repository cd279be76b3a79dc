/*
 * Shows the not yet installed recommended apps from the cursor that StrengthenAppList's loader
 * hands in; it starts with no cursor. newView builds a row and its holder once, and bindView
 * refills them for each cursor row, storing that row's index in the holder. The shared button
 * listener reads the holder from the button's tag, moves the current cursor to that index and
 * passes the row's package and URL to the activity's downloadApp.
 */
package com.baidu.netdisA.module.toolbox;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows of recommended apps not yet installed: icon from the row's icon URL, title, short
 * description, recommend badge and a download button. Column indexes follow
 * StrengthenAppQuery.PROJECTION, as in StrengthenAppDetails.
 */
class NotInstalledAppsAdapter extends CursorAdapter {

    final StrengthenAppList activity;

    private final LayoutInflater mInflater;

    NotInstalledAppsAdapter(StrengthenAppList activity) {
        super(activity, null, true);
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is always a ToolboxItemHolder, because every row view is made in newView.
        ToolboxItemHolder holder = (ToolboxItemHolder) view.getTag();
        // position is the cursor row, so the button can read that row's package and URL back.
        holder.position = cursor.getPosition();
        holder.titleView.setText(cursor.getString(2));
        holder.subtitleView.setText(cursor.getString(3));
        // Column 11 not 0 shows the recommend badge.
        holder.badgeView.setVisibility(cursor.getInt(11) == 0 ? View.GONE : View.VISIBLE);
        // Column 6 is loaded as the icon URL; a recycled row gets its new image through the same
        // ImageView.
        ImageLoader.getInstance().displayImage(cursor.getString(6), holder.iconView);
        holder.actionButton.setText(R.string.download);
        // The holder on the button lets the one click listener find the row it belongs to.
        holder.actionButton.setTag(holder);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = mInflater.inflate(R.layout.strengthen_app_list_item, parent, false);
        // The holder keeps this adapter as parent so the click listener can reach the activity.
        ToolboxItemHolder holder = new ToolboxItemHolder(this, (byte) 0);
        holder.iconView = (ImageView) view.findViewById(R.id.strengthen_app_item_icon);
        holder.titleView = (TextView) view.findViewById(R.id.strengthen_app_item_title);
        holder.subtitleView = (TextView) view.findViewById(R.id.strengthen_app_item_desc);
        holder.badgeView = (ImageView) view.findViewById(R.id.strengthen_app_item_tag);
        holder.actionButton = (Button) view.findViewById(R.id.strengthen_app_item_download);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolboxItemHolder h = (ToolboxItemHolder) v.getTag();
                Cursor c = getCursor();
                // The cursor may have been swapped or closed since the row was bound; if the
                // stored index is past its end, the click does nothing.
                if (h == null || c == null || c.isClosed() || !c.moveToPosition(h.position)) {
                    return;
                }
                // Column 10 goes in as the package name and column 5 as the download URL.
                h.parent.activity.downloadApp(c.getString(10), c.getString(5));
            }
        });
        view.setTag(holder);
        return view;
    }
}
