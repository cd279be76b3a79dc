/*
 * Specialises the transfer adapter for uploads. It supplies the three upload header strings, picks
 * icons, loads local image thumbnails, and binds failed, paused, running and network-waiting rows.
 * Each row's itemLayout is tagged with the row id, a TransferTask state and the local path.
 * onClick reads those tags to pause, resume or restart the task through an UploadTaskManager built
 * from the current account. Before a resume or restart, video files are checked against the
 * account's upload privilege, and the list view is told when that privilege is missing.
 */
package com.baidu.netdisA.ui.transfer;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigUpload;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.util.DateFormatter;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;

class UploadTransferAdapter extends BaseTransferAdapter {

    UploadTransferAdapter(Context context, ITransferListView listView) {
        super(context, new int[] { R.string.transfer_group_uploading,
                R.string.transfer_group_normal_failed,
                R.string.transfer_group_upload_completed }, listView);
    }

    private boolean checkVideoPrivilege(View view) {
        // Reads the path tag set by the bind steps. It returns true, and passes code 52 to the
        // list view, when the file is a video and the upload privilege does not allow video. A
        // true result stops the caller from starting the task.
        String localUrl = (String) view.getTag(R.id.transfer_item_filepath);
        ConfigUpload configUpload = (ConfigUpload) AccountUtils
                .getInstance().getPrivilege("upload");
        boolean showGuide = FileType.isVideo(localUrl)
                && !configUpload.video;
        if (showGuide && null != listView) {
            listView.onPrivilegeDisable((byte) 52);
        }
        return showGuide;
    }

    @Override
    protected int getStatusTextId() {
        return R.string.transfer_status_waiting;
    }

    @Override
    protected int getIconRes(String remoteUrl, String fileType, String filename) {
        // A new SafeBoxPresenter is built on each call. When verifyPassword accepts the remote
        // url, the safe box icon takes precedence over the file-type icon.
        SafeBoxPresenter presenter = new SafeBoxPresenter(context);
        boolean isSafeBoxFile = presenter.verifyPassword(remoteUrl);
        if (isSafeBoxFile) {
            return R.drawable.file_type_safe_box;
        }

        int fileIcon = FileType.getIconResId(filename);
        return fileIcon;
    }

    @Override
    protected void loadThumbnail(int type, ImageView imageView,
                                 String fileName, String localPath, String thumbnailUrl, String transmitterType) {
        final ImageLoaderManager mgr = ImageLoaderManager.getInstance();
        // The image is loaded from the local path, with the generic image icon as placeholder; the
        // remote url and the type are not used here.
        mgr.displayExifImage(localPath, imageView, R.drawable.file_type_image,
                null);
    }

    @Override
    protected void bindSizeText(Cursor cursor, TransferViewHolder holder) {

        holder.sizeView.setVisibility(View.VISIBLE);
        // Reads columns by position: 2 as the byte size and 3 as a time. The completed group's
        // cursor must place those columns there.
        holder.sizeView
                .setText(FileSizeFormatter.formatFileSize(cursor
                        .getLong(2))
                        + " "
                        + DateFormatter
                        .formatDateTime(cursor
                                .getLong(3)));

    }

    @Override
    protected void bindPaused(Context context, Cursor cursor,
                              TransferViewHolder holder) {

        long offsetSize = cursor
                .getLong(cursor
                        .getColumnIndex("offset_size"));
        long size = cursor
                .getLong(cursor
                        .getColumnIndex("size"));

        // Same integer percentage as the network-waiting row: 250 of 1000 gives 25, and a size of
        // 0 gives 0.
        int progress = size == 0 ? 0 : (int) (100 * offsetSize / size);

        String localPath = cursor.getString(cursor
                .getColumnIndex("local_url"));

        holder.progressView.setVisibility(View.VISIBLE);
        holder.progressView.setProgress(progress, false);
        holder.actionIcon.setImageResource(R.drawable.transfer_start_icon);
        holder.sizeView.setVisibility(View.VISIBLE);
        holder.sizeView.setText(getProgressText(context, offsetSize, size));
        holder.statusView.setVisibility(View.VISIBLE);
        holder.statusView.setText(getStatusTextId());

        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.itemLayout
                .setTag(R.id.transfer_item_id,
                        cursor.getInt(cursor
                                .getColumnIndex("_id")));
        // STATE_PAUSED sends a click to the resume branch of onClick.
        holder.itemLayout.setTag(R.id.transfer_item_state, TransferTask.STATE_PAUSED);
        holder.itemLayout.setTag(R.id.transfer_item_filepath, localPath);
        holder.itemLayout.setOnClickListener(this);
    }

    @Override
    protected void bindStatusItem(Context context, Cursor cursor,
                                  TransferViewHolder holder) {
        // Only the first failed row shows the bottom bar; its button reaches onClick as a reload
        // request.
        if (cursor.isFirst()) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.actionButton.setText(R.string.transfer_tab_uploading);
        }

        holder.sizeView.setVisibility(View.VISIBLE);
        holder.sizeView.setTextColor(context.getResources().getColor(
                R.color.normal_text_foreground));
        // Columns 2 and 1 are read by position as the failure code and the local path. Code 5 on a
        // video file shows the video privilege text, and any unlisted code shows the generic
        // failure text.
        int state = cursor
                .getInt(2);
        String localpath = cursor
                .getString(1);
        switch (state) {
            case 1:
                holder.sizeView.setText(context.getString(R.string.file_not_exist));
                break;
            case 2:
                holder.sizeView.setText(context
                        .getString(R.string.transfer_status_not_enough_space));
                break;
            case 5:
                if (FileType.isVideo(localpath)) {
                    holder.sizeView.setText(context
                            .getString(R.string.upload_video_privilege_text));
                } else {
                    holder.sizeView.setText(context.getString(R.string.upload_failed));
                }
                break;
            case 6:
                holder.sizeView.setText(context.getString(R.string.upload_status_waiting_wifi));
                break;
            case 7:
                holder.sizeView.setText(context.getString(R.string.bt_download_status_waiting));
                break;
            default:
                holder.sizeView.setText(context.getString(R.string.upload_failed));
        }

