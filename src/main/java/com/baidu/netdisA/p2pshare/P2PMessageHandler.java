/*
 * Dispatches incoming P2PShareMessage packets by command type and acts on them for this device.
 * Each request-type packet is first passed through forwardMessage, which relays it to the other
 * addressed group members and decides whether this device handles it too. A handled request is
 * acknowledged with a RESPONSE carrying the request's sequence number. It is then turned into
 * group changes, transfer-task updates or local broadcasts. RESPONSE packets close the loop by
 * clearing the pending entry with that sequence number on the responding device.
 */
package com.baidu.netdisA.p2pshare;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket$CtrlType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceStatusTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$FileCtrlStatusTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$FileCtrlStatusTCPPacket$Files;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$ResponseTCPPacket$StatusNumber;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket$FileUnit;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.p2pshare.info.HeaderDownloader;
import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.protocol.SendAble;
import com.baidu.netdisA.p2pshare.scaner.sender.DiscoveryStateMachine;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.task.DirectoryTransferTask;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;
import com.baidu.netdisA.p2pshare.transmit.BaseTransmitter;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.activation.ActivationStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * This class handles received {@link com.baidu.netdisA.p2pshare.protocol.P2PShareMessage}
 */
public class P2PMessageHandler implements MessageReceiver {

    /**
     * Manager that created this handler; used to dump state and, when it is a P2PShareController,
     * to reach its discovery sender.
     */
    private NearFieldManager controller;
    /**
     * Taken once from the module type current at construction, so that type must already be set
     * before the handler is built.
     */
    private BaseTransmitter transmitter;

    P2PMessageHandler(NearFieldManager controller) {
        this.controller = controller;
        this.transmitter = NearFieldManager.getCurrentType().getTransmitter();
    }

    /**
     * Broadcasts go through the app-wide LocalBroadcastManager, so only receivers inside this
     * process see them.
     */
    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Handle file-control status
     *
     * @param commandFileStatus the received file-status
     */
    private void onFileCtrlStatus(P2PShareCommand$FileCtrlStatusTCPPacket commandFileStatus) {
        // A null packet is ignored and no status broadcast is sent.
        if (commandFileStatus != null) {
            if (commandFileStatus.hasErrorNumber()) {
                commandFileStatus.getErrorNumber();
            }
            P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl fileCtrl = commandFileStatus.getCtrl();   // get file-control status
            List<P2PShareCommand$FileCtrlStatusTCPPacket$Files> files = commandFileStatus.getFileList();// get files list
            ArrayList<BaseTransferTask> items = new ArrayList<BaseTransferTask>();//new task list
            // parse the received pause、cancel、refuse、delete message to task list
            for (P2PShareCommand$FileCtrlStatusTCPPacket$Files file : files) {
                // Each listed file becomes a transfer-task key made of session id, file index and
                // the sending device, which the transmitter uses to find the matching tasks.
                BaseTransferTask item = new BaseTransferTask();
                item.sessionId = file.getSessionId();
                String id = file.getFileId();
                // The id "*" is stored as index -1; any other id must be a decimal integer,
                // otherwise Integer.valueOf throws NumberFormatException and it propagates out of
                // receiveMessage.
                if ("*".equals(id)) {
                    item.fileIndex = -1;
                } else {
                    item.fileIndex = Integer.valueOf(id);

                }
                item.deviceId = commandFileStatus.getSendFrom();
                items.add(item);
            }

            // CANCEL, REFUSAL and DELETE all remove the matching tasks. PAUSE pauses only the
            // first listed item. Any other control value changes no task.
            switch (fileCtrl) {
                case CANCEL:
                    transmitter.deleteItems(items);
                    break;
                case REFUSAL:
                case DELETE:
                    transmitter.deleteItems(items);
                    break;
                case PAUSE:
                    // Guards get(0) when the packet lists no files.
                    if (!items.isEmpty()) {
                        transmitter.sendPauseCommand(items.get(0));
                    }
                    break;
                default:
                    break;
            }
            // The status broadcast is sent for every control value, including ones the switch
            // above ignores.
            Intent intent = new Intent("com.baidu.netdisA.nearfield.command.RECEIVER_FILE_STATUS");
            intent.putExtra("com.baidu.netdisA.nearfield.command.EXTRA_FILE_FILE_CTRL", fileCtrl);
            sendLocalBroadcast(intent);
        }

    }

