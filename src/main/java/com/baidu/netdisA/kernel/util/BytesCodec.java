package com.baidu.netdisA.kernel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Unpacks an archive the app downloaded; packs cipher text into plain characters.
 */
public class BytesCodec {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Packs text holding one byte per char (as Decryptor.transform gives it) into two lower-case
     * hex digits per byte, so that only ASCII goes on to Base64.
     */
    public static String pack(String bytesText) {
        StringBuilder packed = new StringBuilder(bytesText.length() * 2);
        for (int i = 0; i < bytesText.length(); i++) {
            int b = bytesText.charAt(i) & 0xff;
            packed.append(HEX[b >> 4]).append(HEX[b & 0x0f]);
        }
        return packed.toString();
    }

    /**
     * Extracts every entry of the zip file under destDir, creating folders as needed.
     */
    public static void unzip(File zipFile, String destDir) throws ZipException, IOException {
        File dest = new File(destDir);
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName());
                String destPath = dest.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                    throw new ZipException("Entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
