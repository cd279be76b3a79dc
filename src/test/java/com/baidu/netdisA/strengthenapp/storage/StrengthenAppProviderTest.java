/*
 * Checks the strengthen-app provider under Robolectric, going only through the test content
 * resolver. setUp builds a StrengthenAppProvider for the contract's authority so resolver calls
 * reach it. Rows built by app() are written with insert or applyBatch and read back with query.
 * One test shows a package lookup matches whatever the letter case. The other shows two batched
 * inserts both land while the resolver records exactly one notification, for the contract's
 * content URI.
 */
package com.baidu.netdisA.strengthenapp.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.AppBuildInfo;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The strengthen-app list goes through the kernel's provider base: plain calls reach the do*
 * hooks, and a batch is one transaction that notifies once when it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class StrengthenAppProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // These statics are shared by every test, so each test sets them again before the provider
        // is built.
        AppBuildInfo.packageName = "com.baidu.netdisA";
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = StrengthenAppContract.authority;
        // create(info) builds the provider and registers it under info.authority, which is what
        // routes the resolver's CONTENT_URI calls below to it.
        Robolectric.buildContentProvider(StrengthenAppProvider.class).create(info);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds one complete row whose title comes from the id, so app(7, ...) gets the title "app 7"
     * that the first test reads back; TYPE and IS_INSTALL are fixed at 1 and 0.
     */
    private static ContentValues app(int id, String packageName) {
        ContentValues values = new ContentValues();
        values.put(StrengthenAppContract.StrengthenAppColumns.APP_ID, id);
        values.put(StrengthenAppContract.StrengthenAppColumns.APP_TITLE, "app " + id);
        values.put(StrengthenAppContract.StrengthenAppColumns.DOWNLOAD_URL, "http://d.example/" + id);
        values.put(StrengthenAppContract.StrengthenAppColumns.TYPE, 1);
        values.put(StrengthenAppContract.StrengthenAppColumns.PACKAGE_NAME, packageName);
        values.put(StrengthenAppContract.StrengthenAppColumns.IS_INSTALL, 0);
        return values;
    }

    @Test
    public void anInsertedAppIsFoundByItsPackageWhateverTheCase() {
        resolver.insert(StrengthenAppContract.CONTENT_URI, app(7, "com.example.tool"));

        // The package was stored as "com.example.tool" and is asked for in upper case, so a hit
        // with exactly one row shows the lookup ignores case.
        Cursor cursor = resolver.query(StrengthenAppUris.buildPackageUri("COM.EXAMPLE.TOOL"),
                new String[] {StrengthenAppContract.StrengthenAppColumns.APP_TITLE}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("app 7", cursor.getString(0));
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void aBatchIsWrittenTogetherAndNotifiedOnceAfterwards() throws Exception {
        // Notifications recorded before the batch are dropped, so the count below covers only the
        // batch.
        shadowOf(resolver).getNotifiedUris().clear();
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        batch.add(ContentProviderOperation.newInsert(StrengthenAppContract.CONTENT_URI)
                .withValues(app(1, "com.example.one")).build());
        batch.add(ContentProviderOperation.newInsert(StrengthenAppContract.CONTENT_URI)
                .withValues(app(2, "com.example.two")).build());

        // Both inserts go to the provider in a single applyBatch call for the authority.
        resolver.applyBatch(StrengthenAppContract.authority, batch);

        Cursor cursor = resolver.query(StrengthenAppContract.CONTENT_URI, null, null, null, null);
        assertEquals(2, cursor.getCount());
        cursor.close();
        // Two inserts give one notification, so the batch notifies once when it finishes and not
        // once per row.
        assertEquals(1, shadowOf(resolver).getNotifiedUris().size());
        assertEquals(StrengthenAppContract.CONTENT_URI, shadowOf(resolver).getNotifiedUris().get(0).uri);
    }
}