    /**
     * Acknowledges a request to the device that sent it. If that device id is not in the group, no
     * acknowledgement is sent.
     */
    private void sendResponse(String deviceId, final P2PShareMessage request) {
        NearFieldDevice device = GroupManager.getInstance().getDevice(deviceId);
        if (device != null) {
            P2PShareMessage packet = new P2PShareMessage();
            packet.head = new MessageHead(P2PShareCommand$CmdType.RESPONSE);
            // The request's sequence number is echoed so that the sender's RESPONSE branch can
            // call removePending with the same value.
            packet.head.seq = request.head.seq;
            packet.body = P2PShareCommand$ResponseTCPPacket.newBuilder()         //创建 protoBuffer Data. 返回值
                    .setErrorNo(P2PShareCommand$ResponseTCPPacket$StatusNumber.SUCCESS)
                    .setSendTo(deviceId)
                    .setSendFrom(GroupManager.buildDeviceId())
                    .build();
            device.send(packet);
        }
    }

    /**
     * Relays a message to the addressed devices other than this one and returns whether this
     * device should also handle it. When the group is not ready, nothing is relayed and the result
     * is true. When it is ready, the local id is removed from a copy of the list and the rest get
     * the message. For example, [A, self] relays to A and returns true, while [A] relays to A and
     * returns false.
     */
    private boolean forwardMessage(final ArrayList<String> deviceIdList, P2PShareMessage message) {
        new StringBuilder("doForwarding isOwner:").append(GroupManager.getInstance().isReady());
        new StringBuilder("doForwarding SelfDeviceId:").append(GroupManager.buildDeviceId());
        new StringBuilder("doForwarding deviceIdList:").append(deviceIdList.toString());
        boolean isSend = true;
        if (GroupManager.getInstance().isReady()) {
            isSend = false;
            // Works on a copy so that removing the local id leaves the caller's list untouched.
            ArrayList<String> list = new ArrayList<String>(deviceIdList);
            if (deviceIdList.contains(GroupManager.buildDeviceId())) {
                list.remove(GroupManager.buildDeviceId());
                isSend = true;
            }
            // Without a group the message is not relayed, but the returned flag still reflects
            // whether the local id was listed.
            if (GroupManager.hasGroup()) {
                for (NearFieldDevice remoteDevice : GroupManager.getInstance().getDevices(list)) {
                    remoteDevice.send(message);
                }
            }

        }
        return isSend;
    }

