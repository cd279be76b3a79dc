/*
 * Binds conversation cursor rows to list items and picks one of five bindings per row from the
 * conversation_type column. newView inflates a single item layout and caches its child views in a
 * ConversationListViewHolder tag. bindView fills the fields every row shares (title, time, draft
 * label, send-state icon) and then hands off to a per-type binder for the preview text, avatar and
 * unread badge. The unread counts for the system and subscription rows come from adapter fields,
 * not from the cursor; the owning screen sets them through setters that trigger a rebind.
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
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.DateFormatter;
import com.baidu.netdisA.ui.cloudp2p.expression.ExpressionManager;
import com.baidu.netdisA.ui.widget.CheckableItemLayout;
import com.baidu.netdisA.ui.widget.GroupImageView;

import java.util.ArrayList;

/**
 * 会话列表UI
 */
class ConversationListAdapter extends CursorAdapter{

    /**
     * Each bound row copies this list's current choice mode, so row layouts follow the list's
     * choice state.
     */
    private final ListView listView;
    private final LayoutInflater inflater;
    /**
     * One parser instance is shared by all rows to turn expressions in preview text into styled
     * text.
     */
    private ExpressionManager expressionManager = null;
    /**
     * Pixel size read once from the avatar dimension resource; it is also passed to
     * parseExpressions as the size argument.
     */
    private int avatarSize = 0;
    /**
     * Badge value for the system row; it changes only through setSystemUnreadCount.
     */
    private int unreadCount = 0;
    /**
     * Badge value for the subscription row; it changes only through setSubscriptionUnreadCount.
     */
    private int subscriptionUnreadCount = 0;

    public ConversationListAdapter(Context context, ListView listView){
        // Starts with no cursor and with auto-requery off, so the list stays empty until a cursor
        // is supplied.
        super(context, null, false);
        this.listView = listView;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        expressionManager = new ExpressionManager();
        avatarSize = mContext.getResources().getDimensionPixelSize(R.dimen.conversation_list_avatar_size);
    }

    /**
     * The system row sets only the preview text, a fixed icon and the adapter-held unread count,
     * and keeps the title bindView wrote.
     */
    private void bindSystemItem(ConversationListViewHolder holder, Cursor cursor) {

        final int CONTENT_INDEX = cursor.getColumnIndex("msg_content");
        String content = cursor.getString(CONTENT_INDEX);
        holder.contentView.setText(content);
        holder.avatarView.setImageResource(2130838355);
        holder.avatarView.setUnReadCount(unreadCount, true);
    }

    /**
     * The official row rewrites the title from conversation_name, the same column bindView read,
     * and resets the badge to zero.
     */
    private void bindOfficialItem(ConversationListViewHolder holder, Cursor cursor) {
        final int CONTENT_INDEX = cursor.getColumnIndex("msg_content");
        String content = cursor.getString(CONTENT_INDEX);
        holder.contentView.setText(content);

        final int NAME_INDEX = cursor.getColumnIndex("conversation_name");
        String name = cursor.getString(NAME_INDEX);
        holder.nameView.setText(name);
        holder.avatarView.setImageResource(2130838356);
        holder.avatarView.setUnReadCount(0, true);
    }

    /**
     * Same as the official row, except the badge shows subscriptionUnreadCount.
     */
    private void bindSubscriptionItem(ConversationListViewHolder holder, Cursor cursor) {
        final int CONTENT_INDEX = cursor.getColumnIndex("msg_content");
        String content = cursor.getString(CONTENT_INDEX);
        holder.contentView.setText(content);

        final int NAME_INDEX = cursor.getColumnIndex("conversation_name");
        String name = cursor.getString(NAME_INDEX);
        holder.nameView.setText(name);
        holder.avatarView.setImageResource(2130838354);
        holder.avatarView.setUnReadCount(subscriptionUnreadCount, true);
    }

