/*
 * Opens one SQLite file per user, named from the uid, and spreads schema work across eight
 * sub-database openers that each handle their own part. The constructor builds all eight openers
 * once. onCreate lets each opener create its part of a fresh database in a fixed order.
 * getUpgradable hands the same instances, in a different order, to a CompositeUpgradable that goes
 * back to the base helper, so the create and upgrade paths share the openers.
 */
package com.baidu.netdisA.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.backup.db.BackupDatabaseOpenable;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDatabase;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageDatabaseOpener;
import com.baidu.netdisA.device.devicepush.provider.DeviceDatabaseOpener;
import com.baidu.netdisA.kernel.storage.db.CompositeUpgradable;
import com.baidu.netdisA.kernel.storage.db.IDatabaseOpenable;
import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.preview.video.storage.db.VideoDbOpenable;
import com.baidu.netdisA.transfer.storage.db.download.DownloadDatabaseOpener;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewDatabaseOpener;
import com.baidu.netdisA.transfer.storage.db.schema.TransferDatabaseOpener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class helps open, create, and upgrade the database file set.
 */
public class FileListOpenHelper extends UpgradableOpenHelper {
    /**
     * Each field holds one sub-database opener; all are final and set in the constructor, so
     * onCreate and getUpgradable always see the same instances.
     */
    private final IDatabaseOpenable downloadDatabase;
    private final IDatabaseOpenable uploadDatabase;
    private final IDatabaseOpenable cloudFileDatabase;
    private final IDatabaseOpenable devicePushDatabase;
    private final IDatabaseOpenable cloudImageDatabase;
    private final IDatabaseOpenable backupDatabase;
    private final IDatabaseOpenable videoDatabase;
    private final IDatabaseOpenable previewDatabase;

    FileListOpenHelper(Context context, String uid) {
        // The file name comes from getDatabaseFileName, the third argument is null and 30 is the
        // fourth argument to the base helper.
        super(context, getDatabaseFileName(uid), null, 30);
        downloadDatabase = new DownloadDatabaseOpener(context);
        uploadDatabase = new TransferDatabaseOpener(context);
        cloudFileDatabase = new CloudFileDatabase();
        devicePushDatabase = new DeviceDatabaseOpener();
        cloudImageDatabase = new CloudImageDatabaseOpener();
        backupDatabase = new BackupDatabaseOpenable();
        videoDatabase = new VideoDbOpenable();
        previewDatabase = new PreviewDatabaseOpener(context);
    }

    static String getDatabaseFileName(String uid) {
        // The uid is prefixed with no separator, so uid 12345 gives 12345filelist.db;
        // FileSystemProvider only builds this helper after checking the uid is not empty.
        return uid + "filelist.db";
    }

    @Override
    protected IUpgradable getUpgradable() {
        // A new list and CompositeUpgradable are built on every call, in an order different from
        // the one onCreate uses.
        List<IDatabaseOpenable> list = new ArrayList<IDatabaseOpenable>();
        list.add(previewDatabase);
        list.add(downloadDatabase);
        list.add(devicePushDatabase);
        list.add(uploadDatabase);
        list.add(cloudFileDatabase);
        list.add(cloudImageDatabase);
        list.add(backupDatabase);
        list.add(videoDatabase);
        return new CompositeUpgradable(list);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        new StringBuilder("onCreate database from version ").append(db
                .getVersion());

        cloudFileDatabase.onCreate(db);
        backupDatabase.onCreate(db);
        cloudImageDatabase.onCreate(db);
        videoDatabase.onCreate(db);
        devicePushDatabase.onCreate(db);
        downloadDatabase.onCreate(db);
        previewDatabase.onCreate(db);
        uploadDatabase.onCreate(db);

    }
}
