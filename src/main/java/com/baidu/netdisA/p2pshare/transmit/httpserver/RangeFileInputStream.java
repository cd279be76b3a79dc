/*
 * FileInputStream over a whole file whose available() returns a fixed length given at
 * construction, not the bytes left; serveFile passes the range length and skips to the range
 * start.
 */
package com.baidu.netdisA.p2pshare.transmit.httpserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class RangeFileInputStream extends FileInputStream
{
    final P2pFileServer owner;

    final long length;

    RangeFileInputStream(P2pFileServer owner, File file, long length)
            throws FileNotFoundException
    {
        super(file);
        this.owner = owner;
        this.length = length;
    }

    @Override
    public int available()
    {
        return (int)this.length;
    }
}
