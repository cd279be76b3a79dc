/*
 * Binds the download list, grouped as downloading, failed and completed, and handles clicks on its
 * rows. Each bind method fills a row's views for one task state and tags the item layout with the
 * task id and a state type. onClick reads those tags back to stop, pause or resume, or restart the
 * task through downloadService. pendingIds is filled in bindUploading and in onClick's paused
 * branch, and it decides whether a paused task starts at once. Rows whose local path has a
 * scannable extension show the retry layout instead, and a click on it goes to the list view's
 * security scan handler.
 */
package com.baidu.netdisA.ui.transfer;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.util.DateFormatter;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.P2PManager;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TransferTask;

import java.util.ArrayList;
import java.util.Arrays;

class TransferTaskAdapter extends BaseTransferAdapter {

    /**
     * Built once per adapter from the account's getBduss() and getUid() at construction. Every
     * stop, pause, resume and restart in onClick goes through it.
     */
    private final DownloadTaskManager downloadService = new DownloadTaskManager(AccountUtils.getInstance().getBduss(),
            AccountUtils.getInstance().getUid());

    /**
     * Read only through isRunning() when bindChildView decides whether to show the P2P marker.
     */
    private final P2PManager p2pChecker = new P2PManager();

    /**
     * The three title ids are passed in group order: downloading, failed, completed.
     */
    TransferTaskAdapter(Context context, ITransferListView listView) {
        super(context, new int[] { R.string.transfer_group_downloading,
                R.string.transfer_group_download_failed,
                R.string.transfer_group_download_completed }, listView);
    }

    /**
     * 是否开启scan开关，且操作系统版本支持scan
     * 
     * @return 是否满足条件
     */
    private boolean isScannable(String path) {
        // The result is true only if the path is non-empty, the SDK is at least ICE_CREAM_SANDWICH
        // (14), the config's isStartSecurityApp flag is on, and the suffix array holds the
        // extension exactly, because List.contains uses equals. A null array gives false.
        boolean result = false;
        if (!TextUtils.isEmpty(path) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            boolean start = SystemLimitConfig.getInstance().isStartSecurityApp;
            if (start) {
                String ext = FileUtils.getExtension(path);
                String[] scanArr = SystemLimitConfig.getInstance().arrayScanFileSuffix;
                result = scanArr != null && Arrays.asList(scanArr).contains(ext);
            }
        }
        return result;
    }

    @Override
    protected int getStatusTextId() {
        // bindPaused shows this text as the status line of a paused row.
        return R.string.task_pending_download;
    }

    @Override
    protected int getIconRes(String path, String category, String fileName) {
        // Category "3" gets this file icon before any type check.
        if ("3".equals(category)) {
            return R.drawable.bg_addresslist_file;
        }

        FileType type = FileType.getFileType(fileName, false);
        // Video files get the video icon, and every other type gets FileType's icon for the name.
        return type == FileType.VIDEO ? R.drawable.video_video : FileType.getIconResId(fileName);
    }

    @Override
    protected void loadThumbnail(int category, ImageView thumbView, String name, String path, String thumbnail,
            String category2) {
        // Category 1 loads the image itself from path. Other categories use thumbnail if it starts
        // with "/", otherwise a type icon.
        if (1 == category) {
            ImageLoaderManager.getInstance().displayExifImage(path, thumbView, R.drawable.icon_list_image, null);

        } else {

            if (!TextUtils.isEmpty(thumbnail) && thumbnail.startsWith("/")) {
                ImageLoaderManager.getInstance().displayThumbnail(thumbnail, 2130838252, 0, 0,
                        true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, thumbView, null);

            } else {
                // Falls back to the type icon that getIconRes picks from category2 and the name.
                ImageLoaderManager.getInstance().displayImageById((getIconRes(thumbnail, category2, name)),
                        thumbView);
            }
        }
    }

