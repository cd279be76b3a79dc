/*
 * Asks PimProvider to release one user's database by applying a single update to the bduss-tagged
 * databases URI. The provider's update for that path closes its open helper and stores none of the
 * values.
 */
package com.baidu.netdisA.backup.pim.provider;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.util.ArrayList;

public class PimDataCleaner {

    private final String bduss;

    public PimDataCleaner(String bduss) {
        this.bduss = bduss;
    }

    public void clearData(Context context) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(1);
        ops.add(ContentProviderOperation.newUpdate(DatabasesUris.buildUriForBduss(bduss)).withValue("empty", "empty").build());
        // Every exception is caught and dropped, so the caller gets no sign of whether the close
        // happened.
        try {
            context.getContentResolver().applyBatch(PimProviderContract.authority, ops);
        } catch (RemoteException | OperationApplicationException e) {
        } catch (Exception e) {
        }
    }
}
