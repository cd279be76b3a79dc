/*
 * Feeds a list of ExpressionItem entries into an adapter view, one image cell each. getView reuses
 * recycled cells through an ExpressionViewHolder kept in the view tag. It then shows the item's
 * resource plainly, as an empty cell, or with the item attached as the image view's tag.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.cloudp2p.expression.ExpressionItem;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {
    private static final String TAG = "ExpressionAdapter";
    private List<ExpressionItem> mData;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public ExpressionAdapter(final Context context,final List<ExpressionItem> list) {
        this.mContext = context;
        // The list is kept by reference, so the caller's changes show after notifyDataSetChanged.
        this.mData = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(final int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        ExpressionViewHolder holder;
        if (convertView == null) {
            holder = new ExpressionViewHolder(this);
            convertView = mLayoutInflater.inflate(
                    R.layout.conversation_expression_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (ExpressionViewHolder) convertView.getTag();
        }
        ExpressionItem item = mData.get(position);
        // Clearing first stops a recycled cell from keeping the previous item's tag.
        holder.imageView.setTag(null);
        // this drawable is shown as is, without tagging the view
        if (item.getResId() == R.drawable.file_selector_delete) {
            holder.imageView.setImageResource(item.getResId());
        } else {
            // The delete check runs first, so the delete icon shows even if its text is null; any
            // other item without text becomes a blank cell with no background or image.
            if (item.getText() == null) {
                convertView.setBackgroundDrawable(null);
                holder.imageView.setImageDrawable(null);
            } else {
                // Only these cells carry the item as their tag.
                holder.imageView.setTag(item);
                holder.imageView.setImageResource(item.getResId());
            }
        }

        return convertView;
    }
}
