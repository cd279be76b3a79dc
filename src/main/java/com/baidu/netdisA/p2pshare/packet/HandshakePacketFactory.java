/*
 * Builds and handles the TCP handshake messages between two devices. The client sends HELLO (seq
 * 1) with its device description and a key index from CertManager. The server replies with
 * CERTIFICATE (seq 2), its certificate encrypted under that index. The client decrypts that
 * certificate into CertManager and answers CERTIFICATE_ACK (seq 3), with status 1 on success and 0
 * otherwise. DEVICE_IDENTITY, also seq 1, carries the device description plus a fresh 16-byte sign
 * key that is kept in CertManager too.
 */
package com.baidu.netdisA.p2pshare.packet;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CertificateAckTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CertificateTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceUnit$Builder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$HelloTCPPacket;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.cert.CertManager;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;
import com.baidu.netdisA.util.NetworkUtil;
import com.google.protobuf.ByteString;

import java.security.SecureRandom;

/**
 * hello,certificate,certificateAck等包的本地生成工厂
 * 
 */
public class HandshakePacketFactory {

	// ==============================client====================================
	/**
	 * 构造hello消息
	 */
	public static P2PShareMessage buildHello() {
		final String localHostAddress = NetworkUtil.getInstance()
				.getWiFiLocalIP();
		// A Wi-Fi address that NetworkUtil rejects is never advertised; callers get null instead
		// of a message.
		if (!NetworkUtil.isIpLegal(localHostAddress)) {
			return null;
		}
		P2PShareMessage p2PShareMessage = new P2PShareMessage();
		MessageHead head = new MessageHead(P2PShareCommand$CmdType.HELLO);
		head.seq = 1;
		p2PShareMessage.head = head;
		// The avatar URL is optional and is added below only when non-empty; the uk field is
		// likewise set only for a logged-in account.
		final String avatarCampat = InfoGetHelper.getInstance().getHeaderServerUrl();
		P2PShareCommand$DeviceUnit$Builder builder = P2PShareCommand$DeviceUnit
				.newBuilder();
		builder.setDeviceId(GroupManager.buildDeviceId())
				.setDeviceName(InfoGetHelper.getInstance().getDisplayName())
				.setDeviceType(P2PShareCommand$DeviceType.ANDROID)
				.setIp(localHostAddress)
				.setHttpPort(
						HttpServerHolder.getInstance()
								.getPort())
				.setTcpPort(StatusCodes.getPort())
				.setMacAddress(
						NetworkUtil.getInstance().getMacAddress())
				.setAppVersion(AppBuildInfo.versionName);
		if (!TextUtils.isEmpty(avatarCampat)) {
			builder.setAvatarThumb(avatarCampat);
		}
		if (AccountUtils.getInstance().isLogin()) {
			builder.setUk(String.valueOf(AccountUtils.getInstance().getUk()));
		}
		final P2PShareCommand$DeviceUnit helloDevice = builder.build();
		CertManager certManager = CertManager.getInstance();
		// This call fixes the key index; decryptCertificate later reuses the same stored index to
		// undo the server's encryption, so buildHello must run before buildCertificateAck.
		int index = certManager.chooseKeyIndex();
		// 非组中第一个设备
		boolean isOwner = false;
		p2PShareMessage.body = P2PShareCommand$HelloTCPPacket.newBuilder()
				.setDevice(helloDevice).setKeyIndex(index).setIsOwner(isOwner)
				.build();
		new StringBuilder("[C]发送hello ：").append(p2PShareMessage.toString());

		return p2PShareMessage;
	}

	/**
	 * 创建本地certificateAck包
	 * 
	 * @param certificate
	 *            收到的服务端的证书
	 */
	public static P2PShareMessage buildCertificateAck(
			P2PShareCommand$CertificateTCPPacket certificate) {
		String retCret = certificate.getCret();
		boolean decrypted = false;
		// An empty or missing certificate string skips decryption, so the ack goes out with status
		// 0 and CertManager is left unchanged.
		if (!TextUtils.isEmpty(retCret)) {
			decrypted = CertManager.getInstance().decryptCertificate(
					retCret);
		}

		// status 1 reports a decrypted certificate and 0 a failure, for example when no key index
		// had been chosen yet.
		int status = 0;
		if (decrypted) {
			status = 1;
		}
		P2PShareMessage p2PShareMessage = new P2PShareMessage();
		MessageHead head = new MessageHead(
				P2PShareCommand$CmdType.CERTIFICATE_ACK);
		head.seq = 3;
		p2PShareMessage.head = head;
		P2PShareCommand$CertificateAckTCPPacket packet = P2PShareCommand$CertificateAckTCPPacket
				.newBuilder().setStatus(status).build();
		p2PShareMessage.body = packet;
		return p2PShareMessage;
	}