    /**
     * A saved draft takes precedence over the last message and makes the draft label visible;
     * bindView hid the label first, so recycled rows without a draft stay clear.
     */
    private void bindPeerChatItem(ConversationListViewHolder holder, Cursor cursor) {
        String content;
        final int DRAFT_CONTENT_INDEX = cursor.getColumnIndex("draft_content");
        String tempContent = cursor.getString(DRAFT_CONTENT_INDEX);
        if (!TextUtils.isEmpty(tempContent)) {
            content = tempContent;
            holder.draftView.setVisibility(View.VISIBLE);
        } else {
            final int CONTENT_INDEX = cursor.getColumnIndex("msg_content");
            content = cursor.getString(CONTENT_INDEX);
        }
        holder.contentView.setText(expressionManager.parseExpressions(mContext, content, avatarSize));

        // A single URL is added even when it is null or empty, whereas the group binder filters
        // empty ones.
        ArrayList<String> avatarUrls = new ArrayList<String>();
        final int URL_INDEX = cursor.getColumnIndex("avatar_url");
        String url = cursor.getString(URL_INDEX);
        avatarUrls.add(url);
        final int UNREAD_COUNT_INDEX_PEOPLE = cursor.getColumnIndex("people_message_unread_count");
        int unreadCount = cursor.getInt(UNREAD_COUNT_INDEX_PEOPLE);
        final int IS_IGNORE_NOTIFY_INDEX = cursor.getColumnIndex("is_ignore_notify");
        // The flag is true when is_ignore_notify is 0. In that case no trailing icon is drawn;
        // otherwise a fixed icon appears at the right of the preview.
        boolean isIgnoreNotify = (cursor.getInt(IS_IGNORE_NOTIFY_INDEX) == 0);
        holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isIgnoreNotify? 0: 2130838157, 0);
        holder.avatarView.setImageUrls(avatarUrls, unreadCount, isIgnoreNotify);
    }

    /**
     * Shows a draft if there is one; otherwise the last message, prefixed with the sender's name
     * when msg_type is 1.
     */
    private void bindGroupChatItem(ConversationListViewHolder holder, Cursor cursor) {
        String content;
        final int DRAFT_CONTENT_INDEX = cursor.getColumnIndex("draft_content");

        String tempContent = cursor.getString(DRAFT_CONTENT_INDEX);
        if (!TextUtils.isEmpty(tempContent)) {
            content = tempContent;
            holder.draftView.setVisibility(View.VISIBLE);
        } else {
            final int CONTENT_INDEX = cursor.getColumnIndex("msg_content");
            content = cursor.getString(CONTENT_INDEX);
            if (!TextUtils.isEmpty(content)) {
                final int TYPE_INDEX = cursor.getColumnIndex("msg_type");
                int type = cursor.getInt(TYPE_INDEX);
                // For example, name "A" and content "hi" give "A:hi". Drafts, empty content, other
                // types and empty names are shown without a prefix.
                if (1 == type) {
                    final int NAME_INDEX = cursor.getColumnIndex("name");
                    String name = cursor.getString(NAME_INDEX);
                    if (!TextUtils.isEmpty(name)) {
                        content = name + ":" + content;
                    }
                }
            }
        }
        holder.contentView.setText(expressionManager.parseExpressions(mContext, content, avatarSize));

        // Collects up to four member avatar URLs and skips empty ones, so the list holds between 0
        // and 4 entries.
        ArrayList<String> avatarUrls = new ArrayList<String>();
        final int URL_INDEX_PART1 = cursor.getColumnIndex("avatar_part1_url");
        String url = cursor.getString(URL_INDEX_PART1);
        if (!TextUtils.isEmpty(url)) {
            avatarUrls.add(url);
        }
        final int URL_INDEX_PART2 = cursor.getColumnIndex("avatar_part2_url");
        url = cursor.getString(URL_INDEX_PART2);
        if (!TextUtils.isEmpty(url)) {
            avatarUrls.add(url);
        }
        final int URL_INDEX_PART3 = cursor.getColumnIndex("avatar_part3_url");
        url = cursor.getString(URL_INDEX_PART3);
        if (!TextUtils.isEmpty(url)) {
            avatarUrls.add(url);
        }
        final int URL_INDEX_PART4 = cursor.getColumnIndex("avatar_part4_url");
        url = cursor.getString(URL_INDEX_PART4);
        if (!TextUtils.isEmpty(url)) {
            avatarUrls.add(url);
        }

        final int UNREAD_COUNT_INDEX_GROUP = cursor.getColumnIndex("group_message_unread_count");
        int unreadCount = cursor.getInt(UNREAD_COUNT_INDEX_GROUP);
        final int IS_IGNORE_NOTIFY_INDEX = cursor.getColumnIndex("is_ignore_notify");
        boolean isIgnoreNotify = (cursor.getInt(IS_IGNORE_NOTIFY_INDEX) == 0);
        holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isIgnoreNotify? 0: 2130838157, 0);
        holder.avatarView.setIsGroup(true);
        holder.avatarView.setImageUrls(avatarUrls, unreadCount, isIgnoreNotify);
    }

    /**
     * CursorAdapter.getItem moves the shared cursor to the position and returns that same object,
     * so a later call for another position moves it again; read the columns first.
     */
    public Cursor getCursorAt(int position) {
        return (Cursor)super.getItem(position);
    }

    /**
     * Stores the count and calls notifyDataSetChanged, so the visible rows rebind and the system
     * row shows the new badge.
     */
    public void setSystemUnreadCount(final int unreadCount) {
        this.unreadCount = unreadCount;
        notifyDataSetChanged();
    }

    /**
     * Same pattern as setSystemUnreadCount, for the subscription row's badge.
     */
    public void setSubscriptionUnreadCount(final int subscriptionUnreadCount) {
        this.subscriptionUnreadCount = subscriptionUnreadCount;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The row's root view must be a CheckableItemLayout for this cast to succeed; it is the
        // root of the layout inflated in newView.
        int choiceMode = listView.getChoiceMode();
        ((CheckableItemLayout)view).setChoiceMode(choiceMode);

        // Holder stored as the view's tag in newView.
        ConversationListViewHolder holder = (ConversationListViewHolder) view.getTag();

        final int TITLE_INDEX = cursor.getColumnIndex("conversation_name");
        String title = cursor.getString(TITLE_INDEX);
        holder.nameView.setText(title);
        final int CTIME_INDEX = cursor.getColumnIndex("ctime");
        long time = cursor.getLong(CTIME_INDEX);
        holder.timeView.setText(DateFormatter.formatSmartTime(time));

        // Reset before the type binders run, because views are recycled and only the peer and
        // group binders turn the label back on.
        holder.draftView.setVisibility(View.GONE);

        final int SEND_STATE_INDEX = cursor.getColumnIndex("send_state");
        int sendState = cursor.getInt(SEND_STATE_INDEX);
        // 0 hides the icon, and 1 and 2 show two different fixed icons; any other value leaves the
        // icon as the recycled view had it.
        switch (sendState) {
        case 0:
            holder.statusIcon.setVisibility(View.GONE);
            break;
        case 1:
            holder.statusIcon.setImageResource(2130838657);
            holder.statusIcon.setVisibility(View.VISIBLE);
            break;
        case 2:
            holder.statusIcon.setImageResource(2130838656);
            holder.statusIcon.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }

        // getItemViewType moves the cursor to the row it is already on, so the binders still read
        // this row's columns.
        switch (getItemViewType(cursor.getPosition())) {
        case 1:
            bindPeerChatItem(holder, cursor);
            break;
        case 0:
            bindGroupChatItem(holder, cursor);
            break;
        case 2:
            bindSystemItem(holder, cursor);
            break;
        case 3:
            bindOfficialItem(holder, cursor);
            break;
        case 4:
            bindSubscriptionItem(holder, cursor);
            break;
        }
    }

    /**
     * Returns the positioned cursor; getCursorAt calls super.getItem, so this override does not
     * recurse.
     */
    @Override
    public Object getItem(int position) {
        return getCursorAt(position);
    }

    @Override
    public int getItemViewType(int position){
        // Default type 1 is the peer chat binding.
        int result = 1;
        Cursor cursor = getCursorAt(position);
        final int CONVERSATION_TYPE_INDEX = cursor.getColumnIndex("conversation_type");
        int conversationType = cursor.getInt(CONVERSATION_TYPE_INDEX);
        // conversation_type 1 maps to 0 (group), 5 to 2 (system), 8 to 3 (official) and 12 to 4
        // (subscription); any other value, such as 0, stays 1.
        switch (conversationType) {
        case 1:
            result = 0;
            break;
        case 5:
            result = 2;
            break;
        case 8:
            result = 3;
            break;
        case 12:
            result = 4;
            break;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the values 0 to 4 that getItemViewType returns.
        return 5;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // One layout serves all five types, and the holder caches its child views so binding
        // avoids repeated findViewById calls.
        ConversationListViewHolder holder = new ConversationListViewHolder();
        View view = inflater.inflate(R.layout.conversation_list_item, parent, false);
        holder.contentView = (TextView) view.findViewById(R.id.listitem_message_content);
        holder.nameView = (TextView) view.findViewById(R.id.listitem_title);
        holder.avatarView = (GroupImageView) view.findViewById(R.id.listitem_avatar);
        holder.timeView = (TextView) view.findViewById(R.id.listitem_time);
        holder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
        holder.draftView = (TextView) view.findViewById(R.id.listitem_draft);
        view.setTag(holder);
        return view;
    }
}
