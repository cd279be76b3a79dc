/*
 * Holds one row's views and list position for an adapter, plus a fixed reference to the adapter
 * that created the holder.
 */
package com.baidu.netdisA.module.toolbox;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ToolboxItemHolder {
	int position;
	Button actionButton;
	TextView titleView;
	TextView subtitleView;
	ImageView badgeView;
	ImageView iconView;
	private ToolboxItemHolder(NotInstalledAppsAdapter p){
		parent = p;
	}
	// Package-level entry to the private constructor
	ToolboxItemHolder(NotInstalledAppsAdapter p, byte unused){
		// The byte argument is ignored; any value only picks this overload.
		this(p);
	}
	final NotInstalledAppsAdapter parent;

}
