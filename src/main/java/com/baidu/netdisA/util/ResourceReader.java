/*
 * Reads a raw resource into one String line by line, then closes the buffered reader, the reader
 * and the stream, each guarded on its own.
 */
package com.baidu.netdisA.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceReader {

    public static String readRawResourceAsString(Context context, int resId) {
        BufferedReader bufReader = null;
        InputStreamReader inputReader = null;
        InputStream inputStream = null;
        StringBuilder result = new StringBuilder();
        try {
            // A bad resource id makes openRawResource throw Resources.NotFoundException, which is
            // not an IOException and is not caught here.
            inputStream = context.getResources().openRawResource(resId);
            inputReader = new InputStreamReader(inputStream);
            bufReader = new BufferedReader(inputReader);
            String line = "";
            // readLine drops line endings and nothing is put back, so a resource with the lines
            // "a" and "b" yields "ab".
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is returned and no exception reaches the
            // caller.
            e.getMessage();
        } finally {
            // Each close has its own try, so a failure in one still lets the later closes run.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
        return result.toString();
    }

}
