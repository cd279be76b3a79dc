/*
 * Decodes the coupon query body into a CouponInfoResponse with Gson. Gson failures are mapped onto
 * the JSONException or IOException the parser interface declares, and a server error code becomes
 * a RemoteException.
 */
package com.baidu.netdisA.coupon.io;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.coupon.io.model.CouponInfoResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 优惠券过期提醒查询结果解析
 */
public class CouponInfoParser implements IApiResultParseable {

    /**
     * A non-zero error_code (first) or errno fails the request.
     */
    @Override
    public CouponInfoResponse parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        CouponInfoResponse response = null;
        try {
            response = new Gson().fromJson(reader.readBody(), CouponInfoResponse.class);
        } catch (JsonSyntaxException ex) {
            // Malformed JSON and the IllegalArgumentException that Gson may throw both surface as
            // JSONException; only a read failure inside Gson becomes an IOException.
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        if (response == null) {
            // An empty body decodes to null and is reported as bad JSON, not as a server error.
            throw new JSONException("CouponInfoParser JsonParser is null.");
        }
        if (response.mErrorCode != 0 || response.errno != 0) {
            // With error_code 0 and errno 5, the exception carries 5, and the decoded response
            // rides along with it.
            throw ServiceHelper.newRemoteException(response.mErrorCode != 0 ? response.mErrorCode : response.errno, null, response);
        }
        return response;
    }
}
