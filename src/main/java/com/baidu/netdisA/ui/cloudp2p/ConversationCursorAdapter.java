/*
 * Binds conversation rows from a cursor into list items that show a name and an avatar. newView
 * inflates the conversation item layout, hides the widgets this list does not use, and stores a
 * ConversationViewHolder as the view tag. bindView reads that holder back and fills it.
 * getItemViewType sorts rows into two view types by conversation_type: type 0 rows get a composite
 * avatar of up to four images, and type 1 rows get a single one.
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

/**
 * 会话的Cursor Adapter
 */
class ConversationCursorAdapter extends CursorAdapter {

    private final LayoutInflater inflater;

    public ConversationCursorAdapter(Context context) {
        // Starts with no cursor and no auto-requery; rows appear only once a cursor is given
        // through the CursorAdapter cursor-swapping methods.
        super(context, null, false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void bindSingleAvatar(ConversationViewHolder holder, Cursor cursor) {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(cursor.getString(cursor.getColumnIndex("avatar_url")));
        holder.avatarView.setImageUrls(urls, 0, false);
    }

    /**
     * Adds each of the four part URLs only when it is non-empty, so a row with two filled parts
     * yields a two-image list. The view is marked as a group before the images are set.
     */
    private void bindGroupAvatar(ConversationViewHolder holder, Cursor cursor) {
        ArrayList<String> urls = new ArrayList<String>();
        String url;
        url = cursor.getString(cursor.getColumnIndex("avatar_part1_url"));
        if (!TextUtils.isEmpty(url)) {
            urls.add(url);
        }
        url = cursor.getString(cursor.getColumnIndex("avatar_part2_url"));
        if (!TextUtils.isEmpty(url)) {
            urls.add(url);
        }
        url = cursor.getString(cursor.getColumnIndex("avatar_part3_url"));
        if (!TextUtils.isEmpty(url)) {
            urls.add(url);
        }
        url = cursor.getString(cursor.getColumnIndex("avatar_part4_url"));
        if (!TextUtils.isEmpty(url)) {
            urls.add(url);
        }
        holder.avatarView.setIsGroup(true);
        holder.avatarView.setImageUrls(urls, 0, false);
    }

    /**
     * CursorAdapter.getItem moves the adapter's cursor to position and returns that same cursor
     * object, so callers share its position.
     */
    public Cursor getCursorAt(int position) {
        return (Cursor) super.getItem(position);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ConversationViewHolder holder = (ConversationViewHolder) view.getTag();

        holder.nameText.setText(cursor.getString(cursor.getColumnIndex(
                "conversation_name")));
        // avatar
        int imageCursorType = getItemViewType(cursor.getPosition());
        switch (imageCursorType) {
            // View type 0 comes from a conversation_type of 1; see getItemViewType.
            case 0:
                bindGroupAvatar(holder, cursor);
                break;
            case 1:
                bindSingleAvatar(holder, cursor);
                break;
        }
    }

    @Override
    public Object getItem(int position) {
        return getCursorAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        // As a side effect, this moves the adapter's cursor to position.
        Cursor cursor = getCursorAt(position);
        int type = cursor.getInt(cursor.getColumnIndex("conversation_type"));
        int typeCursorIndex;
        // Example: conversation_type 1 gives 0 (group avatar), and any other value, such as 2,
        // gives 1 (single avatar).
        switch (type) {
            case 1:
                typeCursorIndex = 0;
                break;
            default:
                typeCursorIndex = 1;
                break;
        }
        return typeCursorIndex;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType can return, 0 and 1.
        return 2;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The byte argument only selects the package-visible constructor.
        ConversationViewHolder holder = new ConversationViewHolder(this, (byte) 0);
        View view = inflater.inflate(R.layout.cloudp2p_conversation_list_item, parent, false);

        // 隐藏此列表不需要的控件
        view.findViewById(R.id.tv_mbox_number).setVisibility(View.GONE);
        holder.nameText = (TextView) view.findViewById(R.id.tv_mbox_name);
        holder.avatarView = (GroupImageView) view.findViewById(R.id.iv_mbox_head_photo);
        // The burn marks and the last-message widgets are hidden because bindView never fills
        // them.
        view.findViewById(R.id.iv_mbox_burn_mark).setVisibility(View.GONE);

        view.findViewById(R.id.tv_mbox_last_msg_button).setVisibility(View.GONE);
        view.findViewById(R.id.iv_burn_mbox_last_msg_static).setVisibility(View.GONE);

        // bindView casts this tag back to ConversationViewHolder, so every view handed to bindView
        // must come from newView.
        view.setTag(holder);
        return view;
    }

}
