package com.baidu.pcs;

public class BaiduPCSActionInfo$PCSSimplefiedResponse
{
    /**
     * Defaults to -1 rather than 0 until a code is assigned.
     */
    public int errorCode = -1;
    
    public String message = null;
}
