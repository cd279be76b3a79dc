/*
 * Contract for handlers that process a service Intent within a Context.
 */
package com.baidu.netdisA.base.service;

import android.content.Context;
import android.content.Intent;

public interface ISchedulerService {

    void handleIntent(Intent intent, Context context);
}
