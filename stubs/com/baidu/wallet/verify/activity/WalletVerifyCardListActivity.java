// Stand-in for the wallet SDK's card list screen (com.baidu.wallet.verify.activity), which no registry
// serves: only the list fragment whose "add card" button the tree's CardListAddClickListener handles;
// nothing in the app opens the screen.
package com.baidu.wallet.verify.activity;

import android.app.Fragment;

public class WalletVerifyCardListActivity {
    public static class CardListFragment extends Fragment {
        final Fragment host = this;
    }
}
