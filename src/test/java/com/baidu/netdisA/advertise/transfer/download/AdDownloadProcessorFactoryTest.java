/*
 * Tests which processor AdDownloadProcessorFactory returns for an ad download, based on the row
 * already in the advertise downloads table. Each test registers AdvertiseProvider under its
 * authority and may insert a row with addRecord. It then asks processorFor for a processor and
 * checks its type, or runs it and reads the table back through records. No row gives an
 * ImmediateProcessor, and a row in state 106 gives a TaskRecordProcessor. A row in state 110 gives
 * a TaskRecordProcessor if its local file is missing and null if the file exists. Running a
 * processor leaves one row, in state 100.
 */
package com.baidu.netdisA.advertise.transfer.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.advertise.storage.db.AdvertiseProvider;
import com.baidu.netdisA.transfer.base.Processor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * An advertised file to download: no record yet gives a new download record, a failed or lost
 * earlier download is replaced by a new record, a finished one whose file is there is left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadProcessorFactoryTest {

    /**
     * The same URL is given to the download info, the task generator and any seeded row, so a
     * seeded row matches the requested download.
     */
    private static final String URL = "http://127.0.0.1:1/ads/game.apk";

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        // Registered under the contract's authority, so the content resolver calls below reach
        // this provider.
        Robolectric.buildContentProvider(AdvertiseProvider.class).create(AdvertiseContract.authority);
    }

    /** As ExternalDownloadHelper.startAdDownload hands it on. */
    private Processor processorFor(String advertiseId) {
        // The size 4096 matches the generator's and the seeded rows' size.
        DownloadInfo info = new DownloadInfo(advertiseId, "tracking", URL, "game.apk", 4096L);
        return new AdDownloadProcessorFactory(new AdDownloadTaskGenerator(URL, 4096L)).createProcessor(info);
    }

    /**
     * Inserts one row for ad1 with the given state and local path. It returns that row's id by
     * reading column 0 of the last row in ascending _id order, the newest row.
     */
    private long addRecord(int state, String localPath) {
        ContentValues values = new ContentValues();
        values.put("advertise_id", "ad1");
        values.put("package_name", "tracking");
        values.put("remote_url", URL);
        values.put("local_url", localPath);
        values.put("size", 4096L);
        values.put("date", 1L);
        values.put("state", state);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(AdvertiseContract.Downloads.downloadsUri, values);
        Cursor c = records();
        try {
            c.moveToLast();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    /**
     * Sorted by _id so moveToLast in addRecord lands on the newest row.
     */
    private Cursor records() {
        return RuntimeEnvironment.getApplication().getContentResolver().query(
                AdvertiseContract.Downloads.downloadsUri, AdvertiseContract.Downloads.Query.projection,
                null, null, "_id");
    }

    @Test
    public void aNewFileGetsADownloadRecord() {
        Processor processor = processorFor("ad1");
        assertTrue(processor instanceof ImmediateProcessor);
        processor.process();

        Cursor c = records();
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("ad1", c.getString(c.getColumnIndex("advertise_id")));
            assertEquals(URL, c.getString(c.getColumnIndex("remote_url")));
            assertEquals(4096L, c.getLong(c.getColumnIndex("size")));
            // A freshly created record is in state 100.
            assertEquals(100, c.getInt(c.getColumnIndex("state")));
            // Only the file-name ending is checked; the folder part comes from the app.
            assertTrue(c.getString(c.getColumnIndex("local_url")).endsWith("/game.apk"));
        } finally {
            c.close();
        }
    }

    @Test
    public void aFailedDownloadIsReplacedByANewRecord() {
        // A row in state 106 with a path that does not exist.
        long failed = addRecord(106, "/nowhere/game.apk");

        Processor processor = processorFor("ad1");
        assertTrue(processor instanceof TaskRecordProcessor);
        processor.process();

        Cursor c = records();
        try {
            // Still a single row, with a new id, so the old row was removed and a new one inserted
            // rather than updated.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertNotEquals(failed, c.getLong(c.getColumnIndex("_id")));
            assertEquals(100, c.getInt(c.getColumnIndex("state")));
        } finally {
            c.close();
        }
    }

    @Test
    public void aFinishedDownloadWhoseFileIsGoneIsDoneAgain() {
        // State 110 is the finished state here, but the path points at no file.
        addRecord(110, "/nowhere/game.apk");

        assertTrue(processorFor("ad1") instanceof TaskRecordProcessor);
    }

    @Test
    public void aFinishedDownloadWithItsFileNeedsNothing() throws Exception {
        // A real temporary file, so the existence check finds it and the factory returns null,
        // meaning there is nothing to do.
        File file = Files.createTempFile("game", ".apk").toFile();
        addRecord(110, file.getAbsolutePath());

        assertNull(processorFor("ad1"));
    }
}
