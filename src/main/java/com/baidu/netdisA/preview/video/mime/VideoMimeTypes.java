/*
 * Maps a file name to a MIME type. The platform MimeTypeMap is tried first on the lower-cased
 * extension, then .epub and .umd are forced to fixed types. A built-in extension table answers
 * only when neither step gave a result. The constructor fills that table and a list of video MIME
 * types.
 */
package com.baidu.netdisA.preview.video.mime;

import android.webkit.MimeTypeMap;

import com.baidu.netdisA.kernel.file.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoMimeTypes {
	private ArrayList<String> mimeTypeList;
	private Map<String, String> extensionMimeMap = new HashMap<String, String>();

	public VideoMimeTypes() {
		extensionMimeMap = new HashMap<String, String>();
		mimeTypeList = new ArrayList<String>();
		
		initTables();
	}
	
	private void initTables() {
		// mime type list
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
		
		// extension mime type map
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

	/**
	 * The extension is treated as including its leading dot: substring(1) strips it for
	 * MimeTypeMap, and the table keys also start with ".". For example, "Movie.MKV" gives ".MKV",
	 * which is looked up as "mkv".
	 */
	public String getMimeType(String fname) {
		String rt_val = null;
		String ext = FileUtils.getExtension(fname);
		// An empty extension skips the platform lookup and goes straight to the table, where an
		// empty key finds nothing.
		if (ext.length() > 0) {
			rt_val = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase());
			
			if(ext.equals(".epub")){
				rt_val = "application/epub+zip";
			}else if(ext.equals(".umd")) {
				rt_val = "application/umd";				
			}

			if (rt_val != null) {
				return rt_val;
			}
		}
		
		// The table fallback lower-cases its key; for example, ".FLV" becomes ".flv" and maps to
		// "video/x-flv". An extension that is not in the table returns null.
		ext = ext.toLowerCase();
		new StringBuilder("mMimeTypes ").append(extensionMimeMap);
		rt_val = (String) extensionMimeMap.get(ext);

		return rt_val;
	}
}
