/*
 * Builds an Advertise from one database row and wraps it in a loader chosen by its position id in
 * column 2. The discovery banner gets ScheduleAdvertiseLoader and the splash position gets
 * SplashAdvertiseLoader. The three icon positions share ContentAdvertiseLoader, and any other id
 * gets the base AdvertiseImageLoader. The remaining columns are copied into the Advertise after
 * the loader is built.
 */
package com.baidu.netdisA.ui.advertise.loader;

import android.database.Cursor;

import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.kernel.storage.db.cursor.ICursorCreator;

/**
 * Description : 将Cursor转换为AdvertiseImageLoader
 */
public class AdvertiseCursorCreator implements ICursorCreator {
	public AdvertiseImageLoader createAdvertise(Cursor cursor) {
		final AdvertiseImageLoader loader;
		final String posId = cursor.getString(2);
		Advertise advertise = new Advertise(posId);
		if ("android-discovery-banner".equalsIgnoreCase(posId)) {
		    loader = new ScheduleAdvertiseLoader(advertise);
		} else if ("android-splash".equalsIgnoreCase(posId)) {
		    loader = new SplashAdvertiseLoader(advertise);
		} else if ("android-listicon".equalsIgnoreCase(posId)
                || "android-videoicon".equalsIgnoreCase(posId)
                || "android-imageicon".equalsIgnoreCase(posId)) {
            loader = new ContentAdvertiseLoader(advertise);
        } else {
		    loader = new AdvertiseImageLoader(advertise);
		}
		// Fields are filled after the loader is constructed, which works because the base loader
		// keeps this same Advertise instance rather than a snapshot.
		advertise.id = cursor.getString(1);
		advertise.source = cursor.getString(3);
		advertise.type = cursor.getString(4);
		advertise.start = cursor.getLong(5);
		advertise.end = cursor.getLong(6);
		advertise.flowRate = cursor.getInt(7);
		// Column 12 is read out of order; columns 8 to 11 follow, then 13 onward continue in
		// sequence.
		advertise.skip = cursor.getInt(12);
		advertise.showTime = cursor.getLong(8);
		advertise.switchTime = cursor.getLong(9);
		advertise.imgTime = cursor.getLong(10);
		advertise.callback = cursor.getInt(11);
		advertise.dspName = cursor.getString(13);
		advertise.channelId = cursor.getString(14);
		advertise.channelShow = cursor.getString(15);
		advertise.channelClick = cursor.getString(16);
		advertise.close = cursor.getInt(17);
		advertise.adWarn = cursor.getString(18);
		return loader;
	}

	@Override
	public Object createFormCursor(Cursor cursor) {
		return createAdvertise(cursor);
	}
}