        holder.actionIcon.setImageResource(R.drawable.transfer_btn_bg);
        holder.itemLayout
                .setTag(R.id.transfer_item_id,
                        cursor.getInt(cursor
                                .getColumnIndex("_id")));
        // Tagging STATE_FAILED sends a click on this row to the restart branch of onClick.
        holder.itemLayout.setTag(R.id.transfer_item_state, TransferTask.STATE_FAILED);
        holder.itemLayout.setTag(R.id.transfer_item_filepath, localpath);
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.itemLayout.setOnClickListener(this);

    }

    @Override
    protected void bindUploading(Context context, Cursor cursor,
                                 TransferViewHolder holder) {
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        // Each running row that is bound adds its id to pendingIds, which onClick counts before
        // resuming a paused row.
        pendingIds.add(id);

        long offsetSize = cursor.getLong(2);
        long size = cursor.getLong(3);

        int progress = -1;
        // Progress is at least 1 once any bytes are sent: 5 of 1000 bytes gives 0 by integer math
        // and is shown as 1. A zero offset or zero size shows 0.
        if (offsetSize > 0 && size > 0) {
            progress = (int) (100 * offsetSize / size);
            progress = progress > 0 ? progress : 1;
        } else {
            progress = 0;
        }

        holder.progressView.setVisibility(View.VISIBLE);
        holder.progressView.setProgress(progress, false);
        holder.actionIcon.setImageResource(R.drawable.transfer_stop_icon);
        holder.sizeView.setVisibility(View.VISIBLE);
        holder.sizeView.setText(getProgressText(context, offsetSize, size));
        final long speed = cursor.getLong(5);
        final String localPath = cursor
                .getString(1);
        cursor.getInt(7);

        if (speed > 0) {
            holder.statusView.setText(context.getString(R.string.quickly_uploaded, FileSizeFormatter.formatFileSize(speed)));
        } else if (speed == 0) {
            holder.statusView.setText(null);
        }
        holder.statusView.setVisibility(View.VISIBLE);

        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.itemLayout.setTag(R.id.transfer_item_id, id);
        // STATE_RUNNING makes a click on this row pause the task.
        holder.itemLayout.setTag(R.id.transfer_item_state, TransferTask.STATE_RUNNING);
        holder.itemLayout.setTag(R.id.transfer_item_filepath, localPath);
        holder.itemLayout.setOnClickListener(this);
    }

    @Override
    protected void bindNetworkState(Context context, Cursor cursor,
                                    TransferViewHolder holder) {
        // Runs the shared binding first. It then replaces the status with the video privilege text
        // for videos the account may not upload, and adds the path tag that checkVideoPrivilege
        // reads.
        super.bindNetworkState(context, cursor, holder);
        String localPath = cursor.getString(cursor
                .getColumnIndex("local_url"));
        ConfigUpload configUpload = (ConfigUpload) AccountUtils
                .getInstance().getPrivilege("upload");
        if (FileType.isVideo(localPath) && !configUpload.video) {
            holder.statusView.setText(R.string.upload_video_privilege_text);
        }
        holder.itemLayout.setTag(R.id.transfer_item_filepath, localPath);
    }

    @Override
    public void onClick(View v) {
        // A fresh manager is built on every click from the account's current credentials. Clicks
        // are told apart by view id, and row clicks by their state tag.
        UploadTaskManager uploadManager = new UploadTaskManager(
                AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid());
        switch (v.getId()) {
            case R.id.transfer_child_item_layout:
                final int id = (Integer) v.getTag(R.id.transfer_item_id);
                final int state = (Integer) v.getTag(R.id.transfer_item_state);
                switch (state) {
                    // Network-waiting and running rows are paused.
                    case TransferTask.STATE_WAITING:
                    case TransferTask.STATE_RUNNING:
                        uploadManager.pauseTask(id);
                        break;
                    case TransferTask.STATE_PAUSED:
                        // Paused rows are acted on only when checkVideoPrivilege reports no block.
                        if (!checkVideoPrivilege(v)) {
                            UrlReachabilityChecker.reset();
                            // start right away only while few tasks run, on wifi and with the device ready
                            if (pendingIds.size() < 2
                                    && NetWorkUtils.isWifi(NetDiskApplication.getAppContext())
                                    && DevicePaths.isSdCardAvailable()) {
                                uploadManager.pauseUploadTask(id);
                                pendingIds.add(id);
                            } else {
                                uploadManager.startUploadTask(id);
                            }
                        }
                        break;
                    // Failed rows are retried unless the video privilege check blocks them.
                    case TransferTask.STATE_FAILED:
                        if (!checkVideoPrivilege(v)) {
                            uploadManager.restartTasks(id);
                        }
                        break;
                }
                break;
            // This button is shown only on the first failed row; clicking it asks the list view to
            // reload.
            case R.id.bottom_action_btn:
                if (null != listView) {
                    listView.onReloadBtnClick();
                }
                break;
        }
    }

}
