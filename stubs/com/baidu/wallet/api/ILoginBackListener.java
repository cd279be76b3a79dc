// Stand-in for the wallet SDK (com.baidu.wallet), which no registry serves: no wallet service here.
package com.baidu.wallet.api;

/** Handed to IWalletListener.login; the wallet stand-in never waits on it. */
public interface ILoginBackListener {
}
