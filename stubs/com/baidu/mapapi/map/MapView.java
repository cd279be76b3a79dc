// Stand-in for the map SDK (com.baidu.mapapi), which no registry serves: no map tiles; a Web-Mercator view
// that places markers, projects points and reports status changes.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Draws the markers on a plain background; a tap clicks a marker or the map, a drag pans. */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean loadedNotified;
    private float downX;
    private float downY;
    private boolean dragging;
    private LatLng dragStartTarget;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    /**
     * This is empty here. The real view pauses and resumes its map rendering along with the
     * activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyLoadedIfReady();
    }

    void notifyLoadedIfReady() {
        if (!loadedNotified && getWidth() > 0 && getHeight() > 0 && map.loadedCallback != null) {
            loadedNotified = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.loadedCallback.onMapLoaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        if (projection == null) {
            return;
        }
        for (Overlay o : map.overlays) {
            if (o instanceof Marker) {
                Marker m = (Marker) o;
                Bitmap b = m.icon == null ? null : m.icon.bitmap;
                Point p = projection.toScreenLocation(m.position);
                if (b != null && !b.isRecycled() && p != null) {
                    canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
                }
            }
        }
    }

    /**
     * Only a one-finger drag and a tap are handled. Pinch zoom, double-tap zoom and rotation,
     * which the real map offers, do nothing in this stub.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Projection projection = map.getProjection();
        if (projection == null) {
            return false;
        }
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                dragStartTarget = map.getMapStatus().target;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    Point centre = projection.toScreenLocation(dragStartTarget);
                    LatLng target = projection.fromScreenLocation(new Point(
                            (int) (centre.x - (event.getX() - downX)), (int) (centre.y - (event.getY() - downY))));
                    map.changeStatus(new MapStatus(map.getMapStatus().zoom, target));
                } else {
                    click(projection, (int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void click(Projection projection, int x, int y) {
        List<Overlay> overlays = new ArrayList<Overlay>(map.overlays);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker m = (Marker) overlays.get(i);
                Bitmap b = m.icon == null ? null : m.icon.bitmap;
                Point p = projection.toScreenLocation(m.position);
                if (b != null && p != null && x >= p.x - b.getWidth() / 2 && x <= p.x + b.getWidth() / 2
                        && y >= p.y - b.getHeight() && y <= p.y) {
                    if (map.markerClickListener != null && map.markerClickListener.onMarkerClick(m)) {
                        return;
                    }
                    break;
                }
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }
}
