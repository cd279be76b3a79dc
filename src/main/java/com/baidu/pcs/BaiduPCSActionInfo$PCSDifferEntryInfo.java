package com.baidu.pcs;

public class BaiduPCSActionInfo$PCSDifferEntryInfo
{
    /**
     * Created eagerly, so callers can fill fields without a null check.
     */
    public BaiduPCSActionInfo$PCSCommonFileInfo commonFileInfo = new BaiduPCSActionInfo$PCSCommonFileInfo();
    
    public boolean isDeleted = false;
    
}
