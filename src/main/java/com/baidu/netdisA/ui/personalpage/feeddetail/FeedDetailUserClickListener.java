/*
 * Opens the personal page for the adapter's current user key when the user element it is attached
 * to is tapped.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.ui.personalpage.PersonalPageActivity;

class FeedDetailUserClickListener implements View.OnClickListener {

    FeedDetailUserClickListener(FeedDetailAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens for an empty key or for the account's own personal page key, compared
        // ignoring case. For example, "ABC" against "abc" counts as the same user and opens
        // nothing.
        if(!TextUtils.isEmpty(adapter.mUK) && !adapter.mUK.equalsIgnoreCase(AccountUtils.getInstance().getPersonalPageUk())){
            Intent intent = new Intent(context,PersonalPageActivity.class);
            intent.putExtra("param_uk", adapter.mUK);
            context.startActivity(intent);
        }
    }

    final FeedDetailAdapter adapter;
    final Context context;
}
