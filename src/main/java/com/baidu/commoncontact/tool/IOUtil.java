/*
 * Copies bytes from an InputStream into an OutputStream or into memory, optionally stopping after
 * a fixed byte count. loadData and loadToString are built on transferData.
 */
package com.baidu.commoncontact.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

    public static byte[] loadData(InputStream stream, long size,
            ProgressListener listener) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        transferData(stream, size, bos, listener);
        return bos.toByteArray();
    }

    public static String loadToString(InputStream stream, long size,
            ProgressListener listener) throws IOException {
        return loadToString(stream, size, listener, null);
    }

    /**
     * A null encoding decodes with the platform default charset; an unknown charset name throws
     * UnsupportedEncodingException, which is an IOException.
     */
    public static String loadToString(InputStream stream, long size,
            ProgressListener listener, String encoding) throws IOException {
        byte[] buf = loadData(stream, size, listener);
        if (encoding != null) {
            return new String(buf, encoding);
        }
        return new String(buf);
    }

    public static void transferData(InputStream from, long max,
            OutputStream to, ProgressListener listener) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        long readedBytes = 0;
        // A max of zero or less means read to end of stream; in this branch a read that returns 0
        // also ends the copy.
        if (max <= 0) {
            do {
                len = from.read(buf, 0, buf.length);
                if (len > 0) {
                    to.write(buf, 0, len);
                }
            } while (len > 0);
        } else {
            while (readedBytes < max) {
                // Each read asks for no more than the bytes still needed, so for max 2500 with
                // full reads the requests are 1024, 1024, then 452, and never more than max bytes
                // are written. A read that returns 0 simply loops again.
                if (max - readedBytes > buf.length) {
                    len = from.read(buf, 0, buf.length);
                } else {
                    len = from.read(buf, 0, (int) (max - readedBytes));
                }
                if (len < 0) {
                    // stream ended before max bytes were read
                    break;
                }
                if (len > 0) {
                    to.write(buf, 0, len);
                    readedBytes += len;
                }
            }
        }
    }
}
