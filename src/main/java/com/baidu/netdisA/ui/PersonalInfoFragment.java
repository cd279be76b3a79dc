/*
 * Profile screen showing avatar, nickname, account name and VIP status, with taps that start
 * avatar or nickname editing or open the VIP page. Presenters are created in onCreate, and views
 * are bound in onCreateView. Names and avatar are refreshed on every resume, and the nickname
 * again through onSetNickNameFinished. onVipStatusUpdate only touches views that exist, which is
 * why onCreate and initView both call it.
 */
package com.baidu.netdisA.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudp2p.presenter.ISetNickNameView;
import com.baidu.netdisA.ui.cloudp2p.presenter.SetAvatarPresenter;
import com.baidu.netdisA.ui.cloudp2p.presenter.SetNicknamePresenter;
import com.baidu.netdisA.ui.presenter.VipExpirePresenter;
import com.baidu.netdisA.ui.view.IBaseView;
import com.baidu.netdisA.ui.vip.VipActivity;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.TextImageItemView;
import com.baidu.netdisA.ui.widget.TextSettingsItemView;
import com.baidu.netdisA.ui.widget.TwoTextItemView;

public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener, ISetNickNameView, IBaseView {

    private static final String TAG = "PersonalInfoFragment";

    /**
     * Created in onCreate and used without null checks in onClick, so clicks must come after
     * onCreate.
     */
    private SetAvatarPresenter mSetAvatarPresenter;
    private TextImageItemView mAvatarImageItem;
    private TextSettingsItemView mNickNameItem;
    private TwoTextItemView mTwoTextItem;
    private TextSettingsItemView mBaiduAccountItem;
    private VipExpirePresenter mPersonalInfoPresenter;
    private SetNicknamePresenter mSetNicknamePresenter;

    /**
     * Binds the rows. It repeats the VIP update because the call made in onCreate ran before these
     * views existed.
     */
    private void initView(final View view) {
        mAvatarImageItem = (TextImageItemView) view.findViewById(R.id.textImageItem_avatar);
        mAvatarImageItem.setOnClickListener(this);

        mNickNameItem = (TextSettingsItemView) view.findViewById(R.id.textItem_nickname);
        mNickNameItem.setOnClickListener(this);

        mBaiduAccountItem = (TextSettingsItemView) view.findViewById(R.id.textItem_baidu_account);
        mBaiduAccountItem.hideGuideArrow();

        mTwoTextItem = (TwoTextItemView) view.findViewById(R.id.twoTextItem_permission);
        mTwoTextItem.setOnClickListener(this);

        // 初始化VIP状态信息
        onVipStatusUpdate(AccountUtils.getInstance().getLevel());

    }

    public static PersonalInfoFragment newInstance() {
        return new PersonalInfoFragment();
    }

    /**
     * The account name falls back from cloud name to display name to the "baidu_user" string. For
     * a third-party login, the nickname row shows the nickname or else that fallback, and the
     * account row shows the numeric uk. For other logins, the rows show the nickname and the
     * fallback name. Example: a third-party user with an empty nickname and cloud name "abc" sees
     * "abc" as the nickname and the uk as the account.
     */
    private void setAccountName() {
        String nickName = AccountUtils.getInstance().getNickName();
        String displayName = AccountUtils.getInstance().getCloudName();
        if (TextUtils.isEmpty(displayName)) {
            displayName = AccountUtils.getInstance().getDisplayName();
            if (TextUtils.isEmpty(displayName)) {
                displayName = NetDiskApplication.getAppContext().getResources().getString(R.string.baidu_user);
            }
        }
        if (AccountUtils.getInstance().isThirdPartyLogin()) {
            String userName = !TextUtils.isEmpty(nickName) ? nickName : displayName;
            setNickName(userName);
            long uk = AccountUtils.getInstance().getUk();
            // The account row is only written while the fragment is attached.
            if (isAdded()) {
                mBaiduAccountItem.showStatusText(String.valueOf(uk));
            }
        } else {
            setNickName(nickName);
            if (isAdded()) {
                mBaiduAccountItem.showStatusText(displayName);
            }
        }
    }

    /**
     * An empty or null name shows the "not set" text; nothing happens if the row is not bound yet.
     */
    private void setNickName(String nickName) {
        if (mNickNameItem != null) {
            if (TextUtils.isEmpty(nickName)) {
                mNickNameItem.showStatusText(R.string.now_not_set);
            } else {
                mNickNameItem.showStatusText(nickName);
            }
        }
    }

    /**
     * Reached through the hosting activity's forwarding; only the avatar presenter consumes
     * results.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (mSetAvatarPresenter != null) {
            mSetAvatarPresenter.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textImageItem_avatar :
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_info_avatar_click");
                mSetAvatarPresenter.setAvatar();
                break;
            case R.id.textItem_nickname:
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_info_nick_name_click");
                mSetNicknamePresenter.showNicknameDialog();
                break;
            case R.id.twoTextItem_permission:
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_info_vip_item_click");
                // Opens the VIP page with 53 as its argument.
                VipActivity.startActivity(getActivity(), 53);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPersonalInfoPresenter = new VipExpirePresenter(this);
        mSetAvatarPresenter = new SetAvatarPresenter(this);
        mSetNicknamePresenter = new SetNicknamePresenter(this);
        // On first creation both view fields are still null, so this call changes nothing until
        // initView repeats it.
        onVipStatusUpdate(AccountUtils.getInstance().getLevel());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so edits made elsewhere show up when the user returns.
        super.onResume();
        setAccountName();
        mAvatarImageItem.showAvatar(AccountUtils.getInstance().getAvatarUrl());

    }

    @Override
    public void onSetNickNameFinished() {
        String nickName = AccountUtils.getInstance().getNickName();
        String userName = AccountUtils.getInstance().getUserName();
        if (AccountUtils.getInstance().isThirdPartyLogin()) {
            // Unlike setAccountName, the fallback for a third-party login is the user name, not
            // the display name.
            String name = !TextUtils.isEmpty(nickName) ? nickName : userName;
            setNickName(name);
        } else {
            setNickName(nickName);
        }
    }

    /**
     * Level 1 gives the VIP icon, level 2 the SVIP icon, and any other level the default icon.
     * Each view is updated only if bound.
     */
    public void onVipStatusUpdate(int vipLevel) {

        int vipIconRes = R.drawable.ic_netdisk_small;

        // 头像VIP图标显示
        if (mAvatarImageItem != null) {
            switch (vipLevel) {
                case 1:
                    vipIconRes = R.drawable.ic_vip_small;
                    break;
                case 2:
                    vipIconRes = R.drawable.ic_svip_small;
                    break;
                default:
                    break;
            }

            mAvatarImageItem.showAvatarVipStates(vipIconRes);
        }

        if (mTwoTextItem != null) {
            // The VIP row's text is left to the expiry presenter, which gets the row and the
            // level.
            mPersonalInfoPresenter.showVipStatus(mTwoTextItem, vipLevel);
        }

    }
}
