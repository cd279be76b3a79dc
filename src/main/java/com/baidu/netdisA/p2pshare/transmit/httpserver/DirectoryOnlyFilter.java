/*
 * FilenameFilter that accepts a name only when dir plus name resolves to an existing directory,
 * for use with File listing calls.
 */
package com.baidu.netdisA.p2pshare.transmit.httpserver;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryOnlyFilter implements FilenameFilter {
	final HttpServerBase owner;
	
	DirectoryOnlyFilter(HttpServerBase owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		return new File(dir, name).isDirectory();
	}
}
