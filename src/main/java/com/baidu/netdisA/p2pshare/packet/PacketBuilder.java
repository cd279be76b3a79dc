/*
 * Builds outgoing P2PShareMessage objects, each a MessageHead with a command type plus a protobuf
 * body, for group info, device control, heartbeats, file offers, file control status and device
 * status. It also parses incoming group-info, invite and device-info data back into app types. Raw
 * UDP bytes are read through a NearFieldModuleType data analyzer, and buildDeviceInfo serializes
 * its packet through the PHONE analyzer. Device descriptions come from NetworkUtil, InfoGetHelper,
 * HttpServerHolder and account state. notifyDevice and notifyDevices report a login statistic and
 * save the devices' uk list.
 */
package com.baidu.netdisA.p2pshare.packet;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket$Builder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket$CtrlType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceInfoUDPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceStatusTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceStatusTCPPacket$Builder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceStatusTCPPacket$Status;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit$Builder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$FileCtrlStatusTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$FileCtrlStatusTCPPacket$Builder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$FileCtrlStatusTCPPacket$Files;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$GroupInfoTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$GroupInfoTCPPacket$Builder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$HeartbeatTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$InviteJoinUDPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket$Builder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket$FileUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket$FileUnit$Builder;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.p2pshare.DeviceGroup;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.UkListSaver;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.protocol.SendAble;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.transmit.GroupEntry;
import com.baidu.netdisA.p2pshare.transmit.TransferGroup;
import com.baidu.netdisA.p2pshare.transmit.UrlBuilder;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.util.NetworkUtil;
import com.google.protobuf.ByteString;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PacketBuilder {

    /**
     * Throws IllegalArgumentException for a null message. The body must already be a
     * GroupInfoTCPPacket, or the cast throws ClassCastException. The owner and every listed
     * DeviceUnit are wrapped as NearFieldDevice with a null second argument and returned as
     * (owner, members).
     */
    public static Pair<NearFieldDevice, List<NearFieldDevice>> parseGroupInfo(P2PShareMessage p2PShareMessage) {
        if (p2PShareMessage == null) {
            throw new IllegalArgumentException("消息为空");
        }
        final P2PShareCommand$GroupInfoTCPPacket packet = (P2PShareCommand$GroupInfoTCPPacket) p2PShareMessage.body;
        NearFieldDevice owner = new NearFieldDevice(packet.getOnwer(), null);
        List<P2PShareCommand$DeviceUnit> devicesList = packet.getDevicesList();
        List<NearFieldDevice> devices = new ArrayList<>();
        for (P2PShareCommand$DeviceUnit deviceUnit : devicesList) {
            devices.add(new NearFieldDevice(deviceUnit, null));
        }
        return Pair.create(owner, devices);
    }

    /**
     * Decodes one raw datagram with the PHONE analyzer. An IOException while reading leaves the
     * message null, so the method returns null; otherwise it returns the invite's ip and port.
     */
    public static Pair<String, Integer> parseInviteJoin(byte[] rawData) {
        ByteArrayInputStream bis = new ByteArrayInputStream(rawData);
        P2PShareMessage p2PShareMessage = null;
        try {
            DataInputStream dis = new DataInputStream(bis);
            p2PShareMessage = (P2PShareMessage) NearFieldModuleType.PHONE.getDataAnalyzer().readPacket(dis);
        } catch (IOException e) {
            e.getMessage();
        }
        if (p2PShareMessage == null) {
            return null;
        }
        P2PShareCommand$InviteJoinUDPPacket packet = (P2PShareCommand$InviteJoinUDPPacket) p2PShareMessage.body;
        return new Pair<>(packet.getIp(), packet.getPort());

    }

    /**
     * 构造设备控制即发送的消息
     */
    public static SendAble buildDeviceCtrl(String sendFrom, String sendTo, P2PShareCommand$DeviceCtrlTCPPacket$CtrlType event) {
        // The target is added as the only entry of the repeated sendTo field; the head gets only
        // its command type, with no seq set.
        P2PShareCommand$DeviceCtrlTCPPacket$Builder builder = P2PShareCommand$DeviceCtrlTCPPacket.newBuilder();
        builder.setEvent(event);
        builder.setSendFrom(sendFrom);
        builder.addSendTo(sendTo);
        P2PShareMessage msg = new P2PShareMessage();
        MessageHead head = new MessageHead(P2PShareCommand$CmdType.DEVICE_CTRL);
        msg.head = head;
        msg.body = builder.build();
        return msg;
    }

    /**
     * 构造heart beat package
     */
    public static P2PShareMessage buildHeartbeat() {
        P2PShareMessage message = new P2PShareMessage();
        final P2PShareCommand$HeartbeatTCPPacket packet = P2PShareCommand$HeartbeatTCPPacket.newBuilder().build();
        // Unlike the other builders, the head is built with explicit arguments: 0, the empty
        // body's serialized size as the length, and a new 4-byte zero array.
        message.head = new MessageHead(0, P2PShareCommand$CmdType.HEARTBEAT, packet.getSerializedSize(), new byte[4]);
        message.body = packet;
        return message;
    }

    /**
     * 创建局域分组
     */
    public static P2PShareMessage buildGroupInfo(final DeviceGroup group) {
        // A null group, or an owner without an IP, yields null before any packet is built.
        if (group == null) {
            return null;
        }
        P2PShareMessage message = new P2PShareMessage();
        P2PShareCommand$GroupInfoTCPPacket$Builder builder = P2PShareCommand$GroupInfoTCPPacket.newBuilder();
        if (TextUtils.isEmpty(group.getOwner().ip)) {
            return null;
        }
        builder.setOnwer(group.getOwner().toDeviceUnit());
        // Copying the member map's values into a HashSet lists each device once, even when the
        // same device object is stored under several keys.
        final HashSet<NearFieldDevice> deviceClustor = new HashSet<>(group.getMembers().values());
        for (NearFieldDevice device : deviceClustor) {
            builder.addDevices(device.toDeviceUnit());
        }
        builder.setSendFrom(GroupManager.buildDeviceId());
        MessageHead head = new MessageHead(P2PShareCommand$CmdType.GROUP_INFO);
        message.head = head;
        message.body = builder.build();
        return message;
    }

    /**
     * 同步文件控制状态
     */
    public static P2PShareMessage buildFileCtrlStatus(final TransferGroup transferGroup) {
        P2PShareCommand$FileCtrlStatusTCPPacket$Builder builder = P2PShareCommand$FileCtrlStatusTCPPacket.newBuilder();
        // Each GroupEntry becomes one Files entry, with its path written into the sessionId field
        // and its value into fileId. The whole list is then attached with addAllFile.
        builder.setCtrl(transferGroup.ctrlStatus);

        ArrayList<P2PShareCommand$FileCtrlStatusTCPPacket$Files> files = new ArrayList<>();
        for (GroupEntry transferTask : transferGroup.entries) {
            P2PShareCommand$FileCtrlStatusTCPPacket$Files$Builder fileBuilder = P2PShareCommand$FileCtrlStatusTCPPacket$Files.newBuilder();
            fileBuilder.setSessionId(transferTask.path);
            fileBuilder.setFileId(transferTask.value);
            files.add(fileBuilder.build());
        }
        builder.addAllFile(files);
        builder.setSendTo(transferGroup.remoteId);
        builder.setSendFrom(transferGroup.localId);

        P2PShareMessage message = new P2PShareMessage();
        MessageHead head = new MessageHead(P2PShareCommand$CmdType.FILE_CTRL_STATUS);
        message.head = head;
        message.body = builder.build();
        return message;
    }

    /**
     * Builds one FileUnit per task. Only the last task's sessionId is sent for the whole packet;
     * with an empty task list it stays null, and setSessionId then throws NullPointerException, as
     * protobuf builders reject null strings.
     */
    public static P2PShareMessage buildSendFile(String myLocalId, NearFieldDevice remoteDevice, ArrayList<BaseTransferTask> transferTasks, int port) {
        P2PShareMessage p = new P2PShareMessage();
        MessageHead head = new MessageHead(P2PShareCommand$CmdType.SEND_FILE);
        p.head = head;
        P2PShareCommand$SendFileTCPPacket$Builder builder = P2PShareCommand$SendFileTCPPacket.newBuilder();
        builder.setSendFrom(myLocalId);
        builder.addSendTo(remoteDevice.deviceId);
        String sessionId = null;
        for (BaseTransferTask transferTask : transferTasks) {
            P2PShareCommand$SendFileTCPPacket$FileUnit$Builder fileBuilder = P2PShareCommand$SendFileTCPPacket$FileUnit.newBuilder();
            fileBuilder.setFileIndex(String.valueOf(transferTask.fileIndex));
            fileBuilder.setFileName(transferTask.fileName);
            fileBuilder.setFileType(transferTask.fileCategory);
            fileBuilder.setFileSize(transferTask.fileSize);
            fileBuilder.setIsDir(transferTask.isDir());
            fileBuilder.setFileURL(transferTask.fileUrl);
            fileBuilder.setFileMtime(transferTask.modifiedTime);

            // Target directory and cluster are optional and set only when the task has a non-empty
            // parentPath or parentName.
            if (!TextUtils.isEmpty(transferTask.parentPath)) {
                fileBuilder.setTargetDir(transferTask.parentPath);
            }
            if (!TextUtils.isEmpty(transferTask.parentName)) {
                fileBuilder.setCluster(transferTask.parentName);
            }
            // A PC receiver gets the thumbnail bytes inline. Any other receiver, or a PC when no
            // bytes are loaded, gets an encoded URL built from thumbnailPath if one exists;
            // otherwise no thumbnail is sent.
            if (remoteDevice.isPc() && transferTask.thumbnailBytes != null) {
                fileBuilder.setThumbs(ByteString.copyFrom(transferTask.thumbnailBytes));
                new StringBuilder("sharemessage ").append(transferTask.thumbnailBytes);
            } else if (!TextUtils.isEmpty(transferTask.thumbnailPath)) {
                String thumnial = new UrlBuilder(transferTask.thumbnailPath).encodePath().build();
                fileBuilder.setThumbsUrl(thumnial);
            }


            sessionId = transferTask.sessionId;
            new StringBuilder("sendTasks ").append(transferTask);
            builder.addFiles(fileBuilder.build());
        }
        builder.setSessionId(sessionId);
        // port is copied unchanged into the packet next to the file list; no other code here reads
        // it.
        builder.setPort(port);
        p.body = builder.build();
        return p;
    }

    /**
     * 构造设备状态更改消息
     *
     * @param deviceId 状态变化的设备Id
     * @param status   状态
     */
    public static P2PShareMessage buildDeviceStatus(String deviceId, P2PShareCommand$DeviceStatusTCPPacket$Status status) {
        P2PShareCommand$DeviceStatusTCPPacket$Builder builder = P2PShareCommand$DeviceStatusTCPPacket.newBuilder();
        builder.setDevice(deviceId);
        builder.setStatus(status);
        // sendFrom is always this device's own id, while device names the device whose status
        // changed.
        builder.setSendFrom(GroupManager.buildDeviceId());
        builder.build();
        P2PShareMessage message = new P2PShareMessage();
        MessageHead head = new MessageHead(P2PShareCommand$CmdType.DEVICE_STATUS);
        message.head = head;
        message.body = builder.build();
        return message;
    }

    /**
     * The analyzer's IOException propagates to the caller, and a null body returns null. Name, IP,
     * TCP port, id and avatar come from the embedded DeviceUnit, and the owner address and port
     * from the packet itself. The ssid is copied only when the unit actually carries one, so mSsid
     * otherwise keeps its initial value.
     */
    public static NearFieldScanResult parseDeviceInfo(byte[] rawData, NearFieldModuleType module) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(rawData);
        DataInputStream dis = new DataInputStream(bis);
        P2PShareMessage p2PShareMessage = (P2PShareMessage) module.getDataAnalyzer().readPacket(dis);
        P2PShareCommand$DeviceInfoUDPPacket packet = (P2PShareCommand$DeviceInfoUDPPacket) (p2PShareMessage).body;
        if (packet == null) {
            return null;
        }
        final NearFieldScanResult scanResult = new NearFieldScanResult(NearFieldScanResult.ResultType.NET, module);
        scanResult.mDisplayName = packet.getDevice().getDeviceName();
        scanResult.mDeviceInfo = packet.getDevice();

        scanResult.mOwnerIp = packet.getOwnerIp();
        scanResult.mOwnerPort = packet.getOwnerPort();

        scanResult.mIp = packet.getDevice().getIp();
        scanResult.mPort = packet.getDevice().getTcpPort();
        scanResult.mDeviceId = packet.getDevice().getDeviceId();
        scanResult.mAvatarPath = packet.getDevice().getAvatarThumb();
        if (packet.getDevice().hasSsid()) {
            scanResult.mSsid = packet.getDevice().getSsid();
        }
        return scanResult;
    }

    /**
     * Wraps a single device in a set so it takes the same reporting and uk-saving path as
     * notifyDevices.
     */
    public static void notifyDevice(NearFieldDevice nearFieldDevice) {
        HashSet<NearFieldDevice> devices = new HashSet<>();
        devices.add(nearFieldDevice);
        notifyDevices(devices);
    }

    //更新UK列表 notifyDevices notifyDevice
    //record log
    public static void notifyDevices(final HashSet<NearFieldDevice> nearFieldDevices) {
        // Reports the statistic once per call, whatever the number of devices, then saves the uk
        // list for the whole set.
        ActivationStats.reportP2pShareLogin();
        UkListSaver.getInstance().saveUkList(nearFieldDevices);
    }

    /**
     * 构造设备信息
     */
    public static byte[] buildDeviceInfo(String owner) {
        P2PShareCommand$DeviceUnit$Builder builder = P2PShareCommand$DeviceUnit.newBuilder();
        final String localHostAddress = NetworkUtil.getInstance().getWiFiLocalIP();
        // With an illegal Wi-Fi IP the method returns null before starting anything or building a
        // packet.
        if (!NetworkUtil.isIpLegal(localHostAddress)) {
            return null;
        }
        // HttpServerHolder.start is called before getPort is read, so the advertised httpPort is
        // taken after the start request.
        HttpServerHolder.getInstance().start(1);
        final String avatar = InfoGetHelper.getInstance().getHeaderServerUrl();
        builder.setDeviceId(GroupManager.buildDeviceId())
                .setDeviceName(InfoGetHelper.getInstance().getDisplayName())
                .setIp(localHostAddress)
                .setMacAddress(NetworkUtil.getInstance().getMacAddress())
                .setDeviceType(P2PShareCommand$DeviceType.ANDROID)
                .setHttpPort(HttpServerHolder.getInstance().getPort())
                .setTcpPort(StatusCodes.getPort())
                .setAppVersion(AppBuildInfo.versionName);
        if (!TextUtils.isEmpty(avatar)) {
            builder.setAvatarThumb(avatar);
        }
        if (AccountUtils.getInstance().isLogin()) {
            builder.setUk(String.valueOf(AccountUtils.getInstance().getUk()));
        }
        final P2PShareCommand$DeviceUnit deviceUnit = builder.build();
        final P2PShareCommand$DeviceInfoUDPPacket deviceInfoUDPPacket = P2PShareCommand$DeviceInfoUDPPacket.newBuilder().setDevice(deviceUnit).setOwnerIp(TextUtils.isEmpty(owner) ? "0.0.0.0" : owner).setOwnerPort(StatusCodes.getPort()).build();
        P2PShareMessage p2PShareMessage = new P2PShareMessage();
        MessageHead head = new MessageHead(P2PShareCommand$CmdType.DEVICE_INFO);
        p2PShareMessage.head = head;
        p2PShareMessage.body = deviceInfoUDPPacket;
        // Returns the serialized message bytes rather than a message object, ready to send as a
        // UDP payload.
        return NearFieldModuleType.PHONE.getDataAnalyzer().toBytes(p2PShareMessage);
    }
}
