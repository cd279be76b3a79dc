/*
 * Holds the row id, group uk and conversation type read from one conversation cursor row, with
 * identity based on the row id alone.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.database.Cursor;

/**
 * 群组会话
 */
class GroupConversation {
    // 数据库_id
    private int rowId;

    // 群组uk
    long groupUk;

    // 会话类型，单聊/群聊
    int conversationType;

    /**
     * Private, so instances come only from fromCursor.
     */
    private GroupConversation() {

    }

    /**
     * Reads the cursor's current row by column name, so the cursor must already be positioned on a
     * row.
     */
    static GroupConversation fromCursor(Cursor cursor) {
        GroupConversation groupConversation = new GroupConversation();

        groupConversation.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        groupConversation.groupUk = cursor.getLong(cursor.getColumnIndex("group_id_conversation_uk"));
        groupConversation.conversationType = cursor.getInt(cursor.getColumnIndex("conversation_type"));

        return groupConversation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        GroupConversation other = (GroupConversation) o;
        // Only rowId is compared, so two objects from the same row are equal even if other fields
        // differ; hashCode uses the same field.
        if (rowId != other.rowId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + rowId;
        return result;
    }

    @Override
    public String toString() {
        return String.valueOf(this.rowId);
    }

}
