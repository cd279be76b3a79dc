/*
 * Turns the user-info response into a UInfo with Gson, translating Gson failures into
 * JSONException, IOException or RemoteException. A null result or a nonzero errno is rejected, and
 * an extatus of 1 is rewritten to 2 before the object is returned.
 */
package com.baidu.netdisA.cloudimage.io.parser;

import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudimage.io.model.UInfo;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UInfoParser implements IApiResultParseable {
    public UInfo parseUInfo(final HttpResponseReader reader) throws RemoteException, IOException, JSONException{
        String responseBody = null;
        UInfo uInfoEntity = null;
        try {
            responseBody = reader.readBody();
            // Gson returns null for an empty body, which the null check below turns into a
            // JSONException.
            uInfoEntity = new Gson().fromJson(responseBody, UInfo.class);
            
        } catch (JsonSyntaxException e) {
            // 解析失败时，从响应中读取错误码
            final JSONObject obj = new JSONObject(responseBody);
            // On a syntax error the body is read again with org.json just to get errno; if that
            // body is not a JSON object, a JSONException escapes instead.
            final int errorCode = obj.optInt("errno");

            // A zero or missing errno becomes a JSONException; any other code becomes a
            // RemoteException.
            if (errorCode == 0) {
                throw new JSONException(e.getMessage());
            }

            if (errorCode == -6) {
                if (!TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
                    StringBuilder sb = new StringBuilder("bduss is invaldate, our bduss=");
                    sb.append(AccountUtils.getInstance().getBduss());
                }
            }

            throw ServiceHelper.newRemoteException(errorCode, null, null);
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            // JSON出错
            throw new JSONException(e.getMessage());
        }
        
        // json格式出错
        if (uInfoEntity == null) {
            throw new JSONException("GetUInfoParser JsonParser is null.");
        }
        
        // 状态码非0
        if (uInfoEntity.errno != 0) {
            // The parsed object is attached to the exception along with the code.
            throw ServiceHelper.newRemoteException(uInfoEntity.errno, null, uInfoEntity);
        }
        
        // Callers never get extatus 1 from this parser, only 2.
        if(uInfoEntity.extatus == 1){
            uInfoEntity.extatus = 2;
        }
        
        return uInfoEntity;
    }
    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException{
        return parseUInfo(reader);
    }

}
