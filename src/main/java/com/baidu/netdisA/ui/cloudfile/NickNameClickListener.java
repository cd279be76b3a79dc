/*
 * Click listener that opens PersonalInfoActivity from the activity, tagging the launch with the
 * source string "from_my_netdisk_nick_name".
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.ui.PersonalInfoActivity;

class NickNameClickListener implements View.OnClickListener {
    final MyNetdiskActivity activity;

    NickNameClickListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PersonalInfoActivity.startActivity(
                activity, "from_my_netdisk_nick_name");
    }
}
