/*
 * Caches the views of one ConversationAdapter row, so they are looked up once rather than on every
 * bind. All view fields start null and are assigned by the code that inflates the row.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class FileItemHolder {

    TextView countView;
    ImageView avatarView;
    TextView infoView;
    ImageButton menuButton;
    TextView timeView;
    ImageView coverView;
    TextView titleView;
    ImageView iconView;

    ImageButton shareButton;
    ImageButton downloadButton;
    ImageButton deleteButton;
    ImageButton favoriteButton;
    ImageButton moveButton;
    ImageButton renameButton;

    ViewGroup container;
    TextView urlView;
    CheckBox selectCheckBox;
    ProgressBar progressBar;
    TextView sizeView;
    TextView dateView;
    TextView descView;
    TextView statusView;
    TextView tagView;

    ImageView thumbView;
    ImageButton moreButton;
    View divider;

    final ConversationAdapter owner;

    private FileItemHolder(ConversationAdapter owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; this constructor only gives package code a way to reach the
     * private one.
     */
    FileItemHolder(ConversationAdapter owner, byte ignored) {
        this(owner);
    }
}
