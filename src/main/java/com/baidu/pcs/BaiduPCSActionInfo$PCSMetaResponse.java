package com.baidu.pcs;

/**
 * Base for the audio, image and video metadata responses; subclasses add type-specific fields.
 */
public class BaiduPCSActionInfo$PCSMetaResponse
{
    
    public BaiduPCSActionInfo$PCSMetaResponse$MediaType type = BaiduPCSActionInfo$PCSMetaResponse$MediaType.Media_Unknown;
    
    public BaiduPCSActionInfo$PCSSimplefiedResponse status = new BaiduPCSActionInfo$PCSSimplefiedResponse();
    
    public BaiduPCSActionInfo$PCSCommonFileInfo commonFileInfo = new BaiduPCSActionInfo$PCSCommonFileInfo();
}
