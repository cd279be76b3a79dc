package com.baidu.pcs;

import android.graphics.Bitmap;

public class BaiduPCSActionInfo$PCSThumbnailResponse
{
    public BaiduPCSActionInfo$PCSSimplefiedResponse status = new BaiduPCSActionInfo$PCSSimplefiedResponse();
    
    /**
     * Null until assigned; status is created at construction but bitmap is not.
     */
    public Bitmap bitmap = null;
}
