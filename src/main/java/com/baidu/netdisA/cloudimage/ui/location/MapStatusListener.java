/*
 * Decides what to reload when a pan or zoom gesture ends. The zoom recorded at gesture start is
 * compared with the final zoom. Crossing into the next or previous level of the activity's
 * ZoomLevelManager starts the loader for that level; otherwise the activity redraws its existing
 * overlay.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.MapStatus;

class MapStatusListener implements OnMapStatusChangeListener {

	final LocationActivity activity;
	private float lastZoom;

	MapStatusListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// With levels 6, 9, 12, 15 at index 1 (zoom 9): ending at 12.5 advances to index 2, ending
		// at 8 retreats to index 0, and ending at 10 only redraws.
		if (lastZoom != status.zoom) {
			lastZoom = status.zoom;
			if (activity.mLevelManager.canZoomIn(status.zoom)) {
				activity.getSupportLoaderManager().initLoader(
						activity.mLevelManager.advanceLevel(), null, activity);
			} else if (activity.mLevelManager.canZoomOut(status.zoom)) {
				activity.getSupportLoaderManager().initLoader(
						activity.mLevelManager.retreatLevel(), null, activity);
			} else {
				activity.setOverLayItem();
			}
		} else {
			activity.setOverLayItem();
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		lastZoom = status.zoom;
	}

}
