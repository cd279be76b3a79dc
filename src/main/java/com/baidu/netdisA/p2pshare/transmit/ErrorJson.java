/*
 * Serialises an error code as a one-field JSON object such as {"error":5}. If put throws, the text
 * of the empty object is returned.
 */
package com.baidu.netdisA.p2pshare.transmit;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorJson {

    /**
     * build json for error code
     */
    public static String buildErrorJson(int error) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", error);
        } catch (JSONException e) {
            e.getMessage();
        }
        return json.toString();
    }
}
