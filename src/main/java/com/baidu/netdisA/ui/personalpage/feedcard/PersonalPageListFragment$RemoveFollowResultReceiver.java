package com.baidu.netdisA.ui.personalpage.feedcard;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.util.ToastHelper;

class PersonalPageListFragment$RemoveFollowResultReceiver extends WeakRefResultReceiver<PersonalPageListFragment>
{

    PersonalPageListFragment$RemoveFollowResultReceiver(PersonalPageListFragment context, Handler handler)
    {
        super(context, handler);
    }

    /**
     * On success, broadcast the change, set header style -1 directly with no re-query, and store
     * NO_RELATION locally. Failure only shows a toast.
     */
    protected void onResult(@NonNull PersonalPageListFragment context, int resultCode, Bundle resultData)
    {
        if (resultCode == 1)
        {
            context.mSubscribePresenter.sendChangeBroadcast(context.getContext());
            context.mPersonalHomeHeaderView.setRelationshipStyle(-1);
            context.updateSubscribeDb(false);
        }
        else
        {
            ToastHelper.showLongToast(R.string.toast_cancel_follow_fail);
        }
    }
}
