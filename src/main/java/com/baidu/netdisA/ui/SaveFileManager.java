package com.baidu.netdisA.ui;

import com.baidu.netdisA.account.AccountUtils;

/**
 * Decides which guide a failed save (transfer into the own disk) leads to. The save-file
 * errors are the batch limit (-33) and no space left (-10, -32); the guide depends on the
 * account level: 1 buy VIP (no membership), 2 buy or upgrade to SVIP (VIP), -1 already at the
 * highest limit (SVIP),
 * 4 no space. 0 shows nothing.
 */
public class SaveFileManager {

    private static final int ERROR_OVER_LIMIT = -33;
    private static final int ERROR_NO_SPACE = -10;
    private static final int ERROR_NO_STORAGE = -32;

    /**
     * @param isMbox true for a save from a share message, false for a save from a share link
     * @return true when errno is one of the save-file errors that getBuyVipState maps to a guide
     */
    public boolean isTypeInList(boolean isMbox, int errno) {
        return errno == ERROR_OVER_LIMIT || errno == ERROR_NO_SPACE || errno == ERROR_NO_STORAGE;
    }

    public int getBuyVipState(int errno) {
        switch (errno) {
            case ERROR_OVER_LIMIT:
                int level = AccountUtils.getInstance().getLevel();
                if (level <= 0) {
                    return 1;
                }
                return level == 1 ? 2 : -1;
            case ERROR_NO_SPACE:
            case ERROR_NO_STORAGE:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * The banner shown in the guide dialog for errno; none is configured, so the dialogs use
     * their built-in picture.
     */
    public String getSaveFilePath(int errno) {
        return "";
    }
}
