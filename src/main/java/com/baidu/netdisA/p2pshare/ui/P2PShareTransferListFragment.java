/*
 * Lists the top-level P2P share transfer tasks and builds a popup menu for each task from its
 * status and direction. Menu picks go to sending, to queuing a start runnable, or to queuing a
 * transmit runnable on the inherited single-thread executor. Sending starts in transferItem. If no
 * device is connected, the task is parked in mNeedTransferTask and the Wi-Fi scanner screen is
 * opened. onResume sends the parked task once a group exists. transferTask sends straight away to
 * a single member, or shows a picker dialog when there are several. doTransfer falls back to the
 * main share screen when the device set is empty.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.Intent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.p2pshare.transmit.SendFileTask;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

public class P2PShareTransferListFragment extends BaseTransferListFragment {

    private static final String TAG = "P2PShareTranferListFragment";

    /**
     * Task waiting for a connection. transferItem sets it when no device is connected, and
     * onResume consumes and clears it once GroupManager reports a group.
     */
    private ReceiveTransferTask mNeedTransferTask;

    public P2PShareTransferListFragment() {
        mDeviceType = 1;
        // doTransfer casts this field to SendFileTask, so it has to stay a SendFileTask.
        mTransmitHelper = new SendFileTask();
    }

    /**
     * Sends one file to the given device set. If the set is null or empty, it opens
     * P2PShareActivity with the file path as a one-element list and sends nothing.
     */
    final void doTransfer(Set<NearFieldDevice> mDevices,TransmitFileInfo fileInfo) {

        // 没有连接上设备，进入设置界面
        if (mDevices == null || mDevices.isEmpty()) {

            ArrayList<String> list = new ArrayList<String>();
            list.add(fileInfo.path);

            P2PShareActivity.startP2PShareMain(getActivity(), list);

            NetdiskStatisticsLog.logEvent("MTJ_6_2_0_089");

        } else {
            ((SendFileTask)mTransmitHelper).sendSingleFile(mDevices, fileInfo);
            // The toast appears right after sendSingleFile returns; it does not wait for the
            // transfer to finish.
            ToastHelper.showLongToast(R.string.p2pshare_transmit_already_start);
        }
    }

    /**
     * 传送文件item
     */
    private void transferTask(ReceiveTransferTask task) {

        // Members are read once here. A null or empty set matches neither branch below, so nothing
        // is sent and no event is logged.
        final Set<NearFieldDevice> mDevices = GroupManager.getMembers();

        // 如果只有一个设备在线，就直接传送
        if (mDevices != null && mDevices.size() == 1) {

            // With exactly one member the task is converted to transfer info and sent without
            // asking the user.
            doTransfer(mDevices, task.toTransferInfo());

            NetdiskStatisticsLog.logEvent("MTJ_6_2_0_025");

        } else if (mDevices != null && mDevices.size() > 1) {

            // With two or more members a dialog is shown instead. Its click listener holds this
            // fragment and the task, so the send happens only after the user responds.
            final P2PSharePreTransferDialog dialog = P2PSharePreTransferDialog.newInstance(1);
            dialog.setOnButtonClickListtener(new ReceiveTaskTransferClickListener(this, task));

            dialog.show(getActivity().getSupportFragmentManager(), "dialog");

            NetdiskStatisticsLog.logEvent("MTJ_6_2_0_026");
        }
    }

    @Override
    protected void createReceiverPopupMenu(BaseTransferTask task) {
        // Each of the statuses 0 to 4 gets its own item set, and any other status adds nothing.
        // Statuses 0 and 1 give identical menus. Action codes 202, 204 and 205 are routed in
        // onPupupMenuItemClick; the others are handled only by the superclass call.
        if (task.status == 0) {

            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 204, getString(2131166973)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201, getString(R.string.str_download_delete)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203, getString(R.string.cancel)));

        } else if (1 == task.status) {

            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 204, getString(2131166973)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201, getString(R.string.str_download_delete)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203, getString(R.string.cancel)));

        } else if (2 == task.status) {

            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 205, getString(2131165854)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201, getString(R.string.str_download_delete)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203, getString(R.string.cancel)));

        } else if (4 == task.status) {

            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 202, getString(2131167710)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 200, getString(2131165281)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201, getString(R.string.str_download_delete)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203, getString(R.string.cancel)));
            // The extra 206 item is added only for tasks that are not directories.
            if (!task.isDir()) {
                mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 206,
                                getString(2131167842)
                        )
                );
            }

        } else if (3 == task.status) {

            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201, getString(R.string.str_download_delete)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203, getString(R.string.cancel)));

        }
    }

    @Override
    protected void createSenderPopupMenu(BaseTransferTask task) {

        // This check is a separate if, not chained to the one below. Statuses 0, 1 and 2 are
        // handled here, and only statuses 3 and 4 reach the second block.
        if (1 == task.status || 2 == task.status
                || task.status == 0) {


            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 202, getString(2131167710)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201, getString(R.string.str_download_delete)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203, getString(R.string.cancel)));

        }

        if (3 == task.status) {

            // For status 3 with errorCode 6 the 202 item is left out, so only the 201 and 203
            // items remain.
            if (task.errorCode != 6) {

                mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 202, getString(2131167710)));
            }

            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201, getString(R.string.str_download_delete)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203, getString(R.string.cancel)));

        } else if (4 == task.status) {

            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 202, getString(2131167710)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 200, getString(2131165281)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201, getString(R.string.str_download_delete)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203, getString(R.string.cancel)));
            // As in the receiver menu, the 206 item is added only for non-directory tasks.
            if (!task.isDir()) {
                mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 206,
                                getString(2131167842)
                        )
                );
            }

        }

    }

    @Override
    protected String getTaskFilterSelection() {
        // This selection string limits the list to rows whose parent_path is NULL.
        return "parent_path IS NULL";
    }

    @Override
    protected void initAdapter() {

        // This adapter builds each row as a ReceiveTransferTask, which is why onPupupMenuItemClick
        // can cast every task to that type.
        mAdapter = new P2PShareTransferListAdapter(getActivity());
    }

    @Override
    protected void onPupupMenuItemClick(int groupPosition,
                                        int childPosition, int action, final BaseTransferTask task) {
        // The superclass handles the action first, for every action code. The branches below then
        // add this fragment's own handling for 202, 204 and 205.
        super.onPupupMenuItemClick(groupPosition, childPosition, action, task);

        ReceiveTransferTask t = (ReceiveTransferTask) task;

        if (202 == action) {

            transferItem(t);

        } else if (204 == action) {
            pauseItem(t);
        } else if (205 == action) {

            NetdiskStatisticsLog.logEvent("MTJ_6_2_0_061");

            // The executor runs runnables on one thread, so work queued from 204 and 205 runs in
            // the order it was queued.
            mSingleThreadExecutor.execute(new TransmitTaskRunnable(P2PShareTransferListFragment.this, t));

        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // 判断连接成功后，继续把当前的传输任务传给连接的设备
        if (GroupManager.getInstance().getGroup() != null &&
                mNeedTransferTask != null) {

            transferTask(mNeedTransferTask);
            // Cleared right after sending so that later resumes do not send the same task again.
            mNeedTransferTask = null;

        }

    }

    protected void pauseItem(ReceiveTransferTask task) {

        NetdiskStatisticsLog.logEvent("MTJ_6_2_0_062");

        // Despite the method name, this queues a TransmitStartRunnable for the task; it does not
        // pause anything directly.
        mSingleThreadExecutor.execute(new TransmitStartRunnable(
                P2PShareTransferListFragment.this, task));

    }

    /**
     * 传送
     */
    protected void transferItem(ReceiveTransferTask task) {

        NetdiskStatisticsLog.logEvent("MTJ_6_2_0_057");

        Set<NearFieldDevice> mDevices = GroupManager.getMembers();
        // 判断有木有连接设备
        if (mDevices == null || mDevices.size() == 0) {

            // The task is parked before the scanner opens, so onResume can pick it up after the
            // user returns.
            mNeedTransferTask = task;

            Intent intent = new Intent(getActivity(), WifiScannerActivity.class);
            // The scanner activity receives the START_HOTSPOT extra with the value 1.
            intent.putExtra("com.baidu.netdisA.p2pshare.START_HOTSPOT", 1);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.item_push_up_in, 0);
        } else {
            // transferTask reads the member set again. If the count changed since the check above,
            // the single-send or dialog choice follows the new count.
            transferTask(task);
        }
    }
}
