/*
 * Map click listener for the location activity that takes no action on blank-map taps or
 * point-of-interest taps.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements OnMapClickListener {
	
	final LocationActivity activity;
	
	
	MapClickListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(LatLng latLng) {
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// False is returned, so the tap is not reported as handled here.
		return false;
	}

}
