/*
 * Adapter for the subtitle picker list of VideoPlayerPanelFragment: each row shows a 1-based
 * number and the subtitle's display name from the list passed in. Highlighting is read from the
 * fragment at bind time. In single-choice mode the row at the fragment's selected position is
 * drawn blue, with a spinning progress icon or, once the fragment reports the download done, a
 * static icon. Every other row is grey with both icons hidden. The fragment is held only through a
 * weak reference.
 */
package com.baidu.netdisA.ui.preview.video;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.preview.video.model.SubtitleInfo;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoSubtitleListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private final WeakReference<VideoPlayerPanelFragment> mFragmentReference;

    private ArrayList<SubtitleInfo> subTitleList;

    private static final String TAG = "VideoSubtitleListAdapter";

    private PullWidgetListView mObjectListListView;

    public VideoSubtitleListAdapter(VideoPlayerPanelFragment extraVideoButtonPanelFragment, ArrayList<SubtitleInfo> subTitleList,
            PullWidgetListView objectListListView)
    {
        // Weak so the adapter does not keep the fragment alive; getView checks it on each call.
        mFragmentReference = new WeakReference<VideoPlayerPanelFragment>(extraVideoButtonPanelFragment);
        this.subTitleList = subTitleList;
        // Uses the fragment's context at construction, so the fragment must be attached by then.
        mInflater = (LayoutInflater)extraVideoButtonPanelFragment.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mObjectListListView = objectListListView;
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is the caller's list, not a copy.
        return subTitleList.size();
    }

    @Override
    public Object getItem(int position) {
        return subTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SubtitleItemHolder holder = null;
        // Read on each bind, so a change of choice mode shows on the next refresh.
        int choiceMode = mObjectListListView.getChoiceMode();
        VideoPlayerPanelFragment fragment = mFragmentReference.get();
        int selectedPosition = 0;
        boolean isSubtitleItemDownloadDone = false;
        if (fragment != null) {
            selectedPosition = fragment.getSelectedPosition();
            isSubtitleItemDownloadDone = fragment.getIsSubtitleItemDownloadDone();
        } else {
            // Once the fragment is gone, the view is returned without binding.
            return convertView;
        }
        // Rows are recycled through a holder stored as the view's tag, so every branch below must
        // reset colours, icon visibility and rotation.
        if (convertView == null) {
            holder = new SubtitleItemHolder(this);
            convertView = mInflater.inflate(R.layout.video_subtitle_item, parent, false);
            holder.nameText = (TextView)convertView
                    .findViewById(R.id.video_subtitle_item_title);
            holder.durationText = (TextView)convertView.findViewById(R.id.video_subtitle_item_duration);
            holder.iconView = (ImageView)convertView.findViewById(R.id.video_subtitle_item_icon);
            holder.rotateIcon = (RotateImageView)convertView.findViewById(R.id.rotate_progress_icon);
            convertView.setTag(holder);
        } else {
            holder = (SubtitleItemHolder)convertView.getTag();
        }

        SubtitleInfo subInfo = (SubtitleInfo)subTitleList.get(position);
        // Position 0 shows "1. ".
        holder.durationText.setText(position + 1 + ". ");
        holder.nameText.setText(subInfo.display_name);
        if (ListView.CHOICE_MODE_SINGLE == choiceMode) {
            if (position == selectedPosition) {
                // The selected row is blue; its spinner shows until the fragment reports the
                // subtitle download done.
                holder.nameText.setTextColor(Color.parseColor("#409be4"));
                holder.durationText.setTextColor(Color.parseColor("#409be4"));
                if (isSubtitleItemDownloadDone) {
                    holder.rotateIcon.setVisibility(View.GONE);
                    holder.rotateIcon.stopRotate();
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.rotateIcon.setVisibility(View.VISIBLE);
                    holder.rotateIcon.startRotate();
                    holder.iconView.setVisibility(View.GONE);
                }
            } else {
                // Calling stopRotate on hidden spinners keeps a recycled row from still animating.
                holder.nameText.setTextColor(Color.parseColor("#B5B5B5"));
                holder.durationText.setTextColor(Color.parseColor("#B5B5B5"));
                holder.iconView.setVisibility(View.GONE);
                holder.rotateIcon.setVisibility(View.GONE);
                holder.rotateIcon.stopRotate();
            }
        } else {
            // Outside single-choice mode no row is highlighted.
            holder.nameText.setTextColor(Color.parseColor("#B5B5B5"));
            holder.durationText.setTextColor(Color.parseColor("#B5B5B5"));
            holder.iconView.setVisibility(View.GONE);
            holder.rotateIcon.setVisibility(View.GONE);
            holder.rotateIcon.stopRotate();
        }
        return convertView;
    }
}
