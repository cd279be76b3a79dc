/*
 * Reads an HTTP response body as JSON into a bind-bankcard response and rethrows Gson failures as
 * the JSONException or IOException the parser interface declares. A null result or a non-zero
 * errno ends in an exception. On success, any wallet order info is serialized back to JSON and
 * committed to the per-user config before the response is returned.
 */
package com.baidu.netdisA.io.parser.filesystem;

import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.io.model.filesystem.BindBankcardOrderInfo;
import com.baidu.netdisA.io.model.filesystem.BindBankcardResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 绑定银行卡请求接口
 *
 */
public class BindBankcardParser implements IApiResultParseable {
    private static final String TAG = "BindBankcardParser";

    @Override
    public BindBankcardResponse parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        BindBankcardResponse response = null;
        String result = null;
        try {
            // 构造Gson解析
            result = reader.readBody();
            Gson gson = new Gson();

            // Gson returns null rather than throwing for an empty body, which is why the null
            // check below is needed.
            response = gson.fromJson(result, BindBankcardResponse.class);
        } catch (JsonSyntaxException jsonSyntaxException) {
            throw new JSONException(jsonSyntaxException.getMessage());
        } catch (JsonIOException jsonIOException) {
            throw new IOException(jsonIOException.getMessage());
        } catch (IllegalArgumentException illegalArgumentException) {
            // IllegalArgumentException during reading or parsing is reported as a JSON error too,
            // so callers only handle the declared checked types.
            throw new JSONException(illegalArgumentException.getMessage());
        } catch (JsonParseException jsonParseException) {
            // JsonParseException is the parent of the two Gson types caught above, so it must stay
            // after them; here it catches any other Gson parse failure.
            throw new JSONException(jsonParseException.getMessage());
        }

        new StringBuilder("response:").append(response);

        if (null == response) {
            throw new JSONException("BindBankcardParser JsonParser is null.");
        }

        // 业务处理，错误处理
        if (response.errno != 0) {
            new StringBuilder("ReceiveActivityParser:").append(response.errno);
            // Any errno other than 0 becomes a RemoteException that carries both the code and the
            // whole parsed response.
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }

        // 绑卡成功，保存绑定信息
        BindBankcardOrderInfo info = response.walletNeedInfo;
        if (null != info) {
            String infoJson = new Gson().toJson(info);
            // An empty serialization is skipped, so a value stored earlier under this key is left
            // as it was.
            if (!TextUtils.isEmpty(infoJson)) {
                // 绑定信息保存到config
                PersonalConfigStore.getInstance().putString("bind_bankcard_order_info", infoJson);
                PersonalConfigStore.getInstance().commit();
            }
        }

        // Reached only when errno is 0, whether or not order info was present.
        return response;
    }
}
