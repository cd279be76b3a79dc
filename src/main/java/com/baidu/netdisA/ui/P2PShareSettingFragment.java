/*
 * Settings screen with two SettingsItemView rows, for VIP share and VIP download. A tap anywhere
 * on a row flips its checkbox, and each row's checkbox changes go to its own listener object.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.SettingsItemView;

public class P2PShareSettingFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "P2PShareSettingFragment";

    /**
     * Casts the view, which holds because this fragment is registered only on the two
     * SettingsItemView rows.
     */
    @Override
    public void onClick(View v) {
        ((SettingsItemView) v).setChecked(!((SettingsItemView) v).isChecked());
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the container passed in is not used for layout params.
        return inflater.inflate(R.layout.fragment_p2pshare_setting, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This one fragment instance is the item click listener for both rows, while each row gets
        // a separate checkbox listener.
        super.onViewCreated(view, savedInstanceState);
        ((SettingsItemView) view.findViewById(R.id.check_vip_share)).setOnItemClickListener(this);
        ((SettingsItemView) view.findViewById(R.id.check_vip_share)).setOnCheckBoxChangedListener(new P2PShareSettingListener(this)
        );
        ((SettingsItemView) view.findViewById(R.id.check_vip_download)).setOnItemClickListener(this);
        ((SettingsItemView) view.findViewById(R.id.check_vip_download)).setOnCheckBoxChangedListener(new VipDownloadSettingListener(this)
        );
    }

}
