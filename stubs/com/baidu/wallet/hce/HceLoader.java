// Stand-in for the wallet SDK's HCE loader (com.baidu.wallet.hce), which no registry serves: only the load
// callback type the code implements; no HCE engine is loaded here.
package com.baidu.wallet.hce;

public class HceLoader {
    public interface LoadCallback {
        void onLoadDone();
    }
}
