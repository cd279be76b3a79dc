/*
 * Settles one duplicate-name conflict shown in a dialog. Every button hands the activity the same
 * cursor and the state of the "apply to all" checkbox through showNext, so the activity can move
 * on to the next conflict. The extra and OK buttons also add a MoveFile to the activity's
 * mMoveFiles list. Cancel adds nothing. Each button also increments its own statistics counter.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.CheckBox;

import com.baidu.netdisA.cloudfile.io.model.MoveFile;
import com.baidu.netdisA.cloudfile.job.CloudFileConstants;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.ExpandDialogCtrListener;

class DupFileDialogListener implements ExpandDialogCtrListener {
    final FileManagerDupFilesActivity activity;
    final Dialog dialog;
    final boolean overwrite;
    final boolean newCopy;
    final String srcPath;
    final String destPath;
    final Cursor cursor;
    final CheckBox checkBox;

    DupFileDialogListener(FileManagerDupFilesActivity activity,
            Dialog dialog, boolean overwrite, boolean newCopy, String srcPath, String destPath, Cursor cursor,
            CheckBox checkBox) {
        this.activity = activity;
        this.dialog = dialog;
        this.overwrite = overwrite;
        this.newCopy = newCopy;
        this.srcPath = srcPath;
        this.destPath = destPath;
        this.cursor = cursor;
        this.checkBox = checkBox;
    }

    @Override
    public void onExtraBtnClick() {
        // The extra button always queues a new-copy move, whatever the overwrite and newCopy flags
        // hold.
        this.activity.mMoveFiles.add(new MoveFile(this.srcPath, this.destPath, CloudFileConstants.CONFLICT_NEW_COPY));
        boolean applyAll = this.checkBox.isChecked();
        this.activity.showNext(this.cursor, applyAll, CloudFileConstants.CONFLICT_NEW_COPY);
        this.dialog.dismiss();
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("filemanager_ondup_newcopy");
    }

    @Override
    public void onCancelBtnClick() {
        this.dialog.dismiss();
        // Cancel queues no MoveFile for this pair and passes null as the conflict mode.
        this.activity.showNext(this.cursor, this.checkBox.isChecked(), null);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("filemanager_ondup_cancel");
    }

    @Override
    public void onOkBtnClick() {
        String dupFlag;
        this.dialog.dismiss();
        // If either flag is set, OK produces a new copy, not an overwrite. For example,
        // overwrite=true and newCopy=false gives CONFLICT_NEW_COPY. Only when both flags are false
        // is CONFLICT_OVERWRITE queued.
        if (this.overwrite || this.newCopy) {
            dupFlag = CloudFileConstants.CONFLICT_NEW_COPY;
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("filemanager_ondup_newcopy");
        } else {
            dupFlag = CloudFileConstants.CONFLICT_OVERWRITE;
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("filemanager_ondup_overwrite");
        }
        this.activity.mMoveFiles.add(new MoveFile(this.srcPath, this.destPath, dupFlag));
        // The mode passed to showNext matches the one just queued, so an "apply to all" choice
        // reuses the same flag.
        this.activity.showNext(this.cursor, this.checkBox.isChecked(), dupFlag);
    }
}
