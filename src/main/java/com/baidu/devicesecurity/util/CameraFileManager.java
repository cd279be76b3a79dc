package com.baidu.devicesecurity.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The folder in the app's private files where the lost-phone photos are kept before they are
 * uploaded, and the file steps the photo upload needs.
 */
public class CameraFileManager {

    private static final String TAG = "CameraFileManager";

    private static CameraFileManager instance;

    private final Context context;

    private CameraFileManager(Context context) {
        this.context = context;
    }

    public static synchronized CameraFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new CameraFileManager(context.getApplicationContext() == null ? context
                    : context.getApplicationContext());
        }
        return instance;
    }

    /** The photo folder, made when missing. */
    public String getAppFilesPath() {
        File dir = new File(context.getFilesDir(), "findmyphone");
        if (!dir.exists() && !dir.mkdirs()) {
            DsLog.error(TAG, "cannot make " + dir);
        }
        return dir.getAbsolutePath();
    }

    /**
     * "photo.jpg" becomes "photo_20261214223000123.jpg": the name with the current time before
     * its extension.
     */
    public String buildTimestampedName(String fileName) {
        String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        int dot = fileName.lastIndexOf('.');
        if (dot <= 0) {
            return fileName + "_" + stamp;
        }
        return fileName.substring(0, dot) + "_" + stamp + fileName.substring(dot);
    }

    /** Returns false when the source is missing or the copy fails. */
    public boolean copyFile(File src, File dest) {
        if (src == null || !src.isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            DsLog.error(TAG, e.getMessage(), e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                DsLog.error(TAG, e.getMessage(), e);
            }
        }
    }
}
