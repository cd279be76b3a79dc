package com.baidu.netdisA.module.toolbox;

import android.widget.ImageView;

/**
 * Caches one grid cell's views for the image tools adapter. position is the app id, or
 * Integer.MAX_VALUE for the cell that opens the app list; path is the tool's package name.
 */
public class ImageToolsItemHolder {
	public int position;
	public String path;
	public ImageView imageView;
	final ImageToolsFragment parent;

	public ImageToolsItemHolder(ImageToolsFragment p) {
		parent = p;
	}
}
