package com.baidu.netdisA.account;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

import java.util.HashSet;

/**
 * Shows the guide once the privilege sync answers.
 */
class PrivilegeChangedGuideHelper$ExerciseWhenPrivilegeChanged extends WeakRefResultReceiver<PrivilegeChangedGuideHelper> {

    private final IPrivilegeChangedGuideCallback mCallback;

    private final HashSet<Byte> mNeedGuideTypes;

    public PrivilegeChangedGuideHelper$ExerciseWhenPrivilegeChanged(PrivilegeChangedGuideHelper privilegeChangedGuideHelper,
                                        Handler handler,
                                        IPrivilegeChangedGuideCallback callback,
                                        HashSet<Byte> needGuideTypes) {
        super(privilegeChangedGuideHelper, handler);
        this.mCallback = callback;
        this.mNeedGuideTypes = needGuideTypes;
    }

    @Override
    protected void onResult(@NonNull PrivilegeChangedGuideHelper helper, int i, Bundle bundle) {
        // Shows the guide whatever result code or bundle the sync returns.
        new StringBuilder(" DBG showBackupGuide onResult needGuideTypes:").append(mNeedGuideTypes);

        mCallback.onShowGuide(mNeedGuideTypes);

    }
}
