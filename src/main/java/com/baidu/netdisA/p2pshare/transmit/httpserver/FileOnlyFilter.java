/*
 * FilenameFilter that accepts a name only when dir plus name resolves to an existing regular file,
 * not a directory.
 */
package com.baidu.netdisA.p2pshare.transmit.httpserver;

import java.io.File;
import java.io.FilenameFilter;

class FileOnlyFilter implements FilenameFilter {
	final HttpServerBase owner;
	
	FileOnlyFilter(HttpServerBase owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		return new File(dir, name).isFile();
	}
}
