/*
 * Shows the safe box security settings with two items, change password and forgot password, and
 * routes their clicks. onViewCreated registers this fragment as the click listener of both items.
 * onClick, chosen by view id, opens either the password web page in modify mode or the
 * forgot-password selection screen, and counts each choice in the statistics log.
 */
package com.baidu.netdisA.ui.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.SettingsItemView;

/**
 * 保险箱安全中心
 */
public class SafeBoxSecurityFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "SafeBoxSecurityFragment";

    private SettingsItemView mModifyPasswdSetting;

    private SettingsItemView mFindPasswdSetting;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_password_setting:
                SafeBoxPasswdWebViewActivity.startForgetPasswdWebActivity(getActivity(), SafeBoxPasswdWebViewActivity.MODIFY_TYPE);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("safe_box_modify_password");
                break;
            case R.id.forget_password_setting:
                startActivity(new Intent(getActivity(), ForgetPasswdSelectActivity.class));
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("safe_box_forget_password_in_setting");
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.safe_box_security_fragment, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The items exist once onCreateView has returned, so they are looked up here.
        mModifyPasswdSetting = (SettingsItemView) view
                .findViewById(R.id.modify_password_setting);
        mModifyPasswdSetting.setOnItemClickListener(this);
        mFindPasswdSetting = (SettingsItemView) view
                .findViewById(R.id.forget_password_setting);
        mFindPasswdSetting.setOnItemClickListener(this);
    }
}
