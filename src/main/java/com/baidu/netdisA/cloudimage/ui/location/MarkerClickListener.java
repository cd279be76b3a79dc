/*
 * On a marker tap, collects every on-screen pin whose location the activity's canMerge accepts
 * against the tapped marker's position and passes that group to the activity.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

class MarkerClickListener implements OnMarkerClickListener {
	
	final LocationActivity activity;
	
	


	MarkerClickListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A new list is built on each tap, so the activity gets only this tap's group.
		ArrayList<MapPinItem> itemList = new ArrayList<MapPinItem>();
		
		
		LatLng markerLatLng = marker.getPosition();
		
		for(MapPinItem pinItem: activity.mPinInScreen) {
			if(activity.canMerge(markerLatLng, pinItem.getItem().latLng)) {
				itemList.add(pinItem);
			}
		}
		
		activity.onItemClick(itemList);

		// False is returned whatever the group contains.
		return false;
	}
}
