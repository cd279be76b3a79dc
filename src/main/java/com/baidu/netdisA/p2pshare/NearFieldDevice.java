/*
 * Represents one peer in a near-field share session: its identity and network fields, filled from
 * a received DeviceUnit or set directly, and the CommandAble link used to talk to it. Every
 * outgoing packet goes through send, which numbers non-response commands from a per-device counter
 * and records them in pendingCommands until removePending drops them. The convenience senders
 * (transfer status, leave, file list, kick, shock) only build a packet with PacketBuilder and hand
 * it to send. When the link closes, onClose removes the device from GroupManager, notifies the
 * remaining members and broadcasts a leave event through the current module type.
 */
package com.baidu.netdisA.p2pshare;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceCtrlTCPPacket$CtrlType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceStatusTCPPacket$Status;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit$Builder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.protocol.SendAble;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.transmit.TransferGroup;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.util.NetworkUtil;

import java.util.ArrayList;

/**
 * 
 * 近场设备的信息
 * 
 */
public class NearFieldDevice implements CommandAble.ICommandAbleClose {
    public String deviceId;// 设备ID
    public String deviceName;// 设备名称
    public String macAddress;// 设备mac地址
    public String avatarThumb;// 头像
    public String serverUk;
    public P2PShareCommand$DeviceType deviceType;
    public String ip;
    public String appVersion;
    public int httpPort;
    public int tcpPort;
    /**
     * May be null, for example after the no-argument constructor, and send then drops every
     * packet. setCommandAble registers this device as the link's close listener, while the
     * DeviceUnit constructor stores the link without registering.
     */
    private CommandAble commandAble; // 每个NewDevice关联一个CommandAble
    /**
     * Next sequence number for non-response commands; it starts at 3 and rises by one per numbered
     * send, so the first three such commands get 3, 4 and 5.
     */
    private int sendSeq = 3;// tcp序号
    /**
     * Holds sent commands by their seq; each entry stays here until removePending is called with
     * that seq.
     */
    private SparseArray<SendAble> pendingCommands = new SparseArray<SendAble>();

    /**
     * 解析protobuf
     * 
     * @param unit 连接设备时收到的数据单元
     */
    public NearFieldDevice(P2PShareCommand$DeviceUnit unit, CommandAble commandAble) {
        ip = unit.getIp();
        deviceName = unit.getDeviceName();
        macAddress = unit.getMacAddress();
        deviceId = unit.getDeviceId();
        deviceType = unit.getDeviceType();
        appVersion = unit.getAppVersion();
        httpPort = unit.getHttpPort();
        tcpPort = unit.getTcpPort();
        // Optional protobuf fields are copied only when present, so avatarThumb and serverUk
        // otherwise stay null.
        if (unit.hasAvatarThumb()) {
            avatarThumb = unit.getAvatarThumb();
        }
        if (unit.hasUk()) {
            serverUk = unit.getUk();
        }
        this.commandAble = commandAble;
    }

    public CommandAble getCommandAble() {
        return commandAble;
    }

    /**
     * A seq that is not pending is ignored.
     */
    public void removePending(int seq) {
        int index = pendingCommands.indexOfKey(seq);
        if (index >= 0) {
            pendingCommands.remove(seq);
        }
    }

    public void send(SendAble sendAble) {
        if (null != commandAble) {
            StringBuilder sb = new StringBuilder();
            sb.append("mCommandAble：[").append(commandAble.toString()).append("]");

            // The cast means only P2PShareMessage instances can be sent. A message whose head is
            // null is dropped without being numbered or sent.
            P2PShareMessage message = (P2PShareMessage) sendAble;
            if (message != null && message.head != null) {
                P2PShareCommand$CmdType type = message.head.cmd;
                // 非响应命令分配序号并记录
                if (type != P2PShareCommand$CmdType.RESPONSE) {
                    // The seq is written into the message itself before it is stored and sent, so
                    // the sent packet carries the same number that keys pendingCommands. Responses
                    // keep whatever seq they already carry and are not recorded.
                    message.head.seq = sendSeq++;
                    pendingCommands.put(message.head.seq, message);
                }
                commandAble.send(sendAble);
                StringBuilder sb1 = new StringBuilder();
                sb1.append("发送命令：[").append(ip).append("]").append(sendAble.toString());
            }
        }
    }

