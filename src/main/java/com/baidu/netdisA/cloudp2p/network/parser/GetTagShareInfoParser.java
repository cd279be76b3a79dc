/*
 * Parses a tag-group share reply into a ShareFilesBatchBean that carries database operations plus
 * paging values. parseResponse maps the body with a plain Gson and checks for a null result and
 * errno. It then asks OperationBuilder for operations built from the tag share info. Finally it
 * fills the bean with the hasMore flag and three values that the private helpers lastCTime,
 * countValidGroups and countRecords compute from the message and tag lists. parse returns the same
 * bean typed as Object.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetTagShareInfoResponse;
import com.baidu.netdisA.cloudp2p.network.model.ShareFilesBatchBean;
import com.baidu.netdisA.cloudp2p.network.model.TagBean;
import com.baidu.netdisA.cloudp2p.network.model.TagGroupShareInfoBean;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class GetTagShareInfoParser implements IApiResultParseable {

    /**
     * Both values go to OperationBuilder: token to its constructor and uk to buildTagGroupOps.
     */
    private final String token;
    private final long uk;

    public GetTagShareInfoParser(final String token, final long uk) {
        this.token = token;
        this.uk = uk;
    }
    
    /**
     * Returns mMsgCTime of the last entry in list order, or 0 when the list is empty, so no
     * messages gives a timestamp of 0.
     */
    private long lastCTime(ArrayList<TagGroupShareInfoBean> tagShareInfo) {
        if (CollectionUtils.isNotEmpty(tagShareInfo)) {
            return tagShareInfo.get(tagShareInfo.size() - 1).mMsgCTime;
        }
        return 0;
    } 
    
    /**
     * Counts groups whose mMsgStatus is 0 or 1 and whose mShareFiles list is non-empty. Example:
     * groups with statuses 0, 1 and 2 that all have files, plus a status-0 group with no files,
     * give 2.
     */
    private int countValidGroups(ArrayList<TagGroupShareInfoBean> tagShareInfo) {
        int count = 0;
        if (CollectionUtils.isCollectionEmpty(tagShareInfo)) {
            return count;
        }
        for (TagGroupShareInfoBean bean : tagShareInfo) {
            if (bean.mMsgStatus == 1 || bean.mMsgStatus == 0) {
                if (CollectionUtils.isNotEmpty(bean.mShareFiles)) {
                    count ++;
                }                
            }            
        }
        return count;
    } 
    
    /**
     * Size of the tag list, with 0 when it is empty.
     */
    private int countRecords(ArrayList<TagBean> records) {
        if (CollectionUtils.isCollectionEmpty(records)) {
            return 0;
        }
        return records.size();
    } 
    
    public ShareFilesBatchBean parseResponse(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        GetTagShareInfoResponse jsonObject;
        try {
            final String bodyString = reader.readBody();
            // No LongDeserializer is registered here, so long fields use Gson's default mapping.
            jsonObject = new Gson().fromJson(bodyString, GetTagShareInfoResponse.class);
        } catch (final JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (final JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (final JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (final IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
 
        if (jsonObject == null) {
            throw new JSONException("GetTagShareInfoParser JsonParser is null.");
        }
 
        final int errno = jsonObject.errno;
        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, jsonObject);
        }
        
        // mTagShareInfo is used both for the operations and for the bean fields below; the reply
        // timestamp only reaches the operations.
        ArrayList<ContentProviderOperation> operations = new OperationBuilder(token).buildTagGroupOps(uk,
                jsonObject.mTagShareInfo, jsonObject.mTimestamp);
        ShareFilesBatchBean result = new ShareFilesBatchBean();
        // The bean fields are filled this way regardless of their names: status gets hasMore,
        // timestamp the last message's creation time, version the valid-group count, and flags the
        // tag count.
        result.status = jsonObject.mTagShareInfo.hasMore;
        result.timestamp = lastCTime(jsonObject.mTagShareInfo.msgList);
        result.version = countValidGroups(jsonObject.mTagShareInfo.msgList);
        result.flags = countRecords(jsonObject.mTagShareInfo.tagList);
        result.operations = operations;
        return result;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}
