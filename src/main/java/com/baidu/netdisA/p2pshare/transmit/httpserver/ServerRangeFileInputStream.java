/*
 * FileInputStream whose available() always returns the length passed in, not the bytes remaining,
 * built with an HttpServerBase owner.
 */
package com.baidu.netdisA.p2pshare.transmit.httpserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class ServerRangeFileInputStream extends FileInputStream {
	final HttpServerBase owner;
	
	final long length;
	
	ServerRangeFileInputStream(HttpServerBase owner, File file, long length)
			throws FileNotFoundException {
		super(file);
		this.owner = owner;
		this.length = length;
	}
	
	@Override
	public int available() {
		return (int) this.length;
	}
}
