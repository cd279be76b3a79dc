/*
 * Classifies a file from the extension at the end of its name or path. fromName sends directories
 * straight to FOLDER; otherwise it takes the text after the last dot, lower-cases it, and scans
 * the constants in declaration order for the first whose extension list holds it. Each constant
 * sets its icon, title string and thumbnail colour in the constructor from its own name, so a new
 * constant needs cases in both switch helpers or it gets the default other/unknown resources. The
 * many static predicates and icon getters are thin wrappers over fromName or getExtension,
 * offering alternative names for the same lookup.
 */
package com.baidu.netdisA.base.utils;

import android.text.TextUtils;

import com.baidu.netdisA.R;

import java.util.Locale;

/**
 * Kind of a file, worked out from the extension of its name (or path), with the icon lists show
 * for it. FileTypeMapper turns it into the server category code.
 */
public enum FileType {
    /**
     * FOLDER and UNKONW list no extensions, so matches never picks them; FOLDER comes only from
     * isDir, and UNKONW is the fallback.
     */
    FOLDER(R.drawable.icon_folder),
    /**
     * No extension appears under two constants, so the scan order in fromName changes no result; a
     * duplicate would go to the constant declared first.
     */
    VIDEO(R.drawable.video_video, "mp4", "3gp", "avi", "rmvb", "rm", "mkv", "mov", "wmv", "flv", "f4v", "m4v",
            "mpg", "mpeg", "ts", "m3u8", "asf", "vob", "webm", "3g2", "swf"),
    IMAGE(R.drawable.icon_pic_default, "jpg", "jpeg", "png", "gif", "bmp", "webp", "tif", "tiff", "heic"),
    MUSIC(R.drawable.music_icon, "mp3", "wav", "wma", "aac", "ogg", "flac", "ape", "m4a", "amr", "mid", "midi"),
    APK(R.drawable.icon_list_apk, "apk"),
    DOC(R.drawable.doc_icon, "doc", "docx", "wps", "rtf"),
    EXCEL(R.drawable.doc_icon, "xls", "xlsx", "et", "csv"),
    PPT(R.drawable.doc_icon, "ppt", "pptx", "pps", "dps"),
    PDF(R.drawable.doc_icon, "pdf"),
    TXT(R.drawable.doc_icon, "txt", "log", "ini", "xml", "htm", "html"),
    VSD(R.drawable.doc_icon, "vsd", "vsdx"),
    VCF(R.drawable.doc_icon, "vcf"),
    DOCS(R.drawable.doc_icon, "epub", "umd", "mobi", "chm"),
    ZIP(R.drawable.other_icon, "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "jar"),
    BT(R.drawable.other_icon, "torrent"),
    UNKONW(R.drawable.other_icon);

    /**
     * Icon shown for this kind in file lists.
     */
    public final int iconResId;

    /**
     * Same icon under the name some callers read.
     */
    public final int iconId;

    /**
     * Background behind the icon; 0 for none.
     */
    public final int bgResId;

    /**
     * Name of this kind shown in titles ("Videos", "Images", ...).
     */
    public final int typeNameResId;

    /**
     * Colour behind the thumbnail of a file of this kind (R.color.thumb_*).
     */
    public final int backgroundColorResId;

    /**
     * Entries are lower case without the dot, matching what getExtension produces; an upper-case
     * entry here would never match.
     */
    private final String[] extensions;

    /**
     * The helpers are static and read only R constants, because an enum's own static fields are
     * not yet set while its constants are being constructed; name() is already available at this
     * point.
     */
    FileType(int iconResId, String... extensions) {
        this.iconResId = iconResId;
        this.iconId = iconResId;
        this.bgResId = 0;
        this.typeNameResId = typeNameOf(name());
        this.backgroundColorResId = backgroundColorOf(name());
        this.extensions = extensions;
    }

    /**
     * DOC and DOCS share one colour, and the other document kinds each get their own; FOLDER,
     * UNKONW and any unlisted name fall to thumb_unknow.
     */
    private static int backgroundColorOf(String name) {
        switch (name) {
            case "VIDEO":
                return R.color.thumb_video;
            case "IMAGE":
                return R.color.thumb_image;
            case "MUSIC":
                return R.color.thumb_music;
            case "APK":
                return R.color.thumb_apk;
            case "DOC":
            case "DOCS":
                return R.color.thumb_doc;
            case "EXCEL":
                return R.color.thumb_xls;
            case "PPT":
                return R.color.thumb_ppt;
            case "PDF":
                return R.color.thumb_pdf;
            case "TXT":
                return R.color.thumb_txt;
            case "VSD":
                return R.color.thumb_vsd;
            case "VCF":
                return R.color.thumb_vcf;
            case "ZIP":
                return R.color.thumb_zip;
            case "BT":
                return R.color.thumb_bt;
            default:
                return R.color.thumb_unknow;
        }
    }

    /**
     * All eight document kinds share one title, and APK has its own; FOLDER, ZIP, BT and UNKONW
     * all get the other title.
     */
    private static int typeNameOf(String name) {
        switch (name) {
            case "VIDEO":
                return R.string.category_title_video;
            case "IMAGE":
                return R.string.category_title_image;
            case "MUSIC":
                return R.string.category_title_music;
            case "APK":
                return R.string.category_title_apk;
            case "DOC":
            case "EXCEL":
            case "PPT":
            case "PDF":
            case "TXT":
            case "VSD":
            case "VCF":
            case "DOCS":
                return R.string.category_title_doc;
            default:
                return R.string.category_title_other;
        }
    }

    /**
     * Lower-case extension without the dot, or "" when the name has none.
     */
    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        // The dot must be in the last path segment and be followed by something. "Movies/Clip.MP4"
        // gives "mp4", "a.b/readme" gives "" because the dot lies before the slash, and "notes."
        // gives "". A leading dot still counts, so ".bashrc" gives "bashrc".
        if (dot < 0 || dot < slash || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private boolean matches(String extension) {
        for (String each : extensions) {
            if (each.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * FOLDER for a directory, else the kind of the name's extension, UNKONW when none matches.
     */
    public static FileType fromName(String name, boolean isDir) {
        if (isDir) {
            return FOLDER;
        }
        String extension = getExtension(name);
        // Skips the scan when there is no extension, since the result would be UNKONW anyway.
        if (extension.length() == 0) {
            return UNKONW;
        }
        // values() gives the constants in declaration order, and the first that lists the
        // extension wins.
        for (FileType type : values()) {
            if (type.matches(extension)) {
                return type;
            }
        }
        return UNKONW;
    }

    public static FileType getFileType(String name, boolean isDir) {
        return fromName(name, isDir);
    }

    public static FileType getType(String name, boolean isDir) {
        return fromName(name, isDir);
    }

    public static FileType fromFileName(String name, boolean isDir) {
        return fromName(name, isDir);
    }

    public static FileType getTypeByFileName(String name, boolean isDir) {
        return fromName(name, isDir);
    }

    public static FileType getTypeByPath(String path, boolean isDir) {
        return fromName(path, isDir);
    }

    public static FileType fromFile(String name, boolean isDir) {
        return fromName(name, isDir);
    }

    public static FileType getTypeByName(String name) {
        return fromName(name, false);
    }

    /**
     * True for a path of a file on the netdisk rather than on this device: one that names no
     * local file.
     */
    public static boolean isNetdiskPath(String path) {
        // The answer depends on the device file system at call time: a local path whose file has
        // been deleted also counts, and null or empty paths give false.
        return !TextUtils.isEmpty(path) && !new java.io.File(path).exists();
    }

    public static boolean isImage(String name) {
        return fromName(name, false) == IMAGE;
    }

    public static boolean isImageFile(String name) {
        return isImage(name);
    }

    public static boolean isVideo(String name) {
        return fromName(name, false) == VIDEO;
    }

    public static boolean isVideoFile(String name) {
        return isVideo(name);
    }

    /**
     * Types whose files are usually large (video, installer, archive); a finished copy of one is
     * moved rather than downloaded again.
     */
    public static boolean isBigFile(String name) {
        FileType type = fromName(name, false);
        return type == VIDEO || type == APK || type == ZIP;
    }

    public static boolean isAudio(String name) {
        return fromName(name, false) == MUSIC;
    }

    public static boolean isAudioFile(String name) {
        return isAudio(name);
    }

    public static boolean isMusic(String name) {
        return isAudio(name);
    }

    public static boolean isImageOrVideo(String name) {
        FileType type = fromName(name, false);
        return type == IMAGE || type == VIDEO;
    }

    public static boolean isMediaFile(String name) {
        FileType type = fromName(name, false);
        return type == IMAGE || type == VIDEO || type == MUSIC;
    }

    public static boolean isApk(String name) {
        return fromName(name, false) == APK;
    }

    public static boolean isZip(String name) {
        return fromName(name, false) == ZIP;
    }

    public static boolean isZipFile(String name) {
        return isZip(name);
    }

    public static boolean isArchive(String name) {
        return isZip(name);
    }

    public static boolean isCompressedFile(String name) {
        return isZip(name);
    }

    /**
     * Archives the server can open in place: zip and rar.
     */
    public static boolean isUnzipSupported(String name) {
        String extension = getExtension(name);
        // Works on the raw extension, not on the type. "a.7z" is ZIP by type yet gives false here,
        // and "A.RAR" gives true because getExtension lower-cases it.
        return "zip".equals(extension) || "rar".equals(extension);
    }

    public static boolean isUnzippableName(String name) {
        return isUnzipSupported(name);
    }

    public static boolean isText(String name) {
        return fromName(name, false) == TXT;
    }

    public static boolean isEbook(String name) {
        return fromName(name, false) == DOCS;
    }

    public static boolean isDocument(String name) {
        // Goes through FileTypeMapper's category code rather than this enum's constants, so which
        // kinds count as documents follows that mapping.
        return FileTypeMapper.toCategoryCode(fromName(name, false)) == 4;
    }

    /**
     * Images and videos have server thumbnails.
     */
    public static boolean hasThumbnail(String name) {
        return isImageOrVideo(name);
    }

    public static boolean supportsThumbnail(String name) {
        return hasThumbnail(name);
    }

    public static boolean isThumbnailable(String name) {
        return hasThumbnail(name);
    }

    public static int getIconResId(String name) {
        return fromName(name, false).iconResId;
    }

    public static int getIconId(String name) {
        return getIconResId(name);
    }

    public static Integer getFileTypeIconId(String name) {
        // Boxes the icon id into an Integer, which is never null because fromName always returns a
        // constant.
        return getIconResId(name);
    }

    public static int getIconResource(String name) {
        return getIconResId(name);
    }

    /**
     * Unlike getIconResId, these overloads take isDir, so a directory gets the folder icon
     * whatever its name.
     */
    public static int getIconResource(String name, boolean isDir) {
        return fromName(name, isDir).iconResId;
    }

    public static int getFileTypeIcon(String name, boolean isDir) {
        return fromName(name, isDir).iconResId;
    }

    public static int getIconType(String name, boolean isDir) {
        return fromName(name, isDir).iconResId;
    }
}
