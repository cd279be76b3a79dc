/*
 * Parses a share-detail response into the first share file and a list of content-provider
 * operations that update stored file rows. Construction fixes the owner key, the source and target
 * user ids, a root path, three bounds and a direction flag. parseShareInfo reads the body through
 * a Gson instance with a custom long deserializer and checks errno and the file list. reverseOrder
 * then chooses which OperationBuilder method builds the operations, and the first file's dlink is
 * re-encoded before it is returned.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetShareDetailResponse;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileInfoBean;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class ShareFileInfoParser implements IApiResultParseable {
    /**
     * When true, buildFileUpdateOps is used; when false, buildShareFileUpdateOps.
     */
    private boolean reverseOrder;
    /**
     * The three bounds go unchanged to whichever builder runs; this class never compares them
     * itself.
     */
    private long lowerBound;
    private long middleBound;
    private long upperBound;
    private String rootPath;
    private long sourceUk;
    private long targetUk;

    private final String ownerKey;

    /**
     * shareUK and targetUK are stored as sourceUk and targetUk; the two builders take them in
     * different argument positions.
     */
    public ShareFileInfoParser(String ownerKey, boolean reverseOrder, long lowerBound, long middleBound, long upperBound, String rootPath, long shareUK, long targetUK) {
        this.ownerKey = ownerKey;
        this.reverseOrder = reverseOrder;
        this.lowerBound = lowerBound;
        this.middleBound = middleBound;
        this.upperBound = upperBound;
        this.rootPath = rootPath;
        this.sourceUk = shareUK;
        this.targetUk = targetUK;
    }

    public Pair<ShareFileInfoBean, ArrayList<ContentProviderOperation>> parseShareInfo(
            HttpResponseReader httpReader) throws RemoteException, IOException, JSONException {
        GetShareDetailResponse response;
        try {
            String json = httpReader.readBody();
            // A fresh GsonBuilder registers LongDeserializer for the primitive long type only, so
            // boxed Long fields keep Gson's default handling.
            response = new GsonBuilder()
                    .registerTypeAdapter(long.class, new LongDeserializer())
                    .create()
                    .fromJson(json, GetShareDetailResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (response == null) {
            throw new JSONException("GetMessageFileShareInfoParser JsonParser is null.");
        }
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        // Checked after errno, so a server error is still reported as RemoteException when the
        // file list is absent; an empty but non-null list passes this check.
        if (response.mShareFiles == null) {
            throw new JSONException("GetMessageFileShareInfoParser JsonParser is null.");
        }

        OperationBuilder apBuilder = new OperationBuilder(ownerKey);
        ArrayList<ContentProviderOperation> allOps = null;
        if(reverseOrder) {
            // The argument order differs from the other branch: here the ids and path come first
            // and the file list comes near the end.
            allOps = apBuilder.buildFileUpdateOps(sourceUk, rootPath, targetUk
                    , lowerBound, middleBound, upperBound, response.mShareFiles, response.timestamp);
        }else {
            allOps = apBuilder.buildShareFileUpdateOps(response.mShareFiles,
                    sourceUk, rootPath
                    , lowerBound, middleBound, upperBound, targetUk, response.timestamp);
        }
        // only the first share file is returned, together with all operations
        for (ShareFileInfoBean shareInfoBean : response.mShareFiles) {
            // Only the returned bean's dlink is rewritten, and only after the builders have
            // already run.
            shareInfoBean.mDlink = apBuilder.encodeDlink(shareInfoBean.mDlink);
            return new Pair<ShareFileInfoBean, ArrayList<ContentProviderOperation>>(shareInfoBean, allOps);
        }

        // Reached only when mShareFiles is empty; any operations built for that case are then
        // discarded along with it.
        return null;
    }

    @Override
    public Object parse(HttpResponseReader httpReader) throws RemoteException, IOException, JSONException {
        return parseShareInfo(httpReader);
    }
}
