/*
 * Abstract IntentService base whose constructor passes null as name.
 */
package com.baidu.netdisA.base.service;

import android.app.IntentService;

public abstract class BaseIntentService extends IntentService {

    protected BaseIntentService() {
        super(null);
    }
}
