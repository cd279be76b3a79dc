// Stand-in for the map SDK (com.baidu.mapapi), which no registry serves: no map tiles; a Web-Mercator view
// that places markers, projects points and reports status changes.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Web-Mercator projection of the map's current status onto its view. */
public final class Projection {
    private static final double EQUATOR_METRES = 40075016.686;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private double worldSize() {
        return 256.0 * Math.pow(2, status.zoom);
    }

    private double worldX(double lon) {
        return (lon + 180.0) / 360.0 * worldSize();
    }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
    }

    /**
     * Only target and zoom enter here, so a rotated or tilted status projects as flat and
     * north-up, unlike the SDK, whose conversion follows the map's rotation and overlook.
     */
    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double x = worldX(latLng.longitude) - worldX(status.target.longitude) + width / 2.0;
        double y = worldY(latLng.latitude) - worldY(status.target.latitude) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double wx = point.x - width / 2.0 + worldX(status.target.longitude);
        double wy = point.y - height / 2.0 + worldY(status.target.latitude);
        double lon = wx / worldSize() * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * wy / worldSize();
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lon);
    }

    public float metersToEquatorPixels(float metres) {
        return (float) (metres / (EQUATOR_METRES / worldSize()));
    }
}
