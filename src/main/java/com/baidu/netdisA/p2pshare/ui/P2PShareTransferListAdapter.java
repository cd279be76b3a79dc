/*
 * Shows P2P share transfer records, both running and finished, in a list. Each cursor row becomes
 * a ReceiveTransferTask through changeCursor2Model, and the binding hooks then adjust each row's
 * status view, visibility and arrow icon. Rows with status 2 and running receiver rows get
 * different arrow drawables, and rows in check mode are left as the superclass bound them. When a
 * record is opened, openRecorder sends it down one of four paths: image viewer, local video
 * player, directory view, or a generic file opener. Most of these paths log a statistics event for
 * the file type.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;
import com.baidu.netdisA.p2pshare.transmit.SendFileTask;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

import java.io.File;

/**
 * 目前用该来展示正在传输列表和传输完成列表
 */
public class P2PShareTransferListAdapter extends BaseTransferListAdapter {

    private static final String TAG = "P2PShareTransferListAdapter";

    /**
     * 构造函数，设置传送辅助类继承发送任务类
     */
    public P2PShareTransferListAdapter(Activity context) {
        super(context);

        // Assigned after super(context), so this SendFileTask replaces whatever the superclass
        // constructor left in the inherited helper field.
        mTransmitHelper = new SendFileTask();
    }

    @Override
    protected void bindReceiveChildView(TransferItemViewHolder viewHolder, BaseTransferTask task,
            int status, Cursor cursor) {

        super.bindReceiveChildView(viewHolder, task, status, cursor);
        // Only status 2 gets extra handling here; any other status keeps exactly what the
        // superclass bound.
        switch (status) {
            case 2:
                viewHolder.status.setVisibility(View.GONE);
                // In check mode the row's visibility and arrow are not touched, so the
                // superclass's check-mode look stays.
                if (!isCheckMode) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    viewHolder.arrowIcon.setBackgroundResource(R.drawable.ic_arrow_gray);
                }
                break;
        }

    }

    /**
     * 将cursor 转换成大对象
     */
    @Override
    protected BaseTransferTask changeCursor2Model(Cursor cursor) {

        // Every row is modelled as a ReceiveTransferTask. The cursor is passed through without
        // moving, so the caller decides which row is read.
        ReceiveTransferTask task = new ReceiveTransferTask();

        return task.loadFromCursor(cursor);
    }

    @Override
    protected void openRecorder(BaseTransferTask task, int status, int errCode) {

        // While the list is in check mode a tap opens nothing.
        if (getCheckMode()) {
            return;
        }
        new StringBuilder("UploadPath = ").append(task.filePath);

        // The tests run in order, image, then video, then directory, and the first one that passes
        // wins. Everything else goes to the generic opener.
        if (task.isImage()) {

            NetdiskStatisticsLog.logEvent("MTJ_6_2_0_064");

            openImage(task, status, errCode);
        }
        else if (task.isVideo()) {

            NetdiskStatisticsLog.logEvent("MTJ_6_2_0_065");

            // The same launcher instance and the task are also handed to the plugin-install
            // callback, so the callback works with this exact launcher.
            final VideoPlayerLauncher videoPlayerLauncher = new VideoPlayerLauncher();
            videoPlayerLauncher.playLocalVideo(mContext, task.filePath,
                    new TransferVideoPluginInstallCallback(this, videoPlayerLauncher, task));

        }
        // 文件夹
        else if (isDirTask(task)) {
            openDir(task);
        } else {

            // Only the APK, MUSIC and DOCS categories log an event. Any other category opens the
            // file without logging.
            switch (FileTypeMapper.fromCategoryCode(task.fileCategory)) {
                case APK:
                    NetdiskStatisticsLog
                            .logEvent("MTJ_6_2_0_063");
                    break;
                case MUSIC:
                    NetdiskStatisticsLog
                            .logEvent("MTJ_6_2_0_066");
                    break;
                case DOCS:
                    NetdiskStatisticsLog
                            .logEvent("MTJ_6_2_0_067");
                    break;
            }

            final File file = task.getFile();
            AppRecommendHelper appHelper = new AppRecommendHelper();
            // The application context is used rather than the activity. The listener gets this
            // adapter and the same File object.
            appHelper.openFile(NetDiskApplication.getAppContext(), file, new AppRecommendOpenListener(this, file));
        }
    }

    @Override
    protected void setReceicerViewWhenRunning(TransferItemViewHolder viewHolder, Cursor cursor) {
        super.setReceicerViewWhenRunning(viewHolder, cursor);
        // A running receiver row uses a different arrow drawable from a status-2 row. Check mode
        // again leaves the row as the superclass set it.
        if (!isCheckMode) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.arrowIcon.setBackgroundResource(R.drawable.ic_avatar_arrow);
        }
    }

    // 设置用户头像
    @Override
    protected void setUserIcon(final ImageView iconImageView, String path, int fileCategory) {
        // A null or empty path starts no image load and leaves the ImageView unchanged.
        // fileCategory does not affect the result.
        if (!TextUtils.isEmpty(path)) {

            ImageLoaderManager.getInstance().displayExifImage(path, iconImageView, R.drawable.icon_default, null);
        }
    }
}
