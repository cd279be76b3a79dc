package com.baidu.netdisA.ui.personalpage.feedcard;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class PersonalPageListFragment$CheckRelationResultReceiver extends WeakRefResultReceiver<PersonalPageListFragment>
{

    PersonalPageListFragment$CheckRelationResultReceiver(PersonalPageListFragment context, Handler handler)
    {
        super(context, handler);
    }

    /**
     * Success applies the relation value found under RESULT. Any other result code sets -10086 in
     * the header.
     */
    @Override
    protected void onResult(@NonNull PersonalPageListFragment context,
                            int resultCode, Bundle resultData)
    {
        if (resultCode == 1)
        {
            int result = resultData.getInt("com.baidu.netdisA.RESULT");
            context.mPersonalHomeHeaderView.setRelationshipStyle(result);
        }
        else
        {
            context.mPersonalHomeHeaderView.setRelationshipStyle(-10086);
        }
    }
}
