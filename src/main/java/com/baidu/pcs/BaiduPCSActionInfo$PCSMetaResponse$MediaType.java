package com.baidu.pcs;

public enum BaiduPCSActionInfo$PCSMetaResponse$MediaType
{
    /**
     * Media_Unknown is the default type in PCSMetaResponse.
     */
    Media_Unknown, Media_Audio, Media_Video, Media_Image
};
