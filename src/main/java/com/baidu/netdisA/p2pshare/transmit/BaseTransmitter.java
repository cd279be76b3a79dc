/*
 * Base class for moving files between nearby devices. It holds the context, the transfer DAO, a
 * cancel flag and a single-thread executor that its methods share. A send queues a BatchSendTask
 * on that executor, and the task calls back into sendBatch for each batch. cancel sets the flag
 * the task polls and shuts the executor down, and the next send creates a new executor. Processing
 * finished items deletes their records, sends one group per remote device that GroupManager still
 * knows, and deletes the items' local files. Connect, disconnect and provider refresh each run on
 * a new thread that reads this object's fields.
 */
package com.baidu.netdisA.p2pshare.transmit;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl;
import android.content.Context;
import android.os.Handler;

import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseTransmitter {
    /**
     * context and provider are not assigned in this class; a subclass must set both before any
     * method that uses the DAO is called.
     */
    protected Context context;
    protected TransferDao provider;
    protected TaskStatus currentTask;
    /**
     * Set by cancel and polled by BatchSendTask between batches; cleared only when a new executor
     * is created.
     */
    protected boolean cancelled;
    /**
     * Read by the connect and refresh threads, which pass it to the HTTP server holder and to a
     * new TransferDao.
     */
    protected int taskCount;
    protected ExecutorService executor;

    public BaseTransmitter() {
        cancelled = false;
        executor = null;
    }
    /**
     * Sorts the list in place by device id so that each device's tasks sit next to each other. It
     * then walks the list and opens a new group whenever the id changes. Example: ids B, A, B sort
     * to A, B, B and give two groups, A with one entry and B with two. Tasks with status 4 are
     * skipped, and the first counted task of a device sets the group's control status.
     */
    private ArrayList<TransferGroup> groupByPeer(ArrayList<BaseTransferTask> tasks) {
        Collections.sort(tasks, new ItemComparator(this));
        String lastId = "";
        TransferGroup transferGroup = null;
        ArrayList<TransferGroup> list = new ArrayList<TransferGroup>();
        for (int i = 0; i < tasks.size(); i++) {
            BaseTransferTask transferItem = tasks.get(i);
            if (transferItem.status == 4)
            {
                continue;
            }
            if (!transferItem.deviceId.equals(lastId)) {
                lastId = transferItem.deviceId;
                transferGroup = new TransferGroup();
                transferGroup.localId = GroupManager.buildDeviceId();
                transferGroup.ctrlStatus = getFileCtrlStatus(transferItem);
                transferGroup.remoteId = transferItem.deviceId;
                list.add(transferGroup);
            }
            transferGroup.addEntry(transferItem.sessionId, transferItem.fileIndex);
        }

        return list;
    }

    /**
     * BatchSendTask calls getStatus on the result, so a subclass that sends must return a non-null
     * status. The method shares this object's monitor with the block in cancel.
     */
    protected synchronized TaskStatus sendBatch(int startIndex, String sessionId, Set<NearFieldDevice> accounts, List<TransmitFileInfo> items) {
        return null;
    }

    protected BaseTransferTask getItem() {
        return null;
    }

    /**
     * Valid tasks map to REFUSAL and invalid ones to CANCEL; groupByPeer calls this only for a
     * group's first task.
     */
    protected P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl getFileCtrlStatus(BaseTransferTask transferItem) {
        return transferItem.isValid() ? P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl.REFUSAL
                : P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl.CANCEL;
    }

    public void saveItem(BaseTransferTask task) {
    }

    public void sendPauseCommand(BaseTransferTask task) {
    }

    /**
     * A missing or shut-down executor is replaced and the cancel flag is cleared, so a send after
     * cancel starts again. Sends queued on a live executor run one at a time, in order.
     */
    public void sendInBackground(HashSet<NearFieldDevice> accounts, List<TransmitFileInfo> items, Handler handler) {
        if (this.executor == null || this.executor.isShutdown()) {
            cancelled = false;
            this.executor = Executors.newSingleThreadExecutor();
        }

        executor.execute(new BatchSendTask(this, accounts, items, handler));
    }

    protected ArrayList<String> getNames(List<TransmitFileInfo> items) {
        ArrayList<String> path = new ArrayList<String>();
        for (TransmitFileInfo item : items) {
            path.add(item.path);
        }
        return path;
    }

    public void sendToPeer(NearFieldDevice toDevice, List<TransmitFileInfo> items, Handler handler) {
        HashSet<NearFieldDevice> accounts = new HashSet<NearFieldDevice>();
        accounts.add(toDevice);

        sendInBackground(accounts, items, handler);
    }

    /**
     * Works on a copy, so the sort in groupByPeer does not reorder the caller's list. Records are
     * deleted before groups are sent. Local files are deleted for every item, including those
     * skipped for status 4 and those whose device is not active.
     */
    public void processItems(ArrayList<BaseTransferTask> items) {
        ArrayList<BaseTransferTask> itemsCopy = new ArrayList<BaseTransferTask>();
        itemsCopy.addAll(items);

        provider.deleteTransferItems(context, itemsCopy);

        ArrayList<TransferGroup> list =  groupByPeer(itemsCopy);
        for (TransferGroup group : list) {
            NearFieldDevice activeDevice = GroupManager.getInstance().getDevice(group.remoteId);
            if (null != activeDevice) {
                activeDevice.sendTransmitTask(group);
            }
        }

        for (BaseTransferTask transferItem : itemsCopy) {
            transferItem.deleteLocalFile();
        }
    }

    public void processItem(BaseTransferTask item) {
        ArrayList<BaseTransferTask> items = new ArrayList<BaseTransferTask>(1);
        items.add(item);

        processItems(items);
    }

    public boolean canSend(ArrayList<BaseTransferTask> entries) {
        boolean hasRequest = provider.insertReceiveItems(context, entries);
        return hasRequest;
    }

    /**
     * Each local path the DAO returns after removing the entries is deleted, with directories
     * removed together with their contents.
     */
    public void deleteItems(ArrayList<BaseTransferTask> entryItems) {
        ArrayList<String> deletes = provider.removeAndListLocalPaths(context, entryItems);
        StringBuilder sb = new StringBuilder("deleteItemsByPeer ");
        sb.append(deletes);
        for (String path : deletes) {
            FileCollector.deleteRecursive(new File(path));
        }
    }

    protected void onPathsDeleted(ArrayList<String> deletes) {
    }

    public void disconnectPeer(NearFieldDevice device) {
        if (null != device) {
            HashSet<NearFieldDevice> accounts = new HashSet<NearFieldDevice>();
            accounts.add(device);

            disconnectPeers(accounts);
            StringBuilder sb = new StringBuilder("updateToDisconnectState ");
            sb.append(device);
        }
    }

    /**
     * Only device ids go to the thread, which asks the DAO to pause active transfers for them; a
     * null or empty set starts no thread.
     */
    public void disconnectPeers(HashSet<NearFieldDevice> accounts) {
        if (null != accounts && !accounts.isEmpty()) {
            ArrayList remoteIdList = new ArrayList();
            for (NearFieldDevice device : accounts) {
                remoteIdList.add(device.deviceId);
            }
            new DisconnectThread(this, remoteIdList).start();
        }
    }

    public void connectPeer(NearFieldDevice device) {
        if (device != null) {
            HashSet<NearFieldDevice> accounts = new HashSet<NearFieldDevice>();
            accounts.add(device);

            connectPeers(accounts);
            StringBuilder sb = new StringBuilder("updateToConnectState ");
            sb.append(device);
        }
    }

    /**
     * The thread receives both the id list and the original device set.
     */
    public void connectPeers(HashSet<NearFieldDevice> accounts) {
        if (null != accounts && !accounts.isEmpty()) {
            ArrayList remoteIdList = new ArrayList();
            for (NearFieldDevice device : accounts) {
                remoteIdList.add(device.deviceId);
            }
            new ConnectThread(this, remoteIdList, accounts).start();
        }
    }

    public void refreshProviders() {
        new ProviderRefreshThread(this).start();
    }

    /**
     * The flag is set before taking the lock, so a running BatchSendTask stops at its next loop
     * check. The lock is the same monitor sendBatch holds, so shutdown waits for a batch in
     * progress to return. Shutdown then lets the queued work finish but accepts no new tasks.
     */
    public void cancel() {
        cancelled = true;

        synchronized (this) {
            if (null != executor) {
                executor.shutdown();
            }
        }
    }

    public void retryTask(BaseTransferTask task) {
        provider.requeueTransfer(context, task.taskId);
    }
}
