package com.baidu.netdisA.p2pshare.transmit.httpserver;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryOnlyFilter implements FilenameFilter {
	final HttpServerBase owner;
	
	DirectoryOnlyFilter(HttpServerBase paramHttpServerBase) {
		this.owner = paramHttpServerBase;
	}
	
	/**
	 * Accepts only existing directories, so files and missing names are skipped.
	 */
	@Override
	public boolean accept(File paramFile, String paramString) {
		return new File(paramFile, paramString).isDirectory();
	}
}
