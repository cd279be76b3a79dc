package com.baidu.netdisA.cloudimage.ui.location;

import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements OnMapClickListener {
	
	final LocationActivity activity;
	
	
	MapClickListener(LocationActivity activity) {
		this.activity = activity;
	}

	/**
	 * Map clicks are ignored.
	 */
	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returning false leaves POI clicks unhandled here.
		return false;
	}

}
