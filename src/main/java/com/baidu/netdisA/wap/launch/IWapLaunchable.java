/*
 * A wap link handler that either builds an Intent or starts its own screen.
 */
package com.baidu.netdisA.wap.launch;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

public interface IWapLaunchable {

    Intent createIntent();

    void launch(@NonNull Activity context);

}
