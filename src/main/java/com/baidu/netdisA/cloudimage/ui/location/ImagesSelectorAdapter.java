/*
 * Adapter for the grid in the dialog that lets the user pick one of several map pins. Each cell
 * repeats the pin's look: a count, a background and a thumbnail. The count and background come
 * from the MapPinItem's location, and the thumbnail is drawn by the item's own ImageSummariesPin.
 * Recycled cells keep their views in a PinViewHolder and restore the original background whenever
 * it is not needed.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;

import java.util.List;

public class ImagesSelectorAdapter extends BaseAdapter {

    private static final String TAG = "ImagesSelectorAdapter";

    private List<MapPinItem> mItems;

    private LayoutInflater mInflater;

    public ImagesSelectorAdapter(Context context, List<MapPinItem> items, long selectId) {
        mItems = items;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position; it does not identify the location.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PinViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.location_select_grid_item, parent, false);
            RelativeLayout background = (RelativeLayout)
                    convertView.findViewById(R.id.top_spot_anchor);
            ImageView icon = (ImageView) convertView.findViewById(R.id.spot_image);
            TextView countText = (TextView) convertView.findViewById(R.id.spot_image_count);

            holder = new PinViewHolder();
            holder.container = background;
            // Keeps the layout's original background on the view, keyed by the anchor id, so a
            // recycled cell can get it back after it was switched to the single-location drawable.
            background.setTag(R.id.top_spot_anchor, background.getBackground());
            holder.icon = icon;
            holder.countText = countText;
            convertView.setTag(holder);
        } else {
            holder = (PinViewHolder) convertView.getTag();
        }

        MapPinItem pinItem = mItems.get(position);
        // The number shown is read from the location's type field.
        int count = pinItem.getItem().type;
        if (count > ImageSummariesPin.MAX_COUNT) {
            holder.countText.setText(R.string.more);
        } else {
            holder.countText.setText(String.valueOf(count));
        }
        // The else branch matters because convertView may be a recycled cell that earlier showed a
        // count of 1; without it, that cell would keep the single-location background.
        if (count == ImageSummariesPin.MIN_COUNT) {
            holder.container.setBackgroundResource(R.drawable.location_location);
        } else {
            holder.container.setBackgroundDrawable(
                    (Drawable) holder.container.getTag(R.id.top_spot_anchor));
        }

        // Uses the image path stored in the item's pin view, but draws into this cell's icon.
        pinItem.getPinView().loadImage(holder.icon);

        return convertView;
    }

    /**
     * Swapping the list and notifying makes the grid rebind every visible cell.
     */
    public void updateItems(List<MapPinItem> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

}
