/*
 * Binds rows of the dataline transfer list. Each cursor row is loaded as a DirectoryTransferTask,
 * and getStatusByExtraInfo turns a status and extra-info pair into a label. openRecorder opens a
 * tapped item as an image, a video or another file. Icons and user names come from the remote type
 * and id alone, and isDirTask returns false for every task.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.task.DirectoryTransferTask;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;
import com.baidu.netdisA.p2pshare.transmit.DatalineSendTask;
import com.baidu.netdisA.p2pshare.ui.BaseTransferListAdapter;
import com.baidu.netdisA.p2pshare.ui.TransferItemViewHolder;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

import java.io.File;

public class P2PShareDataLineTransferListAdapter extends BaseTransferListAdapter {

    private static final String TAG = "P2PShareTransferListAdapter";

    public P2PShareDataLineTransferListAdapter(Activity context) {
        super(context);
        // Replaces the base adapter's send helper with the dataline one.
        mTransmitHelper = new DatalineSendTask();
    }

    protected void bindReceiveChildView(TransferItemViewHolder holder, ReceiveTransferTask task, int pos, Cursor c) {
        super.bindReceiveChildView(holder, task, pos, c);
    }

    @Override
    protected BaseTransferTask changeCursor2Model(Cursor cursor) {
        // Every row, whatever its type, is loaded as a DirectoryTransferTask.
        return new DirectoryTransferTask().loadFromCursor(cursor);
    }

    @Override
    protected String getStatusByExtraInfo(int extriinfo, int status) {
        String txt;
        if (1 == status) {
            txt = mContext.getString(R.string.peion_state_waiting);
        } else if (6 == status) {
            if (extriinfo == 0) {
                txt = mContext.getString(R.string.gone);
            } else {
                txt = mContext.getString(R.string.transfer_filed);
            }

        } else if (4 == status) {

            if (extriinfo == 0) {
                txt = mContext.getString(R.string.file_gone);
            } else if (1 == extriinfo) {
                txt = mContext.getString(R.string.paused);
            } else {
                txt = mContext.getString(R.string.unknown);
            }
        } else if (5 == status) {
            if (extriinfo == 0) {
                txt = mContext.getString(R.string.file_gone);
            } else if (1 == extriinfo) {
                txt = mContext.getString(R.string.canceled);
            } else {
                txt = mContext.getString(R.string.unknown);
            }
        } else if (3 == status) {
            txt = mContext.getString(R.string.transfer_countinue);
        } else {
            txt = mContext.getString(R.string.unknown);
        }

        return txt;
    }

    @Override
    protected boolean isDirTask(BaseTransferTask task) {
        return false;
    }

    @Override
    protected void openRecorder(BaseTransferTask task, int groupPosition, int childPosition) {
        // Nothing opens while the list is in check mode.
        if (getCheckMode()) {
            return;
        }
        new StringBuilder("UploadPath = ").append(task.filePath);
        if (task.isImage()) {
            openImage(task, groupPosition, childPosition);
        } else if (task.isVideo()) {
            // The launcher and task go into a VideoPluginInstallCallback along with the play
            // request.
            VideoPlayerLauncher mPlayHelper = new VideoPlayerLauncher();
            mPlayHelper.playLocalVideo(mContext, task.filePath, new VideoPluginInstallCallback(this, mPlayHelper, task));
        } else if (isDirTask(task)) {
            openDir(task);
        } else {
            // Any other file goes to AppRecommendHelper with the application context rather than
            // the activity.
            File file = task.getFile();
            AppRecommendHelper appRecommendHelper = new AppRecommendHelper();
            appRecommendHelper.openFile(NetDiskApplication.getAppContext(), file, new TransferFileOpenListener(this, file));
        }
    }

    @Override
    protected void setUserIcon(ImageView view, String remoteId, int type) {
        // Type 1 gets the computer icon and every other value the mobile icon.
        if (type == 1) {
            view.setImageResource(R.drawable.ic_nearfield_computer);
        } else {
            view.setImageResource(R.drawable.ic_mobile);
        }
    }

    @Override
    protected void setUsername(String remoteId, TextView username) {
        // Shows the raw remote id through the dataline_userid format string.
        username.setText(mContext.getString(R.string.dataline_userid, remoteId));
    }
}
