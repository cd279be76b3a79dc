/*
 * Encodes and decodes P2PShareMessage frames in the same 16-byte-header layout as
 * ProtocolDataAnalyzer. Here seq, cmd and length go through ByteIntConverter's BE helpers, and the
 * ext bytes are copied unchanged. readPacket pulls one frame off the stream and hands it to
 * parseMessage, and toBytes writes the header and then the serialized body. Sender and receiver
 * must use the same analyzer.
 */
package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.kernel.util.ByteIntConverter;
import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.protocol.SendAble;
import com.google.protobuf.MessageLite;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ProtocolDataAnalyzerAlt implements DataAnalyzer {

	public ProtocolDataAnalyzerAlt() {

	}

	/**
	 * 报文解析
	 * 包头：
	 seq 4
	 cmd 4
	 length 4
	 ext 4
	 */
	private SendAble parseMessage(int seq, int cmd, byte[] ext, byte[] data) {
		new StringBuilder().append("收到数据：").append(seq)
				.append(":cmd[").append(cmd).append("]")
				.append(data.length);
		// Uses data.length as the head length, and CmdType.valueOf(cmd) selects how
		// P2PShareMessage.parseBody decodes the body.
		MessageHead head = new MessageHead(seq, cmd, data.length, ext);
		MessageLite body = P2PShareMessage.parseBody(P2PShareCommand$CmdType.valueOf(cmd), data);

		return new P2PShareMessage(head, body);
	}

	@Override
	public SendAble readPacket(DataInputStream input) throws IOException {
		int seq = 0;
		int cmd = 0;
		int length = 0;
		byte[] ext = new byte[4];
		byte[] data = null;

		byte[] tmp = new byte[4];

		/*
		 * 取包头字段
		 */
		input.readFully(tmp);
		// readFully blocks for all four bytes or throws EOFException, which ends the read loop in
		// ClientConnection.
		seq = ByteIntConverter.bytesToIntBE(tmp);

		input.readFully(tmp);
		cmd = ByteIntConverter.bytesToIntBE(tmp);

		input.readFully(tmp);
		length = ByteIntConverter.bytesToIntBE(tmp);

		input.readFully(ext);

		if (length < 0) {
			throw new IOException("报文长度错误！length =" + length);
		}

		//如果长度大于可用缓存则分批次读取
		if (length > input.available()) {
			// Copies through a 1024-byte buffer, so a 2500-byte body arrives in chunks of at most
			// 1024, 1024 and 452. Stream end stops the loop early.
			byte[] temp = new byte[1024];
			int sum = 0;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (length != sum) {
				int n = input.read(temp, 0, Math.min(temp.length, length - sum));
				if (n == -1)
					break;
				baos.write(temp, 0, n);
				sum += n;
			}
			baos.flush();
			baos.close();

			data = baos.toByteArray();
		} else {
			data = new byte[length];

			input.read(data);
		}
		/*
		 * body读取长度与length不相等则报文有错，返回null
		 */
		if (!(data.length == length)) {
			return null;
		}

		/*
		 * cmd为0时抛出ioexception，关闭数据通道
		 */

		if (cmd == 0) {
			// The body is already consumed when this throws, and ClientConnection closes the
			// connection on it.
			throw new IOException("数据通道已经关闭！CMD =0！");
		}

		return parseMessage(seq, cmd, ext, data);

	}

	@Override
	public byte[] toBytes(SendAble bean) {
		P2PShareMessage message = (P2PShareMessage) bean;
		MessageHead head = message.head;
		// Refreshes head.length inside the message itself, so the length field matches the body
		// written after it.
		head.length = message.body.getSerializedSize();
		byte[] headBuffer = new byte[16];

		System.arraycopy(ByteIntConverter.intToBytesBE(head.seq), 0, headBuffer, 0, 4);

		System.arraycopy(ByteIntConverter.intToBytesBE(head.cmd.getNumber()), 0, headBuffer, 4, 4);
		System.arraycopy(ByteIntConverter.intToBytesBE(head.length), 0, headBuffer, 8, 4);
		System.arraycopy(head.ext, 0, headBuffer, 12, 4);

		// 16 header bytes plus the body; a 10-byte body yields 26 bytes.
		byte[] buffer = new byte[headBuffer.length + head.length];

		System.arraycopy(headBuffer, 0, buffer, 0, headBuffer.length);
		System.arraycopy(message.body.toByteArray(), 0, buffer, headBuffer.length, head.length);

		return buffer;
	}

}
