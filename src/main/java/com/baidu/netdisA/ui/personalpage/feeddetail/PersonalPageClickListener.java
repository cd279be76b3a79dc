/*
 * Opens PersonalPageActivity for the uk held by the adapter, passing it as the "param_uk" extra.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.ui.personalpage.PersonalPageActivity;

class PersonalPageClickListener implements View.OnClickListener {

    final AlbumOperationAdapter adapter;

    final Context context;

    PersonalPageClickListener(AlbumOperationAdapter a, Context c) {
        this.adapter = a;
        this.context = c;
    }

    @Override
    public void onClick(View v) {
        // Only a non-empty uk that differs, ignoring case, from the signed-in account's own page
        // uk opens anything; a click on one's own page, or with no uk, does nothing.
        if (!TextUtils.isEmpty(adapter.mUK) && !adapter.mUK.equalsIgnoreCase(AccountUtils.getInstance().getPersonalPageUk())) {
            Intent intent = new Intent(context, PersonalPageActivity.class);
            intent.putExtra("param_uk", adapter.mUK);
            context.startActivity(intent);
        }
    }
}
