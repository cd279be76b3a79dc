/*
 * Interface with no methods; P2PShareMessage implements it.
 */
package com.baidu.netdisA.p2pshare.protocol;

public interface SendAble {
	
}
