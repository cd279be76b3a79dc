/*
 * Holds one device group as an optional owner plus a map of members keyed by deviceId, and answers
 * lookups across both. getMember checks the owner before the map, so the owner's id resolves even
 * though the owner is not stored among the members. getOtherDevices and getAllDeviceIds leave out
 * the local phone by comparing ids against GroupManager.buildDeviceId(). disband sends its notices
 * only when that local id is the owner's.
 */
package com.baidu.netdisA.p2pshare;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceStatusTCPPacket$Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 
 * 设备组，包含组的拥有者和成员
 * 
 */
public class DeviceGroup {

    private NearFieldDevice owner;
    /**
     * Keyed by NearFieldDevice.deviceId; adding a device whose id is already present replaces the
     * earlier entry.
     */
    private HashMap<String, NearFieldDevice> members = new HashMap<String, NearFieldDevice>();

    public NearFieldDevice getOwner() {
        return owner;
    }

    /**
     * Ids with no matching owner or member are skipped, and because the result is a set, an id
     * listed twice yields one device.
     */
    public HashSet<NearFieldDevice> getDevicesByIds(List<String> ids) {
        HashSet<NearFieldDevice> devices = new HashSet<NearFieldDevice>();
        for (String id : ids) {
            if (getMember(id) != null) {
                devices.add(getMember(id));
            }
        }
        return devices;
    }

    public void setOwner(NearFieldDevice newOwner) {
        owner = newOwner;
    }

    /**
     * Returns true for any non-empty key, whether or not a member with that key existed; a null or
     * empty key returns false and changes nothing.
     */
    public boolean removeMember(String key) {
        if (!TextUtils.isEmpty(key)) {
            members.remove(key);
            return true;
        }
        return false;
    }

    public NearFieldDevice getMember(String deviceId) {
        if (owner != null && TextUtils.equals(owner.deviceId, deviceId)) {
            return owner;
        }

        return members.get(deviceId);
    }

    public Map<String, NearFieldDevice> getMembers() {
        return members;
    }

    public boolean addMember(NearFieldDevice newDevice) {
        if (newDevice != null) {
            members.put(newDevice.deviceId, newDevice);
            return true;
        }
        return false;
    }

    /**
     * Counts the owner as one, plus each member; for example, an owner with 2 members gives 3, and
     * an empty group gives 0.
     */
    public int getSize() {
        int stat = 0;
        stat = owner == null ? stat : stat + 1;
        stat = members.isEmpty() ? stat : stat + members.size();
        return stat;
    }

    /**
     * 获取除当前手机外的所有设备，包含owner和成员
     */
    public HashSet<NearFieldDevice> getOtherDevices() {
        HashSet<NearFieldDevice> devices = new HashSet<NearFieldDevice>();

        if (members != null) {
            for (NearFieldDevice device : members.values()) {
                if (!TextUtils.equals(device.deviceId, GroupManager.buildDeviceId())) {
                    devices.add(device);
                }
            }
        }

        if (owner != null && !TextUtils.equals(owner.deviceId, GroupManager.buildDeviceId())) {
            devices.add(owner);
        }
        return devices;
    }

    /**
     * Returns without sending anything unless the owner is this phone. Otherwise each member gets
     * a GROUP_DISBAND status, and the calling thread then blocks for 500 ms. Members are not
     * removed from the map here.
     */
    public void disband() {

        String localDeviceId = owner.deviceId;
        if (!TextUtils.equals(localDeviceId, GroupManager.buildDeviceId())) {
            return;
        }

        for (NearFieldDevice device : members.values()) {
            device.send(PacketBuilder.buildDeviceStatus(localDeviceId,
                    P2PShareCommand$DeviceStatusTCPPacket$Status.GROUP_DISBAND));
        }

        // 解散组的时候，等待消息发出
        SystemClock.sleep(500);
    }

    /**
     * 获取除当前手机外所有设备的id
     */
    public ArrayList<String> getAllDeviceIds() {
        // Ids come from getOtherDevices, so the local phone is excluded and the list follows the
        // HashSet's iteration order.
        HashSet<NearFieldDevice> devices = getOtherDevices();
        ArrayList<String> deviceIds = new ArrayList<String>();
        if (devices != null) {
            for (NearFieldDevice device : devices) {
                deviceIds.add(device.deviceId);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("All").append(deviceIds.toString());

        return deviceIds;
    }

    @Override
    public String toString() {
        return "NewGroup [mOwner=" + owner + ", mMembers=" + members + "]";
    }

}
