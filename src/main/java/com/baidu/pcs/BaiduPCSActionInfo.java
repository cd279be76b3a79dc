/*
 * Plain data holders for the results of PCS operations, each filled in and read as public fields
 * with no logic of their own. Most responses pair a PCSSimplefiedResponse status with a payload
 * such as a file list, links, quota, a URL or a bitmap. PCSMetaResponse is the shared base for the
 * audio, image and video metadata variants, and PCSCommonFileInfo is the per-file record reused by
 * listing, diff, file-info and metadata results. Lists start as null, and nested status and
 * file-info objects start as fresh empty instances.
 */
package com.baidu.pcs;

import android.graphics.Bitmap;
import java.util.List;

/**
 * Groups the PCS response classes as nested members.
 */
public final class BaiduPCSActionInfo
{

    /**
     * Audio metadata; type, status and commonFileInfo come from PCSMetaResponse, and nothing here
     * changes type, so it reads Media_Unknown until whoever fills the response sets it.
     */
    public static class PCSAudioMetaResponse extends PCSMetaResponse
    {
        public boolean hasthumbnail = false;

        public String artistName = null;

        public String albumTitle = null;

        public String albumArtist = null;

        public String albumArt = null;

        public String composer = null;

        public String trackTitle = null;

        /**
         * Starts at -1, while duration starts at 0, so an unfilled track number differs from a
         * real one.
         */
        public long trackNumber = -1;

        public long duration = 0;

        public String compilation = null;

        public String date = null;

        public String genre = null;

    }

    public static class PCSCommonFileInfo
    {
        public String path = null;

        public long mTime = 0;

        public long cTime = 0;

        public String blockList = null;

        /**
         * Starts at -1 rather than 0, so a zero-byte file can be told apart from a record whose
         * size was never set.
         */
        public long size = -1;

        public boolean isDir = false;

        public boolean hasSubFolder = false;
    }

    /**
     * Each entry carries its own file info plus an isDeleted flag; entries stays null until a list
     * is assigned.
     */
    public static class PCSDiffResponse
    {
        public PCSSimplefiedResponse status = new PCSSimplefiedResponse();

        public List<PCSDifferEntryInfo> entries = null;

        public boolean hasMore = false;

        public boolean isReseted = false;

        public String cursor = null;
    }

    public static class PCSDifferEntryInfo
    {
        public PCSCommonFileInfo commonFileInfo = new PCSCommonFileInfo();

        public boolean isDeleted = false;

    }

    /**
     * One from/to path pair; PCSFileFromToResponse holds a list of these.
     */
    public static class PCSFileFromToInfo
    {
        public String from = null;

        public String to = null;
    }

    public static class PCSFileFromToResponse
    {
        public PCSSimplefiedResponse status = new PCSSimplefiedResponse();

        public List<PCSFileFromToInfo> list = null;

    }

    public static class PCSFileInfoResponse
    {
        public PCSSimplefiedResponse status = new PCSSimplefiedResponse();

        public PCSCommonFileInfo commonFileInfo = new PCSCommonFileInfo();
    }

    public static class PCSFileLinkResponse
    {
        public PCSSimplefiedResponse status = new PCSSimplefiedResponse();

        public List<String> links = null;
    }

    /**
     * Unlike the audio and video variants, hasthumbnail starts true here; each subclass declares
     * its own hasthumbnail, so the base class has no such field.
     */
    public static class PCSImageMetaResponse extends PCSMetaResponse
    {
        public boolean hasthumbnail = true;

        public long dateTaken = 0;

        public String resolution = null;

        /**
         * The float literal is widened to double, so both coordinates start at exactly zero.
         */
        public double latitude = 0.0f;

        public double longtitude = 0.0f;

    }

    public static class PCSListInfoResponse
    {
        public PCSSimplefiedResponse status = new PCSSimplefiedResponse();

        public List<PCSCommonFileInfo> list = null;
    }

    /**
     * Both status and commonFileInfo start as non-null objects, so subclasses and callers can
     * write into them directly without creating them first.
     */
    public static class PCSMetaResponse
    {

        public PCSMetaResponse.MediaType type = PCSMetaResponse.MediaType.Media_Unknown;

        public PCSSimplefiedResponse status = new PCSSimplefiedResponse();

        public PCSCommonFileInfo commonFileInfo = new PCSCommonFileInfo();

        public enum MediaType
        {
            Media_Unknown, Media_Audio, Media_Video, Media_Image
        };
    }

    public static class PCSQuotaResponse
    {
        public PCSSimplefiedResponse status = new PCSSimplefiedResponse();

        public long total = 0;

        public long used = 0;
    }

    /**
     * errorCode starts at -1 and message at null until a response fills them in.
     */
    public static class PCSSimplefiedResponse
    {
        public int errorCode = -1;

        public String message = null;
    }

    public static class PCSStreamingURLResponse
    {
        public PCSSimplefiedResponse status = new PCSSimplefiedResponse();

        public String url = null;
    }

    public static class PCSThumbnailResponse
    {
        public PCSSimplefiedResponse status = new PCSSimplefiedResponse();

        /**
         * An android.graphics.Bitmap, null until a thumbnail is set.
         */
        public Bitmap bitmap = null;
    }

    public static class PCSVideoMetaResponse extends PCSMetaResponse
    {
        public boolean hasthumbnail = false;

        public String resolution = null;

        public long duration = 0;

        public long dateTaken = 0;

        public String cateogry = null;

    }
}
