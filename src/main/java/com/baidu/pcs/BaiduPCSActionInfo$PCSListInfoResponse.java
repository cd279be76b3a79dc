package com.baidu.pcs;

import java.util.List;

public class BaiduPCSActionInfo$PCSListInfoResponse
{
    public BaiduPCSActionInfo$PCSSimplefiedResponse status = new BaiduPCSActionInfo$PCSSimplefiedResponse();
    
    /**
     * Null until assigned, so an unfilled response differs from an empty listing.
     */
    public List<BaiduPCSActionInfo$PCSCommonFileInfo> list = null;
}
