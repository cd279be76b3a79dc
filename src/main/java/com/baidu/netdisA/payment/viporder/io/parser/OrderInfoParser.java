/*
 * Parses the body of an order query reply with Gson into an Order. Gson's syntax and argument
 * errors become JSONException and its I/O errors become IOException, which matches the exceptions
 * the parser interface declares. A null result, which Gson returns for an empty body, is also
 * reported as a JSONException.
 */
package com.baidu.netdisA.payment.viporder.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.payment.viporder.io.model.Order;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 会员订单查询结果解析
 */
public class OrderInfoParser implements IApiResultParseable {

    /**
     * The reply is the order itself; a non-zero errno fails the request.
     */
    @Override
    public Order parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        Order response = null;
        try {
            // The whole body is read and bound to Order in one step.
            response = new Gson().fromJson(reader.readBody(), Order.class);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        if (response == null) {
            throw new JSONException("OrderInfoParser JsonParser is null.");
        }
        if (response.errno != 0) {
            // The RemoteException carries the errno and the parsed order itself.
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        return response;
    }
}
