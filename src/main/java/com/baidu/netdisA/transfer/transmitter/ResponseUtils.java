/*
 * Static helpers for transfer HTTP responses. They read a body into a string, format an
 * exception's stack trace, and pull request_id and error codes out of a JSON body. They also post
 * user messages for some error codes. The JSON parsers never throw: they return an empty string or
 * Integer.MIN_VALUE instead.
 */
package com.baidu.netdisA.transfer.transmitter;

import com.baidu.netdisA.base.network.MessageDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtils {

    /**
     * 将Response的返回流转为String
     *
     * @param httpInputStream Response返回流
     * @return 返回字符串
     * @throws IOException
     */
    static String readStream(InputStream httpInputStream) throws IOException {
        String httpBodyString;
        // A null stream yields an empty body.
        if (httpInputStream == null) {
            httpBodyString = "";
        } else {
            // Lines are joined without separators, so "{\"a\":" and "1}" become {"a":1}. The
            // platform default charset decodes the bytes, and the stream is not closed here.
            BufferedReader br = new BufferedReader(new InputStreamReader(httpInputStream));
            StringBuilder sb = new StringBuilder();
            String readLine = br.readLine();
            while (readLine != null) {
                sb.append(readLine);
                readLine = br.readLine();
            }

            httpBodyString = sb.toString();
        }

        return httpBodyString;
    }

    public static String getStackTrace(final Exception e) {
        String stack = "";
        // A null exception yields an empty string.
        if (e != null) {
            StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            try {
                sw.close();
            } catch (IOException e1) {
                e1.getMessage();
            }
            pw.close();
            stack = sw.toString();
        }
        return stack;
    }

    static String parseRequestId(String httpBodyString) {
        String request_id = "";
        try {
            JSONObject jsonObject = new JSONObject(httpBodyString);
            // A missing key or invalid JSON leaves the empty string.
            if (jsonObject.has("request_id")) {
                request_id = jsonObject.getString("request_id");
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        return request_id;
    }

    /**
     * 对需要显示提示的errorcode做特殊处理
     *
     * @param errorCode errorcode
     * @return true: 说明是有标准提示码处理过，false，说明没有处理
     */
    static boolean handleErrorCode(int errorCode) {
        boolean isStandardCode = true;
        // Codes 31041 to 31045 and 31047 post message 502, and 31066 posts 31066; any other code
        // sends nothing and returns false.
        if ((errorCode >= 31041 && errorCode
                <= 31045)
                || errorCode == 31047) {
            MessageDispatcher.sendMessage(502, -1, 0);
        } else if (errorCode == 31066) {
            MessageDispatcher.sendMessage(31066, -1, 0);
        } else {
            isStandardCode = false;
        }
        return isStandardCode;
    }

    static int parseErrorCode(String httpBodyString) {
        try {
            JSONObject jsonObject = new JSONObject(httpBodyString);
            // error_code wins over errno when both exist; Integer.MIN_VALUE means no code or an
            // unparseable body.
            if (jsonObject.has("error_code")) {
                return jsonObject.getInt("error_code");
            } else if (jsonObject.has("errno")) {
                return jsonObject.getInt("errno");
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return Integer.MIN_VALUE;
    }
}
