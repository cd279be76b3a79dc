package com.baidu.netdisA.p2pshare.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.p2pshare.transmit.SendFileTask;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

/**
 * Inbox of device type 1 (nearby phones). Besides open, delete and backup, a received file can be
 * passed on to the phones in the current group.
 */
@SuppressLint("ValidFragment")
public class P2PShareInBoxFragment extends BaseInBoxFragment {

    private static final String TAG = "P2PShareInBoxFragment";

    SendFileTask mTransmitHelper;

    /**
     * Kept while the user connects from the scanner screen; onResume sends it once a group exists.
     */
    private ReceiveTransferTask mNeedTransferTask;

    public P2PShareInBoxFragment() {
        mDeviceType = 1;
        mTransmitHelper = new SendFileTask();
    }

    @Override
    protected void createOperationPopupMenu(final int groupIndex, final int childIndex, final View anchor) {
        Cursor childCursor = mAdapter.getChild(groupIndex, childIndex);
        final BaseTransferTask task = mAdapter.changeCursor2Model(childCursor);
        final PopupMenu menu = new PopupMenu(getActivity());
        menu.setShowArrow(true);
        menu.addItem(new PopupMenuItem(Objects.requireNonNull(menu), OPEN,
                getString(R.string.open_menu_item_text)));
        menu.addItem(new PopupMenuItem(Objects.requireNonNull(menu), TRANSFER,
                getString(R.string.p2pshare_transfer)));
        menu.addItem(new PopupMenuItem(Objects.requireNonNull(menu), DELETE,
                getString(R.string.delete_menu_item_text)));
        if (!task.isDir()) {
            menu.addItem(new PopupMenuItem(Objects.requireNonNull(menu), UPLOAD,
                    getString(R.string.backup_to_disk_text)));
        }
        menu.setOnMenuItemClickListener(new P2PShareInBoxMenuListener(this, groupIndex, childIndex, task));
        menu.show(anchor);
    }

    @Override
    protected void onPopupItemClick(int groupIndex, int childIndex, BaseTransferTask task, int tag) {
        if (TRANSFER == tag) {
            // The inbox adapter builds every row as a ReceiveTransferTask.
            transferItem((ReceiveTransferTask) task);
        } else {
            super.onPopupItemClick(groupIndex, childIndex, task, tag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GroupManager.getInstance().getGroup() != null && mNeedTransferTask != null) {
            transferTask(mNeedTransferTask);
            mNeedTransferTask = null;
        }
    }

    /**
     * Without a connected phone the scanner is opened first; otherwise the file is sent.
     */
    private void transferItem(ReceiveTransferTask task) {
        Set<NearFieldDevice> devices = GroupManager.getMembers();
        if (devices == null || devices.size() == 0) {
            mNeedTransferTask = task;
            Intent intent = new Intent(getActivity(), WifiScannerActivity.class);
            intent.putExtra("com.baidu.netdisA.p2pshare.START_HOTSPOT", 1);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.item_push_up_in, 0);
        } else {
            transferTask(task);
        }
    }

    /**
     * One phone gets the file at once; with several the user picks them in a dialog.
     */
    private void transferTask(ReceiveTransferTask task) {
        final Set<NearFieldDevice> devices = GroupManager.getMembers();
        if (devices != null && devices.size() == 1) {
            doTransfer(devices, task.toTransferInfo());
        } else if (devices != null && devices.size() > 1) {
            final P2PSharePreTransferDialog dialog = P2PSharePreTransferDialog.newInstance(1);
            dialog.setOnButtonClickListtener(new P2PShareSelectionListener(this, task));
            dialog.show(getActivity().getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * With no device the file goes to the share main screen; otherwise it is sent off the UI thread.
     */
    final void doTransfer(Set<NearFieldDevice> devices, TransmitFileInfo fileInfo) {
        if (devices == null || devices.isEmpty()) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(fileInfo.path);
            P2PShareActivity.startP2PShareMain(getActivity(), list);
        } else {
            mSingleThreadExecutor.execute(new P2PShareTransmitTask(this, devices, fileInfo));
            ToastHelper.showLongToast(R.string.p2pshare_transmit_already_start);
        }
    }
}
