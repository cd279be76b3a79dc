/*
 * Turns a selection of files and folders into per-device send records for the dataline transfer,
 * and later tells peers which records were removed. sendBatch first checks the HTTP server for
 * this transmitter's task count. collectFileItemsWithFolders then expands each folder into one
 * record per sub file and numbers the records from the caller's offset. Each device gets its own
 * copies, minus any that match its pending remote paths; these are stored through the TransferDao
 * before the list goes to the device. processItems sorts removed records by device id so
 * buildTransferGroups forms one group per device, and each group is sent with a DELETE control.
 * All of these calls share the one TaskStatus in currentTask.
 */
package com.baidu.netdisA.p2pshare.transmit;

import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.task.DirectoryTransferTask;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields.StatisticsKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * for dataline only
 */
public class DatalineSendTask extends BaseTransmitter {

    /**
     * Task count 2 selects this transmitter both in the DAO and in the HTTP server check, where
     * the send task uses 1.
     */
    public DatalineSendTask() {
        context = NetDiskApplication.getAppContext();
        currentTask = new TaskStatus();
        taskCount = 2;
        provider = new TransferDao(taskCount);
    }

    // one group per run of items with the same device id
    private ArrayList<TransferGroup> buildTransferGroups(ArrayList<BaseTransferTask> items, int valid) {
        // Only items whose status is not 4 and whose valid flag equals the argument are grouped. A
        // new group starts each time the device id differs from the previous kept item, so
        // unsorted ids A, A, B, A yield three groups; this is why processItems sorts first.
        ArrayList<TransferGroup> groups = new ArrayList<TransferGroup>();
        TransferGroup group = null;
        String deviceId = "";
        for (int i = 0; i < items.size(); i++) {
            BaseTransferTask item = items.get(i);
            if (item.status != 4 && item.valid == valid) {
                if (!item.deviceId.equals(deviceId)) {
                    deviceId = item.deviceId;
                    group = new TransferGroup();
                    // For an incoming item, the item's device is stored as local and this device
                    // as remote, with mode 1. An outgoing item reverses them, with mode 0.
                    // processItems picks the device to notify from these fields.
                    if (item.isIncoming()) {
                        group.localId = deviceId;
                        group.remoteId = GroupManager.buildDeviceId();
                        group.mode = 1;
                    } else {
                        group.remoteId = deviceId;
                        group.localId = GroupManager.buildDeviceId();
                        group.mode = 0;
                    }
                    group.ctrlStatus = getFileCtrlStatus(item);
                    groups.add(group);
                }
                // Each grouped item adds one entry, holding its session id and file index, to the
                // current group.
                group.addEntry(item.sessionId, item.fileIndex);
            }
        }
        return groups;
    }

    @Override
    protected BaseTransferTask getItem() {
        // Records for this transmitter are DirectoryTransferTask instances, and
        // collectFileItemsWithFolders fills them through this hook.
        return new DirectoryTransferTask();
    }

    @Override
    protected synchronized TaskStatus sendBatch(int offset, String sessionId, Set<NearFieldDevice> devices,
            List<TransmitFileInfo> files) {
        // check with server status
        if (!HttpServerHolder.getInstance().isServerRunning(taskCount)) {
            // With the server down, status 0 is returned and nothing is collected or stored.
            currentTask.setStatus(0);
            return currentTask;
        }

        // Collecting also rewrites currentTask's status, so the checks below read whatever the
        // collector left there.
        ArrayList<BaseTransferTask> items = collectFileItemsWithFolders(offset, sessionId, files);
        if (items.isEmpty()) {
            // Status -1 from the collector is kept when nothing was collected; any other outcome
            // becomes -4.
            if (currentTask.getStatus() != -1) {
                currentTask.setStatus(-4);
            }
        } else {
            int nItemNum = items.size();
            if (nItemNum > 1) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("dataline_send_multi_files_times");
            }
            NetdiskStatisticsLogForMutilFields.getInstance().addCount(nItemNum, "dataline_send_files_count");
            currentTask.setTotalCount(nItemNum);
            boolean haveSend = false;
            ArrayList<BaseTransferTask> list = new ArrayList<BaseTransferTask>();
            ArrayList<BaseTransferTask> newTasks = new ArrayList<BaseTransferTask>();
            ArrayList<String> fileNames = getNames(files);
            // Each device gets its own copies of the records; the list is cleared and refilled for
            // each device.
            for (NearFieldDevice device : devices) {
                list.clear();
                // Pending remote paths are queried separately for each device, because the filter
                // below depends on the device id.
                ArrayList<String> allPaths = provider.queryPendingRemotePaths(context, fileNames, device.deviceId);

                // skip items matched by the pending paths
                for (BaseTransferTask task : items) {
                    if (task.matchesFilter(allPaths)) {
                        continue;
                    }
                    // A fresh copy is made so the shared collected item never receives device
                    // fields and can be copied again for the next device.
                    BaseTransferTask i = new DirectoryTransferTask();
                    i.copyFrom(task);
                    i.deviceId = device.deviceId;
                    i.localDeviceId = device.deviceName;
                    i.adjustForDevice(device.deviceType);
                    list.add(i);
                }

                // nothing new for this device
                if (list.isEmpty()) {
                    continue;
                }

                // The device's records are stored before the list is sent. haveSend records that
                // at least one device received something.
                provider.insertSendItems(context, list);
                haveSend = true;
                // send list to target device
                device.sendDeviceList(list);
            }

            // The status becomes -4 when every device was filtered out entirely. Otherwise the
            // working lists are emptied and the status stays as the collector set it.
            if (!haveSend) {
                currentTask.setStatus(-4);
            } else {
                items.clear();
                fileNames.clear();
                newTasks.clear();
            }
        }

