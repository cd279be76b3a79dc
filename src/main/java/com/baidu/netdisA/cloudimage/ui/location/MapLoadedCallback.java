/*
 * Once the map has loaded, starts the activity's loader, using the current zoom level index as the
 * loader ID and the activity as callbacks.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;

class MapLoadedCallback implements OnMapLoadedCallback {
	
	final LocationActivity activity;
	
	
	MapLoadedCallback(LocationActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onMapLoaded() {
		activity.getSupportLoaderManager().initLoader(activity.mLevelManager.getLevelIndex(),  null,  activity);
		
	}

}
