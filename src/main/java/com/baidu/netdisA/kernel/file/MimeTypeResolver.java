/*
 * Resolves a MIME type from a file name's extension. getMimeType first asks Android's MimeTypeMap,
 * using the extension lowercased and without its dot, and forces fixed types for ".epub" and
 * ".umd". Only when that gives nothing does it fall back to extensionMimeMap, which initMimeTypes
 * fills from the constructor with lowercase dotted keys.
 */
package com.baidu.netdisA.kernel.file;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MimeTypeResolver {

    /**
     * Keys keep the leading dot and are lowercase, which matches the lowercased
     * FileUtils.getExtension result used for lookup.
     */
    private Map<String, String> extensionMimeMap = new HashMap<String, String>();
    private ArrayList<String> mimeTypeList = new ArrayList<String>();

    public MimeTypeResolver() {
        extensionMimeMap = new HashMap<String, String>();
        mimeTypeList = new ArrayList<String>();

        initMimeTypes();
    }

    private void initMimeTypes() {
        mimeTypeList.clear();
        mimeTypeList.add("video/rmvb");
        mimeTypeList.add("video/mpeg");
        mimeTypeList.add("video/quicktime");
        mimeTypeList.add("video/x-la-asf");
        mimeTypeList.add("video/x-ms-asf");
        mimeTypeList.add("video/x-msvideo");
        mimeTypeList.add("video/x-sgi-movie");
        mimeTypeList.add("video/mp4");
        mimeTypeList.add("application/vnd.rn-realmedia");
        mimeTypeList.add("application/x-shockwave-flash");
        mimeTypeList.add("video/x-flv");
        mimeTypeList.add("video/3gpp");
        mimeTypeList.add("video/x-pn-realvideo");
        mimeTypeList.add("video/x-matroska");
        mimeTypeList.add("video/x-ms-wmv");
        mimeTypeList.add("application/octet-stream");
        mimeTypeList.add("audio/x-pn-realaudio");

        extensionMimeMap.clear();
        extensionMimeMap.put(".flv", "video/x-flv");
        extensionMimeMap.put(".mpeg4", "video/mpeg");
        extensionMimeMap.put(".mpeg2", "video/mpeg");
        extensionMimeMap.put(".3gp", "video/3gpp");
        extensionMimeMap.put(".rm", "video/x-pn-realvideo");
        extensionMimeMap.put(".rmvb", "video/rmvb");
        extensionMimeMap.put(".mkv", "video/x-matroska");
        extensionMimeMap.put(".wmv", "video/x-ms-wmv");
        extensionMimeMap.put(".avi", "video/x-msvideo");
        extensionMimeMap.put(".swf", "application/x-shockwave-flash");
        extensionMimeMap.put(".zip", "application/x-zip-compressed");
        extensionMimeMap.put(".umd", "*/*");
        extensionMimeMap.put(".epub", "*/*");
        extensionMimeMap.put(".f4v", "video/mpeg");
    }

    public String getMimeType(String fullName) {
        String mimeType = null;

        String suffix = FileUtils.getExtension(fullName);

        // An empty suffix skips the platform lookup. The map lookup with "" finds no entry, so
        // names without a dot get null.
        if (suffix.length() > 0) {
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            mimeType = myMime.getMimeTypeFromExtension(suffix.substring(1).toLowerCase());
            if (suffix.equals(".epub")) {
                mimeType = ".epub".equals(suffix) ? "application/epub+zip" : null;
            } else if (suffix.equals(".umd")) {
                mimeType = ".umd".equals(suffix) ? "application/umd" : null;
            }

            if (mimeType != null) {
                return mimeType;
            }
        }

        String lowerCaseExtension = suffix.toLowerCase();
        new StringBuilder("mMimeTypes ").append(extensionMimeMap);

        // For example, "clip.RMVB" is first looked up as "rmvb" on the platform. If that has no
        // type, ".rmvb" maps to "video/rmvb"; an extension in neither gives null.
        mimeType = extensionMimeMap.get(lowerCaseExtension);
        return mimeType;
    }
}
