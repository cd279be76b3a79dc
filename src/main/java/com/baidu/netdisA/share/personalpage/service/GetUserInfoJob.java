/*
 * Fetches the profile of user targetUk, stores it in the local user cache and returns it to the
 * receiver under the RESULT key. When the logged-in account has no personal-page uk yet and
 * localOnly is false, the same profile is also copied into the account's own personal-page info.
 * Guests may run this job.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.PersonalPageUserInfo;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 用户详情
 */
public class GetUserInfoJob extends BasePersonalPageJob {

    /**
     * This flag only gates the account update below; the network fetch and the cache write happen
     * either way.
     */
    private final boolean localOnly;
    private final String targetUk;

    public GetUserInfoJob(final ServiceParams params, String targetUk, boolean localOnly) {
        super("GetUserInfoJob", params);
        this.targetUk = targetUk;
        this.localOnly = localOnly;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {
        UserInfo result = api.fetchUserInfo(bduss, uid, targetUk);
        boolean ret = true;
        if (result != null) {
            // The reply's uk is overwritten with the requested targetUk before the profile is
            // copied or cached, so both stores hold the id the caller asked for.
            result.uk = targetUk;
            if (TextUtils.isEmpty(AccountUtils.getInstance().getPersonalPageUk()) && !localOnly) {
                // 账号还没有个人主页uk时, 保存账号的个人主页信息
                PersonalPageUserInfo info = new PersonalPageUserInfo();
                info.avatarURL = result.avatarURL;
                info.fansCount = result.fansCount;
                info.followCount = result.followCount;
                info.intro = result.intro;
                info.isVIP = result.isVIP;
                info.name = result.name;
                info.pubshareCount = result.pubshareCount;
                info.uk = result.uk;
                info.userType = result.userType;
                ret = AccountUtils.getInstance().updatePersonalPageInfo(
                        context.getApplicationContext(), info);
            }
            ArrayList<UserInfo> users = new ArrayList<>();
            users.add(result);
            PersonalPageDataWriter writer = new PersonalPageDataWriter(bduss);
            // The outcome of this cache write is not checked, so it never changes the code sent to
            // the receiver.
            writer.saveUsers(context.getApplicationContext(), users);
        }
        if (receiver != null) {
            // A failed account update produces code 2 even though the profile was fetched and
            // cached.
            if (result != null && ret) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisA.RESULT", result);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    @Override
    protected boolean allowsGuest() {
        return true;
    }
}