    @Override
    protected void bindUploading(Context context, Cursor cursor, TransferViewHolder viewHolder) {
        // _id is read by name and later stored as the item id tag that onClick reads.
        int downloadId = cursor.getInt(cursor.getColumnIndex("_id"));
        // Recording the id here feeds the pendingIds.size() check in the STATE_PAUSED click branch.
        pendingIds.add(downloadId);
        // Columns are read by position here: 3 is the category, 4 the current bytes, 5 the total
        // bytes, 7 the speed and 8 the user state.
        long currentBytes = cursor.getLong(4);
        long totalBytes = cursor.getLong(5);
        int progress = 0;
        // Progress is rounded down and stays 0 unless both sizes are positive, and a started task
        // never shows 0. Example: 5 of 1000 bytes gives 500 / 1000 = 0, which is raised to 1.
        if (currentBytes > 0 && totalBytes > 0) {
            progress = (int) (currentBytes * 100 / totalBytes);
            if (progress <= 0) {
                progress = 1;
            }
        }

        /* 用户操作的状态 */
        int taskState = cursor.getInt(8);
        viewHolder.progressView.setVisibility(View.VISIBLE);
        viewHolder.itemLayout.setVisibility(View.VISIBLE);

        // prepare for general download task pause and resume action
        viewHolder.actionIcon.setImageResource(2130838503);
        // update current size view
        viewHolder.sizeView.setVisibility(View.VISIBLE);
        String category = cursor.getString(3);

        // Category "3" with state 5 shows the offline status text and the percent, with the bar
        // held at 0 and the status line hidden.
        if ("3".equals(category) && 5 == taskState) {
            viewHolder.progressView.setProgress(0, false);
            viewHolder.statusView.setVisibility(View.GONE);
            viewHolder.sizeView.setText(context.getString(R.string.download_offline_status) + " " + progress + "%");

        } else {
            viewHolder.progressView.setProgress(progress, false);
            viewHolder.statusView.setVisibility(View.VISIBLE);
            viewHolder.sizeView.setText(getProgressText(context, currentBytes, totalBytes));

            // get current speed
            long downloadSpeed = cursor.getLong(7);
            // A negative speed matches neither branch and leaves the status and speed views as
            // they were bound before.
            if (downloadSpeed > 0) {
                viewHolder.statusView.setText(context.getString(R.string.task_speeding,
                        FileSizeFormatter.formatFileSize(downloadSpeed)));
                // The speed view shows only while privilegeLimited is set.
                viewHolder.speedView.setVisibility(privilegeLimited ? View.VISIBLE : View.GONE);
            } else if (downloadSpeed == 0) {
                viewHolder.statusView.setText(null);
                viewHolder.speedView.setVisibility(View.GONE);
            }
        }

        // set view click listener
        viewHolder.itemLayout.setTag(R.id.transfer_item_id, downloadId);
        // Item type STATE_RUNNING makes onClick stop this task.
        viewHolder.itemLayout.setTag(R.id.transfer_item_state, TransferTask.STATE_RUNNING);
        viewHolder.itemLayout.setOnClickListener(this);
    }

    @Override
    protected void bindSizeText(Cursor cursor, TransferViewHolder viewHolder) {
        /* 本地路径 */
        String path = cursor.getString(cursor.getColumnIndex("local_url"));
        // A scannable file swaps the item layout for the retry layout, whose tag carries the path
        // that onClick logs.
        if (isScannable(path)) {
            viewHolder.itemLayout.setVisibility(View.GONE);
            viewHolder.retryLayout.setVisibility(View.VISIBLE);
            viewHolder.retryLayout.setTag(R.id.tai_id_key, path);
            viewHolder.retryLayout.setOnClickListener(this);
        }
        // set file size and time
        viewHolder.sizeView.setVisibility(View.VISIBLE);
        // Column 3 is read as the size and column 4 as the time, and the two are joined by a
        // space.
        viewHolder.sizeView.setText(FileSizeFormatter.formatFileSize(cursor.getLong(3))
                + " "
                + DateFormatter.formatDateTime(cursor.getLong(4)));
    }

