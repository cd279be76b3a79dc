package com.baidu.netdisA.p2pshare.transmit.httpserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class RangeFileInputStream extends FileInputStream
{
    final P2pFileServer owner;

    final long length;

    RangeFileInputStream(P2pFileServer paramHttpServerBase, File paramFile, long newLen)
            throws FileNotFoundException
    {
        super(paramFile);
        this.owner = paramHttpServerBase;
        this.length = newLen;
    }

    /**
     * Reports the fixed range length, not the bytes left in the file. The value does not shrink as
     * data is read.
     */
    @Override
    public int available()
    {
        return (int)this.length;
    }
}