	// ==============================server====================================
	/**
	 * 处理客户端的hello消息
	 * 
	 * @param hello
	 *            客户端的hello消息
	 */
	public static P2PShareMessage handleHello(
			P2PShareCommand$HelloTCPPacket hello) {
		new StringBuilder("[S]收到 客户端的 Hello").append(hello.toString());
		// The client-chosen index selects which fixed key encrypts this device's certificate, so
		// the client can decrypt it with the index it remembered.
		int random = hello.getKeyIndex();
		String certificate = CertManager.getInstance()
				.encryptCertificate(random);
		return buildCertificate(certificate);
	}

	/**
	 * 构造向客户端发送的certificate消息
	 * 
	 * @param certificate
	 *            已组的证书
	 */
	private static P2PShareMessage buildCertificate(String certificate) {
		P2PShareMessage p2PShareMessage = new P2PShareMessage();
		MessageHead head = new MessageHead(
				P2PShareCommand$CmdType.CERTIFICATE);
		head.seq = 2;
		p2PShareMessage.head = head;
		P2PShareCommand$CertificateTCPPacket packet = P2PShareCommand$CertificateTCPPacket
				.newBuilder().setCret(certificate).build();
		p2PShareMessage.body = packet;
		return p2PShareMessage;
	}

	/**
	 * 处理client收到CertificateAck的包
	 * 
	 * @param certificateAck
	 *            client收到Cert包
	 */
	public static void handleCertificateAck(
			P2PShareCommand$CertificateAckTCPPacket certificateAck) {
		new StringBuilder("[S]收到Client 的CertificateAck").append(certificateAck.toString());
	}

	/**
	 * 构造DeviceIdentity消息
	 */
	public static P2PShareMessage buildDeviceIdentity() {
		final String localHostAddress = NetworkUtil.getInstance()
				.getWiFiLocalIP();
		if (!NetworkUtil.isIpLegal(localHostAddress)) {
			return null;
		}
		P2PShareMessage p2PShareMessage = new P2PShareMessage();
		MessageHead head = new MessageHead(
				P2PShareCommand$CmdType.DEVICE_IDENTITY);
		head.seq = 1;
		p2PShareMessage.head = head;
		final String avatarCampat = InfoGetHelper.getInstance().getHeaderServerUrl();
		P2PShareCommand$DeviceUnit$Builder builder = P2PShareCommand$DeviceUnit
				.newBuilder();
		builder.setDeviceId(GroupManager.buildDeviceId())
				.setDeviceName(InfoGetHelper.getInstance().getDisplayName())
				.setDeviceType(P2PShareCommand$DeviceType.ANDROID)
				.setIp(localHostAddress)
				.setHttpPort(
						HttpServerHolder.getInstance()
								.getPort())
				.setTcpPort(StatusCodes.getPort())
				.setMacAddress(
						NetworkUtil.getInstance().getMacAddress())
				.setAppVersion(AppBuildInfo.versionName)
				.setFreeSpace(TransmitDirs.getAvailableSize());
		if (!TextUtils.isEmpty(avatarCampat)) {
			builder.setAvatarThumb(avatarCampat);
		}
		if (AccountUtils.getInstance().isLogin()) {
			builder.setUk(String.valueOf(AccountUtils.getInstance().getUk()));
		}
		final P2PShareCommand$DeviceUnit identityDevice = builder.build();

		// Sixteen fresh random bytes per call. The same bytes are stored locally through
		// setSignKey and sent as a copied ByteString, so sender and receiver end up with equal
		// sign keys; each call replaces the previous key.
		byte[] signKeyByte = new byte[16];
		new SecureRandom().nextBytes(signKeyByte);
		ByteString signkey = ByteString.copyFrom(signKeyByte);
		CertManager.getInstance().setSignKey(signKeyByte);

		p2PShareMessage.body = P2PShareCommand$DeviceIdentityTCPPacket
				.newBuilder().setDevice(identityDevice).setSignKey(signkey)
				.build();
		new StringBuilder("[C]发送DeviceIdentityTCPPacket：").append(p2PShareMessage.toString());
		return p2PShareMessage;
	}
}