    /**
     * Parsing device-status
     */
    public void handleDeviceStatus(P2PShareCommand$DeviceStatusTCPPacket deviceStatus) {
        if (deviceStatus != null) {
            // get module type
            NearFieldModuleType currentType = NearFieldManager.getCurrentType();
            Bundle bundle;  // use to broadcast
            if (currentType != null) {
                switch (deviceStatus.getStatus()) {
                    case GROUP_FULL:    // when group is full
                        bundle = new Bundle();
                        // A full group is reported as a connection failure, with 225 passed as the
                        // failure info and the rejected device's id.
                        bundle.putInt("com.baidu.netdisA.nearfield.connect.EXTRA_CONNECT_FAILED_INFO", 225);
                        bundle.putString("com.baidu.netdisA.nearfield.state.EXTRA_DEVCIE_ID", deviceStatus.getDevice());

                        currentType.getStateHandler().broadcastAction("com.baidu.netdisA.nearfield.connect.CONNECT_FAILED", bundle);
                        NetdiskStatisticsLog.log("MTJ_6_2_0_024");
                        break;
                    case KICKOUT:    // when the device was kicked out of the group
                        // The member is removed from the group before the kick-out is broadcast,
                        // so receivers already see the updated group.
                        GroupManager.getInstance().removeMember(deviceStatus.getDevice(), true);

                        bundle = new Bundle();
                        bundle.putString("com.baidu.netdisA.nearfield.state.EXTRA_DEVCIE_ID", deviceStatus.getDevice());
                        currentType.getStateHandler().broadcastAction("com.baidu.netdisA.nearfield.state.DEVICE_KICKOUT", bundle);

                        break;
                    case GO_AWAY:   // when a member leaves the group
                        bundle = new Bundle();
                        bundle.putString("com.baidu.netdisA.nearfield.state.EXTRA_DEVCIE_ID", deviceStatus.getDevice());
                        currentType.getStateHandler().broadcastAction("com.baidu.netdisA.nearfield.state.DEVICE_LEAVE", bundle);
                        break;
                    case GROUP_DISBAND: // when group is dismissed
                        bundle = new Bundle();
                        bundle.putString("com.baidu.netdisA.nearfield.state.EXTRA_DEVCIE_ID", deviceStatus.getDevice());
                        currentType.getStateHandler().broadcastAction("com.baidu.netdisA.nearfield.state.GROUP_DISBANDED", bundle);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Received message
     */
    @Override
    public void receiveMessage(SendAble sendAble) {
        // The cast assumes every SendAble delivered here is a P2PShareMessage; anything else
        // throws ClassCastException.
        final P2PShareMessage message = (P2PShareMessage) sendAble;
        new StringBuilder("收到消息：").append(message.toString());

        switch (message.head.cmd) {
            case GROUP_INFO:
                new StringBuilder("[C]收到 GROUP_INFO：").append(message.toString());
                // first holds the group's owner and second its member list, both parsed from the
                // message.
                Pair<NearFieldDevice, List<NearFieldDevice>> result = PacketBuilder.parseGroupInfo(message);
                // Every remote entry gets this device's own command channel, so sending to any of
                // them goes out over that channel. The entry for this device is skipped.
                result.first.setCommandAble(GroupManager.getInstance().getSelfInfo().getCommandAble());
                for (NearFieldDevice device : result.second) {
                    if (!TextUtils.equals(device.deviceId, GroupManager.buildDeviceId())) {
                        device.setCommandAble(GroupManager.getInstance().getSelfInfo().getCommandAble());
                    }
                }

                // Rebuilds the local group from the received owner and members.
                GroupManager.getInstance().createGroup(result.first, result.second);

                // Only a P2PShareController has a discovery sender, and it may be null after its
                // resources were released.
                if (controller instanceof P2PShareController) {
                    DiscoveryStateMachine sender = ((P2PShareController) controller).sender;
                    if (sender != null) {
                        sender.ensureActive();
                    }
                }
                break;
            case SEND_FILE://接受到 文件传送

                new StringBuilder("[=]收到 SEND_FILE：").append(message.toString());
                P2PShareCommand$SendFileTCPPacket sendFileMessage = (P2PShareCommand$SendFileTCPPacket) message.body;        //获取文件传送 protoBuffer Data

                ArrayList<String> receiverDeviceIdList = new ArrayList<String>(sendFileMessage.getSendToList());//转换到 ArrayList<String>

                // The file offer is acknowledged and accepted only if this device was among the
                // recipients, or if the group is not ready.
                if (forwardMessage(receiverDeviceIdList, message)) {

                    sendResponse(sendFileMessage.getSendFrom(), message);

                    handleSendFile(message);
                }
                break;
            case FILE_CTRL_STATUS:
                P2PShareCommand$FileCtrlStatusTCPPacket commandFileStatus = (P2PShareCommand$FileCtrlStatusTCPPacket) message.body;
                String deviceId = commandFileStatus.getSendTo();
                ArrayList<String> list = new ArrayList<String>();
                // With an empty target id nothing is relayed and the status is handled here. With
                // a target id, the packet is relayed, and processing stops unless the target is
                // this device.
                if (!TextUtils.isEmpty(deviceId)) {
                    list.add(deviceId);
                    if (!forwardMessage(list, message)) {
                        break;
                    }
                }

                sendResponse(commandFileStatus.getSendFrom(), message);

                onFileCtrlStatus(commandFileStatus);
                break;
            case DEVICE_STATUS:
                // Device-status packets are never relayed; they are always acknowledged and
                // handled locally.
                P2PShareCommand$DeviceStatusTCPPacket deviceStatus = (P2PShareCommand$DeviceStatusTCPPacket) message.body;

                sendResponse(deviceStatus.getSendFrom(), message);

                handleDeviceStatus(deviceStatus);
                break;
            case DEVICE_CTRL:
                P2PShareCommand$DeviceCtrlTCPPacket deviceCtrl = (P2PShareCommand$DeviceCtrlTCPPacket) message.body;

                // Like SEND_FILE, the control is relayed to the other recipients, and acted on
                // only when this device is also addressed.
                if (forwardMessage(new ArrayList<String>(deviceCtrl.getSendToList()), message)) {
                    String sendFrom = deviceCtrl.getSendFrom();

                    sendResponse(sendFrom, message);

                    P2PShareCommand$DeviceCtrlTCPPacket$CtrlType ctrlType = deviceCtrl.getEvent();
                    switch (ctrlType) {
                        case SHOCK:
                            GroupManager.dumpState();
                            controller.dumpState();
                            // The shock broadcast is sent only when the sending device is known,
                            // because it carries that device's name.
                            NearFieldDevice device = GroupManager.getInstance().getDevice(sendFrom);
                            if (device != null) {
                                Intent intent = new Intent("com.baidu.netdisA.nearfield.state.STATE_SHOCK");
                                intent.putExtra("com.baidu.netdisA.nearfield.state.EXTRA_DEVCIE_NAME", device.deviceName);
                                sendLocalBroadcast(intent);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case RESPONSE:
                new StringBuilder("[C]收到RESPONSE！:").append(message.toString());
                P2PShareCommand$ResponseTCPPacket responseTCPPacket = (P2PShareCommand$ResponseTCPPacket) message.body;
                // Responses without a target id are dropped. The others are relayed, and they
                // complete the pending request only when addressed here with SUCCESS.
                String sendTo = responseTCPPacket.getSendTo();
                ArrayList<String> listResponse = new ArrayList<String>();
                if (!TextUtils.isEmpty(sendTo)) {
                    listResponse.add(sendTo);
                    if (forwardMessage(listResponse, message)) {
                        if (responseTCPPacket.getErrorNo() == P2PShareCommand$ResponseTCPPacket$StatusNumber.SUCCESS) {
                            // The pending entry is looked up on the device that sent the response,
                            // keyed by the sequence number that sendResponse echoed.
                            NearFieldDevice device = GroupManager.getInstance().getDevice(responseTCPPacket.getSendFrom());
                            if (device != null) {
                                device.removePending(message.head.seq);
                            }
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 处理接受到文件传送指令
     *
     * @param message 接收到消息
     */
    public void handleSendFile(P2PShareMessage message) {
        new StringBuilder("message :").append(message.toString());
        //解析数据包 parserSendFile
        P2PShareCommand$SendFileTCPPacket protoBufMsg = (P2PShareCommand$SendFileTCPPacket) message.body;
        NearFieldDevice remoteDevice = GroupManager.getInstance().getDevice(protoBufMsg.getSendFrom());    // 接收到的文件传送，可以使用 sendFrom作为发送文件的人
        new StringBuilder("parserSendFile ").append(remoteDevice);
        if (remoteDevice != null) {
            ActivationStats.reportP2pShareLogin();
            HashSet<NearFieldDevice> connectedDevices = new HashSet<NearFieldDevice>();
            connectedDevices.add(remoteDevice);
            // Records the sender's serverUk asynchronously through UkListSaver.
            UkListSaver.getInstance().saveUkList(connectedDevices);
            // The port announced in the offer is stored on the sender's device record.
            remoteDevice.httpPort = protoBufMsg.getPort();
            String sessionId = protoBufMsg.getSessionId();
            List<String> receiverIds = protoBufMsg.getSendToList();

            //============ use to save path ============
            HashMap<String, String> pathMap = new HashMap<String, String>();
            // create the tasks only for the entry addressed to this device
            for (String receiverId : receiverIds) {
                // Only the first entry equal to the local id creates tasks, because the loop
                // breaks after it.
                if (receiverId.equals(GroupManager.buildDeviceId())) {
                    ArrayList<BaseTransferTask> items = new ArrayList<BaseTransferTask>();
                    for (P2PShareCommand$SendFileTCPPacket$FileUnit fileUnit : protoBufMsg.getFilesList()) {
                        BaseTransferTask item;
                        // In PC mode each file unit becomes a DirectoryTransferTask; otherwise it
                        // becomes a ReceiveTransferTask.
                        if (NearFieldManager.getCurrentType() == NearFieldModuleType.PC) {
                            item = new DirectoryTransferTask();
                        } else {
                            item = new ReceiveTransferTask();
                        }
                        item.initFromUnit(remoteDevice, sessionId, fileUnit);       // 在此利用 FileUnit 进行添值
                        // The same map is passed to every item of this offer, so each save-path
                        // resolution can see the entries left by earlier items.
                        item.resolveSavePath(pathMap);
                        item.resetStatus();
                        items.add(item);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("com.baidu.netdisA.nearfield.command.EXTRA_FILE_SESSION_ID", sessionId);
                    NearFieldManager.getCurrentType().getStateHandler()
                            .broadcastAction("com.baidu.netdisA.nearfield.command.RECEIVE_FILE", bundle);

                    // The sound plays only outside PC mode and only when the offer carries a
                    // session id.
                    if (com.baidu.netdisA.p2pshare.NearFieldManager.getCurrentType() != NearFieldModuleType.PC
                            && !TextUtils.isEmpty(sessionId)) {
                        NotificationSoundManager.getInstance().playOnce(sessionId);
                    }

                    transmitter.canSend(items);

                    // Header downloads for the new items are started only outside PC mode.
                    if (NearFieldManager.getCurrentType() != NearFieldModuleType.PC) {
                        HeaderDownloader downloader = new HeaderDownloader(1);
                        downloader.downloadUserHeaders(items);
                        downloader.downloadHeaderImages(items);
                    }

                    break;
                }
            }
            // The map is cleared after all items are built; it is local to this call.
            pathMap.clear();
        }
    }
}
