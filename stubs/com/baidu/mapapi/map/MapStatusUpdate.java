// Stand-in for the map SDK (com.baidu.mapapi), which no registry serves: no map tiles; a Web-Mercator view
// that places markers, projects points and reports status changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final float zoomBy;
    final Float zoomTo;
    final LatLng target;

    MapStatusUpdate(float zoomBy, Float zoomTo, LatLng target) {
        this.zoomBy = zoomBy;
        this.zoomTo = zoomTo;
        this.target = target;
    }

    MapStatus applyTo(MapStatus status) {
        float zoom = zoomTo != null ? zoomTo : status.zoom + zoomBy;
        return new MapStatus(zoom, target != null ? target : status.target);
    }
}
