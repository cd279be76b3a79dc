/*
 * Expands a selection of files and folders into send records for nearby devices, stores per-device
 * copies through the TransferDao and hands each device its list. sendBatch checks the HTTP server
 * for task count 1. collectFileItems then builds one record per sub file, followed by one for the
 * selected item, and numbers only the selected items from the caller's offset. Each device's
 * copies skip records that match its pending remote paths. Pause and save requests update the same
 * DAO, and all calls share the TaskStatus in currentTask.
 */
package com.baidu.netdisA.p2pshare.transmit;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SendFileTask extends BaseTransmitter {

    /**
     * Task count 1 ties both the DAO and the server check to this transmitter.
     */
    public SendFileTask() {
        context = NetDiskApplication.getAppContext();
        currentTask = new TaskStatus();
        taskCount = 1;
        provider = new TransferDao(taskCount);
    }

    @Override
    protected BaseTransferTask getItem() {
        // Records for this transmitter are ReceiveTransferTask instances.
        return new ReceiveTransferTask();
    }

    @Override
    protected synchronized TaskStatus sendBatch(int offset, String sessionId, Set<NearFieldDevice> devices,
            List<TransmitFileInfo> files) {
        StringBuilder sb = new StringBuilder();
        sb.append("addToSendList").append(devices);

        if (!HttpServerHolder.getInstance().isServerRunning(this.taskCount)) {
            // With the server not running, status 0 is returned and nothing is collected.
            currentTask.setStatus(0);
            return currentTask;
        }

        // collectFileItems rewrites currentTask's status, and the branches below depend on it.
        final ArrayList<BaseTransferTask> items = collectFileItems(offset, sessionId, files);

        if (items.isEmpty()) {
            // An empty result keeps status -1 from a folder and otherwise reports -4.
            if (currentTask.getStatus() != -1) {
                currentTask.setStatus(-4);
            }
        } else {
            currentTask.setTotalCount(items.size());
            boolean haveSend = false;

            // add to send list
            final ArrayList<BaseTransferTask> list = new ArrayList<BaseTransferTask>();
            ArrayList<String> fileNames = getNames(files);
            for (NearFieldDevice device : devices) {
                list.clear();
                // Pending remote paths are looked up per device, because matchesFilter below
                // compares each record against them.
                ArrayList<String> allPaths = provider.queryPendingRemotePaths(context, fileNames, device.deviceId);

                // skip items matched by the pending paths
                for (BaseTransferTask item : items) {
                    if (item.matchesFilter(allPaths)) {
                        continue;
                    }
                    // Each device gets a new copy, so the collected records stay free of device
                    // fields and can be reused for the next device.
                    BaseTransferTask i = new ReceiveTransferTask();
                    i.copyFrom(item);
                    i.deviceId = device.deviceId;
                    i.localDeviceId = device.deviceName;
                    i.adjustForDevice(device.deviceType);
                    list.add(i);
                }

                // nothing new for this device
                if (list.isEmpty()) {
                    continue;
                }

                // Records are stored before sending. haveSend turns true once any device gets at
                // least one record; otherwise the status ends as -4.
                provider.insertSendItems(context, list);
                haveSend = true;
                // send list to target device
                device.sendDeviceList(list);
            }

            if (!haveSend) {
                currentTask.setStatus(-4);
            } else {
                items.clear();
                fileNames.clear();
            }
        }

        return currentTask;
    }

    protected ArrayList<BaseTransferTask> collectFileItems(int offset, String sessionId, List<TransmitFileInfo> files) {
        currentTask.setStatus(1);
        ArrayList<BaseTransferTask> items = new ArrayList<BaseTransferTask>();

        TransmitDirs.getThumbnailDir(taskCount);
        // statist
        int nCount = files.size();
        // A single selected entry logs one event, and every other count, including zero, logs the
        // other.
        if (nCount == 1) {
            NetdiskStatisticsLog.logEvent("MTJ_6_2_0_041");
        } else {
            NetdiskStatisticsLog.logEvent("MTJ_6_2_0_042");
        }

        int fileIndex = 0;
        for (int i = 0; i < files.size(); i++) {
            TransmitFileInfo fileInfo = files.get(i);
            int type = FileTypeMapper.toCategoryCode(FileType.getFileType(fileInfo.path, fileInfo.isDirectory));
            // statist
            NetdiskStatisticsLog.logEventValue("MTJ_6_2_0_029_1", String.valueOf(type));
            NetdiskStatisticsLog.logValueCount("MTJ_6_2_0_029_2", String.valueOf(type), 1);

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
                // A folder state replaces the status unless it is already -1. State -3 always wins
                // and aborts with an empty list, while -1 skips just that folder.
                if (currentTask.getStatus() != -1 || state == -3) {
                    currentTask.setStatus(state);
                }
                if (state == -3) {
                    items.clear();
                    return items;
                }
                if (state == -1) {
                    continue;
                }
            } else {
                totalsize = f.length();
            }

            String canonicalPath = f.getAbsolutePath();
            // sub files first, the entry for the selected file or folder itself last
            for (int j = 0; j <= fileCount; j++) {
                // j runs up to and including fileCount, so a folder of 2 yields 3 records and a
                // plain file yields 1.
                BaseTransferTask item = getItem();
                item.createTime = System.currentTimeMillis();
                item.retryCount = 0;
                item.errorCode = 0;
                item.transferredBytes = 0;
                item.clientToken = GroupManager.buildDeviceId();
                item.valid = 0;
                item.sessionId = sessionId;
                // The final pass makes the record for the selected path itself; a missing path is
                // skipped without using up an index. A folder record has dirFlag 1 and the
                // collector's total as its size.
                if (j == fileCount) {
                    if (!f.exists()) {
                        continue;
                    }
                    item.parentPath = null;
                    item.fileSize = totalsize;
                    item.dirFlag = (f.isDirectory()) ? 1 : 0;
                    item.sourceUrl = canonicalPath;
                    item.filePath = canonicalPath;
                    item.fileName = f.getName();
                    item.modifiedTime = f.lastModified();
                    // Only these records take indices: offset 0 with a folder of 2 and then a file
                    // gives -1 and -1 for the sub files, 0 for the folder and 1 for the file.
                    item.fileIndex = fileIndex + offset;
                    fileIndex++;
                } else {
                    // get subfile
                    File subFile = subFiles.get(j);
                    if (subFile.exists()) {
                        // Sub file records point parentPath at the folder's absolute path and take
                        // fileIndex -1.
                        item.parentPath = canonicalPath;
                        item.fileSize = subFile.length();
                        item.fileIndex = -1;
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
            // More than 10000 records empties the batch with status -3; otherwise a leftover -1
            // becomes -2 when some records exist.
            currentTask.setStatus(-3);
            items.clear();
        } else if (items.size() > 0 && currentTask.getStatus() == -1) {
            currentTask.setStatus(-2);
        }

        return items;
    }

    @Override
    public void sendPauseCommand(BaseTransferTask item) {
        // The record is paused in the database first. Only folder records also send a PAUSE group
        // to the device named by deviceId.
        provider.pauseTransferById(context, item.taskId);

        if (item.isDir()) {
            // The group keeps the default mode 0, with this device as local, the item's device as
            // remote, and one entry.
            TransferGroup group = new TransferGroup();
            group.remoteId = item.deviceId;
            group.addEntry(item.sessionId, item.fileIndex);
            group.ctrlStatus = P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl.PAUSE;

            group.localId = GroupManager.buildDeviceId();
            NearFieldDevice device = GroupManager.getInstance().getDevice(group.remoteId);
            if (device != null) {
                device.sendTransmitTask(group);
            }
        }
    }

    @Override
    public void saveItem(final BaseTransferTask item) {
        ArrayList<BaseTransferTask> items = new ArrayList<BaseTransferTask>();
        items.add(item);
        // A single record is stored through the same insert used for batches.
        provider.insertSendItems(context, items);
    }

    public void sendSingleFile(Set<NearFieldDevice> devices, TransmitFileInfo target) {
        // A fresh random session id and offset 0 start a one-file batch, and the resulting status
        // is not returned.
        String sessionId = UUID.randomUUID().toString();
        ArrayList<TransmitFileInfo> fileList = new ArrayList<TransmitFileInfo>();
        fileList.add(target);
        sendBatch(0, sessionId, devices, fileList);
    }

    @Override
    protected void onPathsDeleted(ArrayList<String> allLocalPaths) {
        int n = 0;
        // Pending records for the deleted paths are reset, and then matching ones are paused; the
        // dataline task requeues them instead.
        n += provider.resetPendingForList(context, allLocalPaths);
        n += provider.pauseByMacList(context, allLocalPaths);
    }
}
