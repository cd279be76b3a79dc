package com.baidu.pcs;

/**
 * Both members are created at construction, so neither starts null.
 */
public class BaiduPCSActionInfo$PCSFileInfoResponse
{
    public BaiduPCSActionInfo$PCSSimplefiedResponse status = new BaiduPCSActionInfo$PCSSimplefiedResponse();
    
    public BaiduPCSActionInfo$PCSCommonFileInfo commonFileInfo = new BaiduPCSActionInfo$PCSCommonFileInfo();
}
