// Stand-in for the map SDK (com.baidu.mapapi), which no registry serves: no map tiles; a Web-Mercator view
// that places markers, projects points and reports status changes.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
