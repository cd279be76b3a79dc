/*
 * Reports whether external storage is mounted and where its directory lives, wrapping StorageUtil
 * calls so that any exception yields false or null instead of propagating.
 */
package com.baidu.netdisA.kernel.device.storage;

import java.io.File;

class ExternalStorageState extends StorageDirectories {

    @Override
    public boolean isMounted() {
        boolean result = false;
        try {
            String state = StorageUtil.getExternalStorageState();
            if (state != null) {
                // The state text is matched against "mounted" ignoring case; a null state or a
                // thrown exception leaves the result false.
                result = "mounted".equalsIgnoreCase(state);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return result;
    }

    @Override
    public boolean isDifferentFromDefault() {
        File file = getExternalFile();

        // True only when a directory was found and its absolute path differs from
        // getDefaultPath(); no directory gives false.
        if (file != null) {
            final String newPath = file.getAbsolutePath();
            return !newPath.equals(getDefaultPath());
        }

        return false;
    }

    @Override
    public File getExternalFile() {
        File file = null;
        try {
            file = StorageUtil.getExternalStorageDirectory();
        } catch (Exception e) {
            e.getMessage();
        }
        return file;
    }

    @Override
    public String getExternalPath() {
        File file = getExternalFile();
        return file != null ? file.getAbsolutePath() : null;
    }
}
