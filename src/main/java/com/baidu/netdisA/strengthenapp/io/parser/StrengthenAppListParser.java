/*
 * Turns an app-list reply into a batch of ContentProviderOperation that replaces the stored list;
 * nothing is written to the database here. The body is mapped with Gson onto
 * StrengthenAppListResponse. Gson failures become IOException or JSONException, and a nonzero
 * errno is thrown as a remote error. On success the batch starts with a delete of CONTENT_URI,
 * followed by one insert per app, each recording whether that package is installed on the device.
 */
package com.baidu.netdisA.strengthenapp.io.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.strengthenapp.io.model.StrengthenAppInfo;
import com.baidu.netdisA.strengthenapp.io.model.StrengthenAppListResponse;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppOperationBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class StrengthenAppListParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        return parseOperations(reader);
    }

    public ArrayList<ContentProviderOperation> parseOperations(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {

        StrengthenAppListResponse response;

        // Uses the same mapping as the other parsers: stream failures become IOException, and all
        // other Gson and argument failures become JSONException. The subclass catches must stay
        // ahead of JsonParseException.
        try {
            String json = reader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(json, StrengthenAppListResponse.class);

        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());

        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());

        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());

        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // A missing list is rejected before errno is read. So a reply with a nonzero errno and no
        // list raises JSONException, not the remote error.
        if (response == null || response.list == null) {
            throw new JSONException("StrengthenAppListParser JsonParser is null.");
        }

        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        } else {
            StrengthenAppOperationBuilder builder = new StrengthenAppOperationBuilder();
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>();
            // The delete goes first so the inserts come after the old rows are cleared. For
            // example, three apps give four operations: the delete, then the three inserts in list
            // order. An empty list gives only the delete.
            operations.add(builder.newClearOperation());
            for (StrengthenAppInfo appInfo : response.list) {
                // The install state comes from the device at parse time, not from the reply.
                boolean isInstalled = AppUtils.isPackageInstalled(appInfo.packageName);
                if (isInstalled) {
                    // Each listed app that is already installed adds one to the statistics counter
                    // strengthen_app_added for its package name.
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                            "strengthen_app_added",
                            appInfo.packageName);
                }
                // Arguments follow newInsertOperation's parameter order, with originalUrl just
                // before the install flag. If two apps share an appId, both yield inserts, and the
                // provider's default replace rule keeps the later one.
                operations.add(builder.newInsertOperation(appInfo.appId, appInfo.title,
                        appInfo.desc, appInfo.content, appInfo.downloadUrl, appInfo.iconUrl,
                        appInfo.packageName, appInfo.isRecommend, appInfo.isNew, appInfo.type,
                        appInfo.size, appInfo.originalUrl, (isInstalled ? 1 : 0)));
            }

            return operations;
        }
    }
}
