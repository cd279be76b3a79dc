package com.baidu.pcs;

/**
 * Audio metadata added to the common meta fields; trackNumber stays -1 and strings stay null until
 * assigned.
 */
public class BaiduPCSActionInfo$PCSAudioMetaResponse extends BaiduPCSActionInfo$PCSMetaResponse
{
    public boolean hasthumbnail = false;
    
    public String artistName = null;
    
    public String albumTitle = null;
    
    public String albumArtist = null;
    
    public String albumArt = null;
    
    public String composer = null;
    
    public String trackTitle = null;
    
    public long trackNumber = -1;
    
    public long duration = 0;
    
    public String compilation = null;
    
    public String date = null;
    
    public String genre = null;
    
}
