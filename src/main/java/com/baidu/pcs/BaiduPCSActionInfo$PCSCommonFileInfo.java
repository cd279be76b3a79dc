package com.baidu.pcs;

public class BaiduPCSActionInfo$PCSCommonFileInfo
{
    public String path = null;
    
    public long mTime = 0;
    
    public long cTime = 0;
    
    public String blockList = null;
    
    /**
     * Starts at -1, so an unset size differs from an empty file's 0.
     */
    public long size = -1;
    
    public boolean isDir = false;
    
    public boolean hasSubFolder = false;
}
