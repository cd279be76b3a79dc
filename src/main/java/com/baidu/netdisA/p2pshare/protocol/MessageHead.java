/*
 * Holds the header sent ahead of a message body: a sequence number, the command type, the body's
 * byte length and four extension bytes.
 */
package com.baidu.netdisA.p2pshare.protocol;

import java.util.Arrays;

public class MessageHead {
	public int seq;							// general sequence
	public P2PShareCommand$CmdType cmd;		// command type
	public int length;						// data length of body
	public byte ext[] = new byte[4];		// extend 
	
	public MessageHead(int seq, int cmd, int length, byte[] ext) {
		this.seq = seq;
		// Takes the command as its wire number and turns it into the enum through the enum's own
		// lookup.
		this.cmd = P2PShareCommand$CmdType.valueOf(cmd);
		this.length = length;
		this.ext = ext;
	}
	
	public MessageHead(int seq, P2PShareCommand$CmdType cmd, int length, byte[] ext) {
		this.seq = seq;
		this.cmd = cmd;
		this.length = length;
		this.ext = ext;
	}
	
	public MessageHead(P2PShareCommand$CmdType cmd) {
		// Sequence and length start at zero and ext starts as four empty bytes; P2PShareMessage
		// sets length from the body.
		this.seq = 0;
		this.cmd = cmd;
		this.length = 0;
		this.ext = new byte[4];
	}
	

	@Override
	public String toString() {
		return "MessageHead [seq=" + seq + ", cmd=" + cmd + ", length="
				+ length + ", ext=" + Arrays.toString(ext) + "]";
	}
	
}
