// Stand-in for the wallet SDK's card verification (com.baidu.wallet.verify.manager), which no registry
// serves: there is no wallet service, so no verification starts.
package com.baidu.wallet.verify.manager;

import android.app.Fragment;
import android.content.Intent;

public class BondCardVerifyManager {
    private static final BondCardVerifyManager INSTANCE = new BondCardVerifyManager();

    public static BondCardVerifyManager getInstance() {
        return INSTANCE;
    }

    public void startVerify(Fragment host, Intent intent, boolean fromPay) {
    }
}
