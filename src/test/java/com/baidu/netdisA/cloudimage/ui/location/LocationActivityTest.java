/*
 * Checks the album's place screens under Robolectric. Photos stored by an album diff appear as one
 * map pin per province, and tapping a pin starts the place timeline for that province. A rebuilt
 * place timeline holds a single timeline fragment, and a photo that arrives while photos are being
 * selected waits until the selection ends. setUp gives each test a fresh application context,
 * request-parameter creator, local JSON server, signed-in account and bound scheduler service, and
 * tearDown ends the service and then stops the server. Each test sets the server's reply before
 * calling AlbumDiff.run, then polls the main looper in short steps until the expected state
 * appears.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudimage.ui.AlbumDiff;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;

import java.text.MessageFormat;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The places of the cloud photo album: photos the album diff (a local server stands in for the
 * pan host) brought with their place become pins on the map (the map is a stand-in), and tapping
 * a pin opens the timeline of that place with its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    private Application app;

    /**
     * Created for each test and stopped in tearDown; its reply field holds the JSON the server
     * answers with, and each test sets it before running a diff.
     */
    private LocalJsonServer server;

    /**
     * The NetdiskService controller bound after sign-in; tearDown hands it to
     * RunningApplication.end before the server is stopped.
     */
    private ServiceController<NetdiskService> scheduler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The static context is set first, so anything in the later steps that reads
        // BaseApplication.appContext finds this test's application.
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Sign-in comes before bindScheduler, so the service is bound with this account already
        // signed in.
        scheduler = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        // The service is ended first and the server stopped after it.
        RunningApplication.end(scheduler);
        server.stop();
    }

    /**
     * Sleeps on the test thread so background work can progress, then runs every task due on the
     * paused main looper. Callers repeat this up to 200 times, which is about 5 s of 25 ms sleeps.
     */
    private static void idle(int millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one diff list entry as JSON. The fs_id, day, md5 and file names come from id, city is
     * the province plus " City", and dateTaken is 1462147200 plus id. For example, photo(2,
     * "North", ...) gives day 2, md5 m2, p2.jpg and dateTaken 1462147202.
     */
    private String photo(int id, String province, double latitude, double longitude, String country) {
        return "{\"fs_id\":\"" + id + "\",\"category\":3,\"year\":2016,\"month\":5,\"day\":" + id
                + ",\"country\":\"" + country + "\",\"province\":\"" + province + "\",\"city\":\"" + province
                + " City\",\"district\":\"other\",\"street\":\"other\",\"latitude\":" + latitude
                + ",\"longitude\":" + longitude + ",\"md5\":\"m" + id + "\",\"server_filename\":\"p" + id
                + ".jpg\",\"path\":\"/photos/p" + id + ".jpg\",\"size\":9,\"dateTaken\":" + (1462147200L + id) + "}";
    }

    @Test
    public void thePlacesOfThePhotosArePinnedAndAPinOpensThePhotosOfItsPlace() throws Exception {
        // the places screen shows the photos of the country its string names
        String country = app.getString(R.string.location_format_str);
        // Two photos share North's coordinates and one is at South's, so the map should show two
        // pins, not three.
        server.reply = "{\"errno\":0,\"cursor\":\"c1\",\"has_more\":false,\"list\":["
                + photo(1, "North", 31.5, 111.0, country) + "," + photo(2, "North", 31.5, 111.0, country) + ","
                + photo(3, "South", 30.0, 110.0, country) + "]}";
        AlbumDiff.run(app);

        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // Polls until at least two pins are on screen, giving up after 200 rounds. The list may
        // still be null just after setup, hence the null check first.
        for (int i = 0; i < 200 && (activity.mPinInScreen == null || activity.mPinInScreen.size() < 2); i++) {
            idle(25);
        }
        MapView mapView = (MapView) activity.findViewById(R.id.bmapView);
        // The map size, zoom and each pin's province and position form the assertion message, so a
        // wrong pin count shows what was actually pinned.
        StringBuilder pins = new StringBuilder("map " + mapView.getWidth() + "x" + mapView.getHeight() + " zoom "
                + mapView.getMap().getMapStatus().zoom);
        for (MapPinItem pin : activity.mPinInScreen) {
            pins.append(" ").append(pin.getItem().province).append(pin.getItem().latLng.latitude).append(",")
                    .append(pin.getItem().latLng.longitude);
        }
        assertEquals(pins.toString(), 2, activity.mPinInScreen.size());

        // a tap on the pin of the north
        MapPinItem north = null;
        // Keeps the last pin whose province is North; with one pin per province only one can
        // match.
        for (MapPinItem pin : activity.mPinInScreen) {
            if ("North".equals(pin.getItem().province)) {
                north = pin;
            }
        }
        assertNotNull(north);
        MapView map = (MapView) activity.findViewById(R.id.bmapView);
        // Projects the marker's map position to screen pixels so the tap lands on the pin; both
        // touch events use a point two pixels above it.
        Point at = map.getMap().getProjection().toScreenLocation(north.marker.getPosition());
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, form the tap that must start the place
        // timeline.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 2, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 2, 0));

        // The shadow records the started intent instead of launching it, so the place screen is
        // built from this intent below.
        Intent timeline = shadowOf(activity).getNextStartedActivity();
        assertNotNull(timeline);
        assertEquals(LocationTimelineActivity.class.getName(), timeline.getComponent().getClassName());
        assertEquals("North", timeline.getStringExtra("com.baidu.netdisA.intent.extra.EXTRA_PROVINCE"));

        LocationTimelineActivity place = Robolectric.buildActivity(LocationTimelineActivity.class, timeline)
                .setup().get();
        TextView count = (TextView) place.findViewById(R.id.textview_image_count);
        // The expected count is the resource pattern formatted with 2, the two North photos;
        // South's photo must not be counted.
        String expected = MessageFormat.format(app.getString(R.string.text_location_image_count), 2);
        for (int i = 0; i < 200 && !expected.equals(count.getText().toString()); i++) {
            idle(25);
        }
        assertEquals(expected, count.getText().toString());
        String detail = ((TextView) place.findViewById(R.id.textview_location)).getText().toString();
        // Only the end of the location text is checked, and it must be the province name.
        assertTrue(detail, detail.endsWith("North"));
    }

    @Test
    public void aPlaceTimelineRebuiltAfterARotationShowsOneTimeline() throws Exception {
        // No diff runs in this test, so only the fragments are counted, not any photos.
        Intent intent = new Intent(app, LocationTimelineActivity.class)
                .putExtra("com.baidu.netdisA.intent.extra.EXTRA_PROVINCE", "North");
        ActivityController<LocationTimelineActivity> place =
                Robolectric.buildActivity(LocationTimelineActivity.class, intent).setup();
        idle(25);
        // recreate destroys the activity and rebuilds it from saved state. Fragments restored from
        // that state plus any the new onCreate adds would show up here as more than one
        // TimelineFragment.
        place.recreate();
        idle(25);
        int timelines = 0;
        for (Fragment fragment : place.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TimelineFragment) {
                timelines++;
            }
        }
        assertEquals(1, timelines);
    }

    @Test
    public void aPhotoArrivingWhileSelectingShowsOnlyOnceTheSelectionEnds() throws Exception {
        String country = app.getString(R.string.location_format_str);
        // Only two North photos are stored at first; a third follows once selecting has started.
        server.reply = "{\"errno\":0,\"cursor\":\"c1\",\"has_more\":false,\"list\":["
                + photo(1, "North", 31.5, 111.0, country) + "," + photo(2, "North", 31.5, 111.0, country) + "]}";
        AlbumDiff.run(app);
        Intent intent = new Intent(app, LocationTimelineActivity.class)
                .putExtra("com.baidu.netdisA.intent.extra.EXTRA_COUNTRY", country)
                .putExtra("com.baidu.netdisA.intent.extra.EXTRA_PROVINCE", "North");
        LocationTimelineActivity place = Robolectric.buildActivity(LocationTimelineActivity.class, intent).setup().get();
        TextView count = (TextView) place.findViewById(R.id.textview_image_count);
        ViewGroup list = (ViewGroup) place.findViewById(R.id.grid_list_view);
        View thumb = null;
        // Polls until a grid row's ll_timeline_imgs has a child, and takes that first thumbnail as
        // the long-press target.
        for (int i = 0; i < 200 && thumb == null; i++) {
            idle(25);
            for (int c = 0; c < list.getChildCount() && thumb == null; c++) {
                ViewGroup row = (ViewGroup) list.getChildAt(c).findViewById(R.id.ll_timeline_imgs);
                thumb = row != null && row.getChildCount() > 0 ? row.getChildAt(0) : null;
            }
        }
        // a long press on a photo starts selecting; a third photo of the place arrives meanwhile
        SignedInServerTest.longPress(thumb);
        // The second reply lists only photo 3, so the place should grow from two photos to three
        // once the update is shown.
        server.reply = "{\"errno\":0,\"cursor\":\"c2\",\"has_more\":false,\"list\":["
                + photo(3, "North", 31.5, 111.0, country) + "]}";
        AlbumDiff.run(app);
        // Advances the main looper's clock by 2 s in 100 ms steps, so delayed posts run without a
        // real wait.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // the selected rows stay as they were while selecting, and the new photo shows once Back ends it
        assertEquals(MessageFormat.format(app.getString(R.string.text_location_image_count), 2), count.getText().toString());
        place.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        String three = MessageFormat.format(app.getString(R.string.text_location_image_count), 3);
        // Mixes real 25 ms sleeps, which give the background reload time, with 100 ms clock steps
        // on the main looper.
        for (int i = 0; i < 200 && !three.equals(count.getText().toString()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(three, count.getText().toString());
    }
}
