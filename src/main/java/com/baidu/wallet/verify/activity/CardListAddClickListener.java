/*
 * Handles the add-card click in the card list fragment. If the shared pay data cache allows adding
 * bound cards, card verification starts from the fragment's host with an empty Intent. Otherwise a
 * toast shows a message.
 */
package com.baidu.wallet.verify.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.verify.manager.BondCardVerifyManager;

class CardListAddClickListener implements View.OnClickListener {
    final WalletVerifyCardListActivity.CardListFragment owner;
    CardListAddClickListener(WalletVerifyCardListActivity.CardListFragment  fragment){
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        if (PayDataCache.getInstance().enableAddBondCardsVerify()) {
            BondCardVerifyManager.getInstance().startVerify(owner.host, new Intent(), false);
        } else {
            // The message text is looked up by resource name each time the click happens.
            GlobalUtils.toast(owner.host.getActivity(), ResUtils.getString(owner.host.getActivity(),
                    "ebpay_bank_count_beyond"));
        }
    }
}
