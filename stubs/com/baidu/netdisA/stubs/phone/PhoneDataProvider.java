// Stand-in for the phone's own contacts, SMS / MMS and call-log providers (authorities com.android.contacts,
// sms, mms, mms-sms, call_log), which Robolectric does not have. Rows live in SQLite; a table takes on the
// columns that are written to or asked for, so a backup reads what a run put in and a restore writes back.
// Under Robolectric, register it for PhoneDataProvider.AUTHORITIES, e.g.
//   ProviderInfo info = new ProviderInfo(); info.authority = TextUtils.join(";", PhoneDataProvider.AUTHORITIES);
//   Robolectric.buildContentProvider(PhoneDataProvider.class).create(info);
package com.baidu.netdisA.stubs.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneDataProvider extends ContentProvider {
    public static final String[] AUTHORITIES = {"com.android.contacts", "sms", "mms", "mms-sms", "call_log"};

    private static final String[] TABLES = {"sms", "pdu", "part", "addr", "threads", "calls", "raw_contacts", "data",
            "groups"};
    private static final List<String> SMS_FOLDERS = Arrays.asList("all", "inbox", "sent", "draft", "outbox",
            "failed", "queued");
    private static final List<String> MMS_FOLDERS = Arrays.asList("all", "inbox", "sent", "drafts", "outbox");
    private static final String MIME_NAME = "vnd.android.cursor.item/name";
    private static final String MIME_PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String MIME_EMAIL = "vnd.android.cursor.item/email_v2";
    private static final Pattern NO_COLUMN = Pattern.compile("no such column: ([A-Za-z_][A-Za-z0-9_.]*)");
    private static final Pattern IDENT = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private SQLiteOpenHelper helper;
    private final Map<String, Set<String>> columns = new HashMap<String, Set<String>>();

    /** Where a URI points: a table, an optional row id, and a fixed column value (folder, owner). */
    private static final class Target {
        String table;
        Long id;
        String fixedColumn;
        String fixedValue;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "phone_standin.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String t : TABLES) {
                    db.execSQL("CREATE TABLE \"" + t + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private Target route(Uri uri) {
        List<String> s = uri.getPathSegments();
        String a = uri.getAuthority();
        Target t = new Target();
        int n = s.size();
        if ("sms".equals(a)) {
            t.table = "sms";
            int i = 0;
            if (n > 0 && SMS_FOLDERS.contains(s.get(0))) {
                int type = SMS_FOLDERS.indexOf(s.get(0));
                if (type > 0) {
                    t.fixedColumn = "type";
                    t.fixedValue = String.valueOf(type);
                }
                i = 1;
            }
            // A path such as sms/conversations, which Android's SMS provider serves as thread
            // summaries, is not a folder here, so its name is parsed as a row id and
            // Long.parseLong throws NumberFormatException.
            if (n > i) {
                t.id = Long.parseLong(s.get(i));
            }
        } else if ("mms".equals(a)) {
            t.table = "pdu";
            int i = 0;
            if (n > 0 && MMS_FOLDERS.contains(s.get(0))) {
                int box = MMS_FOLDERS.indexOf(s.get(0));
                if (box > 0) {
                    t.fixedColumn = "msg_box";
                    t.fixedValue = String.valueOf(box);
                }
                i = 1;
            }
            if (n > i && "part".equals(s.get(i))) {
                t.table = "part";
                if (n > i + 1) {
                    t.id = Long.parseLong(s.get(i + 1));
                }
            } else if (n > i + 1 && ("part".equals(s.get(i + 1)) || "addr".equals(s.get(i + 1)))) {
                t.table = s.get(i + 1);
                t.fixedColumn = "part".equals(t.table) ? "mid" : "msg_id";
                t.fixedValue = s.get(i);
            } else if (n > i) {
                t.id = Long.parseLong(s.get(i));
            }
        } else if ("mms-sms".equals(a)) {
            // Every mms-sms path reaches the bare threads table, while Android's provider serves
            // conversations built from the SMS and MMS messages.
            t.table = "threads";
        } else if ("call_log".equals(a)) {
            t.table = "calls";
            if (n > 1) {
                t.id = Long.parseLong(s.get(1));
            }
        } else if ("com.android.contacts".equals(a) && n > 0) {
            String first = s.get(0);
            if ("data".equals(first)) {
                t.table = "data";
                if (n > 1 && ("phones".equals(s.get(1)) || "emails".equals(s.get(1)))) {
                    t.fixedColumn = "mimetype";
                    t.fixedValue = "phones".equals(s.get(1)) ? MIME_PHONE : MIME_EMAIL;
                    if (n > 2) {
                        t.id = Long.parseLong(s.get(2));
                    }
                } else if (n > 1) {
                    t.id = Long.parseLong(s.get(1));
                }
            } else if ("raw_contacts".equals(first) || "contacts".equals(first) || "groups".equals(first)) {
                // Each raw contact is its own contact here.
                t.table = "groups".equals(first) ? "groups" : "raw_contacts";
                if ("contacts".equals(first)) {
                    // Columns Android computes for contacts, such as has_phone_number, are not
                    // derived here: a projection naming one adds it as an empty TEXT column, so it
                    // reads null.
                    t.fixedColumn = "deleted";
                    t.fixedValue = "0";
                }
                // A deeper path such as raw_contacts/<id>/data still names that raw contact row,
                // where Android serves the sub-resource; a non-numeric segment sets no id, so the
                // URI matches every row it routes to.
                if (n > 1 && TextUtils.isDigitsOnly(s.get(1))) {
                    t.id = Long.parseLong(s.get(1));
                }
            }
        }
        if (t.table == null) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return t;
    }

    private String where(Target t, String selection, List<String> args, String[] selectionArgs) {
        List<String> parts = new ArrayList<String>();
        if (t.id != null) {
            parts.add("_id=?");
            args.add(String.valueOf(t.id));
        }
        if (t.fixedColumn != null) {
            parts.add("\"" + t.fixedColumn + "\"=?");
            args.add(t.fixedValue);
        }
        if (!TextUtils.isEmpty(selection)) {
            parts.add("(" + selection + ")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return parts.isEmpty() ? null : TextUtils.join(" AND ", parts);
    }

    /** Adds the values' missing columns, numeric ones with INTEGER / REAL affinity, others as TEXT. */
    private void ensureColumns(SQLiteDatabase db, String table, ContentValues values) {
        for (String name : values.keySet()) {
            Object v = values.get(name);
            String type = v instanceof Float || v instanceof Double ? "REAL"
                    : v instanceof Number || v instanceof Boolean ? "INTEGER" : v instanceof byte[] ? "BLOB" : "TEXT";
            ensureColumns(db, table, Arrays.asList(name), type);
        }
    }

    private void ensureColumns(SQLiteDatabase db, String table, Iterable<String> names) {
        ensureColumns(db, table, names, "TEXT");
    }

    private synchronized void ensureColumns(SQLiteDatabase db, String table, Iterable<String> names, String type) {
        Set<String> known = columns.get(table);
        if (known == null) {
            known = new HashSet<String>();
            Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            try {
                while (c.moveToNext()) {
                    known.add(c.getString(1).toLowerCase());
                }
            } finally {
                c.close();
            }
            columns.put(table, known);
        }
        for (String name : names) {
            // Any valid identifier becomes a new column, unlike Android's providers, which reject
            // a column they do not define; a misspelt column therefore reads null instead of
            // failing.
            if (name != null && IDENT.matcher(name).matches() && !known.contains(name.toLowerCase())) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + name + "\" " + type);
                known.add(name.toLowerCase());
            }
        }
    }

    /** Runs the statement, adding any column it names that the table lacks yet. */
    private <T> T withColumns(SQLiteDatabase db, String table, java.util.concurrent.Callable<T> op) {
        for (int i = 0; ; i++) {
            try {
                return op.call();
            } catch (SQLiteException e) {
                Matcher m = NO_COLUMN.matcher(String.valueOf(e.getMessage()));
                if (i > 20 || !m.find()) {
                    throw e;
                }
                String name = m.group(1);
                ensureColumns(db, table, Arrays.asList(name.substring(name.lastIndexOf('.') + 1)));
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, final String[] projection, String selection, String[] selectionArgs,
                        final String sortOrder) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        if ("mms-sms".equals(uri.getAuthority()) && uri.getPathSegments().contains("threadID")) {
            long id = threadId(db, uri.getQueryParameters("recipient"));
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            c.addRow(new Object[]{id});
            return c;
        }
        final Target t = route(uri);
        if (projection != null) {
            ensureColumns(db, t.table, Arrays.asList(projection));
        }
        final List<String> args = new ArrayList<String>();
        final String where = where(t, selection, args, selectionArgs);
        // A null sort order leaves rows in SQLite's order, whereas Android's SMS and call-log
        // providers fall back to date, newest first.
        Cursor c = withColumns(db, t.table, () -> db.query("\"" + t.table + "\"", projection, where,
                args.toArray(new String[0]), null, null, sortOrder));
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        Target t = route(uri);
        final ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        if (t.fixedColumn != null && !v.containsKey(t.fixedColumn)) {
            if (TextUtils.isDigitsOnly(t.fixedValue)) {
                v.put(t.fixedColumn, Long.parseLong(t.fixedValue));
            } else {
                v.put(t.fixedColumn, t.fixedValue);
            }
        }
        // Only thread_id is filled in; a row written without a date keeps none, unlike Android's
        // SMS provider, which stamps the current time.
        if ("sms".equals(t.table) && !v.containsKey("thread_id") && v.getAsString("address") != null) {
            v.put("thread_id", threadId(db, Arrays.asList(v.getAsString("address"))));
        }
        if ("raw_contacts".equals(t.table) && !v.containsKey("deleted")) {
            v.put("deleted", 0);
        }
        if ("data".equals(t.table)) {
            ensureColumns(db, "data", Arrays.asList("raw_contact_id", "contact_id"), "INTEGER");
            ensureColumns(db, "data", Arrays.asList("mimetype", "display_name", "data1"));
            Long raw = v.getAsLong("raw_contact_id");
            v.put("contact_id", raw);
            // Display names are copied into rows when a name data row is inserted, not joined on
            // read as in Android's data view, so a name changed later through update() on
            // raw_contacts does not reach existing data rows.
            if (MIME_NAME.equals(v.getAsString("mimetype")) && raw != null) {
                ContentValues name = new ContentValues();
                name.put("display_name", v.getAsString("data1"));
                ensureColumns(db, "raw_contacts", name);
                ensureColumns(db, "data", name);
                db.update("raw_contacts", name, "_id=?", new String[]{String.valueOf(raw)});
                db.update("data", name, "raw_contact_id=?", new String[]{String.valueOf(raw)});
            }
            if (raw != null && !v.containsKey("display_name")) {
                v.put("display_name", MIME_NAME.equals(v.getAsString("mimetype")) ? v.getAsString("data1")
                        : displayName(db, raw));
            }
        }
        ensureColumns(db, t.table, v);
        final String table = t.table;
        long id = db.insert("\"" + table + "\"", "_id", v);
        if (id < 0) {
            return null;
        }
        if ("part".equals(table)) {
            File dir = new File(getContext().getFilesDir(), "phone_standin_parts");
            dir.mkdirs();
            ContentValues data = new ContentValues();
            data.put("_data", new File(dir, String.valueOf(id)).getAbsolutePath());
            ensureColumns(db, table, data);
            db.update("part", data, "_id=?", new String[]{String.valueOf(id)});
        }
        Uri result;
        if ("part".equals(table)) {
            result = Uri.parse("content://mms/part/" + id);
        } else if ("sms".equals(table)) {
            result = ContentUris.withAppendedId(Uri.parse("content://sms"), id);
        } else if ("pdu".equals(table)) {
            result = ContentUris.withAppendedId(Uri.parse("content://mms"), id);
        } else if ("calls".equals(table)) {
            result = ContentUris.withAppendedId(Uri.parse("content://call_log/calls"), id);
        } else if ("data".equals(table) || "raw_contacts".equals(table) || "groups".equals(table)) {
            result = ContentUris.withAppendedId(Uri.parse("content://com.android.contacts/" + table), id);
        } else {
            result = ContentUris.withAppendedId(uri, id);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    private String displayName(SQLiteDatabase db, long rawContactId) {
        ensureColumns(db, "raw_contacts", Arrays.asList("display_name"));
        Cursor c = db.query("raw_contacts", new String[]{"display_name"}, "_id=?",
                new String[]{String.valueOf(rawContactId)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The thread of this set of recipients, made on first use. */
    private synchronized long threadId(SQLiteDatabase db, List<String> recipients) {
        String key = TextUtils.join(" ", new TreeSet<String>(recipients));
        ensureColumns(db, "threads", Arrays.asList("recipient_ids"));
        Cursor c = db.query("threads", new String[]{"_id"}, "recipient_ids=?", new String[]{key}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("recipient_ids", key);
        return db.insert("threads", null, v);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        final Target t = route(uri);
        final List<String> args = new ArrayList<String>();
        final String where = where(t, selection, args, selectionArgs);
        final ContentValues v = values == null ? new ContentValues() : values;
        ensureColumns(db, t.table, v);
        int n = withColumns(db, t.table, () -> db.update("\"" + t.table + "\"", v, where, args.toArray(new String[0])));
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        final Target t = route(uri);
        final List<String> args = new ArrayList<String>();
        final String where = where(t, selection, args, selectionArgs);
        // Rows are removed at once, whereas Android's contacts provider only marks a raw contact
        // deleted unless the caller is a sync adapter.
        if ("raw_contacts".equals(t.table)) {
            // A deleted raw contact takes its data rows with it (on a phone that never held a
            // contact, data has no raw_contact_id yet).
            ensureColumns(db, "data", Arrays.asList("raw_contact_id"), "INTEGER");
            withColumns(db, t.table, () -> {
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts"
                        + (where == null ? "" : " WHERE " + where) + ")", args.toArray());
                return 0;
            });
        }
        int n = withColumns(db, t.table, () -> db.delete("\"" + t.table + "\"", where, args.toArray(new String[0])));
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI, unlike Android's providers, which answer a dir or
        // item type for each URI they serve.
        return null;
    }

    /** The bytes of an MMS part. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = route(uri);
        if (!"part".equals(t.table) || t.id == null) {
            throw new FileNotFoundException(uri.toString());
        }
        Cursor c = query(uri, new String[]{"_data"}, null, null, null);
        String path = null;
        try {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
        } finally {
            c.close();
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
