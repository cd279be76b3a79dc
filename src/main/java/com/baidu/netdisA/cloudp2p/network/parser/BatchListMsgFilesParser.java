/*
 * Turns the body of a batch message-file listing reply into ContentProviderOperation objects.
 * parseResponse reads the body and maps it with a Gson that uses LongDeserializer for primitive
 * long fields. It rejects a null result, a nonzero errno or absent records, then hands the records
 * and timestamp, along with the page size and user id given at construction, to OperationBuilder.
 * parse is the interface entry point and returns the same list typed as Object.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.BatchListMsgFilesResponse;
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

/**
 * 批量消息文件列表接口解析器
 */
public class BatchListMsgFilesParser implements IApiResultParseable {

    /**
     * These values are fixed at construction and only read in parseResponse: the token seeds
     * OperationBuilder, and the user id and page size go to buildFileRecordOps.
     */
    private final long userId;
    private final String token;
    private final int pageSize;

    /**
     * 构造函数
     */
    public BatchListMsgFilesParser(final String token, final long uid, final int size) {
        this.token = token;
        this.userId = uid;
        this.pageSize = size;
    }

    /**
     * 批量消息文件列表接口解析
     */
    public ArrayList<ContentProviderOperation> parseResponse(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        BatchListMsgFilesResponse jsonObject;

        // JsonSyntaxException and JsonIOException both extend JsonParseException, so they must be
        // caught before it or the later catch would be unreachable. Stream failures become
        // IOException and the rest become JSONException, so callers only see the exception types
        // that parse declares.
        try {
            final String  bodyString = reader.readBody();
            GsonBuilder f = new GsonBuilder().registerTypeAdapter(long.class,
                    new LongDeserializer());

            jsonObject = f.create().fromJson(bodyString,
                    BatchListMsgFilesResponse.class);
        } catch (final JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (final JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (final JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (final IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Gson's fromJson returns null when the body holds no JSON value; that case is reported as
        // a JSON error instead of being passed on.
        if (jsonObject == null) {
            throw new JSONException("BatchListMsgFilesParser JsonParser is null.");
        }

        final int errno = jsonObject.errno;
        // Any nonzero errno counts as a server failure, and the whole parsed response is attached
        // to the RemoteException.
        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, jsonObject);
        }

        // The records are checked only after errno, so an error reply without records still raises
        // RemoteException rather than JSONException.
        if (jsonObject.records == null) {
            throw new JSONException("BatchListMsgFilesParser JsonParser is null.");
        }

        return new OperationBuilder(token).buildFileRecordOps(
                pageSize,userId, jsonObject.records,jsonObject.timestamp);
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}
