/*
 * Tests the recommended-app list against rows written straight into StrengthenAppProvider. setUp
 * inserts apps 11, 12 and 13. Apps 11 and 13 have 2 as the tenth argument and app 12 has 1, and
 * only app 13 has 1 as the last argument. Started with type 2, the list must show only app 11;
 * started with type 1 it shows app 12, until a package-added broadcast for app 12 empties it. Each
 * test keeps its ActivityController so tearDown can pause, stop and destroy the screen.
 * waitForRows polls the adapter because rows arrive through a loader.
 */
package com.baidu.netdisA.module.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppOperationBuilder;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The recommended-app list: started with an app type, it shows the not-installed apps of that type
 * from the strengthen app provider, and a row opens that app's details.
 */
@RunWith(RobolectricTestRunner.class)
public class StrengthenAppListTest {

    /**
     * Null when no test built a screen, and tearDown then has nothing to shut down.
     */
    private ActivityController<StrengthenAppList> controller;

    @Before
    public void setUp() throws Exception {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        // As the application's setup does; rows show their icon URL through it.
        ImageLoaderManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Registers the provider before the batch below, so applyBatch has somewhere to write
        // under the authority.
        Robolectric.buildContentProvider(StrengthenAppProvider.class).create(StrengthenAppContract.authority);
        StrengthenAppOperationBuilder builder = new StrengthenAppOperationBuilder();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // App 11 has type 2 in the tenth argument and 0 as the last argument, so it is the one row
        // the type-2 test expects.
        ops.add(builder.newInsertOperation(11, "Doc reader", "reads documents", "", "http://dl/doc",
                "", "com.example.doc", 1, 0, 2, 1.5f, "", 0));
        // App 12 is the only type 1 app; its package com.example.photo is the one the install
        // broadcast names.
        ops.add(builder.newInsertOperation(12, "Photo tool", "edits photos", "", "http://dl/photo",
                "", "com.example.photo", 0, 0, 1, 2f, "", 0));
        // App 13 shares type 2 with app 11 but has 1 as its last argument, and the type-2 list
        // must leave it out.
        ops.add(builder.newInsertOperation(13, "Installed reader", "already here", "", "http://dl/r",
                "", "com.example.reader", 0, 0, 2, 1f, "", 1));
        // All three inserts go through the provider in one batch before any screen queries it.
        RuntimeEnvironment.getApplication().getContentResolver()
                .applyBatch(StrengthenAppContract.authority, ops);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the rest of the lifecycle after setup's create, start and resume, so the screen
            // and its loader are torn down between tests.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Checks after each round whether the adapter count equals expected, for at most 50 rounds. It
     * returns the list either way, so callers assert the count themselves.
     */
    private ListView waitForRows(StrengthenAppList activity, int expected) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.strengthen_app_list);
        // The loader queries on a background thread and delivers on the main looper.
        for (int i = 0; i < 50 && list.getAdapter().getCount() != expected; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return list;
    }

    @Test
    public void showsNotInstalledAppsOfTheGivenTypeAndOpensDetails() throws Exception {
        // Type 2 matches apps 11 and 13; 13 carries the installed mark, so one row is expected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrengthenAppList.class)
                .putExtra("com.baidu.netdisA.EXTRA_STRENGTHEN_APP_TYPE", 2);
        controller = Robolectric.buildActivity(StrengthenAppList.class, intent).setup();
        StrengthenAppList activity = controller.get();
        ListView list = waitForRows(activity, 1);
        assertEquals(1, list.getAdapter().getCount());

        // Measures and lays out the list at 480 by 800 so the row built below and the item click
        // act on a sized list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Builds row 0 from the adapter without a recycled view, then reads its title.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Doc reader",
                ((TextView) row.findViewById(R.id.strengthen_app_item_title)).getText().toString());

        // Passes the adapter's own id for row 0; the started intent must carry app id 11 as the
        // details extra.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(StrengthenAppDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra(StrengthenAppDetails.EXTRA_STRENGTHEN_APP_ID, -1));
    }

    @Test
    public void installingAnAppTakesItOffTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrengthenAppList.class)
                .putExtra("com.baidu.netdisA.EXTRA_STRENGTHEN_APP_TYPE", 1);
        controller = Robolectric.buildActivity(StrengthenAppList.class, intent).setup();
        StrengthenAppList activity = controller.get();
        assertEquals(1, waitForRows(activity, 1).getAdapter().getCount());

        // Delivers the package-added broadcast for app 12's package straight to the receiver, with
        // the activity as its context.
        new AppInfoBroadcastReceiver().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.parse("package:com.example.photo")));
        // After the broadcast the list must reload to zero rows, waiting with the same 50-round
        // polling.
        assertEquals(0, waitForRows(activity, 0).getAdapter().getCount());
    }
}
