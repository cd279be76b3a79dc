/*
 * Holds the views of one shared-file list row; every field is package-private and assigned from
 * outside this class.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.CheckableItemLayout;
import com.baidu.netdisA.ui.widget.MultiImageView;

class ShareFileViewHolder {
    // 分享文件列表Item icon
    ImageView iconView;

    // 分享文件列表Item  名称
    TextView titleText;

    // 文件大小
    TextView subtitleText;

    // 加载多图的展现view
    MultiImageView thumbnailView;
    // 分享文件列表Item 详细信息时间
    TextView timeText;
    // 分享文件列表Item 详细信息人数
    TextView countText;
    // 操作按钮
    ImageButton moreButton;

    CheckableItemLayout itemLayout;

    private ShareFileViewHolder() {
    }

    /**
     * The byte argument is not read; this only calls the private constructor.
     */
    ShareFileViewHolder(byte b) {
        this();
    }
}
