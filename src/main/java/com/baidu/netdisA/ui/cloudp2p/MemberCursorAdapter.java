/*
 * Binds a group member cursor to a list in which the last one or two cursor rows are shown as add
 * and remove buttons instead of members. getItemViewType decides each row's kind from its position
 * and viewMode. newView creates a MemberViewHolder, and bindView fills it according to that kind.
 * setEditMode turns on per-member checkboxes and hides the action buttons. The mode and the edit
 * flag are only read during binding, and neither setter refreshes the list, so callers must
 * trigger a rebind after changing them.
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
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;
import com.baidu.netdisA.util.imageloader.AvatarCache;

/**
 * 群成员列表
 */
class MemberCursorAdapter extends CursorAdapter {
    private final LayoutInflater inflater;
    /**
     * The uk of the logged-in account, read once at construction; the member with this uk never
     * gets a checkbox.
     */
    private final long currentUk;
    private boolean inEditMode = false;
    /**
     * Starts at 3. Only equality with GroupPeopleUris.TYPE_ONE matters: it chooses between an add
     * plus a remove cell and an add cell alone.
     */
    private int viewMode = 3;

    MemberCursorAdapter(Context context) {
        // Starts with no cursor and with auto-requery off.
        super(context, null, false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentUk = AccountUtils.getInstance().getUk();
    }

    /**
     * Set the mode that decides which trailing items are shown
     * 
     * @param mode compared against {@link GroupPeopleUris#TYPE_ONE}
     */
    void setMode(int mode) {
        this.viewMode = mode;
    }

    /**
     * Set whether the adapter is in edit mode and should show checkbox
     */
    public void setEditMode(boolean editMode) {
        this.inEditMode = editMode;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MemberViewHolder viewHolder = (MemberViewHolder) view.getTag();

        // The kind depends only on position, so the last cursor rows are drawn as buttons whatever
        // they contain.
        int type = getItemViewType(cursor.getPosition());
        switch (type) {
        // MEMBER
            case 0:
                String avatarPath = cursor.getString(cursor
                        .getColumnIndex("avatar_url"));
                if (TextUtils.isEmpty(avatarPath)) {
                    viewHolder.avatarView
                            .setImageResource(R.drawable.photo_default);
                } else {
                    AvatarCache.getInstance().displayImage(avatarPath,
                            R.drawable.photo_default, viewHolder.avatarView);
                }
                String name = cursor.getString(cursor
                        .getColumnIndex("name"));
                long groupUk = cursor.getLong(cursor
                        .getColumnIndex("uk"));
                int role = cursor.getInt(cursor.getColumnIndex(
                        "role"));
                viewHolder.nameView.setText(name);
                // In edit mode every member except the current user gets a checkbox, so no
                // checkbox appears on the user's own row.
                if (inEditMode && groupUk != currentUk) {
                    viewHolder.selectView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectView.setVisibility(View.GONE);
                }
                if (GroupPeopleUris.TYPE_ONE == role) {
                    viewHolder.roleView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.roleView.setVisibility(View.GONE);
                }
                break;
            // ADD
            case 1:
                viewHolder.avatarView.setImageResource(R.drawable.add_group_btn);
                // In edit mode the button is made invisible rather than gone, so the cell keeps
                // its layout space.
                if (inEditMode) {
                    viewHolder.avatarView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.avatarView.setVisibility(View.VISIBLE);
                }
                // INVISIBLE rather than GONE keeps the name's space in the cell.
                viewHolder.nameView.setVisibility(View.INVISIBLE);
                viewHolder.selectView.setVisibility(View.GONE);
                break;
            // REMOVE
            case 2:
                viewHolder.avatarView.setImageResource(R.drawable.remove_group_btn);
                if (inEditMode) {
                    viewHolder.avatarView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.avatarView.setVisibility(View.VISIBLE);
                }
                viewHolder.nameView.setVisibility(View.INVISIBLE);
                viewHolder.selectView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItem moves the cursor to position, which is what makes the isLast checks below refer
        // to this row.
        Cursor cursor = (Cursor) getItem(position);
        // Example with 5 rows in TYPE_ONE mode: positions 0 to 2 are members, 3 is add and 4 is
        // remove. In any other mode, 0 to 3 are members and 4 is add. With a single row in
        // TYPE_ONE mode, position 0 is the last row and becomes remove.
        if (viewMode == GroupPeopleUris.TYPE_ONE) {
            if (position == cursor.getCount() - 2) {
                // add
                return 1;
            } else if (cursor.isLast()) {
                // remove
                return 2;
            }
            // member
            return 0;
        } else {
            if (cursor.isLast()) {
                // add
                return 1;
            }
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three kinds returned by getItemViewType: 0 member, 1 add and 2 remove.
        return 3;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(
                R.layout.cloudp2p_group_chat_member_item, parent, false);
        // One layout serves all three kinds; bindView changes its image and visibility for each
        // kind.
        MemberViewHolder viewHolder = new MemberViewHolder((byte) 0);
        viewHolder.avatarView = (ImageView) view.findViewById(R.id.avatar_icon);
        viewHolder.nameView = (TextView) view.findViewById(R.id.nickname);
        viewHolder.selectView = (ImageView) view.findViewById(R.id.select_img);
        viewHolder.roleView = (ImageView) view.findViewById(R.id.role_icon);
        view.setTag(viewHolder);
        return view;
    }

}
