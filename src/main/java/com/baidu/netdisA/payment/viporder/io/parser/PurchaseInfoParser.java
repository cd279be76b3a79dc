/*
 * Reads an HTTP response body as JSON into a GetOrderInfoResponse with Gson and returns only its
 * purchase info. Gson's syntax and argument failures become JSONException and its I/O failure
 * becomes IOException, so callers only see the exception types the parse interface declares. A
 * server-side error becomes a RemoteException that carries the whole response.
 */
package com.baidu.netdisA.payment.viporder.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.payment.viporder.io.model.GetOrderInfoResponse;
import com.baidu.netdisA.payment.viporder.io.model.PurchaseInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 会员购买参数解析
 */
public class PurchaseInfoParser implements IApiResultParseable {

    /**
     * Returns the "purchase" part; a non-zero error_code (first) or errno fails the request.
     */
    @Override
    public PurchaseInfoBean parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        GetOrderInfoResponse response = null;
        try {
            response = new Gson().fromJson(reader.readBody(), GetOrderInfoResponse.class);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        // Gson can return null instead of throwing when the body maps to no object, so this check
        // is needed before any field is read.
        if (response == null) {
            throw new JSONException("PurchaseInfoParser JsonParser is null.");
        }
        if (response.mErrorCode != 0 || response.errno != 0) {
            // For example, error_code 5 with errno 12 reports 5, and error_code 0 with errno 12
            // reports 12.
            throw ServiceHelper.newRemoteException(response.mErrorCode != 0 ? response.mErrorCode : response.errno, null, response);
        }
        // This can be null when the body has no value for this field, because Gson leaves an
        // absent object field unset.
        return response.mPurchaseInfo;
    }
}