    /**
     * 设置可执行命令协议
     * 
     * @param commandable 可执行命令
     */
    public void setCommandAble(CommandAble commandable) {
        commandAble = commandable;
        commandAble.setCloseListener(this);
    }

    /**
     * 发送传输task的信息
     * 
     * @param group 传输的任务组
     */
    public void sendTransmitTask(TransferGroup group) {
        // PacketBuilder packs the status of the whole transfer group into one packet.
        send(PacketBuilder.buildFileCtrlStatus(group));
    }

    /**
     * 用户退出
     */
    public void notifyLeave(String deviceId) {
        // The deviceId argument goes into the GO_AWAY packet as given; it need not be this
        // device's own id.
        P2PShareMessage message = PacketBuilder.buildDeviceStatus(deviceId,
                P2PShareCommand$DeviceStatusTCPPacket$Status.GO_AWAY);
        StringBuilder sb = new StringBuilder();
        sb.append("给pc发送离开的命令：").append(message.toString());
        send(message);
    }

    /**
     * 发送文件列表
     */
    public void sendDeviceList(ArrayList<BaseTransferTask> tasks) {
        // The local HTTP server's port is read at call time and packed with the local device id,
        // this device and the task list.
        int httpServerPort = HttpServerHolder.getInstance().getPort();
        send(PacketBuilder.buildSendFile(GroupManager.buildDeviceId(), this, tasks, httpServerPort));
    }

    /**
     * Build DeviceUnit which represent the Device
     */
    public P2PShareCommand$DeviceUnit toDeviceUnit() {
        P2PShareCommand$DeviceUnit$Builder builderUnit = P2PShareCommand$DeviceUnit.newBuilder();
        // A missing MAC address is fetched from NetworkUtil and stored back into this object, so
        // later calls reuse it.
        if (TextUtils.isEmpty(this.macAddress)) {
            this.macAddress = NetworkUtil.getInstance().getMacAddress();
        }
        builderUnit.setIp(ip)
                .setDeviceName(deviceName).setMacAddress(macAddress).setDeviceId(deviceId)
                .setDeviceType(deviceType).setAppVersion(appVersion).setHttpPort(httpPort)
                .setTcpPort(tcpPort);

        // The uk sent is the current login's, not serverUk from the peer's unit; when logged out,
        // no uk is set.
        if (AccountUtils.getInstance().isLogin()) {
            builderUnit.setUk(String.valueOf(AccountUtils.getInstance().getUk()));
        }
        // 头像路径
        if (!TextUtils.isEmpty(avatarThumb)) {
            builderUnit.setAvatarThumb(avatarThumb);
        }

        return builderUnit.build();
    }

    public boolean isPc() {
        return deviceType == P2PShareCommand$DeviceType.PC;
    }

    /**
     * 踢出群成员
     */
    public void kick() {
        // The packet names this device's own id as its target, and every call bumps a statistics
        // counter.
        send(PacketBuilder.buildDeviceStatus(deviceId, P2PShareCommand$DeviceStatusTCPPacket$Status.KICKOUT));
        NetdiskStatisticsLog.updateCount("MTJ_6_2_0_047");
    }

    /**
     * 震动成员
     */
    public void shock() {
        // Carries the local device id as the sender and this device's id as the target; every call
        // also bumps a statistics counter.
        send(PacketBuilder.buildDeviceCtrl(GroupManager.buildDeviceId(), deviceId,
                P2PShareCommand$DeviceCtrlTCPPacket$CtrlType.SHOCK));
        NetdiskStatisticsLog.updateCount("MTJ_6_2_0_048");
    }

    /**
     * Leaves every field at its default, including a null commandAble, until the caller fills them
     * in.
     */
    public NearFieldDevice() {

    }

    @Override
    public void onClose() {
        // The device is removed from GroupManager first, so the following notifyMembers runs after
        // it is gone.
        GroupManager.getInstance().removeMember(deviceId, false);
        GroupManager.getInstance().notifyMembers();

        Bundle bundle = new Bundle();
        bundle.putString("com.baidu.netdisA.nearfield.state.EXTRA_DEVCIE_ID", deviceId);
        // currentType is static and may be null when no module is active; in that case only the
        // group update happens.
        NearFieldModuleType currentType = NearFieldManager.getCurrentType();
        if (currentType != null) {
            currentType.getStateHandler().broadcastAction(
                    "com.baidu.netdisA.nearfield.state.DEVICE_LEAVE", bundle);
            currentType.getTransmitter().disconnectPeer(this);
        }
    }

