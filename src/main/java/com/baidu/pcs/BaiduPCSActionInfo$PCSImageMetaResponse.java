package com.baidu.pcs;

public class BaiduPCSActionInfo$PCSImageMetaResponse extends BaiduPCSActionInfo$PCSMetaResponse
{
    /**
     * Unlike audio and video metadata, images default to having a thumbnail.
     */
    public boolean hasthumbnail = true;
    
    public long dateTaken = 0;
    
    public String resolution = null;
    
    public double latitude = 0.0f;
    
    public double longtitude = 0.0f;
    
}