    @Override
    protected void bindGroupHeader(View view, int groupPos) {
        super.bindGroupHeader(view, groupPos);
        // Both branches set visibility because header views are reused. buy_vip shows only for an
        // account level above 1 on group id 109.
        if (AccountUtils.getInstance().getLevel() > 1
                && 109 == (int) getGroupId(groupPos)) {
            view.findViewById(R.id.buy_vip).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.buy_vip).setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindChildView(View view, int groupPos, Cursor cursor) {
        super.bindChildView(view, groupPos, cursor);

        int type = getChildType(groupPos, cursor.getPosition());
        // getColumnIndex returns -1 when the cursor has no is_p2p_task column, and the pos >= 0
        // check below covers that case.
        int pos = cursor.getColumnIndex("is_p2p_task");

        // The marker shows only for child type 2, a flag value of 1 and a running P2P manager;
        // every other row hides it.
        boolean visible = type == 2 && pos >= 0 && 1 == cursor.getInt(pos)
                && p2pChecker.isRunning();
        view.findViewById(2131559587).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindPaused(Context context, Cursor cursor, TransferViewHolder viewHolder) {
        /* 转移过的大小 */
        long currentSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
        /* 总大小 */
        long totalSize = cursor.getLong(cursor.getColumnIndex("size"));
        // A zero total is guarded. Otherwise the value is rounded down, so 250 of 1000 gives 25.
        int percent = totalSize == 0 ? 0 : (int) (currentSize * 100 / totalSize);

        /* 文件所属大类 */
        String category = cursor.getString(3);
        /* 状态 */
        int status = cursor.getInt(8);

        // Same offline display as in bindUploading for category "3" with state 5, and both
        // branches set the same action icon.
        if ("3".equals(category) && 5 == status) {
            viewHolder.progressView.setProgress(0, false);
            viewHolder.actionIcon.setImageResource(2130838551);
            viewHolder.statusView.setVisibility(View.GONE);
            viewHolder.sizeView.setText(context.getString(R.string.download_offline_status) + " " + percent + "%");

        } else {
            viewHolder.progressView.setProgress(percent, false);
            viewHolder.actionIcon.setImageResource(2130838551);
            viewHolder.sizeView.setText(getProgressText(context, currentSize, totalSize));
            viewHolder.statusView.setVisibility(View.VISIBLE);
            // Paused rows show getStatusTextId(), which this adapter sets to the pending download
            // string.
            viewHolder.statusView.setText(getStatusTextId());
        }

        // update current size view
        viewHolder.sizeView.setVisibility(View.VISIBLE);
        viewHolder.progressView.setVisibility(View.VISIBLE);
        viewHolder.itemLayout.setVisibility(View.VISIBLE);

        // set view click listener
        int fileId = cursor.getInt(cursor.getColumnIndex("_id"));
        // fileId is read by column name, unlike the positional reads above.
        viewHolder.itemLayout.setTag(R.id.transfer_item_id, fileId);
        // Item type STATE_PAUSED sends the click to the pause/resume branch in onClick.
        viewHolder.itemLayout.setTag(R.id.transfer_item_state, TransferTask.STATE_PAUSED);
        viewHolder.itemLayout.setOnClickListener(this);
    }

    @Override
    protected void bindStatusItem(Context context, Cursor cursor, TransferViewHolder viewHolder) {
        // Only the cursor's first row opens the bottom layout with the clear finished button.
        if (cursor.getPosition() == 0) {
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            viewHolder.actionButton.setText(R.string.task_clear_finished);
        }

        // set file size
        viewHolder.sizeView.setVisibility(View.VISIBLE);
        // Rows in this state use the transfered group color for the size text.
        viewHolder.sizeView.setTextColor(context.getResources().getColor(R.color.group_title_bg_transfered));

        // set file download status
        switch (cursor.getInt(3)) {
            // Cases come from the int in column 3. Codes 1, 3, 4, 6, 7 and 8 have their own text,
            // and any other value shows the link missing text.
            case 1:
                viewHolder.sizeView.setText(R.string.waiting_for_network);
                break;

            case 3:
                viewHolder.sizeView.setText(R.string.task_download_success);
                break;

            case 4:
                viewHolder.sizeView.setText(R.string.task_download_failed);
                break;

            case 6:
                viewHolder.sizeView.setText(R.string.pause);
                break;

            case 7:
                viewHolder.sizeView.setText(R.string.transfer_status_waiting_wifi);
                break;

            case 8:
                viewHolder.sizeView.setText(R.string.task_download_ing);
                break;

            default:
                viewHolder.sizeView.setText(R.string.download_link_missing);
                break;
        }

        // prepare for general download task pause and resume action
        viewHolder.actionIcon.setImageResource(R.drawable.bg_transfer_resume_file_selector);

        // set view click listener
        viewHolder.itemLayout.setTag(R.id.transfer_item_id, cursor.getInt(cursor.getColumnIndex("_id")));
        // Item type STATE_FAILED restarts the task on click.
        viewHolder.itemLayout.setTag(R.id.transfer_item_state, TransferTask.STATE_FAILED);
        viewHolder.itemLayout.setVisibility(View.VISIBLE);
        viewHolder.itemLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_action_btn:

                // listView may be null, in which case reload and scan clicks do nothing.
                if (listView != null) {
                    listView.onReloadBtnClick();
                }
                break;
            // The click count is logged under the file extension taken from the path tag that
            // bindSizeText set.
            case R.id.retry_layout:
                if (listView != null) {
                    String path = (String) view.getTag(R.id.tai_id_key);
                    String ext = FileUtils.getExtension(path);
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("download_tab_security_sacn_click", ext);
                    listView.onSecurityScanViewClick();
                }
                break;
            case R.id.transfer_child_item_layout: {
                // The bind methods set both tags. Types STATE_WAITING/STATE_RUNNING stop the task,
                // STATE_PAUSED pauses or resumes it, and STATE_FAILED restarts it.
                int id = (Integer) view.getTag(R.id.transfer_item_id);
                // Both tags are unboxed as Integer, so only rows bound by this adapter, which
                // carry both tags, can reach here.
                switch ((Integer) view.getTag(R.id.transfer_item_state)) {
                    case TransferTask.STATE_WAITING:
                    case TransferTask.STATE_RUNNING:
                        ArrayList<Integer> ret = new ArrayList<Integer>();
                        ret.add(id);
                        // The single id is checked by TransferFileChecker before the stop is
                        // marked.
                        TransferFileChecker.checkTasks(ret);
                        downloadService.markTaskStopped(id);
                        break;

                    case TransferTask.STATE_PAUSED:
                        // The reachability state is reset before either branch runs.
                        UrlReachabilityChecker.reset();
                        // The paused task starts at once (pauseTask writes 104, running) and is
                        // counted as processing only when fewer than two ids are processing, Wi-Fi
                        // is connected and storage is available. In every other case it is queued
                        // again (100).
                        if (pendingIds.size() < 2 && NetWorkUtils.isWifi(NetDiskApplication.getAppContext())
                                && DevicePaths.isSdCardAvailable()) {
                            // Adding the id counts it toward the size limit checked above.
                            downloadService.pauseTask(id);
                            pendingIds.add(id);
                        } else {
                            downloadService.resumeTask(id);
                        }
                        break;
                    case TransferTask.STATE_FAILED:
                        downloadService.restartTasks(id);
                        break;
                    default:
                        break;
                }
                break;
            }

            default:
                break;
        }
    }

}
