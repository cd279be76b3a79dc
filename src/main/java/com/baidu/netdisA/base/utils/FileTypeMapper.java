/*
 * Translates between the FileType enum and the numeric category codes listed in the comment inside
 * toCategoryCode (1 video, 2 audio, 3 image, 4 document, 5 app, 7 torrent, 6 other), with 0 added
 * for folders. The two directions are not exact inverses: several document types collapse to 4,
 * and 0 and 6 both map back to UNKONW.
 */
package com.baidu.netdisA.base.utils;

public class FileTypeMapper {

    public static int toCategoryCode(FileType type) {
//        结构	category         1视频 2音频 3图片 4文档 5应用 7种子 6其他
        int code = 6;
        switch (type) {
            case APK:
                code = 5;
                break;
            case VIDEO:
                code = 1;
                break;
            case MUSIC:
                code = 2;
                break;
            case IMAGE:
                code = 3;
                break;
            case DOCS:
            case DOC:
            case EXCEL:
            case TXT:
            case PPT:
            case PDF:
            case VSD:
            case VCF:
                code = 4;
                break;
            case BT:
                code = 7;
                break;

            case FOLDER:
                code = 0;
                break;
        }
        return code;
    }

    public static FileType fromCategoryCode(int code) {
        FileType type;
        switch (code) {
        	case 1: type = FileType.VIDEO; break;
        	case 2: type = FileType.MUSIC; break;
        	case 3: type = FileType.IMAGE; break;
        	// All document subtypes share code 4, so PDF goes to 4 and comes back as DOCS.
        	case 4: type = FileType.DOCS; break;
        	case 5: type = FileType.APK; break;
        	case 7: type = FileType.BT; break;
            // Covers 0 (folder), 6 and any other number.
            default: type = FileType.UNKONW;
        }
        return type;
    }

}
