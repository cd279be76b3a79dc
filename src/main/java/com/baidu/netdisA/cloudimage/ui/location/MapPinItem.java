/*
 * Wraps one image location as a map marker. addToMap inflates a pin view that shows the item's
 * type as a count and its poiName as an image path. It starts that view's image load, snapshots
 * the view into a bitmap icon and adds a marker with that icon. When the image arrives,
 * PinIconLoadListener snapshots the view again and swaps the icon, which is why the icon, view and
 * marker fields are package-visible. removeFromMap releases the icon and the marker.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudimage.location.ImageLocation;

public class MapPinItem {
	private ImageLocation item;
	BitmapDescriptor pinIcon;
	ImageSummariesPin pinView;
	Marker marker;
	public MapPinItem(ImageLocation item) {
		this.item = item;
	}

	private void loadPinImage(ImageSummariesPin pinView) {
		if(pinView != null) {
			pinView.loadImage(new PinIconLoadListener(this));
		}
	}
	
	
	final void recycleIcon() {
		if(pinIcon != null) {
			pinIcon.recycle();
			pinIcon = null;
		}
	}
	
	/**
	 * The view is inflated without a parent, so WRAP_CONTENT params are set here before the view
	 * is turned into a bitmap.
	 */
	private ImageSummariesPin createPinView() {
		LayoutInflater inflater = LayoutInflater.from(NetDiskApplication.getAppContext());

		ImageSummariesPin pinView = (ImageSummariesPin) inflater
				.inflate(R.layout.cloudimage_listview_item, null);
		
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		
		pinView.setLayoutParams(layoutParams);
		
		pinView.setImageCount(item.type);
		pinView.setImagePath(item.poiName);
		
		return pinView;
	}
	
	public ImageLocation getItem() {
		return item;
	}

	public void addToMap(BaiduMap aMap) {
		if (aMap == null || item == null) {
			return;
		}
		// The lock on Marker.class is shared by every pin, so the null check and the marker
		// creation cannot interleave between threads.
		synchronized (Marker.class) {
			if (marker == null) {
				pinView = createPinView();
				loadPinImage(pinView);
				pinIcon = BitmapDescriptorFactory.fromView(pinView);
				// If the view cannot be converted to an icon, no marker is added, and a later
				// addToMap call tries again.
				if (pinIcon != null) {
					marker = (Marker) aMap.addOverlay(new MarkerOptions()
							.position(item.latLng).icon(pinIcon));
				}
			}
		}
		
	}

	public ImageSummariesPin getPinView() {
		return pinView;
	}
	
	

	public void removeFromMap() {
		// The marker is nulled after removal, so addToMap can build a fresh one later.
		recycleIcon();
		
		if (marker != null) {
			marker.remove();
			marker = null;
		}
	}
}
