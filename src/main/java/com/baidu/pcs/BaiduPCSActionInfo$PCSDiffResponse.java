package com.baidu.pcs;

import java.util.List;

public class BaiduPCSActionInfo$PCSDiffResponse
{
    public BaiduPCSActionInfo$PCSSimplefiedResponse status = new BaiduPCSActionInfo$PCSSimplefiedResponse();
    
    /**
     * Null until assigned, unlike status, which exists from construction.
     */
    public List<BaiduPCSActionInfo$PCSDifferEntryInfo> entries = null;
    
    public boolean hasMore = false;
    
    public boolean isReseted = false;
    
    public String cursor = null;
}
