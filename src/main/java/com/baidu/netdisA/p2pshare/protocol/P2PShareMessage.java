/*
 * Pairs a MessageHead with a protobuf body and decodes raw body bytes by command type. Building it
 * from both parts sets the head's length from the body, and parseBody picks the packet class that
 * matches the command.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

public class P2PShareMessage implements SendAble {
	public MessageHead head;
	public MessageLite body;
	
	public P2PShareMessage() {
		
	}
	
	public P2PShareMessage(MessageHead head, MessageLite body) {
		this.head = head;
		this.body = body;
		// Overwrites any length already in the head with the body's serialized size; a null head
		// or body throws here.
		this.head.length = body.getSerializedSize();
	}
	
	/**
	 * Returns null when parsing fails or when the command has no case below; a null cmdType throws
	 * from the switch.
	 */
	public static MessageLite parseBody(P2PShareCommand$CmdType cmdType, byte[] buffer) {
		MessageLite packet = null;
		try {
			switch(cmdType) {
				case HELLO:
					packet = P2PShareCommand$HelloTCPPacket.parseFrom(buffer);
					break;
				case CERTIFICATE:
					packet = P2PShareCommand$CertificateTCPPacket.parseFrom(buffer);
					break;
				case CERTIFICATE_ACK:
					packet = P2PShareCommand$CertificateAckTCPPacket.parseFrom(buffer);
					break;
				case GROUP_INFO:
					packet = P2PShareCommand$GroupInfoTCPPacket.parseFrom(buffer);
					break;
				case DEVICE_CTRL:
					packet = P2PShareCommand$DeviceCtrlTCPPacket.parseFrom(buffer);
					break;
				case DEVICE_STATUS:
					packet = P2PShareCommand$DeviceStatusTCPPacket.parseFrom(buffer);
					break;
				case DEVICE_INFO:
					packet = P2PShareCommand$DeviceInfoUDPPacket.parseFrom(buffer);
					break;
				case INVITE_JOIN:
					packet = P2PShareCommand$InviteJoinUDPPacket.parseFrom(buffer);
					break;
				case SEND_FILE:
					packet = P2PShareCommand$SendFileTCPPacket.parseFrom(buffer);
					break;
				case FILE_CTRL_STATUS:
					packet = P2PShareCommand$FileCtrlStatusTCPPacket.parseFrom(buffer);
					break;
				case SEND_WORD:
					packet = P2PShareCommand$SendWordTCPPacket.parseFrom(buffer);
					break;	
				case RESPONSE:
					packet = P2PShareCommand$ResponseTCPPacket.parseFrom(buffer);
					break;
				case DEVICE_IDENTITY_ACK:
					packet = P2PShareCommand$DeviceIdentityAckTCPPacket.parseFrom(buffer);
					break;
				case HEARTBEAT:
					packet = P2PShareCommand$HeartbeatTCPPacket.parseFrom(buffer);
			}
		} catch (InvalidProtocolBufferException e) {
			// The parse error goes no further, so packet stays null.
			e.getMessage();
		}
		
		return packet;
	}

	@Override
	public String toString() {
		return "P2PShareMessage [head=" + head + ", body=" + body + "]";
	}
	
}
