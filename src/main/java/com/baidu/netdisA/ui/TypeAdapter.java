/*
 * Feeds a list of TypeItem rows into a popup-window list view and picks what each row shows from
 * the window type given at construction. The constructor and updateItems make this adapter the
 * listener of every item. An item's update then calls onUpdateItem, and its dismiss calls
 * onDismiss, which removes that item; both refresh the list. getView reuses row views through a
 * holder, and in sort windows it colours the row at the index set by setSelected.
 */
package com.baidu.netdisA.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter implements TypeItem.OnItemUpdateListener {

    private final LayoutInflater mInflater;
    private ArrayList<TypeItem> mItems;
    /**
     * -1 means no custom layout was given, so getView falls back to the default popup list item
     * layout.
     */
    private int mItemLayout = -1;
    private int mWindowType = -1; // 标记是何种类型的popupwindow
    private static final String TAG = "TypeAdapter";
    private int mSelectedPostion = -1; // 当前的选中的选项

    public static final int POPUP_WINDOW_SHARE = 3;
    public static final int POPUP_WINDOW_UPLOAD = 4;
    public static final int POPUP_WINDOW_SORT = 6;
    /**
     * Shares the value 4 with POPUP_WINDOW_UPLOAD, so getView handles both window types alike and
     * shows the icon for each row.
     */
    public static final int POPUP_WINDOW_VIDEO_PLAYER = 4;
    public static final int POPUP_WINDOW_OBTAIN_RESOURCE = 7;

    public TypeAdapter(Context context, ArrayList<TypeItem> items, int itemLayout, int windowType) {
        mItems = items;
        mItemLayout = itemLayout;
        mWindowType = windowType;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setUpdateListener();
    }

    /**
     * Skips a null or empty list; otherwise every item gets this adapter as its single listener,
     * replacing any earlier one.
     */
    private void setUpdateListener() {
        if (CollectionUtils.isNotEmpty(mItems)) {
            for (TypeItem item : mItems) {
                item.setUpdateListener(this);
            }
        }
    }

    @Override
    public int getCount() {
        // Needs a non-null list: setUpdateListener accepts null, but this call does not.
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        TypeViewHolder holder;
        // A fresh row is inflated and its title and icon views are cached in a holder stored as
        // the view's tag; recycled rows reuse that holder instead of searching the view tree
        // again.
        if (convertView == null) {
            if (mItemLayout != -1) {
                view = mInflater.inflate(mItemLayout, parent, false);
            } else {
                view = mInflater.inflate(R.layout.popupwindow_list_item, parent, false);
            }

            holder = new TypeViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.title);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TypeViewHolder) convertView.getTag();
        }

        holder.nameView.setText(mItems.get(position).title);
        // FIXME 这里如果动态更新内容,需要把selected也考虑进去,支持id和position不一致清空
        view.setId(mItems.get(position).itemId);
        if (mWindowType == POPUP_WINDOW_SHARE || mWindowType == POPUP_WINDOW_UPLOAD) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(mItems.get(position).iconResId);
        } else if (mWindowType == POPUP_WINDOW_SORT) {
            // Example: after setSelected(2), row 2 gets the local text colour and every other row
            // the header colour; a new selection only shows once the list is redrawn.
            if (position == mSelectedPostion) {
                holder.nameView.setTextColor(NetDiskApplication.getAppContext().getResources()
                        .getColor(R.color.type_icon_textcolor_local));
            } else {
                holder.nameView.setTextColor(NetDiskApplication.getAppContext().getResources()
                        .getColor(R.color.type_header_color));
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        return view;
    }

    static class TypeViewHolder {
        TextView nameView;
        ImageView iconView;
    }

    @Override
    public void onDismiss(TypeItem item) {
        if (CollectionUtils.isNotEmpty(mItems)) {
            // remove(Object) compares with equals, which TypeItem does not override, so only the
            // exact dismissed instance is removed.
            if (mItems.contains(item)) {
                mItems.remove(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onUpdateItem() {
        notifyDataSetChanged();    
    }

    public void setSelected(int index) {
        mSelectedPostion = index;
    }

    /**
     * A null or empty list is ignored and the current items are kept; listeners are attached again
     * either way.
     */
    public void updateItems(ArrayList<TypeItem> items) {
        if (items != null && items.size() > 0) {
            mItems = items;
        }
        setUpdateListener();
    }

}
