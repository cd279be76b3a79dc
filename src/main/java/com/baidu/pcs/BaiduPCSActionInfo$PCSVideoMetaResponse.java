package com.baidu.pcs;

/**
 * Numeric fields start at 0 and strings at null until assigned.
 */
public class BaiduPCSActionInfo$PCSVideoMetaResponse extends BaiduPCSActionInfo$PCSMetaResponse
{
    public boolean hasthumbnail = false;
    
    public String resolution = null;
    
    public long duration = 0;
    
    public long dateTaken = 0;
    
    public String cateogry = null;
    
}