    /**
     * Compares all eleven identity fields, including the CommandAble link, and treats two nulls as
     * equal; sendSeq and pendingCommands are left out.
     */
    @Override
    public boolean equals(Object obj) {
        // 对象为本身
        if (this == obj) {
            return true;
        }
        // 对象为空
        if (obj == null) {
            return false;
        }
        // 类型不相同
        if (getClass() != obj.getClass()) {
            return false;
        }
        NearFieldDevice other = (NearFieldDevice) obj;
        if (avatarThumb == null) {
            if (other.avatarThumb != null) {
                return false;
            }
        } else if (!avatarThumb.equals(other.avatarThumb)) {
            return false;
        }
        if (commandAble == null) {
            if (other.commandAble != null) {
                return false;
            }
        } else if (!commandAble.equals(other.commandAble)) {
            return false;
        }
        if (appVersion == null) {
            if (other.appVersion != null) {
                return false;
            }
        } else if (!appVersion.equals(other.appVersion)) {
            return false;
        }
        if (deviceId == null) {
            if (other.deviceId != null) {
                return false;
            }
        } else if (!deviceId.equals(other.deviceId)) {
            return false;
        }
        if (ip == null) {
            if (other.ip != null) {
                return false;
            }
        } else if (!ip.equals(other.ip)) {
            return false;
        }
        if (deviceName == null) {
            if (other.deviceName != null) {
                return false;
            }
        } else if (!deviceName.equals(other.deviceName)) {
            return false;
        }
        if (deviceType == null) {
            if (other.deviceType != null) {
                return false;
            }
        } else if (!deviceType.equals(other.deviceType)) {
            return false;
        }
        if (httpPort != other.httpPort) {
            return false;
        }
        if (macAddress == null) {
            if (other.macAddress != null) {
                return false;
            }
        } else if (!macAddress.equals(other.macAddress)) {
            return false;
        }
        if (serverUk == null) {
            if (other.serverUk != null) {
                return false;
            }
        } else if (!serverUk.equals(other.serverUk)) {
            return false;
        }
        if (tcpPort != other.tcpPort) {
            return false;
        }
        return true;
    }

    /**
     * Uses the usual 31-based fold over the same eleven fields that equals checks, with 0 for a
     * null field. The value depends on mutable fields, so it changes after setCommandAble or after
     * toDeviceUnit fills macAddress.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((avatarThumb == null) ? 0 : avatarThumb.hashCode());
        result = prime * result + ((commandAble == null) ? 0 : commandAble.hashCode());
        result = prime * result + ((appVersion == null) ? 0 : appVersion.hashCode());
        result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
        result = prime * result + ((ip == null) ? 0 : ip.hashCode());
        result = prime * result + ((deviceName == null) ? 0 : deviceName.hashCode());
        result = prime * result + ((deviceType == null) ? 0 : deviceType.hashCode());
        result = prime * result + httpPort;
        result = prime * result + ((macAddress == null) ? 0 : macAddress.hashCode());
        result = prime * result + ((serverUk == null) ? 0 : serverUk.hashCode());
        result = prime * result + tcpPort;
        return result;
    }

    @Override
    public String toString() {
        // The labels differ from the field names; for example, mDeviceOS shows deviceType and
        // mAvatarPath shows avatarThumb.
        StringBuilder sb = new StringBuilder();
        sb.append("NewDevice [mDeviceId=").append(deviceId)
                .append(", mDeviceName=").append(deviceName)
                .append(", mAvatarPath=").append(avatarThumb)
                .append(", mServerUK=").append(serverUk)
                .append(", mDeviceIp=").append(ip)
                .append(", mMacAddress=").append(macAddress)
                .append(", mHttpPort=").append(httpPort)
                .append(", mTcpPort=").append(tcpPort)
                .append(", mDeviceOS=").append(deviceType)
                .append(", mDeviceAppVersion=").append(appVersion)
                .append(", mCommandAble=").append(commandAble)
                .append("]");
        return sb.toString();
    }

}
