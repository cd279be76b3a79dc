/*
 * Turns a relation-check reply into a list of ContentProviderOperation for one account. parse, the
 * IApiResultParseable entry point, hands the reader to parseRelations. That method reads the body
 * with Gson and maps Gson failures to JSONException or IOException. It then rejects a null result
 * and throws RemoteException on a nonzero errno, and only after both checks asks OperationBuilder
 * for the operations.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.RelationCheckResponse;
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

/**
 * Parses a relation-check response into provider operations for the account given in the
 * constructor.
 */
public class CheckRelationParser implements IApiResultParseable {

    /**
     * Account handed to the OperationBuilder that parseRelations creates; it is fixed at
     * construction.
     */
    private final String mAccount;

    public CheckRelationParser(String account) {
        mAccount = account;
    }

    /**
     * Reads a plain JSON body. A null response or a nonzero errno throws before the
     * OperationBuilder is created, so a failed call produces no operations.
     */
    public ArrayList<ContentProviderOperation> parseRelations(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        RelationCheckResponse response = null;
        // JsonSyntaxException and JsonIOException both extend JsonParseException, so they must be
        // caught before it, or the later catch would be unreachable and fail to compile. Only the
        // I/O case surfaces as IOException; every other parse failure becomes JSONException.
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, RelationCheckResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson yields null when the body is a JSON null, and that case is reported as malformed
        // rather than passed on.
        if (response == null) {
            throw new JSONException("CheckRelationParser JsonParser is null.");
        }

        if (response.errno != 0) {
            // The errno and the parsed response are both handed to ServiceHelper to build the
            // exception.
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        
        OperationBuilder operationBuilder = new OperationBuilder(mAccount);
        // The relation list goes to the builder exactly as Gson filled it.
        return operationBuilder.buildRelationOps(response.mRelationList);
    }

    /**
     * Callers going through the interface receive the operation list typed as Object and must cast
     * it back.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException,
            IOException, JSONException {
        return parseRelations(responseReader);
    }

}
