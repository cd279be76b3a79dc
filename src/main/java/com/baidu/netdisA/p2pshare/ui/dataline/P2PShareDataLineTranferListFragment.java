/*
 * Lists dataline transfer tasks and builds each row's popup menu from the task's status, with
 * separate rules for received and sent tasks. The constructor sets the device type and send helper
 * used by the base class, getTaskFilterSelection hides directory rows, and initAdapter installs
 * the dataline adapter. Menu clicks go to the base class except id 207, shown with the resume
 * label, which retryItem runs again if the task's device is still known.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.transmit.DatalineSendTask;
import com.baidu.netdisA.p2pshare.ui.BaseTransferListFragment;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.util.ToastHelper;

import java.util.Objects;

public class P2PShareDataLineTranferListFragment extends BaseTransferListFragment {

    private static final String TAG = "P2PShareDataLineTranferListFragment";

    /**
     * Set in the constructor so these base-class fields are in place before any lifecycle method
     * reads them.
     */
    public P2PShareDataLineTranferListFragment() {
        mDeviceType = 2;
        mTransmitHelper = new DatalineSendTask();
    }

    /**
     * Only a toast appears when GroupManager no longer knows the task's device; otherwise a
     * TransmitTaskRunnable is queued on the single-thread executor, so retries run one after
     * another.
     */
    private void retryItem(BaseTransferTask item) {
        if (GroupManager.getInstance().getDevice(item.deviceId) == null) {
            // 断开连接
            getActivity();
            ToastHelper.showToast(R.string.pull_file_faild);
        } else {
            mSingleThreadExecutor.execute(new TransmitTaskRunnable(this, item));
        }
    }

    @Override
    protected void createReceiverPopupMenu(BaseTransferTask task) {
        // Ids used below: 200 play, 201 resend, 203 delete, 206 share, 207 resume. Statuses 0 and
        // 1 get resend and delete, 4 gets play, resend, delete and share, 3 gets resend and delete
        // with resume first, and any other status adds no items.
        if (task.status == 0) {
            PopupMenuItem reSendItem = new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201,
                    getString(R.string.resend));
            mPopupMenu.addItem(reSendItem);

            PopupMenuItem deleteItem = new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203,
                    getString(R.string.menu_item_delete));
            mPopupMenu.addItem(deleteItem);
        } else if (1 == task.status) {
            PopupMenuItem reSendItem = new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201,
                    getString(R.string.resend));
            mPopupMenu.addItem(reSendItem);

            PopupMenuItem deleteItem = new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203,
                    getString(R.string.menu_item_delete));
            mPopupMenu.addItem(deleteItem);
        } else if (4 == task.status) {
            PopupMenuItem playItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 200, getString(R.string.play));
            mPopupMenu.addItem(playItem);
            PopupMenuItem reSendItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201,
                            getString(R.string.resend));
            mPopupMenu.addItem(reSendItem);

            PopupMenuItem deleteItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203,
                            getString(R.string.menu_item_delete));
            mPopupMenu.addItem(deleteItem);

            PopupMenuItem shareItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 206,
                            getString(R.string.menu_item_share));
            mPopupMenu.addItem(shareItem);
        } else if (3 == task.status) {
            // Resume is left out for errorCode 1 or 6; for example errorCode 6 gives only resend
            // and delete, while errorCode 2 puts resume before them.
            if (task.errorCode != 1 && task.errorCode != 6) {
                PopupMenuItem resumeItem =
                        new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 207,
                                getString(R.string.menu_item_resume));
                mPopupMenu.addItem(resumeItem);
            }

            PopupMenuItem reSendItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201,
                            getString(R.string.resend));
            mPopupMenu.addItem(reSendItem);

            PopupMenuItem deleteItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203,
                            getString(R.string.menu_item_delete));
            mPopupMenu.addItem(deleteItem);
        }

    }

    @Override
    protected void createSenderPopupMenu(BaseTransferTask task) {
        // Statuses 0, 1 and 2 get resend and delete; the check below is a separate if, but its
        // statuses 3 and 4 do not overlap these, so at most one block adds items.
        if (1 == task.status || 2 == task.status
                || task.status == 0) {
            PopupMenuItem reSendItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201,
                            getString(R.string.resend));
            mPopupMenu.addItem(reSendItem);

            PopupMenuItem deleteItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203,
                            getString(R.string.menu_item_delete));
            mPopupMenu.addItem(deleteItem);
        }
        if (3 == task.status) {
            if (task.errorCode != 1 && task.errorCode != 6) {
                PopupMenuItem resumeItem =
                        new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 207,
                                getString(R.string.menu_item_resume));
                mPopupMenu.addItem(resumeItem);
            }

            PopupMenuItem reSendItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201,
                            getString(R.string.resend));
            mPopupMenu.addItem(reSendItem);

            PopupMenuItem deleteItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203,
                            getString(R.string.menu_item_delete));
            mPopupMenu.addItem(deleteItem);
        } else if (4 == task.status) {
            PopupMenuItem playItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 200, getString(R.string.play));
            mPopupMenu.addItem(playItem);

            PopupMenuItem reSendItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 201,
                            getString(R.string.resend));
            mPopupMenu.addItem(reSendItem);

            PopupMenuItem deleteItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 203,
                            getString(R.string.menu_item_delete));
            mPopupMenu.addItem(deleteItem);

            PopupMenuItem shareItem =
                    new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 206,
                            getString(R.string.menu_item_share));
            mPopupMenu.addItem(shareItem);
        }
    }

    @Override
    protected String getTaskFilterSelection() {
        // SQL fragment given to the base class, so only rows with is_dir 0 appear.
        return "is_dir=0";
    }

    @Override
    protected void initAdapter() {
        // Called by the base class; the adapter handles binding rows and opening files.
        mAdapter = new P2PShareDataLineTransferListAdapter(getActivity());
    }

    @Override
    protected void onPupupMenuItemClick(int position, int menuItemId, int menuId, BaseTransferTask item) {
        // Switches on menuId, the id the item was built with, such as 207, not on menuItemId;
        // resend, delete and the rest go to the base class.
        switch (menuId) {
            case 207:
                retryItem(item);
                break;
            default:
                super.onPupupMenuItemClick(position, menuItemId, menuId, item);
                break;
        }
    }
}
