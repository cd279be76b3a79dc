/*
 * Refreshes a pin's marker once the pin's image has loaded. The old icon is recycled, the pin view
 * is snapshotted again into a new bitmap descriptor, and the marker is given that icon. Cancel,
 * failure and start events do nothing, so in those cases the marker keeps the icon made when it
 * was added.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class PinIconLoadListener implements ImageLoadingListener {
	final MapPinItem pinItem;
	
	
	
	PinIconLoadListener(MapPinItem pinItem) {
		this.pinItem = pinItem;
	}

	@Override
	public void onLoadingCancelled(String uri, View container) {
	}

	@Override
	public void onLoadingComplete(String uri, View container, Bitmap bitmap) {
		
		// With no marker, the pin was never added or was already removed, so there is nothing to
		// update.
		if(pinItem.marker != null) {
			pinItem.recycleIcon();
			pinItem.pinIcon = BitmapDescriptorFactory.fromView(pinItem.pinView);
			if(pinItem.pinIcon != null) {
				try {
					pinItem.marker.setIcon(pinItem.pinIcon);
				} catch(Exception e) {
					e.getMessage();
				}
				
			}
		}
		
	}

	@Override
	public void onLoadingFailed(String uri, View container, FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String uri, View container) {
	}

}
