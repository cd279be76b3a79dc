/*
 * Shows the places where cloud images were taken as pins on a Baidu map. A CursorLoader whose id
 * is the zoom-level index queries the location summary for that level. buildPinInfo turns each row
 * into a MapPinItem with converted coordinates, and setOverLayItem then adds the on-screen pins
 * and removes the previous batch. On the first load the activity moves through the levels until
 * one has enough rows, then centers and zooms the map. Tapping pins opens LocationTimelineActivity
 * with the address fields that match the level, or opens a selector dialog when several pins are
 * involved.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.cloudimage.location.ImageLocation;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageContract.CloudImageFileSummaryQuery;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageUris;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;

public class LocationActivity extends BaseActivity implements LoaderCallbacks<Cursor>,
        View.OnClickListener, ICommonTitleBarClickListener {

    /**
     * Screen distance, in pixels, below which canMerge treats two positions as close enough to
     * merge.
     */
    private static final int MIN_DISTANCE = 60; //pixes

    private static final String TAG = "LocationActivity";

    /**
     * The timeline result code that triggers a reload; it has the same value as
     * Activity.RESULT_CANCELED.
     */
    private static final int GPS_NOT_RECOVERY = 0;

    private static final int REQUEST_CODE = 0;

    /**
     * Shared with onCreateLoader, getBundle and onActivityResult, because the loader id is the
     * level index.
     */
    final ZoomLevelManager mLevelManager = new ZoomLevelManager();
    /**
     * The pins built from the latest cursor.
     */
    private ArrayList<MapPinItem> mPinList;
    /**
     * The subset of mPinList that setOverLayItem actually added to the map.
     */
    ArrayList<MapPinItem> mPinInScreen;
    /**
     * The previous batch of pins, kept until setOverLayItem has removed its markers.
     */
    private ArrayList<MapPinItem> mPinCache;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Button mZoomInBtn;
    private Button mZoomOutBtn;
    private boolean mFirstLoad = true;
    private CommonTitleBar mTitleManager;
    Dialog itemsSelector;

    private void buildPinInfo(Cursor cursor) {
        // The old list moves into mPinCache, and the next setOverLayItem removes its markers. A
        // second build without setOverLayItem in between would overwrite mPinCache before its
        // markers were removed.
        mPinCache = mPinList;
        mPinList = new ArrayList<MapPinItem>();
        while (cursor.moveToNext()) {
            ImageLocation info = new ImageLocation();
            // The column indices are fixed positions in SUMMARY_PROJECTION, which onCreateLoader
            // requests, so reordering that projection breaks this mapping.
            info.type = cursor.getInt(19);
            info.latitude = cursor.getDouble(21);
            info.longitude = cursor.getDouble(22);
            info.count = cursor.getInt(23);
            info.country = cursor.getString(2);
            info.province = cursor.getString(3);
            info.city = cursor.getString(4);
            info.district = cursor.getString(5);
            info.street = cursor.getString(6);
            info.address = cursor.getString(14);
            info.poiName = CloudFileUtils.stripPrefix(
                    cursor.getString(17), info.address);

            LatLng originPos = new LatLng(info.latitude, info.longitude);
            LatLng dstPos;
            // Rows with a count of 0 are converted from GPS coordinates and all other rows from
            // COMMON coordinates; both end up in the Baidu map's coordinate system.
            if (info.count == 0) {
                //GPS
                CoordinateConverter converter = new CoordinateConverter();
                converter.coord(originPos).from(CoordinateConverter.CoordType.GPS);
                dstPos = converter.convert();
            } else {
                CoordinateConverter converter = new CoordinateConverter();
                converter.coord(originPos).from(CoordinateConverter.CoordType.COMMON);
                dstPos = converter.convert();
            }
            info.latLng = dstPos;

            MapPinItem item = new MapPinItem(info);
            mPinList.add(item);
        }

    }

    final boolean canMerge(LatLng pos1, LatLng pos2) {
        // Works out the real-world distance in meters, then converts it to pixels at the current
        // zoom. For example, if 100 m comes out as 50 px the pins merge, but at 80 px they do not.
        double distance = DistanceUtil.getDistance(pos1, pos2);
        float screenDistance = mBaiduMap.getProjection().metersToEquatorPixels( (float) distance );
        if (screenDistance < MIN_DISTANCE) {
            return true;
        } else {
            return false;
        }
    }

    final Bundle getBundle(ImageLocation item) {
        Bundle bundle = new Bundle();
        // Deeper levels add finer address fields: level 3 adds everything down to the street,
        // while level 0 adds only country and province. Any other index gives an empty bundle.
        int levelIndex = mLevelManager.getLevelIndex();
        if (levelIndex == 3) {
            bundle.putString(TimelineFragment.EXTRA_STREET, item.street);
            bundle.putString(TimelineFragment.EXTRA_DISTRICT, item.district);
            bundle.putString(TimelineFragment.EXTRA_CITY, item.city);
            bundle.putString(TimelineFragment.EXTRA_COUNTRY, item.country);
            bundle.putString(TimelineFragment.EXTRA_PROVINCE, item.province);
        } else if (levelIndex == 2) {
            bundle.putString(TimelineFragment.EXTRA_DISTRICT, item.district);
            bundle.putString(TimelineFragment.EXTRA_CITY, item.city);
            bundle.putString(TimelineFragment.EXTRA_COUNTRY, item.country);
            bundle.putString(TimelineFragment.EXTRA_PROVINCE, item.province);
        } else if (levelIndex == 1) {
            bundle.putString(TimelineFragment.EXTRA_CITY, item.city);
            bundle.putString(TimelineFragment.EXTRA_COUNTRY, item.country);
            bundle.putString(TimelineFragment.EXTRA_PROVINCE, item.province);
        } else if (levelIndex == 0) {
            bundle.putString(TimelineFragment.EXTRA_COUNTRY, item.country);
            bundle.putString(TimelineFragment.EXTRA_PROVINCE, item.province);
        }
        return bundle;
    }

    private void initBMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
    }

    private void initListener() {
        mBaiduMap.setOnMapLoadedCallback(new MapLoadedCallback(this));
        mBaiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
        mBaiduMap.setOnMapClickListener(new MapClickListener(this));
        mBaiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
    }

    private boolean isItemInMapView(MapPinItem item) {
        Projection projection = mBaiduMap.getProjection();
        // Before the map has a projection, every item counts as off screen.
        if(item == null || projection == null) {
            return false;
        }
        Point point = projection.toScreenLocation(item.getItem().latLng);
        int width = mMapView.getWidth();
        int height = mMapView.getHeight();
        // Points exactly on the view's edges still count as visible.
        if (point.x < 0 || point.y < 0 || point.x > width || point.y > height) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.location_home;
    }

    /**
     * Maps the level index to a summary URI, from province at 0 to street at 3, built with the
     * account's getBduss value. Any other index returns null, which makes onCreateLoader return no
     * loader.
     */
    private Uri levelToUri(int level) {
        Uri uri = null;
        String formatPattern = getString(R.string.location_format_str);
        switch (level) {
            case 3:
                uri = CloudImageUris.buildStreetSummaryUri(formatPattern
                        , AccountUtils.getInstance().getBduss());
                break;
            case 2:
                uri = CloudImageUris.buildDistrictSummaryUri(formatPattern
                        , AccountUtils.getInstance().getBduss());
                break;
            case 1:
                uri = CloudImageUris.buildCitySummaryUri(formatPattern
                        , AccountUtils.getInstance().getBduss());
                break;
            case 0:
                uri = CloudImageUris.buildProvinceSummaryUri(formatPattern
                        , AccountUtils.getInstance().getBduss());
                break;
            default:
                uri = null;
                break;
        }
        return uri;
    }

    final void onItemClick(final ArrayList<MapPinItem> items) {

        // A null or empty list does nothing.
        if (CollectionUtils.isCollectionEmpty(items)) {
            return;
        }
        if (items.size() == 1) {
            ImageLocation item = items.get(0).getItem();
            Intent intent = new Intent(NetDiskApplication.getAppContext(),
                    LocationTimelineActivity.class);
            intent.putExtras(getBundle(item));
            // A single pin goes straight to the timeline; its result comes back in
            // onActivityResult through REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            itemsSelector = new Dialog(this, R.style.user_center_dialog_style);
            itemsSelector.setCanceledOnTouchOutside(false);

            LayoutInflater inflaterSelf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentsView = inflaterSelf.inflate(R.layout.location_select_grid, null);
            GridView contents = (GridView) contentsView.findViewById(R.id.select_grid);
            // The selector shows the same list that ItemSelectorClickListener receives below, so
            // grid positions match list indices.
            ImagesSelectorAdapter adapter = new ImagesSelectorAdapter(getApplicationContext(), items, -1);
            contents.setAdapter(adapter);
            itemsSelector.requestWindowFeature(Window.FEATURE_NO_TITLE);

            contents.setOnItemClickListener(new ItemSelectorClickListener(this, items));
            itemsSelector.setContentView(contentsView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window dialogWindow = itemsSelector.getWindow();
            // The width is set on the window after the content, so the dialog fills the screen
            // width.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemsSelector.show();
        }
    }

    final void setOverLayItem() {
        if (mPinList != null) {
            // The list is reused and cleared instead of being replaced on each redraw.
            if (mPinInScreen == null) {
                mPinInScreen = new ArrayList<MapPinItem>();
            }
            mPinInScreen.clear();
            for (MapPinItem item : mPinList) {
                // Only pins inside the visible map bounds get markers.
                if (isItemInMapView(item)) {
                    mPinInScreen.add(item);
                    item.addToMap(mBaiduMap);
                }
            }
        }

        // Old markers are removed only after the new ones are added; the cache is then nulled so
        // onDestroy does not remove them again.
        if (mPinCache != null) {
            for(MapPinItem item: mPinCache) {
                item.removeFromMap();
            }
            mPinCache.clear();
            mPinCache = null;
        }

    }

    @Override
    protected void initView() {
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setCenterLabel(R.string.app_cloud_title_location);
        mTitleManager.setTopTitleBarClickListener(this);
        initBMap();
        // The listeners are registered only after initBMap, because they are attached to
        // mBaiduMap.
        initListener();
        mZoomInBtn = (Button) findViewById(R.id.zoom_in);
        mZoomInBtn.setOnClickListener(this);

        mZoomOutBtn = (Button) findViewById(R.id.zoom_out);
        mZoomOutBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the timeline returns this result code, the current level is queried again.
        if (requestCode == REQUEST_CODE && resultCode == GPS_NOT_RECOVERY) {
            getSupportLoaderManager().initLoader(mLevelManager.getLevelIndex(), null, this);
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zoom_in:
                MapStatusUpdate upIn = MapStatusUpdateFactory.zoomIn();
                mBaiduMap.animateMapStatus(upIn);
                break;
            case R.id.zoom_out:
                MapStatusUpdate upOut = MapStatusUpdateFactory.zoomOut();
                mBaiduMap.animateMapStatus(upOut);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls run before super.onCreate; requestWindowFeature has an effect only before the
        // content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MapSdkInitializer.initialize(this.getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle selection) {
        // The loader id doubles as the level index.
        Uri uri = levelToUri(id);
        CursorLoader loader = null;
        if (uri != null) {
            loader = new SafeCursorLoader(NetDiskApplication.getAppContext(), uri, CloudImageFileSummaryQuery.SUMMARY_PROJECTION,
                    null, null,
                    "date_taken DESC ,MAX(date_taken)");
            // Limits reloads caused by content changes to at most one every 500 ms.
            loader.setUpdateThrottle(500);
        }
        return loader;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the markers of both pin lists before the map view itself is destroyed.
        if (mPinCache != null) {
            for(MapPinItem item: mPinCache) {
                item.removeFromMap();
            }
            mPinCache.clear();
            mPinCache = null;
        }

        if (mPinInScreen != null) {
            for(MapPinItem item: mPinInScreen) {
                item.removeFromMap();
            }
            mPinInScreen.clear();
            mPinInScreen = null;
        }
        mMapView.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            // On the first load at a level that is not the last, a result of 0 or 1 rows advances
            // to the next level and loads again. At the max level, any rows are enough to show
            // pins, while 0 rows resets to level 0 and zooms without drawing pins. More than one
            // row stops the search.
            if (mFirstLoad) {
                StringBuilder sb = new StringBuilder("cursor count = ");
                sb.append(data.getCount());
                sb.append(" level = ");
                sb.append(mLevelManager.getLevelIndex());
                if (data.getCount() > 1 ||
                        (mLevelManager.isMaxLevel() && data.getCount() > 0)) {
                    buildPinInfo(data);
                    // This is the first row, which the date_taken DESC sort makes the newest.
                    LatLng updateTarget = mPinList.get(0).getItem().latLng;
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(updateTarget));
                    zoomTo(mLevelManager.getZoomLevel());
                    setOverLayItem();
                    // The loader is destroyed after each use so that a later initLoader with the
                    // same id runs a fresh query instead of reusing the finished loader.
                    getSupportLoaderManager().destroyLoader(loader.getId());
                    mFirstLoad = false;
                } else if (mLevelManager.isMaxLevel() && data.getCount() == 0) {
                    mLevelManager.setLevelIndex(0);
                    zoomTo(mLevelManager.getZoomLevel());
                    getSupportLoaderManager().destroyLoader(loader.getId());
                    mFirstLoad = false;
                } else {
                    getSupportLoaderManager().destroyLoader(loader.getId());
                    getSupportLoaderManager().initLoader(mLevelManager.advanceLevel(), null, this);
                }
            } else {
                // Later loads, such as the one from onActivityResult, only rebuild and redraw the
                // pins.
                buildPinInfo(data);
                setOverLayItem();
                getSupportLoaderManager().destroyLoader(loader.getId());
            }
            // The cursor is closed once its rows have been copied into MapPinItems.
            data.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView has to receive the activity's lifecycle calls, here and in onResume and
        // onDestroy.
        mMapView.onPause();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    private void zoomTo(float zoom) {
        try {
            MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(zoom);
            // A NumberFormatException thrown while building or applying the update is ignored, and
            // the zoom stays unchanged.
            mBaiduMap.animateMapStatus(zoomUpdate);
        } catch (NumberFormatException e) {
            return;
        }
    }

}
