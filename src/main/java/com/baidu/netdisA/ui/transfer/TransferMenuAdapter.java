/*
 * Adapter for the two-row menu in the video download prompt. Row 0 offers the smooth download with
 * a description, and row 1 offers the original download without one. Rows are inflated with the
 * prompt's inflater and reused when Android passes back a convertView.
 */
package com.baidu.netdisA.ui.transfer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.netdisA.R;

class TransferMenuAdapter extends BaseAdapter {

    final VideoDownloadPrompt owner;

    TransferMenuAdapter(VideoDownloadPrompt p) {
        this.owner = p;
    }

    TransferMenuAdapter(VideoDownloadPrompt p, byte unused) {
        this(p);
    }

    @Override
    public int getCount() {
        // The count is fixed at two. getItem returns null and getItemId returns 0, so callers work
        // from the position alone.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.list_item_chose_video_download_type, parent, false);
        }
        if (position == 0) {
            TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
            tv.setText(R.string.download_simple);
            tv = (TextView) convertView.findViewById(R.id.tv_desc);
            tv.setText(R.string.download_simple_desc);
            // The description is made visible again because a reused view may come from row 1,
            // which hid it.
            tv.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
            tv.setText(R.string.download_origin);
            convertView.findViewById(R.id.tv_desc).setVisibility(View.GONE);
        }
        return convertView;
    }
}
