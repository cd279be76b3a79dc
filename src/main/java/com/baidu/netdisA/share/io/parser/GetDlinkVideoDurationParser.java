/*
 * Extracts the duration string from a video-resolution reply. parse delegates to
 * parseVideoDuration, which reads the body and maps it to a GetDlinkVideoResolutionResponse with
 * Gson. It then checks for a null mapping and a nonzero errno, and returns info.duration.
 */
package com.baidu.netdisA.share.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.io.model.GetDlinkVideoResolutionResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class GetDlinkVideoDurationParser implements IApiResultParseable {
    public GetDlinkVideoDurationParser() {
    }

    public String parseVideoDuration(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        // The null and errno checks run inside this try; the JSONException from the null check
        // passes straight out, because none of the catch clauses matches its type.
        try {
            String result = reader.readBody();
            Gson gson = new Gson();
            GetDlinkVideoResolutionResponse parserResponse = gson.fromJson(result,
                    GetDlinkVideoResolutionResponse.class);

            if (parserResponse == null) {
                throw new JSONException("GetDlinkVideoDurationParser JsonParser is null.");
            }

            // Only errno is checked here; a nonzero value becomes a RemoteException carrying that
            // code and the parsed response.
            if (parserResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(parserResponse.errno, null, parserResponse);
            }
            new StringBuilder("GetDlinkVideoResolutionParser:").append(parserResponse);
            return parserResponse.info.duration;
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            // Gson I/O failures keep their I/O meaning as IOException; syntax errors, other parse
            // errors and argument errors become JSONException.
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }
        catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        return parseVideoDuration(reader);
    }
}
