/*
 * Handles a tap on a row of the location item selector. It closes and clears the selector dialog,
 * takes the pin behind the tapped row, and starts the location timeline activity for a result with
 * the bundle the activity builds for that pin's location.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.cloudimage.location.ImageLocation;

import java.util.ArrayList;

class ItemSelectorClickListener implements
		AdapterView.OnItemClickListener {
	
	final LocationActivity activity;
	final ArrayList<MapPinItem> items;
	
	
	
	ItemSelectorClickListener(LocationActivity activity, ArrayList<MapPinItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The field is set to null after dismissing, so a later tap finds no dialog and skips the
		// dismiss.
		if (activity.itemsSelector != null) {
			activity.itemsSelector.dismiss();
			activity.itemsSelector = null;
		}
		// position is the tapped row; items must be in the same order as the selector rows.
		ImageLocation location = items.get(position).getItem();
		Intent intent = new Intent(NetDiskApplication.getAppContext(),
				LocationTimelineActivity.class);
		
		intent.putExtras(activity.getBundle(location));


		// Request code 0 is the code this activity's result callback receives when the timeline
		// screen returns.
		activity.startActivityForResult(intent, 0);
	}

}
