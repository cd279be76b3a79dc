/*
 * Binds a list of maps to rows for list dialogs. getView reuses a recycled row or inflates the
 * layout, then fills whichever of the icon, text, summary and check views the layout has, skipping
 * any that are absent. setSelectedPosition stores the choice and redraws the rows so the check
 * moves; the start value -1 checks none.
 */
package com.baidu.netdisA.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the app's list dialogs, each a map: "icon" (a drawable or a drawable id) into
 * R.id.icon, "text" into R.id.text and, for device lists, "count" into R.id.summary. Every type
 * but 1 (the share list) is a single choice list: the row at the selected position has its
 * R.id.check view checked.
 */
public class CustomListAdapter extends BaseAdapter {

    /**
     * A plain list of share targets, without a selection.
     */
    public static final int TYPE_SHARE = 1;

    private final LayoutInflater mInflater;
    private final int mLayoutId;
    private final List<? extends Map<String, ?>> mData;
    private final int mType;
    private int mSelectedPosition = -1;

    public CustomListAdapter(Context context, int layoutId, List<? extends Map<String, ?>> data, int type) {
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mData = data;
        mType = type;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public int getType() {
        return mType;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter, so the list shows no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Map<String, ?> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused instead of inflating the layout again; the parent is passed
        // without attaching so its layout params apply.
        View view = convertView != null ? convertView : mInflater.inflate(mLayoutId, parent, false);
        Map<String, ?> item = getItem(position);
        View iconView = view.findViewById(R.id.icon);
        if (iconView instanceof ImageView) {
            Object icon = item.get("icon");
            // A missing icon, or one that is neither a Drawable nor an Integer, leaves the image
            // view unchanged.
            if (icon instanceof Drawable) {
                ((ImageView) iconView).setImageDrawable((Drawable) icon);
            } else if (icon instanceof Integer) {
                ((ImageView) iconView).setImageResource((Integer) icon);
            }
        }
        View textView = view.findViewById(R.id.text);
        if (textView instanceof TextView) {
            // A missing text shows as empty rather than the word null that String.valueOf would
            // give.
            Object text = item.get("text");
            ((TextView) textView).setText(text == null ? "" : String.valueOf(text));
        }
        View countView = view.findViewById(R.id.summary);
        // The summary is written only for rows that carry a count key.
        if (countView instanceof TextView && item.containsKey("count")) {
            ((TextView) countView).setText(String.valueOf(item.get("count")));
        }
        View checkView = view.findViewById(R.id.check);
        if (checkView != null) {
            boolean selectable = mType != TYPE_SHARE;
            // The share type hides the check view, so no row is shown checked even when its
            // position matches.
            checkView.setVisibility(selectable ? View.VISIBLE : View.GONE);
            boolean checked = selectable && position == mSelectedPosition;
            // Views that are not Checkable use the selected state instead, so a selector drawable
            // can show the choice.
            if (checkView instanceof Checkable) {
                ((Checkable) checkView).setChecked(checked);
            } else {
                checkView.setSelected(checked);
            }
        }
        return view;
    }
}
