/*
 * Carries one control message for a peer: device ids, the control, a mode and the entries.
 */
package com.baidu.netdisA.p2pshare.transmit;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl;
import java.util.ArrayList;

public class TransferGroup {

    public String localId;
    public String remoteId;
    public P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl ctrlStatus;
    public int mode;

    public ArrayList<GroupEntry> entries = new ArrayList<GroupEntry>();

    /**
     * Callers pass a session id as path, and an index of 7 is stored as "7".
     */
    public void addEntry(String path, int index) {
        GroupEntry entry = new GroupEntry();
        entry.path = path;
        entry.value = String.valueOf(index);
        entries.add(entry);
    }
}
