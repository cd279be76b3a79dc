/*
 * Plain field container for one feed list row's views (header texts, content views, the five card
 * widgets, album views and action buttons) plus the adapter passed at construction; it has no
 * behaviour of its own.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FeedCardViewHolder {
  FrameLayout cardContainer;
  ImageView avatarView;
  TextView nameText;
  TextView timeText;
  TextView tagText;
  ImageView playIcon;
  TextView countText;
  RelativeLayout contentLayout;
  TextView titleText;
  TextView sizeText;
  ImageView thumbView;
  TextView descText;
  TextView dateText;
  TextView folderText;
  SingleFeedCard singleFeedCard;
  ThreeFileCard threeFileCard;
  NineFileCard nineFileCard;
  MultiFileCard multiFileCard;
  ListFileCard listFileCard;
  RelativeLayout albumCardLayout;
  TextView albumNumText;
  TextView albumNameText;
  TextView albumUpdateNumText;
  TextView shareButton;
  TextView downloadButton;
  TextView recordButton;
  /**
   * Final, so it is set once from the constructor and cannot be swapped later.
   */
  final FeedListAdapter adapter;

  FeedCardViewHolder(FeedListAdapter adapter) {
    this.adapter = adapter;
  }
}
