/*
 * Interface with no methods, so it imposes no contract.
 */
package com.baidu.netdisA.kernel.device.network;

public abstract interface NetWorkVerifierListener
{
}
