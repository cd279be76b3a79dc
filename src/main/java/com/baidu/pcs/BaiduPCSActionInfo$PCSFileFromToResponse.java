package com.baidu.pcs;

import java.util.List;

public class BaiduPCSActionInfo$PCSFileFromToResponse
{
    public BaiduPCSActionInfo$PCSSimplefiedResponse status = new BaiduPCSActionInfo$PCSSimplefiedResponse();
    
    /**
     * Null, not an empty list, until assigned; guard before iterating.
     */
    public List<BaiduPCSActionInfo$PCSFileFromToInfo> list = null;
    
}
