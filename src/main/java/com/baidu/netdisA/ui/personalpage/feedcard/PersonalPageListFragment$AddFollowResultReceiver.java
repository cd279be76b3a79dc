package com.baidu.netdisA.ui.personalpage.feedcard;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.util.ToastHelper;

class PersonalPageListFragment$AddFollowResultReceiver extends WeakRefResultReceiver<PersonalPageListFragment>
{

    PersonalPageListFragment$AddFollowResultReceiver(PersonalPageListFragment context, Handler handler)
    {
        super(context, handler);
    }

    /**
     * On success, broadcast the change, re-query the relationship rather than setting it directly,
     * then store FOLLOW locally. Failure only shows a toast.
     */
    protected void onResult(@NonNull PersonalPageListFragment context, int resultCode, Bundle resultData)
    {
        if (resultCode == 1)
        {
            context.mSubscribePresenter.sendChangeBroadcast(context.getContext());
            context.getPersonalRelationShip();
            context.updateSubscribeDb(true);
        }
        else
        {
            ToastHelper.showLongToast(R.string.add_subscribe_fail);
        }
    }
}
