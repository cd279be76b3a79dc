/*
 * Builds the ContentProviderOperation objects that write the strengthen-app table through its
 * provider: a whole-table delete, a full-row insert and an install-state update. The parsers use
 * the first two to build batches for their callers. updateInstallState builds its own
 * one-operation batch and applies it at once through a ContentResolver.
 */
package com.baidu.netdisA.strengthenapp.storage;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract.StrengthenAppColumns;

import java.util.ArrayList;

public class StrengthenAppOperationBuilder {

    /**
     * A delete on CONTENT_URI with no selection targets every row; the list parser puts it first
     * in its batch.
     */
    public ContentProviderOperation newClearOperation() {
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(StrengthenAppContract.CONTENT_URI);
        return builder.build();
    }

    /**
     * The parameters come in a different order from the columns, with size before originalUrl and
     * isInstall last. Callers pass values by position, so swapping two String arguments still
     * compiles but stores the values in the wrong columns.
     */
    public ContentProviderOperation newInsertOperation(int appId, String appTitle,
            String appDesc, String appContent, String downloadUrl, String iconUrl,
            String packageName, int isRecommend, int isNew, int type, float size,
            String originalUrl, int isInstall) {

        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newInsert(StrengthenAppContract.CONTENT_URI);
        builder.withValue(StrengthenAppColumns.APP_ID, appId);
        builder.withValue(StrengthenAppColumns.APP_TITLE, appTitle);
        builder.withValue(StrengthenAppColumns.APP_DESC, appDesc);
        builder.withValue(StrengthenAppColumns.APP_CONTENT, appContent);
        builder.withValue(StrengthenAppColumns.DOWNLOAD_URL, downloadUrl);
        builder.withValue(StrengthenAppColumns.ICON_URL, iconUrl);
        builder.withValue(StrengthenAppColumns.ORIGINAL_URL, originalUrl);
        // The float goes into ContentValues as a float; the TEXT column then stores it as text.
        builder.withValue(StrengthenAppColumns.SIZE, size);
        builder.withValue(StrengthenAppColumns.TYPE, type);
        builder.withValue(StrengthenAppColumns.PACKAGE_NAME, packageName);
        builder.withValue(StrengthenAppColumns.IS_RECOMMEND, isRecommend);
        builder.withValue(StrengthenAppColumns.IS_NEW, isNew);
        builder.withValue(StrengthenAppColumns.IS_INSTALL, isInstall);

        // With yield off, the provider may not yield its transaction after this insert when it
        // runs inside a batch.
        builder.withYieldAllowed(false);

        return builder.build();
    }

    /**
     * Updates is_install, for example to 1, on every row whose package_name matches packageName
     * regardless of case, by way of the package URI. The provider then sends the change
     * notification on CONTENT_URI.
     */
    public void updateInstallState(Context context, String packageName, int state) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newUpdate(
                        StrengthenAppUris.buildPackageUri(packageName));

        builder.withValue(StrengthenAppColumns.IS_INSTALL, state);
        operations.add(builder.build());
        // applyBatch runs on the calling thread and returns once the provider has applied the
        // update.
        try {
            context.getContentResolver()
                    .applyBatch(StrengthenAppContract.authority, operations);
        } catch (RemoteException | OperationApplicationException e) {
        }
    }
}
