/*
 * Holds a play error code pair and serializes it to a JSON object with keys arg0 and arg1.
 * VideoPlayStats keeps these in its errors list.
 */
package com.baidu.netdisA.preview.video.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayError {
    public int errorCode;
    public int errorExtra;

    public PlayError(int code, int extra) {
        errorCode = code;
        errorExtra = extra;
    }

    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("arg0", errorCode);
            object.put("arg1", errorExtra);
        } catch (JSONException ex){
            // do nothing
        }
        return object;
    }
}
