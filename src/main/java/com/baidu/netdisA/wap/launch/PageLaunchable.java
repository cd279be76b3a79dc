/*
 * Opens one of three content pages, chosen by type: "feed" by feedId, "album" by albumId, or
 * "personal" by uk. createIntent writes the same choice into an ACTION_PAGE intent and returns
 * null for any other type, while launch does nothing in that case. The personal page also records
 * events that differ by whether the account is anonymous.
 */
package com.baidu.netdisA.wap.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.personalpage.FeedDetailActivity;
import com.baidu.netdisA.ui.personalpage.PersonalPageActivity;

class PageLaunchable implements IWapLaunchable {

    private final String uk;
    private final String albumId;
    private final String feedId;
    private final String type;

    PageLaunchable(String uk, String albumId, String feedId, String type) {
        this.uk = uk;
        this.albumId = albumId;
        this.feedId = feedId;
        this.type = type;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.setAction(IACTIONS.ACTION_PAGE);
        Uri.Builder builder = new Uri.Builder();
        builder.appendPath("baiduyun://127.0.0.1/");
        // Every recognised type adds uk, and the second id depends on the branch.
        if ("feed".equals(type)) {
            builder.appendQueryParameter("uk", uk);
            builder.appendQueryParameter("feedid", feedId);
            builder.appendQueryParameter("type", "feed");
        } else if ("album".equals(type)) {
            builder.appendQueryParameter("uk", uk);
            builder.appendQueryParameter("albumid", albumId);
            builder.appendQueryParameter("type", "feed");
        } else if ("personal".equals(type)) {
            builder.appendQueryParameter("uk", uk);
            builder.appendQueryParameter("type", "personal");
            NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_1");
            if (AccountUtils.getInstance().isAnonymous()) {
                NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_3");
            } else {
                NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_2");
            }
        } else {
            // An unknown or null type gives callers a null intent instead of an empty one.
            return null;
        }
        intent.setData(builder.build());
        return intent;
    }

    @Override
    public void launch(@NonNull Activity context) {
        if ("feed".equals(type)) {
            // Feed and album both open FeedDetailActivity. The feed branch passes feedId with a
            // null album id, the album branch does the reverse, and the other arguments are fixed
            // defaults.
            FeedDetailActivity.startFeedDetailActivity(context, feedId, uk, 0, "",
                    null, 0, null, null, null);
        } else if ("album".equals(type)) {
            FeedDetailActivity.startFeedDetailActivity(context, null, uk, 0, "",
                    albumId, 0, null, null, null);
        } else if ("personal".equals(type)) {
            // The personal page gets uk as a String extra and a from-wap flag set to true.
            Intent intent = new Intent(context, PersonalPageActivity.class);
            intent.putExtra("param_uk", uk);
            intent.putExtra("param_from_wap", true);
            context.startActivity(intent);
            // The events are recorded after the activity has been started.
            NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_1");
            if (AccountUtils.getInstance().isAnonymous()) {
                NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_3");
            } else {
                NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_2");
            }
        }
    }
}
