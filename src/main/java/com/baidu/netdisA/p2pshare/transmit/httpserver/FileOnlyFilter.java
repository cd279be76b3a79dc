package com.baidu.netdisA.p2pshare.transmit.httpserver;

import java.io.File;
import java.io.FilenameFilter;

class FileOnlyFilter implements FilenameFilter {
	final HttpServerBase owner;
	
	FileOnlyFilter(HttpServerBase paramHttpServerBase) {
		this.owner = paramHttpServerBase;
	}
	
	/**
	 * Accepts only existing regular files, not directories or missing names.
	 */
	@Override
	public boolean accept(File paramFile, String paramString) {
		return new File(paramFile, paramString).isFile();
	}
}