        return currentTask;
    }

    protected ArrayList<BaseTransferTask> collectFileItemsWithFolders(int offset, String sessionId,
            List<TransmitFileInfo> files) {
        // Status starts at 1 for each batch; folder states and the final checks below may
        // overwrite it.
        currentTask.setStatus(1);
        ArrayList<BaseTransferTask> items = new ArrayList<BaseTransferTask>();

        boolean hasFolder = false;
        int fileIndex = 0;
        for (int i = 0; i < files.size(); i++) {
            TransmitFileInfo fileInfo = files.get(i);
            // The file type is counted before the empty-path check, so skipped entries still reach
            // the statistics.
            int type = FileTypeMapper.toCategoryCode(FileType.getFileType(fileInfo.path, fileInfo.isDirectory));
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("dataline_send_file_types",
                    StatisticsKeys.FILE_TYPE_KEYS[type]);
            if (TextUtils.isEmpty(fileInfo.path)) {
                continue;
            }
            File f = new File(fileInfo.path);

            int fileCount = 0;
            ArrayList<File> subFiles = null;
            long totalsize = 0;
            if (f.isDirectory()) {
                FileCollector collector = new FileCollector();
                subFiles = collector.collectFiles(f);
                totalsize = collector.getTotalSize();
                fileCount = subFiles.size();
                int state = collector.getState();
                // A collector state replaces the status unless the status is already -1, which
                // then sticks across later folders. State -3 always replaces it.
                if (currentTask.getStatus() != -1 || state == -3) {
                    currentTask.setStatus(state);
                }
                // State -3 aborts the whole batch with an empty list, even if earlier files were
                // already collected. State -1 skips only this folder.
                if (state == -3) {
                    items.clear();
                    return items;
                }
                if (state == -1) {
                    continue;
                }
                // Only folders that were expanded count toward the folder statistic logged at the
                // end. The bucket below counts sub files: for example, 75 falls in count_50_100,
                // and an empty folder logs no bucket.
                hasFolder = true;
                {
                    if (fileCount > 0 && fileCount <= 50) {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "dataline_send_folder_files_count", "count_50");
                    } else if (fileCount > 50 && fileCount <= 100) {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "dataline_send_folder_files_count", "count_50_100");
                    } else if (fileCount > 100 && fileCount <= 500) {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "dataline_send_folder_files_count", "count_100_500");
                    } else if (fileCount > 500) {
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                "dataline_send_folder_files_count", "count_500_");
                    }
                }
            } else {
                totalsize = f.length();
            }

            String canonicalPath = f.getAbsolutePath();
            // a folder sends only its sub files, a single file sends itself
            for (int j = 0; j <= fileCount; j++) {
                // With sub files, the loop stops at j == fileCount, so a folder of 3 yields
                // records for j 0 to 2 and none for itself. A plain file or an empty folder has
                // fileCount 0 and yields one record at j 0.
                if (fileCount > 0 && j == fileCount) {
                    break;
                }
                BaseTransferTask item = getItem();
                item.createTime = System.currentTimeMillis();
                item.retryCount = 0;
                item.errorCode = 0;
                item.transferredBytes = 0;
                // Every record gets a fresh client token from buildDeviceId and starts with valid
                // 0 and with zero retries, errors and bytes.
                item.clientToken = GroupManager.buildDeviceId();
                item.valid = 0;
                item.sessionId = sessionId;
                // Here the selected path is itself the record. For an empty folder, dirFlag is 1
                // and fileSize is the collector's total.
                if (fileCount == 0) {
                    if (!f.exists()) {
                        new StringBuilder().append("file not exists ").append(f.getAbsolutePath());
                        continue;
                    }
                    item.parentPath = null;
                    item.fileSize = totalsize;
                    item.dirFlag = (f.isDirectory()) ? 1 : 0;
                    item.sourceUrl = canonicalPath;
                    item.filePath = canonicalPath;
                    item.fileName = f.getName();
                    item.modifiedTime = f.lastModified();
                    // fileIndex grows only when a record is made, so indices run on from offset
                    // without gaps: offset 5 with a file and then a folder of 2 gives 5, 6, 7.
                    item.fileIndex = fileIndex + offset;
                    fileIndex++;
                } else {
                    // get subfile
                    File subFile = subFiles.get(j);
                    if (subFile.exists()) {
                        // Sub file records keep the folder's name in parentName and do not set
                        // parentPath; setSavePath receives the folder.
                        item.parentName = f.getName();
                        item.fileSize = subFile.length();
                        item.fileIndex = offset + fileIndex;
                        fileIndex++;
                        item.dirFlag = 0;
                        item.sourceUrl = subFile.getAbsolutePath();
                        item.filePath = item.sourceUrl;
                        item.fileName = subFile.getName();
                        item.modifiedTime = subFile.lastModified();
                        item.setSavePath(f);
                    } else {
                        continue;
                    }
                }
                item.updateFileCategory();
                item.initTransmitter();
                item.loadThumbnail(context, fileInfo);
                items.add(item);
            }
        }

        // too many files
        if (items.size() > 10000) {
            // More than 10000 records rejects the batch with status -3 and an empty list.
            currentTask.setStatus(-3);
            items.clear();
        } else if (items.size() > 0 && currentTask.getStatus() == -1) {
            // A -1 left by some folder becomes -2 when other records were still collected; with
            // nothing collected it stays -1.
            currentTask.setStatus(-2);
        }

        if (hasFolder) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("dataline_send_folders_times");
        }
        return items;
    }

    @Override
    public void processItems(ArrayList<BaseTransferTask> items) {
        // Works on a copy so that sorting leaves the caller's list order unchanged. The copy's
        // records are deleted from the database before any peer is told.
        ArrayList<BaseTransferTask> tasks = new ArrayList<BaseTransferTask>();
        tasks.addAll(items);
        // delete from database
        provider.deleteTransferItems(context, tasks);

        // sort the items
        Collections.sort(tasks, new ItemKeyComparator(this));

        // notify the devices of each group
        ArrayList<TransferGroup> uploadGroups = buildTransferGroups(tasks, 1);
        // Groups with valid 1 are notified before those with valid 0. Items with status 4 fall in
        // neither group, yet are still deleted below.
        ArrayList<TransferGroup> downloadGroups = buildTransferGroups(tasks, 0);
        ArrayList<TransferGroup> groups = new ArrayList<TransferGroup>();
        groups.addAll(uploadGroups);
        groups.addAll(downloadGroups);
        for (TransferGroup transferGroup : groups) {
            NearFieldDevice device;
            // Mode 0 groups name the peer in remoteId and mode 1 groups name it in localId,
            // matching buildTransferGroups. A device that is not found gets no message.
            if (transferGroup.mode == 0) {
                device = GroupManager.getInstance().getDevice(transferGroup.remoteId);
            } else {
                device = GroupManager.getInstance().getDevice(transferGroup.localId);
            }
            if (device != null) {
                device.sendTransmitTask(transferGroup);
            }
        }

        // Local files are deleted last, for every copied item, including ungrouped ones.
        for (BaseTransferTask item : tasks) {
            item.deleteLocalFile();
        }
    }

    @Override
    public boolean canSend(ArrayList<BaseTransferTask> items) {
        boolean result = super.canSend(items);
        if (!result) {
            // When the base check refuses a single record, that record is paused in the database.
            // Refused batches of any other size change nothing here.
            if (items.size() == 1) {
                final BaseTransferTask item = items.get(0);
                provider.pauseTaskByFile(context, item);
            }
        }
        return result;
    }

    @Override
    protected P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl getFileCtrlStatus(BaseTransferTask item) {
        // Every group built by this transmitter carries DELETE, whatever the item.
        return P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl.DELETE;
    }

    @Override
    protected void onPathsDeleted(ArrayList<String> allLocalPaths) {
        // Pending records for the deleted paths are reset, and then matching records are requeued
        // using the same list. The send task pauses them instead.
        int n = provider.resetPendingForList(context, allLocalPaths);
        n += provider.requeueByMacList(context, allLocalPaths);
    }

    public void sendDeleteItem(BaseTransferTask item) {
        // Acts only when the server is running and exactly one group member exists; that member is
        // the device notified.
        if (HttpServerHolder.getInstance().isServerRunning(taskCount)) {
            Set<NearFieldDevice> devices = GroupManager.getMembers();
            if (devices != null && devices.size() == 1) {
                NearFieldDevice otherDevice = devices.iterator().next();

                // The record is requeued and the server prepared before the transmitter is
                // initialised and the peer notified.
                provider.requeueTransfer(context, item.taskId);
                HttpServerHolder.getInstance().prepare();
                ArrayList<BaseTransferTask> tasks = new ArrayList<BaseTransferTask>();
                item.initTransmitter();
                tasks.add(item);
                PacketBuilder.notifyDevice(otherDevice);
            }
        }
    }
}
