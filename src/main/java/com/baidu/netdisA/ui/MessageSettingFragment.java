/*
 * Shows the cloud P2P message settings: a receive-messages switch, plus sound and shock rows that
 * are visible only while receiving is on. Clicking a row flips its check state. Only the receive
 * row has a check-box listener, which re-applies the sub-rows' visibility and logs a block or
 * unblock count. onResume re-applies the visibility too, so the sub-rows match the receive switch
 * each time the fragment returns.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.widget.BaseSettingsItemView;
import com.baidu.netdisA.widget.BaseSettingsItemView;

public class MessageSettingFragment extends Fragment implements View.OnClickListener, BaseSettingsItemView.OnCheckBoxChanged {

    private SettingsItemView mReciverMessageSetting;
    private SettingsItemView mMessageSoundSetting;
    private SettingsItemView mMessageShockSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent and without attaching, and the fragment manager places the view
        // in the container.
        View view = inflater.inflate(R.layout.fragment_message_setting, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The rows are looked up here because onResume, which runs later, reads them.
        mReciverMessageSetting = (SettingsItemView) view.findViewById(R.id.cloudp2p_reciver_message);
        mReciverMessageSetting.setOnItemClickListener(this);
        mReciverMessageSetting.setOnCheckBoxChangedListener(this);
        mMessageSoundSetting = (SettingsItemView) view.findViewById(R.id.cloudp2p_message_remind_sound);
        mMessageSoundSetting.setOnItemClickListener(this);
        mMessageShockSetting = (SettingsItemView) view.findViewById(R.id.cloudp2p_message_remind_shock);
        mMessageShockSetting.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        switchSoundAndShockViewStatus();
    }

    /**
     * The row flips its own check state. The cast assumes that only SettingsItemView rows register
     * this listener.
     */
    @Override
    public void onClick(View v) {
        ((SettingsItemView) v).setChecked(!((SettingsItemView) v).isChecked());
    }

    /**
     * Both sub-rows follow the receive row. GONE also removes their space from the layout.
     */
    private void switchSoundAndShockViewStatus()
    {
        mMessageSoundSetting.setVisibility(mReciverMessageSetting.isChecked() ? View.VISIBLE : View.GONE);
        mMessageShockSetting.setVisibility(mReciverMessageSetting.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckBoxChanged(BaseSettingsItemView item, boolean isChecked) {
        // Only the receive row registers this listener, so it is the only case handled.
        switch (item.getId()) {
            case R.id.cloudp2p_reciver_message:
            {
                switchSoundAndShockViewStatus();
                if(!isChecked)
                {
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_setting_block_new_message_notification");
                }else
                {
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_setting_unblock_new_message_notification");
                }
            }
                break;
        }
    }
}
