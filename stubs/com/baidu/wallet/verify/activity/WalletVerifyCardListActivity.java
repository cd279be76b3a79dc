// Stand-in for the wallet SDK's card list screen (com.baidu.wallet.verify.activity), which no registry
// serves: the list fragment holds the "add card" button that the tree's CardListAddClickListener handles.
package com.baidu.wallet.verify.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class WalletVerifyCardListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new CardListFragment()).commit();
        }
    }

    public static class CardListFragment extends Fragment {
        final Fragment host = this;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Button add = new Button(getActivity());
            add.setOnClickListener(new CardListAddClickListener(this));
            return add;
        }
    }
}
