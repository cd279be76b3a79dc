/*
 * Parses the reply to a configuration update into a Boolean with Gson: true for errno 0, false for
 * codes other than 100, and an exception for errno 100 or a null result.
 */
package com.baidu.netdisA.backup.network.albumconf;

import com.baidu.netdisA.backup.network.model.SetAlbumConfBean;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 相册函数
 * */
public class SetAlbumConfParser implements IApiResultParseable {

    // 继承IApiResultParseable接口,实现接口，解析返回的数据
    @Override
    public Object parse(HttpResponseReader response) throws RemoteException,
            IOException, JSONException {
        return parseResponse(response);
    }

    /**
     * gson 解析
     *
     */
    public Boolean parseResponse(HttpResponseReader response)
            throws RemoteException, IOException, JSONException {
       String jsonStr;
        try {
            jsonStr = response.readBody();
            // Gson returns null for an empty body, which is reported as a RemoteException with
            // code -1. That exception is thrown inside the try, but its type is not caught below,
            // so it propagates unchanged.
            SetAlbumConfBean albumconfbean = new Gson().fromJson(
                    jsonStr, SetAlbumConfBean.class);
            if (albumconfbean == null) {
                throw new RemoteException(-1, "result is null");
            }
            int errorno = albumconfbean.errno;

            if (errorno == 0) {
                return true;
            } else if (errorno == 100) {
                // 服务不可用
                throw ServiceHelper.newRemoteException(errorno,
                        "service downgrade!", albumconfbean);
            } else {
                // errno+errmsg 暂未使用
                return false;
            }
        } catch (IllegalArgumentException ex) {
            // Read failures signalled by IllegalArgumentException and malformed JSON both surface
            // as JSONException.
            throw new JSONException(ex.getMessage());
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        }

    }

}
