/*
 * Turns the third-party account info response into an AccountThirdInfo. parse delegates to
 * parseThirdInfo, which calls readThirdInfo to read the body and fill fields with org.json.
 * parseThirdInfo then converts any runtime error raised there into a JSONException, so callers see
 * a single checked exception type.
 */
package com.baidu.netdisA.account.io.parser;

import android.text.TextUtils;

import com.baidu.netdisA.account.io.model.AccountThirdInfo;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AccountThirdInfoParser
 * @Description: 第三方绑定信息查询结果解析
 */
public class AccountThirdInfoParser implements IApiResultParseable {
    public AccountThirdInfo parseThirdInfo(HttpResponseReader response) throws JSONException {
        AccountThirdInfo accountThirdInfo = null;
        // readThirdInfo rethrows IOException and JSONException as runtime errors, so these handlers
        // only see runtime errors thrown from it.
        try {
            accountThirdInfo = readThirdInfo(response);
        } catch (JsonSyntaxException e) {
            e.toString();
            throw new JSONException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        } catch (Exception e) {
            e.toString();
            // All four handlers produce the same JSONException. For a RuntimeException wrapper,
            // getMessage returns the wrapped exception's toString(), so the original type and text
            // survive in the message.
            throw new JSONException(e.getMessage());
        }
        
        new StringBuilder()
                .append("accountThirdInfo:").append(accountThirdInfo);
        return accountThirdInfo;
    }

    /**
     * 读第三方登录信息接口
     */
    public AccountThirdInfo readThirdInfo(HttpResponseReader response) {
        String content = null;
        try {
            // An IOException from reading the body is wrapped as unchecked because this method
            // declares no checked exceptions.
            content = response.readBody();
        } catch (IOException e) {
            new StringBuilder()
                    .append("IOException:e:").append(e.toString());
            e.getMessage();
            throw new RuntimeException(e);
        }

        // A body that is not JSON, or lacks errno (or type when errno is 0), is thrown as an error.
        AccountThirdInfo accountThirdInfo = new AccountThirdInfo();
        try {
            JSONObject json = new JSONObject(content);
            // Fields are filled in stages: errno always, type only when errno is 0, and pass_name
            // and first_login only when type is nonzero and the key exists. For
            // {"errno":0,"type":2,"pass_name":"a"}, errno, type and pass_name are set and
            // first_login keeps its default; for {"errno":7}, only errno is set.
            accountThirdInfo.errno = json.getInt("errno");
            if (accountThirdInfo.errno == 0) {
                accountThirdInfo.type = json.getInt("type");
                if (accountThirdInfo.type != 0) {
                    if (json.has("pass_name")) {
                        accountThirdInfo.pass_name = json.getString("pass_name");
                    }
                    
                    if (json.has("first_login")) {
                        accountThirdInfo.first_login = json.getInt("first_login");
                    }
                }
            }
            new StringBuilder().append("responseEntity::").append(accountThirdInfo);
        } catch (JSONException e) {
            new StringBuilder().append("e:").append(e.toString());
            throw new RuntimeException(e);
        }

        return accountThirdInfo;
    }

    @Override
    public Object parse(HttpResponseReader response)
            throws JSONException {
        return parseThirdInfo(response);
    }

}
