package com.baidu.netdisA.localfile.utility;

import android.webkit.MimeTypeMap;

import com.baidu.netdisA.kernel.file.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class MimeTypeRegistry {

    private Map<String, String> mimeTypes;

    public MimeTypeRegistry() {
        mimeTypes = new HashMap<String, String>();
    }

    public String getMimeType(String filePath) {
        // The system map gets ext without its first character, the local map the whole lowercased
        // ext: ".pdf" is looked up as "pdf" there and ".pdf" here.
        String ext = FileUtils.getExtension(filePath).toLowerCase();
        if (ext.length() > 0) {
            // look up the mime type using the system's MimeTypeMap first
            String mimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                 ext.substring(1).toLowerCase());

            // if it can not be found in MimeTypeMap , find it in the local map.
            if (mimeType != null) {
                return mimeType;
            }
        }

        return this.mimeTypes.get(ext);
    }

    /**
     * Only the type is lowercased, so keys must already be lowercase to be found.
     */
    public void addMimeType(String ext, String type) {
        String lowerType = type.toLowerCase();
        this.mimeTypes.put(ext, lowerType);
    }
}
