/*
 * Inbox of received dataline files for device type 2 and the current account's uid. The loader
 * with id 1 counts items per file category, getCategoryChildCursor lists category 0 one row per
 * parent folder, and other categories use the base class. Deletion runs on the base class's
 * single-thread executor, and directories open through a path rebuilt from the category name.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.p2pshare.provider.P2PShareContract;
import com.baidu.netdisA.p2pshare.provider.TransmissionContract;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.ui.BaseInBoxFragment;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class P2PShareDatalineInBoxFragment extends BaseInBoxFragment {

    public P2PShareDatalineInBoxFragment() {
        mDeviceType = 2;
    }

    private static final String TAG = "P2PShareDatalineInBoxFragment";

    @Override
    protected void deleteItems(boolean deleteLocal, ArrayList<BaseTransferTask> transfers) {
        // Deletion is queued on the executor and the selection UI is cancelled at once, without
        // waiting for it to finish.
        mSingleThreadExecutor.execute(new InBoxDeleteTask(this, transfers, deleteLocal));
        onCancelClick();
    }

    @Override
    protected Cursor getCategoryChildCursor(int category) {
        Cursor groupedCursor = null;
        // Only category 0 uses this grouped query; every other category comes from the base class.
        if (category == 0) {
            Uri uri = TransmissionContract.buildDeviceUidUri(mDeviceType, AccountUtils.getInstance().getUid());
            groupedCursor =
                    NetDiskApplication.getAppContext().getContentResolver()
                            .query(uri, P2PShareContract.InboxQuery.GROUPED_PROJECTION,
                                    "file_category=? AND transfer_type=? AND transfer_state=?)GROUP BY(parent_name",
                                    new String[]{String.valueOf(category), "1", "4"},
                                    "_id DESC");
        } else {
            groupedCursor = super.getCategoryChildCursor(category);
        }
        return groupedCursor;
    }

    /**
     * Non-directory tasks return filePath unchanged. For a directory, filePath is cut where the
     * category name from R.array.file_category at fileCategory first occurs, and rebuilt as that
     * prefix, the category name and fileName; the name must occur in filePath, or indexOf gives -1
     * and substring throws.
     */
    public String getTaskLocalPath(BaseTransferTask task) {
        String filePath = task.filePath;
        if (task.isDir()) {
            String[] categens = getResources().getStringArray(R.array.file_category);
            int index = task.filePath.indexOf(categens[task.fileCategory]);
            filePath =
                    task.filePath.substring(0, index) + "/" + categens[task.fileCategory] + "/" + task.fileName;
        }
        return filePath;

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SafeCursorLoader cursorLoader = null;
        // Any id other than 1 returns null. The third column counts all rows when parent_name is
        // NULL, or otherwise distinct parent_name values, so files from one received folder count
        // once.
        if (1 == id) {
            Uri uri = TransmissionContract.buildGroupByCategoryUri(mDeviceType, AccountUtils.getInstance().getUid());
            cursorLoader =
                    new SafeCursorLoader(
                            getContext(),
                            uri,
                            new String[]{"_id",
                                    "file_category",
                                    "CASE WHEN parent_name IS NULL THEN COUNT(*) ELSE COUNT(DISTINCT parent_name) END"},
                            "transfer_state=? AND transfer_type=?", new String[]{"4", "1"},
                            TransmissionContract.CATEGORY_SORT_ORDER);
        }
        return cursorLoader;
    }

    @Override
    protected void openDirectory(BaseTransferTask task) {
        // Opens the rebuilt local path from getTaskLocalPath rather than task.filePath.
        File file = new File(getTaskLocalPath(task));
        AppRecommendHelper appRecommendHelper = new AppRecommendHelper();
        appRecommendHelper.openDir(getContext(), file, new InBoxOpenFileListener(this, file));
    }

}
