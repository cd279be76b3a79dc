/*
 * Writes serialized events into the provider's events table and deletes them by id, always going
 * through the ContentResolver rather than opening the database. insertEvents turns each string
 * into one insert operation and submits them all as a single batch. It stores the whole string in
 * event_values and the string's action field in op. deleteEventsUpTo removes every row whose id is
 * at or below a bound and returns the count from the provider.
 */
package com.baidu.netdisA.advertise.stats.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.baidu.netdisA.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsEventDao
{
    private void applyBatch(Context ctx, ArrayList<ContentProviderOperation> operations)
    {
        // An empty list skips the resolver call entirely.
        if (!operations.isEmpty())
        {
            try
            {
                // Every exception from applyBatch is caught and dropped here, so insertEvents
                // returns normally whatever the outcome.
                ContentResolver resolver = ctx.getContentResolver();
                resolver.applyBatch(AdvertiseStatsContract.AUTHORITY, operations);
            }
            catch (RemoteException e)
            {
            }
            catch (OperationApplicationException e)
            {
            }
            catch (Exception e)
            {
            }
        }
    }
    
    public int deleteEventsUpTo(int maxId)
    {
        // The bound is written into the selection, so maxId 5 becomes "_id <= 5" and removes rows
        // 1 through 5 if they exist.
        return BaseApplication.getAppContext()
                .getContentResolver()
                .delete(AdvertiseStatsContract.Events.CONTENT_URI, "_id <= " + maxId,
                        null);
    }
    
    public void insertEvents(List<String> events)
    {
        if (events == null || events.isEmpty())
        {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (String event : events)
        {
            ContentValues values = new ContentValues();
            try
            {
                JSONObject json = new JSONObject(event);
                // If the string is not JSON or has no action key, op stays unset and the row is
                // still written, with op null.
                values.put("op", json.getString("action"));
            }
            catch (JSONException ex)
            {
            }
            // The raw string is stored unchanged, so reading the row back gives the exact event
            // JSON that was passed in.
            values.put("event_values", event);
            operations.add(ContentProviderOperation.newInsert(AdvertiseStatsContract.Events.CONTENT_URI)
                    .withValues(values)
                    .build());
        }
        applyBatch(BaseApplication.getAppContext(), operations);
    }
}
