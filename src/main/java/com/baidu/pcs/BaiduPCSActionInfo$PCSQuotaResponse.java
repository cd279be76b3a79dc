package com.baidu.pcs;

public class BaiduPCSActionInfo$PCSQuotaResponse
{
    public BaiduPCSActionInfo$PCSSimplefiedResponse status = new BaiduPCSActionInfo$PCSSimplefiedResponse();
    
    /**
     * Both start at 0, so an unfilled response reports no quota.
     */
    public long total = 0;
    
    public long used = 0;
}
