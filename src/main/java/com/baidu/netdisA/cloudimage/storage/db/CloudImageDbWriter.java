/*
 * Writes cloud image rows for one account through the content resolver rather than through a
 * database handle. insertImages first probes whether the provider accepts bulk inserts. If it
 * does, the rows go as one ContentValues array; if not, they go as a batch of
 * ContentProviderOperations built by buildInsertOperations and run by applyOperations. Every URI
 * comes from the userId given at construction, so one writer serves one account. Deletes match
 * fs_id values through a quoted IN list.
 */
package com.baidu.netdisA.cloudimage.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.netdisA.cloudimage.io.model.CloudImage;
import com.baidu.netdisA.kernel.storage.db.SqliteFeatures;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CloudImageDbWriter {
    /**
     * Goes into every URI this class builds and selects which account's rows are touched.
     */
    private final String userId;

    public CloudImageDbWriter(String uid) {
        userId = uid;
    }

    // A probe bulk insert answering -2 means bulk insert is not available.
    private boolean isBulkInsertSupported(Context context, Uri uri) {
        // The probe sends SqliteFeatures.createVersionCheckValues() to the same URI the real
        // insert will use.
        return context.getContentResolver().bulkInsert(uri, SqliteFeatures.createVersionCheckValues()) != -2;
    }

    /**
     * Wraps each value in single quotes and doubles any embedded quote, then drops the trailing
     * comma: a, b'c gives ('a','b''c'). An empty list has no comma to remove, so the result is ().
     */
    private String buildInClause(List<String> folders) {
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("(");
        for (String folder : folders) {
            selectionBuilder.append("'").append(folder.replaceAll("'","''")).append("',");
        }
        // When a comma exists, it is always the last character, so the code deletes at length - 1
        // rather than at indexOfComma.
        int indexOfComma = selectionBuilder.lastIndexOf(",");
        if (indexOfComma != -1) {
            selectionBuilder.deleteCharAt(selectionBuilder.length() - 1);
        }
        selectionBuilder.append(")");
        return selectionBuilder.toString();
    }

    public ContentProviderOperation buildInsertOperation(String fsId, String country, String province, String city, String district, String street,
                                                         int year, int month, int day, long dateTaken, double latitude, double longitude, int recovery,
                                                         long localCTime, long localMTime, String md5, String filename, long serverCTime, long serverMTime,
                                                         String path, long size) {
        // A null file name is stored as an empty string; every other null argument is passed
        // through as null.
        if (filename == null) {
            filename = "";
        }
        return ContentProviderOperation.newInsert(CloudImageUris.buildCloudImageFilesUri(userId))
                .withValue("fs_id", fsId)
                .withValue("country", country)
                .withValue("province", province)
                .withValue("city", city)
                .withValue("district", district)
                .withValue("street", street)
                .withValue("year", year)
                .withValue("month", month)
                .withValue("latitude", latitude)
                .withValue("longitude", longitude)
                .withValue("recovery", recovery)
                .withValue("day", day)
                .withValue("date_taken", dateTaken)
                .withValue("client_ctime", localCTime)
                .withValue("client_mtime", localMTime)
                .withValue("file_md5", md5)
                .withValue("file_name", filename)
                .withValue("server_ctime", serverCTime)
                .withValue("server_mtime", serverMTime)
                .withValue("server_path", path)
                .withValue("file_size", size)
                .build();
    }

    public ArrayList<ContentProviderOperation> buildInsertOperations(List<CloudImage> images) {
        // A null image is skipped here, as in the bulk path.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(images.size());
        for (int i = 0, imagesSize = images.size(); i < imagesSize; i++) {
            CloudImage image = images.get(i);
            if (image == null) {
                continue;
            }
            ContentProviderOperation operation = buildInsertOperation(image.fsId, image.country, image.province, image.city,
                    image.district, image.street,
                    image.mYear, image.mMonth, image.mDay, image.mDateTaken, image.latitude, image.longitude, image.mRecovery,
                    image.localCTime, image.localMTime, image.md5, image.filename, image.serverCTime, image.serverMTime,
                    image.path, image.size);
            operations.add(operation);
        }
        return operations;
    }

    public void clearCache(Context context) {
        Uri uri = CloudImageUris.buildCacheUri(userId);
        // Sends an insert with no values to this account's cache URI, and the returned URI is not
        // read.
        context.getContentResolver().insert(uri, null);
    }

    public void insertImages(Context context, List<CloudImage> images) {
        Uri uri = CloudImageUris.buildCloudImageFilesUri(userId);
        // The probe runs on every call, so each insert costs one extra provider call before the
        // real write.
        if (isBulkInsertSupported(context, uri)) {
            ContentValues values[] = new ContentValues[images.size()];
            int index = 0;
            // index advances only for entries that are filled, so values are packed from the front
            // of the array.
            for (int i = 0; i < images.size(); i++) {
                CloudImage image = images.get(i);
                if (image == null) {
                    continue;
                }
                ContentValues value = new ContentValues();
                value.put("fs_id", image.fsId);
                value.put("country", image.country);
                value.put("province", image.province);
                value.put("city", image.city);
                value.put("district", image.district);
                value.put("street", image.street);
                value.put("year", image.mYear);
                value.put("month", image.mMonth);
                value.put("day", image.mDay);
                value.put("date_taken", image.mDateTaken);
                value.put("latitude", image.latitude);
                value.put("longitude", image.longitude);
                value.put("recovery", image.mRecovery);
                value.put("client_ctime", image.localCTime);
                value.put("client_mtime", image.localMTime);
                value.put("file_md5", image.md5);
                value.put("file_name", image.filename);
                value.put("server_ctime", image.serverCTime);
                value.put("server_mtime", image.serverMTime);
                value.put("server_path", image.path);
                value.put("file_size", image.size);
                values[index++] = value;
            }
            context.getContentResolver().bulkInsert(uri, values);
        } else {
            try {
                // In this fallback, a failed batch arrives as a JSONException and is dropped, so
                // the caller gets no signal of success or failure.
                applyOperations(context, buildInsertOperations(images));
            } catch (JSONException e) {
            }
        }
    }

    public boolean applyOperations(Context context, ArrayList<ContentProviderOperation> list) throws JSONException {
        boolean isGood = false;
        // An empty list returns false without calling the provider.
        if (list.isEmpty())
            return isGood;
        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(CloudImageContract.authority, list);
            // The list is cleared only after applyBatch returns. On failure the caller still holds
            // every operation; on success the list it passed in is left empty.
            list.clear();
        } catch (RemoteException e) {
            // Both provider failures are rethrown as JSONException carrying only the message, so
            // callers catch a single checked type.
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            throw new JSONException(e.getMessage());
        }
        // true means the provider returned at least one result, not that every operation changed a
        // row.
        if (results != null && results.length != 0) {
            isGood = true;
        }
        return isGood;
    }

    public void clearFsIds(Context context){
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        Uri uri = CloudImageDatabaseUri.buildDatabasesUri(userId);
        // A single update with no selection sets fs_id to the literal text empty on the databases
        // URI, so the provider receives no row filter; any exception is ignored.
        operations.add(ContentProviderOperation.newUpdate(uri)
                .withValue("fs_id", "empty")
                .build());
        try{
            context.getContentResolver().applyBatch(CloudImageContract.authority, operations);
        }catch (Exception e){
        }
    }

    public boolean deleteByFsIds(Context context, List<String> fsIds) {
        String fsIdFilter = buildInClause(fsIds);
        // The IN list is inlined into the selection rather than passed as selection arguments,
        // which is why buildInClause doubles the quotes. Returns true when at least one row was
        // deleted.
        int deleteCount = context.getContentResolver().delete(CloudImageUris.buildCloudImageFilesUri(userId), "fs_id IN " + fsIdFilter, null);
        return deleteCount > 0;
    }
}
