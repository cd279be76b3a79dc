/*
 * Shows four privacy switches and keeps them in step with the values fetched through
 * CloudP2pServiceLauncher. onViewCreated binds each SettingsItemView, gives it a default state and
 * puts it in loading mode. onResume then asks for all four switches, each with its own Get
 * receiver, which writes the reply into the matching view field and ends loading; the Set
 * receivers settle a view after a change request replies. The receivers reach the views through
 * the package-private fields, so those fields must be bound before any reply arrives. The
 * recommend-me and phone-number boxes show the inverse of the returned flag, while the two
 * stranger boxes show it directly.
 */
package com.baidu.netdisA.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.ui.account.CodedLockActivity;
import com.baidu.netdisA.ui.account.CodedLockManagerkActivity;
import com.baidu.netdisA.ui.widget.SettingsItemView;

public class PrivacySettingFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "PrivacySettingFragment";

    /**
     * Each receiver is built at field initialization with a new Handler, which binds to the Looper
     * of the thread that constructs the fragment; the Set receivers are package-private, so other
     * classes in this package can reach them.
     */
    final SetStrangerSwitchReceiver mSetStrangerSwitchReceiver = new SetStrangerSwitchReceiver(this, new Handler());
    private final GetStrangerSwitchReceiver mGetStrangerSwitchReceiver = new GetStrangerSwitchReceiver(this, new Handler());

    final SetStrangerAddGroupReceiver mSetStrangerAddGroupReceiver = new SetStrangerAddGroupReceiver(this, new Handler());
    private final GetStrangerAddGroupReceiver mGetStrangerAddGroupReceiver = new GetStrangerAddGroupReceiver(this, new Handler());

    final SetSearchMeByPhoneNumberSwitchReceiver mSetSearchMeByPhoneNumberSwitchReceiver = new SetSearchMeByPhoneNumberSwitchReceiver(this, new Handler());
    private final GetSearchMeByPhoneNumberSwitchReceiver mGetSearchMeByPhoneNumberSwitchReceiver = new GetSearchMeByPhoneNumberSwitchReceiver(this, new Handler());

    final SetRecommendMeSwitchReceiver mSetRecommendMeSwitchReceiver = new SetRecommendMeSwitchReceiver(this, new Handler());
    private final GetRecommendMeSwitchReceiver mGetRecommendMeSwitchReceiver = new GetRecommendMeSwitchReceiver(this, new Handler());

    /**
     * Package-private so the receivers can read and update them; they stay null until
     * onViewCreated runs.
     */
    SettingsItemView mForbidStrangerMsgSetting;
    SettingsItemView mForbidStrangerAddGroupSetting;
    SettingsItemView mSearchMeByPhoneNumberSetting;
    SettingsItemView mRecommendMeSetting;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates with no parent, so layout params declared on the layout's root are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_privacy_setting, null, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        initForbidStrangerMsgSetting(view);
        initSearchMeByPhoneNumber(view);
        initRecommendMe(view);

        initForbidStrangerAddGroupSetting(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so all four switches are refreshed each time the fragment comes
        // back; the last argument differs per switch, and the receiver passed decides which view
        // the reply updates.
        CloudP2pServiceLauncher.getAccountSwitch(this.getActivity(), mGetStrangerSwitchReceiver, 256);
        CloudP2pServiceLauncher.getAccountSwitch(this.getActivity(), mGetSearchMeByPhoneNumberSwitchReceiver, 512);
        CloudP2pServiceLauncher.getAccountSwitch(this.getActivity(), mGetRecommendMeSwitchReceiver, 1024);
        CloudP2pServiceLauncher.getAccountSwitch(this.getActivity(), mGetStrangerAddGroupReceiver, 65536);
    }

    private void initForbidStrangerMsgSetting(final View view) {
        mForbidStrangerMsgSetting = (SettingsItemView)view.findViewById(R.id.fi_forbid_stranger_msg);
        // Starts unchecked and in loading mode until GetStrangerSwitchReceiver answers.
        mForbidStrangerMsgSetting.setChecked(false);
        mForbidStrangerMsgSetting.switchCheckboxLoadingMode();

        mForbidStrangerMsgSetting.setOnCheckBoxClickListener(new PrivacyStrangerMsgClickListener(this));
    }

    private void initForbidStrangerAddGroupSetting(final View view) {
        mForbidStrangerAddGroupSetting = (SettingsItemView)view.findViewById(R.id.fi_privacy_group_setting);
        mForbidStrangerAddGroupSetting.setChecked(false);
        mForbidStrangerAddGroupSetting.switchCheckboxLoadingMode();

        mForbidStrangerAddGroupSetting.setOnCheckBoxClickListener(new PrivacyStrangerAddGroupClickListener(this));
    }

    private void initSearchMeByPhoneNumber(final View view) {
        mSearchMeByPhoneNumberSetting = (SettingsItemView)view.findViewById(R.id.fi_search_me_by_phone_number);
        // Defaults to checked, which matches the inverted mapping: its receivers uncheck it only
        // when the returned flag is true.
        mSearchMeByPhoneNumberSetting.setChecked(true);
        mSearchMeByPhoneNumberSetting.switchCheckboxLoadingMode();

        mSearchMeByPhoneNumberSetting.setOnCheckBoxClickListener(new PrivacySearchByPhoneClickListener(this));
    }

    private void initRecommendMe(final View view) {
        mRecommendMeSetting = (SettingsItemView)view.findViewById(R.id.fi_recommend_me);
        mRecommendMeSetting.setChecked(true);
        mRecommendMeSetting.switchCheckboxLoadingMode();
        mRecommendMeSetting.setOnCheckBoxClickListener(new PrivacyRecommendClickListener(this));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.rl_gesture_password_settings:
                // Non-SVIP accounts open CodedLockManagerkActivity with SetCodedLockType 1; SVIP
                // accounts go straight to CodedLockActivity.
                if (!AccountUtils.getInstance().isSvip()) {
                    Intent intent = new Intent(getActivity(), CodedLockManagerkActivity.class);
                    intent.putExtra("SetCodedLockType", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), CodedLockActivity.class));
                }
                break;
        }
    }
}
