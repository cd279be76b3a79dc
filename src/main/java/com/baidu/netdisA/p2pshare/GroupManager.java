/*
 * Keeps one process-wide record of this device (selfInfo), the current device group, and a map of
 * member devices keyed by deviceId. createGroup sets the owner, then either adds the first members
 * or, for a group that already exists, reconciles them through diffMembers. Removals and additions
 * go through removeMember and addMember, which keep the group and the devices map in step,
 * broadcast join and leave actions through the current NearFieldModuleType, and connect or
 * disconnect the peer. notifyMembers sends group info to each tracked device, but only once
 * selfInfo exists and is marked ready. clearGroup drops the group, the map and selfInfo together.
 */
package com.baidu.netdisA.p2pshare;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import android.os.Bundle;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.util.NetworkUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 管理设备与设备组
 * 包含一个当前设备的信息和一组设备成员
 * 提供与组信息有关的操作
 */
public class GroupManager {

    /**
     * Built once by initSelfInfo and null before that; clearGroup sets it back to null, which also
     * makes isReady return false.
     */
    private LocalDevice selfInfo;

    private DeviceGroup group;

    /**
     * Mirrors the group's members by deviceId for sending; because it is a
     * Collections.synchronizedMap, single calls are locked but iteration must hold the map's own
     * lock.
     */
    private Map<String, NearFieldDevice> devices = Collections.synchronizedMap(new HashMap<String, NearFieldDevice>());

    private static volatile GroupManager instance;

    private GroupManager() {

    }

    /**
     * Double-checked locking on the volatile field, so only one instance is created even when the
     * first calls race.
     */
    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * 群组成员对比，并把变更同步到组中
     *
     * @param list 最新的设备列表
     * @return <joins，leaves> Pair
     */
    private Pair<Set<NearFieldDevice>, Set<NearFieldDevice>> diffMembers(List<NearFieldDevice> list) {
        // Membership is tested with contains, so the result depends on NearFieldDevice's equals
        // and hashCode. Example: members {A, B} and list [B, C] give joins {C} and leaves {A}; a
        // null or empty list makes every current member leave.
        if (this.group == null) {
            throw new IllegalStateException("组在未创建时无法比较成员");
        }

        Set<NearFieldDevice> leaves = new HashSet<>();
        Set<NearFieldDevice> joins = new HashSet<>();

        Set<NearFieldDevice> currentDevices = new HashSet<>();
        if (this.group.getMembers() != null) {
            currentDevices.addAll(this.group.getMembers().values());
        }

        // When the group has no members yet, every listed device counts as a join and none as a
        // leave.
        if (currentDevices == null || currentDevices.isEmpty()) {
            // 全部新加入
            joins.addAll(list);
        } else {

            if (list != null && !list.isEmpty()) {
                // 分类joins，分类leaves
                for (NearFieldDevice newDevice : list) {
                    if (!currentDevices.contains(newDevice)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("[新成员加入]当前组不包含 Device ").append(newDevice.toString());
                        joins.add(newDevice);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("当前组已经包含 Device").append(newDevice.toString());
                    }
                }

                for (NearFieldDevice oldDevice : currentDevices) {
                    if (!list.contains(oldDevice)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("[老成员离开]新的的Devcie不在成员中 ").append(oldDevice.toString());
                        leaves.add(oldDevice);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("新的的Devcie已在成员中 ").append(oldDevice.toString());
                    }
                }
            } else {
                //如果没有客户机
                //都离开
                leaves.addAll(currentDevices);
            }
        }

        // 把变更后的成员加入Group
        synchronized (this.group) {
            // Leaves are applied before joins while holding the group's lock; removeMember gets
            // false here, so each leave is still broadcast as DEVICE_LEAVE.
            for (NearFieldDevice leaveDevice : leaves) {
                this.removeMember(leaveDevice.deviceId, false);
            }

            for (NearFieldDevice joinDevice : joins) {
                this.addMember(joinDevice);
            }
        }

        // 通知组内成员
        notifyMembers();

        return Pair.create(joins, leaves);
    }

    public static boolean hasGroup() {
        return getInstance().group == null ? false : true;
    }

    public static void dumpState() {

        StringBuffer buffer = new StringBuffer();

        if (hasGroup()) {
            DeviceGroup group = getInstance().group;

            buffer.append("Owner : ").append(group.getOwner().toString()).append("\r\n");
            for (String key : group.getMembers().keySet()) {
                buffer.append(key).append("->").append(group.getMembers().get(key).toString()).append("\r\n");
            }
        }

        StringBuilder groupFound = new StringBuilder();
        groupFound.append("Group =>").append(buffer.toString());

        StringBuilder selfInfo = new StringBuilder();
        selfInfo.append("SelfInfo =>").append(getInstance().getSelfInfo().toString());
    }

    /**
     * The id is AppBuildInfo.extraInfo followed by the account uid, so repeated calls for one
     * account give the same id; initSelfInfo and P2PShareManager's leave notice both use it.
     */
    public static String buildDeviceId() {
        String id = AppBuildInfo.extraInfo + AccountUtils.getInstance().getUid();
        return id;
    }

    /**
     * Returns an empty immutable set instead of null when no group exists.
     */
    public static Set<NearFieldDevice> getMembers() {
        DeviceGroup group = getInstance().getGroup();
        if (group != null) {
            return group.getOtherDevices();
        } else {
            return Collections.emptySet();
        }
    }

    public static List<String> getMemberIds() {
        DeviceGroup group = getInstance().getGroup();
        if (group != null) {
            return group.getAllDeviceIds();
        }
        return Collections.emptyList();
    }

    public NearFieldDevice getDevice(String deviceId) {
        if (group == null) {
            return null;
        }
        return group.getMember(deviceId);
    }

