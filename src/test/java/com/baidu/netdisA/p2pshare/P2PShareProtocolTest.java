/*
 * Round-trips the P2P share control packets through ProtocolDataAnalyzer. toBytes writes the head
 * followed by the protobuf body, and readPacket reads one message back from a DataInputStream. The
 * tests cover a nested send-file packet and a group info packet, and they check that a builder
 * made from a parsed message keeps its fields. They also check that messages lacking required
 * fields are refused, and how reading fails: a short body gives null, while command 0 throws
 * IOException. device builds a complete DeviceUnit for the group tests.
 */
package com.baidu.netdisA.p2pshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$GroupInfoTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket$FileUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.socket.ProtocolDataAnalyzer;
import com.google.protobuf.UninitializedMessageException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The TCP control channel's packets: built with their builders, framed by the 16-byte
 * little-endian head of ProtocolDataAnalyzer and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PShareProtocolTest {

    /**
     * Sets every field the group tests read. Free space 1L << 33 lies past the int range, so
     * reading it back checks the 64-bit field keeps its full value.
     */
    private static P2PShareCommand$DeviceUnit device(String id) {
        return P2PShareCommand$DeviceUnit.newBuilder().setDeviceId(id).setDeviceName("phone " + id)
                .setIp("127.0.0.1").setDeviceType(P2PShareCommand$DeviceType.ANDROID).setAppVersion("7.0")
                .setHttpPort(8080).setTcpPort(8603).setFreeSpace(1L << 33).build();
    }

    @Test
    public void sendFilePacketIsFramedAndReadBack() throws IOException {
        // A directory holding one child file; the child sets no thumbs URL, which must still read
        // as absent after the round trip.
        P2PShareCommand$SendFileTCPPacket$FileUnit dir = P2PShareCommand$SendFileTCPPacket$FileUnit.newBuilder()
                .setFileIndex("1").setFileName("photos").setFileType(0).setFileSize(0L).setIsDir(true)
                .setFileURL("/sdcard/photos").setFileMtime(5L)
                .addSubFiles(P2PShareCommand$SendFileTCPPacket$FileUnit.newBuilder().setFileIndex("2")
                        .setFileName("a.jpg").setFileType(3).setFileSize(1234L).setIsDir(false)
                        .setFileURL("/sdcard/photos/a.jpg").setFileMtime(6L))
                .build();
        P2PShareMessage msg = new P2PShareMessage();
        msg.head = new MessageHead(P2PShareCommand$CmdType.SEND_FILE);
        // Sequence 7 fits in one byte, so byte 0 alone shows it.
        msg.head.seq = 7;
        msg.body = P2PShareCommand$SendFileTCPPacket.newBuilder().setSendFrom("me").addSendTo("you")
                .addSendTo("him").setSessionId("s1").setPort(40000).addFiles(dir).setShareMessage("hi").build();

        byte[] bytes = new ProtocolDataAnalyzer().toBytes(msg);
        // head: seq 7, cmd 201, body length, all little-endian
        assertEquals(7, bytes[0]);
        // SEND_FILE is command 201, written low byte first at offset 4; the cast matches it as a
        // signed byte.
        assertEquals((byte) 201, bytes[4]);
        // Bytes 8 and 9 give the low 16 bits of the body length, which must equal the total size
        // less the 16 head bytes.
        assertEquals(bytes.length - 16, (bytes[8] & 0xff) | (bytes[9] & 0xff) << 8);

        P2PShareMessage back = (P2PShareMessage) new ProtocolDataAnalyzer()
                .readPacket(new DataInputStream(new ByteArrayInputStream(bytes)));
        assertEquals(P2PShareCommand$CmdType.SEND_FILE, back.head.cmd);
        P2PShareCommand$SendFileTCPPacket body = (P2PShareCommand$SendFileTCPPacket) back.body;
        assertEquals("me", body.getSendFrom());
        // Repeated sendTo entries keep the order they were added in.
        assertEquals(Arrays.asList("you", "him"), body.getSendToList());
        assertEquals(40000, body.getPort());
        assertEquals("hi", body.getShareMessage());
        P2PShareCommand$SendFileTCPPacket$FileUnit file = body.getFiles(0);
        assertTrue(file.getIsDir());
        assertEquals("a.jpg", file.getSubFiles(0).getFileName());
        assertEquals(1234L, file.getSubFiles(0).getFileSize());
        assertFalse(file.getSubFiles(0).hasThumbsUrl());
    }

    @Test
    public void groupInfoKeepsOwnerAndMembers() throws IOException {
        P2PShareMessage msg = new P2PShareMessage();
        msg.head = new MessageHead(P2PShareCommand$CmdType.GROUP_INFO);
        // The owner is device a, and the members are b then c.
        msg.body = P2PShareCommand$GroupInfoTCPPacket.newBuilder().setSendFrom("a").setOnwer(device("a"))
                .addDevices(device("b")).addDevices(device("c")).build();
        P2PShareMessage back = (P2PShareMessage) new ProtocolDataAnalyzer()
                .readPacket(new DataInputStream(new ByteArrayInputStream(new ProtocolDataAnalyzer().toBytes(msg))));
        P2PShareCommand$GroupInfoTCPPacket body = (P2PShareCommand$GroupInfoTCPPacket) back.body;
        assertEquals("phone a", body.getOnwer().getDeviceName());
        assertEquals(2, body.getDevicesCount());
        // Device c, index 1, keeps the 2^33 free space through framing.
        assertEquals(1L << 33, body.getDevices(1).getFreeSpace());
        // a builder started from a parsed message merges over it
        P2PShareCommand$DeviceUnit renamed = body.getDevices(0).toBuilder().setDeviceName("x").build();
        assertEquals("b", renamed.getDeviceId());
        assertEquals("x", renamed.getDeviceName());
    }

    @Test
    public void missingRequiredFieldIsRefused() {
        try {
            // Only deviceId is set, so build must throw.
            P2PShareCommand$DeviceUnit.newBuilder().setDeviceId("a").build();
            fail();
        } catch (UninitializedMessageException expected) {
            // deviceName, ip, deviceType and appVersion are required
        }
        // a body lacking required fields is not handed on
        byte[] partial = P2PShareCommand$DeviceUnit.newBuilder().setDeviceId("a").buildPartial().toByteArray();
        // buildPartial skips the required-field check, so the bytes hold deviceId alone and
        // parseBody must return null for them.
        assertNull(P2PShareMessage.parseBody(P2PShareCommand$CmdType.DEVICE_INFO, partial));
    }

    @Test
    public void truncatedBodyGivesNoPacketAndCommandZeroClosesTheChannel() throws IOException {
        P2PShareMessage msg = new P2PShareMessage();
        msg.head = new MessageHead(P2PShareCommand$CmdType.GROUP_INFO);
        msg.body = P2PShareCommand$GroupInfoTCPPacket.newBuilder().setSendFrom("a").setOnwer(device("a")).build();
        byte[] bytes = new ProtocolDataAnalyzer().toBytes(msg);
        // Cutting 3 bytes leaves less body than the head's length field claims, and readPacket
        // must return null rather than a packet.
        byte[] cut = Arrays.copyOf(bytes, bytes.length - 3);
        assertNull(new ProtocolDataAnalyzer().readPacket(new DataInputStream(new ByteArrayInputStream(cut))));

        // The intact packet is reused with command byte 0, and reading it must throw IOException.
        bytes[4] = 0;
        try {
            new ProtocolDataAnalyzer().readPacket(new DataInputStream(new ByteArrayInputStream(bytes)));
            fail();
        } catch (IOException expected) {
            // cmd 0 ends the channel
        }
    }
}
