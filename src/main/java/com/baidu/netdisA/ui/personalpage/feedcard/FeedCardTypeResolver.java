/*
 * Maps a feed's file count and category to an integer card layout type, then lets the no-image
 * setting decide whether that type is kept. The category picks the branch, and image feeds branch
 * again on their count. Feeds of any other category with a single file look at the first file's
 * name and directory flag in the merged cursor row.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.database.Cursor;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;

/**
 * Feed卡片类型适配器
 */
public class FeedCardTypeResolver {

    /**
     * 根据文件数和文件分类计算Feed卡片类型
     */
    public static int resolveCardType(int fileCount, int category, Cursor cursor) {
        // Starting value only; every branch of the switch below overwrites it.
        int cardType = 2;
        switch (FileTypeMapper.fromCategoryCode(category)) {
            case ZIP:
                cardType = 0;
                break;
            case IMAGE:
                // Example: 1 image gives 1, 2 or 4 give 2, 3 gives 3, and 0 or 5 and more give 4.
                switch (fileCount) {
                    case 1:
                        cardType = 1;
                        break;
                    case 2:
                    case 4:
                        cardType = 2;
                        break;
                    case 3:
                        cardType = 3;
                        break;
                    default:
                        cardType = 4;
                        break;
                }
                break;
            case VIDEO:
            case DOCS:
            case APK:
            case BT:
            case MUSIC:
                cardType = 1 == fileCount ? 1 : 2;
                break;
            default:
                // Reads the "filename_0" and "is_dir_0" columns that FeedCursorCreator builds, so
                // the cursor must already be positioned on one of its merged rows.
                if (1 == fileCount) {
                    // 其他文件类型

                    String fileName = cursor.getString(cursor.getColumnIndex("filename_"
                            + 0));
                    int isDir = cursor.getInt(cursor.getColumnIndex("is_dir" + "_" + 0));

                    switch (FileType.fromFileName(fileName, CloudFileContract.isDirectory(isDir))) {
                        case ZIP:
                            cardType = 0;
                            break;
                        case FOLDER:
                            cardType = 0;
                            break;
                        default:
                            cardType = 1;
                            break;
                    }
                } else {
                    cardType = 0;
                }
                break;

        }
        // Type 1 is always kept; any other type survives only when isNoImage() is true and
        // otherwise becomes 0. Example: three images give 3, which is returned as 3 or as 0.
        if (NoImageSetting.getInstance().isNoImage() || cardType == 1) {
            return cardType;
        } else {
            return 0;
        }
    }
}
