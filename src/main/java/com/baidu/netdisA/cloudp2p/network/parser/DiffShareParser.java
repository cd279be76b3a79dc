/*
 * Parses a share-diff reply into an OperationList. The body is read by a Gson instance whose long
 * fields go through LongDeserializer, errors are mapped as in the other parsers, and a nonzero
 * errno raises a RemoteException. On success the share records' has-more value and cursor are
 * copied into the list. An OperationBuilder bound to the account then turns the records, together
 * with the response timestamp, into the list's operations.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.DiffShareResponse;
import com.baidu.netdisA.cloudp2p.network.model.OperationList;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class DiffShareParser implements IApiResultParseable {

    /**
     * The account the generated operations are built for; it is passed unchanged to
     * OperationBuilder.
     */
    private final String mAccount;

    public DiffShareParser(String account) {
        mAccount = account;
    }
    
    public OperationList parseDiffShare(HttpResponseReader responseReader) throws RemoteException,
    		IOException, JSONException {
    	DiffShareResponse response = null;
        try {
            String body = responseReader.readBody();
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Registered for the primitive long type, so every long field in DiffShareResponse
            // accepts an object or array where a number is expected, reading it as 0 instead of
            // aborting. A non-numeric string still throws NumberFormatException, which the
            // IllegalArgumentException handler below turns into JSONException.
            gsonBuilder.registerTypeAdapter(long.class, new LongDeserializer());
            Gson gson = gsonBuilder.create();
            response = gson.fromJson(body, DiffShareResponse.class);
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
            throw new JSONException("DiffShareParser JsonParser is null.");
        }

        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        
        OperationList op_list = new OperationList();
        
        // The list's code and text fields are reused to hold the records' has-more value and
        // cursor, not a status.
        op_list.code = response.mShareRecords.mHasMore;
        op_list.text = response.mShareRecords.mCursor;
        OperationBuilder operationBuilder = new OperationBuilder(mAccount);
        // The response-level timestamp is passed along with the records, since the records object
        // alone does not carry it.
        op_list.operations = operationBuilder.buildDiffShareRecordOps(response.mShareRecords,
        		response.timestamp);
        return op_list;
    }

    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseDiffShare(responseReader);
    }

}
