/*
 * Maps a stats type to the ICompress that turns its payload into upload bytes. Only type 1 gets
 * one, a gzip stream over the UTF-8 text, so callers must handle a null compressor for every other
 * type.
 */
package com.baidu.netdisA.stats.upload.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Picks the compressor for a stats type: type 1 is gzip of the UTF-8 text, other types send plain
 * text and get none (null).
 */
public class CompressorBuilder {

    public ICompress forType(int type) {
        if (type == 1) {
            return new GzipCompressor();
        }
        return null;
    }

    static class GzipCompressor implements ICompress {
        @Override
        public byte[] compress(String data) {
            if (data == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = null;
            try {
                gzip = new GZIPOutputStream(out);
                gzip.write(data.getBytes("UTF-8"));
                // finish writes the gzip trailer; reading the buffer before it would give a
                // truncated stream.
                gzip.finish();
                return out.toByteArray();
            } catch (IOException e) {
                // A write failure gives null, the same as null input, which
                // NetworkUploader.uploadBytes treats as a failed upload.
                return null;
            } finally {
                // The result is already taken, so a failure to close is ignored.
                if (gzip != null) {
                    try {
                        gzip.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
