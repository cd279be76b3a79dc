package com.baidu.pcs;

import java.util.List;

public class BaiduPCSActionInfo$PCSFileLinkResponse
{
    public BaiduPCSActionInfo$PCSSimplefiedResponse status = new BaiduPCSActionInfo$PCSSimplefiedResponse();
    
    /**
     * Null rather than an empty list until assigned.
     */
    public List<String> links = null;
}
