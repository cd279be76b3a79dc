/*
 * Holds the avatar and name views of one conversation list item, along with the adapter that
 * created it.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.TextView;

import com.baidu.netdisA.ui.widget.GroupImageView;

/**
 * 会话的ViewHolder
 */
class ConversationViewHolder {
    GroupImageView avatarView;
    TextView nameText;
    final ConversationCursorAdapter adapter;

    private ConversationViewHolder(ConversationCursorAdapter conversationCursorAdapter) {
        this.adapter = conversationCursorAdapter;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    ConversationViewHolder(ConversationCursorAdapter conversationCursorAdapter, byte unused) {
        this(conversationCursorAdapter);
    }
}
