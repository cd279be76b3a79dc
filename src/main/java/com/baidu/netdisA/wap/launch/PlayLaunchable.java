/*
 * Plays a shared file from a link. createIntent wraps uk, shareId, fsid and an optional privateKey
 * into an ACTION_PLAY intent, and launch opens the wap-to-netdisk view with the same values. Links
 * of type "album" are skipped by launch.
 */
package com.baidu.netdisA.wap.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.view.Wap2NetdiskActivityView;

class PlayLaunchable implements IWapLaunchable {

    private final String uk;
    private final String shareId;
    private final String type;
    private final String privateKey;
    private final String fsid;

    PlayLaunchable(String uk, String shareId, String type, String privateKey, String fsid) {
        this.uk = uk;
        this.shareId = shareId;
        this.type = type;
        this.privateKey = privateKey;
        this.fsid = fsid;
    }

    /**
     * The intent never carries type, and it carries privateKey only when that is non-empty.
     */
    @Override
    public Intent createIntent() {
        Intent intent;
        intent = new Intent();
        intent.setAction(IACTIONS.ACTION_PLAY);
        Uri.Builder builder = new Uri.Builder();
        builder.appendPath("baiduyun://127.0.0.1/");
        builder.appendQueryParameter("uk", uk);
        builder.appendQueryParameter("shareid", shareId);
        builder.appendQueryParameter("fsid", fsid);
        if (!TextUtils.isEmpty(privateKey)) {
            builder.appendQueryParameter("privateKey", privateKey);
        }
        intent.setData(builder.build());
        return intent;
    }

    @Override
    public void launch(@NonNull Activity context) {
        // Any type other than "album" starts the view, including null, which is what
        // WapLaunchFactory passes.
        if (!"album".equals(type)) {
            Wap2NetdiskActivityView.startWap2NetdiskAcitivity(
                    context,
                    uk,
                    shareId,
                    fsid,
                    privateKey
            );
            // Records a self-link play event only when the link's uk is a digit string, the user
            // is logged in and the two uks are equal, for example own uk 7 and link uk "7".
            if (!TextUtils.isEmpty(uk) && TextUtils.isDigitsOnly(uk)) {
                if (AccountUtils.getInstance().isLogin()) {
                    long selfUk = AccountUtils.getInstance().getUk();
                    if (selfUk == Long.parseLong(uk)) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordEvent("wap_self_link_play");
                    }
                }
            }
        }
    }
}