    public Set<NearFieldDevice> getDevices(List<String> deviceIds) {
        if (group == null) {
            return Collections.emptySet();
        }
        return group.getDevicesByIds(deviceIds);
    }

    /**
     * Requires an existing group, because group is dereferenced without a check. A member whose
     * deviceId is already tracked replaces the earlier entry in devices. The DEVICE_JOIN broadcast
     * and the peer connection happen only when a module type is current.
     */
    public void addMember(NearFieldDevice member) {

        group.addMember(member);
        devices.put(member.deviceId, member);

        Bundle bundles = new Bundle();
        bundles.putString("com.baidu.netdisA.nearfield.state.EXTRA_DEVCIE_ID", member.deviceId);

        NearFieldModuleType type = NearFieldManager.getCurrentType();
        if (type != null) {
            type.getStateHandler().broadcastAction("com.baidu.netdisA.nearfield.state.DEVICE_JOIN", bundles);

            type.getTransmitter().connectPeer(member);
        }

    }

    /**
     * 创建分组，分组已存在时更新Owner和成员
     */
    public void createGroup(NearFieldDevice owner, List<NearFieldDevice> newMembers) {
        if (owner == null) {
            throw new IllegalArgumentException("一个组必须有Owner");
        }
        // For an existing group the owner is replaced and the members are reconciled by
        // diffMembers, which also calls notifyMembers.
        if (group != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("当前分组存在").append(group.toString());
            group.setOwner(owner);
            diffMembers(newMembers);
        } else {
            group = new DeviceGroup();
            group.setOwner(owner);
            // With no current module type, the new group gets only its owner: newMembers is not
            // added and GROUP_CREATE is not broadcast.
            if (NearFieldManager.getCurrentType() != null) {
                NearFieldManager.getCurrentType().getTransmitter().connectPeer(owner);

                for (NearFieldDevice device :
                        newMembers) {
                    addMember(device);
                }

                StringBuilder sb = new StringBuilder();
                sb.append("创建分组后").append(group.toString());

                NearFieldManager.getCurrentType().getStateHandler().broadcastAction("com.baidu.netdisA.nearfield.state.GROUP_CREATE", null);

                notifyMembers();
            }
        }
    }

    public void initSelfInfo(CommandAble commandAble) {
        // Only the first call fills selfInfo, and later calls keep it until clearGroup resets it;
        // ready starts false from the LocalDevice constructor.
        if (selfInfo == null) {
            selfInfo = new LocalDevice();

            selfInfo.setCommandAble(commandAble);
            selfInfo.deviceId = buildDeviceId();
            selfInfo.deviceName = InfoGetHelper.getInstance().getDisplayName();
            selfInfo.avatarThumb = InfoGetHelper.getInstance().getHeaderServerUrl();
            selfInfo.serverUk = String.valueOf(AccountUtils.getInstance().getUk());
            selfInfo.ip = NetworkUtil.getInstance().getWiFiLocalIP();
            selfInfo.macAddress = NetworkUtil.getInstance().getMacAddress();
            selfInfo.tcpPort = StatusCodes.getCodeTimeout();
            selfInfo.httpPort = HttpServerHolder.getInstance().getPort();
            selfInfo.deviceType = P2PShareCommand$DeviceType.ANDROID;
            selfInfo.appVersion = AppBuildInfo.versionName;
            StringBuilder sb = new StringBuilder();
            sb.append("初始化自己的设备信息：").append(selfInfo.toString());
        }
    }

    /**
     * 将一个成员从设备组中移除
     *
     * @param deviceId
     */
    public void removeMember(String deviceId, boolean isGroupInfoSyncing) {
        // isGroupInfoSyncing only suppresses the DEVICE_LEAVE broadcast, and the peer is still
        // disconnected; removedDevice is null when the id was not in devices.
        if (group != null) {
            group.removeMember(deviceId);
            NearFieldDevice removedDevice = devices.remove(deviceId);

            Bundle bundles = new Bundle();
            bundles.putString("com.baidu.netdisA.nearfield.state.EXTRA_DEVCIE_ID", deviceId);

            NearFieldModuleType type = NearFieldManager.getCurrentType();

            if (!isGroupInfoSyncing && type != null)
                type.getStateHandler().broadcastAction("com.baidu.netdisA.nearfield.state.DEVICE_LEAVE", bundles);

            if (type != null) {
                type.getTransmitter().disconnectPeer(removedDevice);
            }

        }

    }

    public LocalDevice getSelfInfo() {
        return selfInfo;
    }

    public DeviceGroup getGroup() {
        return group;
    }

    /**
     * Unlike getDevice, this throws IllegalStateException rather than returning null when there is
     * no group.
     */
    public NearFieldDevice getOwner() {
        if (group == null) {
            throw new IllegalStateException("组在未创建时无法获取Owner");
        }
        return group.getOwner();
    }

    /**
     * Acts only when a group exists; it also clears selfInfo, so initSelfInfo must run again
     * before getSelfInfo returns non-null or isReady can be true.
     */
    public void clearGroup() {
        if (group != null) {
            group.disband();
            group = null;
            devices.clear();
            selfInfo = null;
        }
    }

    public void notifyMembers() {
        // 向组员通告组信息
        if (isReady()) {
            // The map's lock is held for the whole iteration, and a group-info packet is built
            // from the current group for each device.
            synchronized (devices) {
                for (NearFieldDevice device : devices.values()) {
                    device.send(PacketBuilder.buildGroupInfo(group));
                }
            }
        }
    }

    /**
     * Stays false until selfInfo exists and its ready flag is set; P2PShareManager.onConnected
     * sets it to false before calling createGroup, so that call sends no group info.
     */
    public boolean isReady() {
        return selfInfo == null ? false : selfInfo.ready;
    }


}
