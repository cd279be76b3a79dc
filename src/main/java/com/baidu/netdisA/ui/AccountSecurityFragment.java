/*
 * Shows the account security settings: coded lock, password change and safe box. Each item routes
 * its clicks to onClick. onClick opens the matching screen or, for the safe box, asks
 * SafeBoxPresenter to refresh its info with a listener that is handed this fragment. Results from
 * request 100 and from SetPasswdSafeBoxActivity trigger further refreshes, each with its own
 * listener stored in mRefreshSafeBoxInfoListener in place of the previous one. The coded lock
 * status is recomputed on every resume, while the safe box status is set only once, when the view
 * is created.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.CodedLockActivity;
import com.baidu.netdisA.ui.account.CodedLockManagerkActivity;
import com.baidu.netdisA.ui.account.ModifyPwdActivity;
import com.baidu.netdisA.ui.safebox.RefreshSafeBoxInfoListener;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;
import com.baidu.netdisA.ui.safebox.SetPasswdSafeBoxActivity;
import com.baidu.netdisA.ui.widget.SettingsItemView;

public class AccountSecurityFragment extends Fragment implements View.OnClickListener {

    private SettingsItemView mCodeLockSetting;
    private SettingsItemView mPasswordSetting;
    SafeBoxPresenter mSafeBoxPresenter;
    SettingsItemView mSafeBoxSetting;
    /**
     * Holds the listener for the latest refreshInfo call; each new refresh replaces it.
     */
    private RefreshSafeBoxInfoListener mRefreshSafeBoxInfoListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the layout_ attributes on the layout's root are
        // ignored rather than applied against the container.
        return inflater.inflate(R.layout.account_security, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter is built first because the safe box status set below reads isPasswordSet
        // from it.
        mSafeBoxPresenter = new SafeBoxPresenter(getActivity());
        // 编码锁
        mCodeLockSetting = (SettingsItemView) view.findViewById(R.id.code_lock);
        mCodeLockSetting.setOnItemClickListener(this);

        // 修改密码
        mPasswordSetting = (SettingsItemView) view.findViewById(R.id.password);
        mPasswordSetting.setOnItemClickListener(this);

        // 保险箱
        mSafeBoxSetting = (SettingsItemView) view.findViewById(R.id.safebox);
        mSafeBoxSetting.setOnItemClickListener(this);
        mSafeBoxSetting.showStatusText(mSafeBoxPresenter.isPasswordSet()
                ? R.string.setting_item_enabled
                : R.string.setting_item_unenbaled);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCodeLockSettingItemStatus();
    }

    /**
     * Picks the status text from AccountUtils.isVip: the enabled string when it returns true, the
     * unenabled string otherwise.
     */
    private void refreshCodeLockSettingItemStatus() {
        // Shows enabled while the coded lock is on. It is recomputed on every resume so a change
        // shows when the user returns.
        int resId = AccountUtils.getInstance().isVip() ? R.string.setting_item_enabled
                : R.string.setting_item_unenbaled;
        mCodeLockSetting.showStatusText(resId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.code_lock:
                // With a lock code set this opens the lock's settings. All others go to the manager
                // screen with SetCodedLockType 1.
                if (AccountUtils.getInstance().isSvip()) {
                    // Only accounts for which isSvip returns true go straight to
                    // CodedLockActivity; the else branch passes 1 as SetCodedLockType.
                    Intent intent = new Intent(getActivity(), CodedLockActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            CodedLockManagerkActivity.class);
                    intent.putExtra("SetCodedLockType", 1);
                    startActivity(intent);
                }
                break;
            case R.id.password:
                // The statistics event is logged on every tap, before ModifyPwdActivity opens.
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("click_to_change_password");
                Intent intent = new Intent(getActivity(), ModifyPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.safebox:
                // Opening SettingChildActivity with fragment_tag 6 needs both a set password and
                // stored security info; if either is missing, the info is refreshed instead and
                // SafeBoxEnableListener handles the result.
                if (mSafeBoxPresenter.isPasswordSet() && mSafeBoxPresenter.hasSecurityInfo()) {
                    Intent settingsIntent = new Intent(getActivity(), SettingChildActivity.class);
                    settingsIntent.putExtra("fragment_tag", 6);
                    startActivity(settingsIntent);
                } else {
                    // 刷新保险箱信息
                    mRefreshSafeBoxInfoListener = new SafeBoxEnableListener(this);
                    mSafeBoxPresenter.refreshInfo(getActivity(), mRefreshSafeBoxInfoListener);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 100 counts only with RESULT_OK, non-null data and extra_bind_success true;
            // in that case SafeBoxSetPasswdListener handles the refreshed info.
            case 100:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    if (data.getBooleanExtra("extra_bind_success",
                            false)) {
                        // 绑定手机成功
                        mRefreshSafeBoxInfoListener = new SafeBoxSetPasswdListener(this);
                        mSafeBoxPresenter.refreshInfo(getActivity(), mRefreshSafeBoxInfoListener);
                    }
                }
                break;
            // The set-password result. Cancelled results, missing data or a false flag leave the
            // status unchanged.
            case SetPasswdSafeBoxActivity.START_SET_PASSWORD_ACTIVITY_REQUEST_CODE:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    if (data.getBooleanExtra(SetPasswdSafeBoxActivity.EXTRA_SET_PASSWORD_SUCCESS, false)) {
                        // 设置密码成功
                        mRefreshSafeBoxInfoListener = new SafeBoxStatusListener(this);
                        // The refresh after a successful set-password result is handled by
                        // SafeBoxStatusListener.
                        mSafeBoxPresenter.refreshInfo(getActivity(), mRefreshSafeBoxInfoListener);
                    }
                }
                break;
            default:
                break;
        }
       
    }
}
