/*
 * Turns the placement-table response into a table version plus a list of ContentProviderOperations
 * built by AdvertiseDao. Gson maps the body onto GetAdvertisesTabResponse, and its errors are
 * translated as in AdvertiseInfoParser. The result must then be non-null, carry errorCode 0 and
 * have a non-empty list.version. The operation list starts with the delete-schedule operation,
 * followed by insert operations for each non-empty category, each tagged with its placement name.
 */
package com.baidu.netdisA.advertise.io.parser;

import android.content.ContentProviderOperation;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.advertise.io.model.GetAdvertisesTabResponse;
import com.baidu.netdisA.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class AdvertisesTabParser implements IApiResultParseable {

    public Pair<String, ArrayList<ContentProviderOperation>> parseAdvertisesTab(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        GetAdvertisesTabResponse getAdvertisesTabResponse = null;
        try {
            String result = reader.readBody();

            getAdvertisesTabResponse = new Gson().fromJson(result, GetAdvertisesTabResponse.class);

        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            //unkown Json to illegal Object
            throw new JSONException(e.getMessage());
        }

        // A null result, e.g. from an empty body, throws before any operation is built, as do a
        // nonzero errorCode and a missing version.
        if (getAdvertisesTabResponse == null) {
            throw new JSONException("GetAdvertisesTabParser JsonParser is null.");
        }

        if (getAdvertisesTabResponse.errorCode != 0) {
            throw new RemoteException(getAdvertisesTabResponse.errorCode, getAdvertisesTabResponse.errorMsg);
        }

        // The version is required even when every category is empty.
        if (getAdvertisesTabResponse.list == null || TextUtils.isEmpty(getAdvertisesTabResponse.list.version)) {
            throw new JSONException("GetAdvertisesTabParser JsonParser is null.");
        }
        String version = getAdvertisesTabResponse.list.version;

        AdvertiseDao dao = new AdvertiseDao();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The delete is added first and unconditionally, so when the list is applied in order it
        // runs before the inserts. A response with no advertisesTab, or with only empty
        // categories, yields a list holding just this one operation.
        operations.add(dao.buildDeleteScheduleOperation());
        if (getAdvertisesTabResponse.list.advertisesTab != null) {
            // Each category is skipped when null or empty. The second argument names the placement
            // its rows belong to, so splashes are inserted under 'android-splash' and list icons
            // under 'android-listicon'.
            if (getAdvertisesTabResponse.list.advertisesTab.discoveryBanners != null && !getAdvertisesTabResponse.list.advertisesTab.discoveryBanners.isEmpty()) {
                operations.addAll(dao.buildInsertOperations(getAdvertisesTabResponse.list.advertisesTab.discoveryBanners, "android-discovery-banner"));
            }
            if (getAdvertisesTabResponse.list.advertisesTab.splashes != null && !getAdvertisesTabResponse.list.advertisesTab.splashes.isEmpty()) {
                operations.addAll(dao.buildInsertOperations(getAdvertisesTabResponse.list.advertisesTab.splashes, "android-splash"));
            }
            if (getAdvertisesTabResponse.list.advertisesTab.listIcons != null && !getAdvertisesTabResponse.list.advertisesTab.listIcons.isEmpty()) {
                operations.addAll(dao.buildInsertOperations(getAdvertisesTabResponse.list.advertisesTab.listIcons, "android-listicon"));
            }
            if (getAdvertisesTabResponse.list.advertisesTab.videoIcons != null && !getAdvertisesTabResponse.list.advertisesTab.videoIcons.isEmpty()) {
                operations.addAll(dao.buildInsertOperations(getAdvertisesTabResponse.list.advertisesTab.videoIcons, "android-videoicon"));
            }
            if (getAdvertisesTabResponse.list.advertisesTab.imageIcons != null && !getAdvertisesTabResponse.list.advertisesTab.imageIcons.isEmpty()) {
                operations.addAll(dao.buildInsertOperations(getAdvertisesTabResponse.list.advertisesTab.imageIcons, "android-imageicon"));
            }
        }
        // first holds the server's version string, and second holds the operations in the order
        // they were added.
        return new Pair<String, ArrayList<ContentProviderOperation>>(version, operations);
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseAdvertisesTab(reader);
    }
}
