/*
 * Reads the reply to creating a group and returns the response object itself, letting two kinds of
 * error through. parse delegates to parseCreateGroup, which deserializes the body with Gson and
 * maps Gson failures to JSONException or IOException. It then rejects a null result. It throws
 * RemoteException only for errors other than the member-limit and verification-code cases.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.CreateGroupResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Parses the reply to creating a group.
 */
public class CreateGroupParser implements IApiResultParseable {

    /**
     * A member-limit or verification-code reply is returned with its errno so the screen can react;
     * any other nonzero errno throws RemoteException.
     */
    public CreateGroupResponse parseCreateGroup(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        CreateGroupResponse response = null;
        // The subclasses JsonSyntaxException and JsonIOException precede JsonParseException, as
        // the compiler demands. Only the I/O case becomes IOException.
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, CreateGroupResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // A JSON null body deserializes to null and is reported as malformed.
        if (response == null) {
            throw new JSONException("CreateGroupParser JsonParser is null.");
        }

        // Worked case: a nonzero errno with isExceedMemberLimit() true skips the throw and the
        // response is returned. With errno 0, && stops early and neither flag is consulted. A
        // returned response can therefore still carry a nonzero errno, which callers must check.
        if (response.errno != 0 && !(response.isExceedMemberLimit() || response.needVcode())) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        return response;
    }

    /**
     * The response reaches interface callers as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseCreateGroup(responseReader);
    }

}
