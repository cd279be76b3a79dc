package com.baidu.pcs;

/**
 * One from/to pair; both stay null until assigned.
 */
public class BaiduPCSActionInfo$PCSFileFromToInfo
{
    public String from = null;
    
    public String to = null;
}
