/*
 * Builds a lookup table from FileType ordinals to small case numbers for switch statements. APK
 * maps to 1, MUSIC to 2 and DOCS to 3, and every other type stays 0.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.base.utils.FileType;

class FileTypeSwitchMap2
{

    static final int[] $SwitchMap$com$baidu$netdisA$base$utils$FileType = new int[FileType.values().length];

    static 
    {
        // A NoSuchFieldError for one constant is swallowed, which leaves that slot at 0 while the
        // other slots are still set.
        try
        {
            $SwitchMap$com$baidu$netdisA$base$utils$FileType[FileType.APK.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$baidu$netdisA$base$utils$FileType[FileType.MUSIC.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$baidu$netdisA$base$utils$FileType[FileType.DOCS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
    }
}
