package com.baidu.pcs;

public class BaiduPCSActionInfo$PCSStreamingURLResponse
{
    public BaiduPCSActionInfo$PCSSimplefiedResponse status = new BaiduPCSActionInfo$PCSSimplefiedResponse();
    
    /**
     * Null until assigned, so an unfilled response carries no URL.
     */
    public String url = null;
}
