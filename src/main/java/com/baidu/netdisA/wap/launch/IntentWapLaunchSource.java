/*
 * Turns an incoming Intent into the IWapLaunchable that handles it. When the intent has a data
 * URI, the action comes from the intent, or from the URI path for the two custom schemes, and the
 * URI's query parameters feed the constructor of the matching launchable. Without data, only the
 * P2P share action is handled, using a file-list extra. Every other case returns null, so callers
 * must check the result.
 */
package com.baidu.netdisA.wap.launch;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;

public class IntentWapLaunchSource implements WapLaunchSource {

    private final Intent intent;

    public IntentWapLaunchSource(@NonNull Intent intent) {
        this.intent = intent;
    }

    @Override
    public IWapLaunchable toLaunchable() {
        IWapLaunchable launchable = null;
        Uri uri = intent.getData();
        if (uri != null) {
            String action = intent.getAction();
            // Intent.getScheme returns the scheme of the intent's data URI.
            String scheme = intent.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                // For these two schemes the action is the URI path with every slash removed, so a
                // path of "/action.PLAY" maps to ACTION_PLAY and the intent's own action is
                // ignored.
                if ("baiduyun".equals(scheme) || "yundownload".equals(scheme)) {
                    String schemeAddr = uri.getPath().replace("/", "");
                    action = schemeAddr;
                }
            }
            new StringBuilder("uri : ").append(uri.toString());
            // Every parameter is read up front whatever the action. Absent ones are null, and each
            // launchable takes only the subset it uses.
            final String toUk = uri.getQueryParameter("uk");
            final String shareId = uri.getQueryParameter("shareid");
            final String albumId = uri.getQueryParameter("albumid");
            final String feedId = uri.getQueryParameter("feedid");
            final String type = uri.getQueryParameter("type");
            // The key is percent-encoded here, so launchables receive it and forward it in encoded
            // form. Uri.encode keeps a missing key null.
            final String privateKey = Uri.encode(uri.getQueryParameter("privateKey"));
            final String userName = uri.getQueryParameter("username");
            final String path = uri.getQueryParameter("path");
            final String fsid = uri.getQueryParameter("fsid");
            final String groupId = uri.getQueryParameter("groupid");
            final String inviteTime = uri.getQueryParameter("inviteTime");
            // Uses the camel-case key "userName" for the inviter, distinct from the lower-case
            // "username" used by share links.
            final String inviteUserName = uri.getQueryParameter("userName");
            final String inviteSign = uri.getQueryParameter("sign");
            // Actions are compared exactly, so a null or unrecognised action leaves launchable
            // null.
            if (IACTIONS.ACTION_DOWNLOAD.equals(action)) {
                launchable = new DownloadLaunchable(
                        toUk,
                        shareId,
                        albumId,
                        type,
                        privateKey,
                        userName,
                        path,
                        fsid
                );
            } else if (IACTIONS.ACTION_SAVE.equals(action)) {
                // Save links take the same eight fields as download links.
                launchable = new ShareLinkLauncher(
                        toUk,
                        shareId,
                        albumId,
                        type,
                        privateKey,
                        userName,
                        path,
                        fsid
                );
            } else if (IACTIONS.ACTION_PLAY.equals(action)) {
               launchable = new PlayLaunchable(
                       toUk,
                       shareId,
                       type,
                       privateKey,
                       fsid
               );
            } else if (IACTIONS.ACTION_PAGE.equals(action)) {
                launchable = new PageLaunchable(
                        toUk,
                        albumId,
                        feedId,
                        type
                );
            } else if (IACTIONS.ACTION_CLOUD_P2P.equals(action)) {
               launchable = new CloudP2pLaunchable(
                       toUk,
                       type,
                       groupId,
                       inviteTime,
                       inviteUserName,
                       inviteSign
               );
            } else if (IACTIONS.ACTION_WAP_PAGE.equals(action)) {
                // WAP page links pass only the type.
                launchable = new HongbaoLauncher(
                        type
                );
            } else if (IACTIONS.ACTION_SELF_DOWNLOAD.equals(action)) {
                 launchable = new SelfFileLauncher(
                        toUk,
                        fsid
                );
            }
        } else {
            String action = intent.getAction();
            // The data-less path recognises only ACTION_P2PSHARE. If the list extra is absent, the
            // launchable gets a null list.
            if (IACTIONS.ACTION_P2PSHARE.equals(action)) {
                ArrayList<String> fileList = intent.getStringArrayListExtra("com.baidu.netdisA.p2pshare.WANT_TO_TRANSFER_FILE_LIST");
                launchable = new P2pShareLaunchable(fileList);
            }
        }
        return launchable;
    }
}
