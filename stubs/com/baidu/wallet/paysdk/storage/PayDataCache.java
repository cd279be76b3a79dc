// Stand-in for the wallet SDK's pay data cache (com.baidu.wallet.paysdk.storage), which no registry serves:
// no wallet server answers here, so no pay data is cached and adding a bound card is not allowed.
package com.baidu.wallet.paysdk.storage;

public class PayDataCache {
    private static final PayDataCache INSTANCE = new PayDataCache();

    public static PayDataCache getInstance() {
        return INSTANCE;
    }

    public boolean enableAddBondCardsVerify() {
        return false;
    }
}
