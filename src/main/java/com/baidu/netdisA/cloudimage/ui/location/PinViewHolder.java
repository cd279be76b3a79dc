/*
 * Plain holder for a pin's icon, count text and container views, with no behavior of its own.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PinViewHolder {
	ImageView icon;
	TextView countText;
	RelativeLayout container;
}
