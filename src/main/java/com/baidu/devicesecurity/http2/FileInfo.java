package com.baidu.devicesecurity.http2;

public class FileInfo {

	/** 文件名 */
	public String fileName;
	
	/** 文件大小 */
	public long fileSize;
	
	/** 文件修改时间 */
	public long modifiedTime;
	
	public String filePath;
	
	public long expireTime;
	
	public long accessCount;
	
	public boolean enabled;
	
	public boolean cached;
	
	public String tag;

	/** md5, remote path and fs_id the server gives an uploaded file. */
	public String md5;

	public String url;

	public String fileKey;
	
	/**
	 * Every field starts empty or false, so an unfilled entry reads as not enabled and not cached.
	 */
	public FileInfo() {
		fileName = null;
		fileSize = 0;
		modifiedTime = 0;
		filePath = null;
		
		// Starts at -1 rather than 0 until a real value is set.
		expireTime = -1;
		accessCount = 0;
		
		enabled = false;
		cached = false;
		
		tag = null;
	}
}
