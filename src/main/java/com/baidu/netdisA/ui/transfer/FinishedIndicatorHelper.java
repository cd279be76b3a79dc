/*
 * Keeps one process-wide switchboard for finished-task indicators. Registered
 * FinishedIndicatorSwitch listeners are told to show or hide together. indicatorShown records the
 * last such call, so views added later can ask isIndicatorShown. Between register and unregister,
 * a FinishedTaskReceiver built with this helper is registered locally for the two new-finish
 * actions. state is a plain int that callers set and read.
 */
package com.baidu.netdisA.ui.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 常规的小红点通知流程抽象
 */

public class FinishedIndicatorHelper {

    private List<FinishedIndicatorSwitch> indicatorSwitches;
    private boolean indicatorShown = false;
    private FinishedIndicatorHelper() {

    }

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FinishedIndicatorHelper instance = null;

    public static FinishedIndicatorHelper getInstance() {
        if (instance == null) {
            synchronized (FinishedIndicatorHelper.class) {
                if (instance == null) {
                    instance = new FinishedIndicatorHelper();
                }
            }
        }
        return instance;
    }

    int state = 0;

    /**
     * There is one receiver per helper, created along with it, so register and unregister act on
     * the same object.
     */
    private final BroadcastReceiver receiver = new FinishedTaskReceiver(this);

    private void registerFinishedReceiver(@NonNull Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisA.ACTION_NEW_FINISH_OFFLINE_TASK");
        filter.addAction("com.baidu.netdisA.ACTION_NEW_FINISH_TASK");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    private void unregisterFinishedReceiver(@NonNull Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    final void showAllIndicators() {
        // The flag is set even with no listeners, so a switch added later can read
        // isIndicatorShown and match it.
        indicatorShown = true;
        if (!CollectionUtils.isCollectionEmpty(indicatorSwitches)) {
            for (FinishedIndicatorSwitch fis : indicatorSwitches) {
                fis.showIndicator();
            }
        }
    }

    public void hideAllIndicators() {
        indicatorShown = false;
        if (!CollectionUtils.isCollectionEmpty(indicatorSwitches)) {
            for (FinishedIndicatorSwitch fis : indicatorSwitches) {
                fis.hideIndicator();
            }
        }
    }

    public void register(@NonNull Context context) {
        registerFinishedReceiver(context);
    }

    public void unregister(@NonNull Context context) {
        unregisterFinishedReceiver(context);
    }

    public void addListener(FinishedIndicatorSwitch fis) {
        // The list is created lazily on the first add, and the contains check keeps each switch
        // once, so each show or hide call reaches it once.
        if (indicatorSwitches == null) {
            indicatorSwitches = new ArrayList<>();
        }
        if (!indicatorSwitches.contains(fis)) {
            indicatorSwitches.add(fis);
        }
    }

    public void removeListener(FinishedIndicatorSwitch fis) {
        if (!CollectionUtils.isCollectionEmpty(indicatorSwitches)) {
            // remove(Object) drops the first equal entry, and an absent switch or an empty or null
            // list leaves everything unchanged.
            if (indicatorSwitches.contains(fis)) {
                indicatorSwitches.remove(fis);
            }
        }
    }

    public boolean isIndicatorShown() {
        return indicatorShown;
    }

    public interface FinishedIndicatorSwitch {

        void showIndicator();

        void hideIndicator();
    }
}
