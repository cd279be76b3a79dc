// Stand-in for the map SDK (com.baidu.mapapi), which no registry serves: no map tiles; a Web-Mercator view
// that places markers, projects points and reports status changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The map behind a MapView: its status, markers and listeners. Status changes apply at once. */
public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    /** Where the view starts before the app moves it: no place in particular. */
    private MapStatus status = new MapStatus(12f, new LatLng(0, 0));
    final List<Overlay> overlays = new ArrayList<Overlay>();
    OnMapClickListener mapClickListener;
    OnMapLoadedCallback loadedCallback;
    OnMapStatusChangeListener statusListener;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Null until the view has a size. */
    public Projection getProjection() {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.loadedCallback = callback;
        view.notifyLoadedIfReady();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(status));
    }

    /**
     * This matches setMapStatus: the new status applies at once with no animation, whereas the
     * real map animates toward it.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(status));
    }

    /**
     * Listeners hear start, change and finish back to back in this one call. The real map reports
     * change repeatedly while a move runs.
     */
    void changeStatus(MapStatus next) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
        status = next;
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
        invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        invalidate();
    }

    public void clear() {
        for (Overlay o : new ArrayList<Overlay>(overlays)) {
            o.map = null;
        }
        overlays.clear();
        invalidate();
    }

    void invalidate() {
        view.postInvalidate();
    }
}
