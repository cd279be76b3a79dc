/*
 * Builds the intent for a WAP request of type hongbao: action action.WAP_PAGE, a URI whose query
 * carries type=hongbao, and a true boolean extra. The held pageId is used only in launch, which
 * returns when it is null or empty.
 */
package com.baidu.netdisA.wap.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

class HongbaoLauncher implements IWapLaunchable {

    private final String pageId;

    HongbaoLauncher(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.setAction("action.WAP_PAGE");
        Uri.Builder builder = new Uri.Builder();
        builder.appendPath("baiduyun://127.0.0.1/");
        builder.appendQueryParameter("type", "hongbao");
        Uri uri = builder.build();
        // The extra is always true; nothing in createIntent depends on pageId.
        intent.putExtra("type_hongbao_huodong_from_down", true);
        intent.setData(uri);
        return intent;
    }

    @Override
    public void launch(@NonNull Activity launchActivity) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
    }
}
