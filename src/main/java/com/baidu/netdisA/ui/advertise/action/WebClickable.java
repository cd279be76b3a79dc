/*
 * Opens a web advertisement's URL in AdvertiseContentActivity when clicked, choosing the entry
 * point by advertisement type. Every value it uses is fixed at construction, and the title and web
 * package list come from the action's param.
 */
package com.baidu.netdisA.ui.advertise.action;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.netdisA.advertise.io.model.IClickable;
import com.baidu.netdisA.ui.advertise.AdvertiseContentActivity;

class WebClickable implements IClickable {

    final WebAction action;
    final int type;
    final Activity activity;
    final int position;
    final String referrer;
    final String extraParam;

    WebClickable(WebAction action, int type, Activity activity, int position, String referrer, String extraParam) {
        this.action = action;
        this.type = type;
        this.activity = activity;
        this.position = position;
        this.referrer = referrer;
        this.extraParam = extraParam;
    }

    @Override
    public void performClick() {
        // A null or empty URL makes the click a no-op.
        if (TextUtils.isEmpty(action.action)) {
            return;
        }

        // 弹出外部网页
        switch (type) {
            // Only type 0 uses this entry, and position is passed only here.
            case 0:// 开屏广告的点击
                AdvertiseContentActivity.startAdvertiseContentActivity(
                        activity, action.action, action.param.title, position,
                        referrer, action.param.webPackages);
                break;
            // Types 1 to 5 all use startBannerActivity, with codes 3 to 7 (type plus 2). For
            // example, type 4 passes 6.
            case 1:// 网盘发现
                AdvertiseContentActivity.startBannerActivity(
                        activity, action.action, action.param.title,
                        3,
                        referrer, null, action.param.webPackages);
                break;
            case 2:// 网盘发现 展示商业广告
                // Type 2 is the only case that forwards extraParam; the other banner cases pass
                // null.
                AdvertiseContentActivity.startBannerActivity(
                        activity, action.action, action.param.title,
                        4,
                        referrer, extraParam, action.param.webPackages);
                break;
            case 3:
                AdvertiseContentActivity.startBannerActivity(
                        activity, action.action, action.param.title,
                        5,
                        referrer, null, action.param.webPackages);
                break;
            case 4:
                AdvertiseContentActivity.startBannerActivity(
                        activity, action.action, action.param.title,
                        6,
                        referrer, null, action.param.webPackages);
                break;
            case 5:
                AdvertiseContentActivity.startBannerActivity(
                        activity, action.action, action.param.title,
                        7,
                        referrer, null, action.param.webPackages);
                break;
            // Unknown types open nothing.
            default:
                break;
        }
    }
}
