/*
 * Loads the current advertisement list asynchronously, caches the latest result and pushes it to
 * every registered show listener. For each position id, a weighted random pick on flowRate shows
 * at most one advertisement. The constructor registers a content observer on the schedule table
 * and starts the first load; unregisterObserver detaches that observer. The loading flag stops
 * overlapping loads, and a failed load sets reloadPending so the next addListener retries.
 * showAdvertise marks the cached entry closed and persists the change through SaveAdvertiseTask.
 */
package com.baidu.netdisA.ui.advertise;

import android.support.annotation.NonNull;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;
import com.baidu.netdisA.ui.advertise.loader.AdvertiseLoader;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisA.ui.advertise.manager.IOnAdvertiseShowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * advertise对象的获取和分发初始化工作由这个类进行处理
 */
public class AdvertiseShowManager implements AdvertiseLoader.IOnLoadFinishListener, IAdvertiseShowManageable {

    private ScheduleObserver scheduleObserver;
    /**
     * Holds the last non-null load result. It is null until the first load finishes and is used to
     * dispatch at once to listeners added later.
     */
    private List<AdvertiseImageLoader> advertises;
    private final HashSet<IOnAdvertiseShowListener> showListeners = new HashSet<>();
    /**
     * Set by onLoadFailed and cleared by addListener once it has started a new load.
     */
    private boolean reloadPending = false;
    private boolean loading = false;//是否正在加载数据，默认是没有
    private BaseAsyncTask saveTask;

    public AdvertiseShowManager() {
        registerObserver();
    }

    /**
     * 从获取到的广告位相同的列表中，根据flowRate字段
     * 进行随机选择
     * 一旦某一个选取成功的话，就让该广告显示出来，不需要再选取
     */
    private void selectAndShow(IOnAdvertiseShowListener l, HashMap<String, ArrayList<AdvertiseImageLoader>> advertisesInPosMap) {

        if (advertisesInPosMap.isEmpty()) {
            l.onHide(null);
        }

        // Each position id is handled on its own, so one listener can receive several onShow or
        // onHide calls, one per position.
        for (Map.Entry<String, ArrayList<AdvertiseImageLoader>> posIdEntry : advertisesInPosMap.entrySet()) {
            int totalFlowRate = 0;
            boolean show = false;
            for (AdvertiseImageLoader advertiseInfo : posIdEntry.getValue()) {
                totalFlowRate += advertiseInfo.advertise.flowRate;
            }

            // flowRate values act as percentages summed per position. If the total falls outside
            // 1..100, that position gets neither onShow nor onHide.
            if (totalFlowRate <= 0 || totalFlowRate > 100) {
                String error = "TotalFlowRate is illegal, cannot select advertise!!" + " Pos = " + posIdEntry.getKey();
                continue;
            }
            Random r = new Random();
            // rand is uniform in 0..99.
            int rand = r.nextInt(100);

            int low = 0;
            int high = 0;
            // Each advertisement owns the band [low, high) of cumulative rates. For example, rates
            // 30 and 50 give bands 0-29 and 30-79; rand 85 falls in no band, so onHide(posId)
            // runs, and nothing is shown for 20% of draws.
            for (AdvertiseImageLoader advertiseInfo : posIdEntry.getValue()) {
                high += advertiseInfo.advertise.flowRate;
                if (rand >= low && rand < high) {
                    l.onShow(advertiseInfo);
                    show = true;
                    break;
                }
                low += advertiseInfo.advertise.flowRate;
            }

            if (!show) {
                l.onHide(posIdEntry.getKey());
            }
        }
    }

    /**
     * 分发广告
     */
    private void dispatchAdvertises(@NonNull List<AdvertiseImageLoader> advertises) {

        // Holds the same lock as addListener and removeListener while iterating, so listener
        // callbacks run with showListeners locked.
        synchronized (showListeners) {
            for (IOnAdvertiseShowListener l : showListeners) {
                Class<? extends IOnAdvertiseShowListener> lClass = l.getClass();

                HashMap<String, ArrayList<AdvertiseImageLoader>> mapAdvertisesInPos =
                        new HashMap<>();

                for (AdvertiseImageLoader advertise : advertises) {
                    //只分发可在该监听器中显示并且当前可用的广告
                    if (advertise.isShowableIn(lClass) && advertise.isAvailable()) {
                        ArrayList<AdvertiseImageLoader> advertisesInPos;
                        // Groups eligible advertisements by posId, keeping their list order within
                        // each position.
                        if (mapAdvertisesInPos.get(advertise.advertise.posId) != null) {
                            advertisesInPos = mapAdvertisesInPos.get(advertise.advertise.posId);
                        } else {
                            advertisesInPos = new ArrayList<>();
                        }

                        advertisesInPos.add(advertise);

                        mapAdvertisesInPos.put(advertise.advertise.posId, advertisesInPos);
                    }
                }

                selectAndShow(l, mapAdvertisesInPos);
            }
        }
    }

    /**
     * 监听广告排期数据变化
     */
    private void registerObserver() {
        scheduleObserver = new ScheduleObserver(this);
        BaseApplication.getAppContext().getContentResolver().registerContentObserver(AdvertiseContract.Schedule.contentUri,
                false, scheduleObserver);
        // The first load starts right after the observer is registered.
        loadAdvertises();
    }

    public void loadAdvertises() {
        // A load requested while one is in flight is dropped, not queued.
        if (!loading) {
            loading = true;
            AdvertiseLoader loader = new AdvertiseLoader(BaseApplication.getAppContext(), this);
            loader.load();
        }
    }

    /**
     * 标记该广告并在后台保存
     */
    @Override
    public void showAdvertise(Advertise advertise) {
        if (advertise == null) {
            return;
        }
        // Before the first load there is no cache to update, but the close is still persisted
        // below.
        if (advertises != null) {
            for (AdvertiseImageLoader advertiseInfo : advertises) {
                // The id is matched case-insensitively, and only the first matching entry is
                // marked closed.
                if (advertise.id.equalsIgnoreCase(advertiseInfo.advertise.id)) {
                    advertiseInfo.setClosed(true);
                    break;
                }
            }
        }

        // A new task is created on each call; the field keeps only the latest one.
        saveTask = new SaveAdvertiseTask(this);
        saveTask.execute(new Advertise[]{advertise});
    }

    /**
     * 增加广告监听器
     */
    @Override
    public void addListener(IOnAdvertiseShowListener l) {
        synchronized (showListeners) {
            showListeners.add(l);
            if (advertises != null) {
                // dispatchAdvertises walks every listener, so listeners already registered also
                // receive onShow or onHide again.
                dispatchAdvertises(advertises);
            }
            if (reloadPending) {
                loadAdvertises();
                reloadPending = false;
            }
        }
    }

    @Override
    public void onLoadFinished(List<AdvertiseImageLoader> advertiseInfos) {
        // A null result only clears loading. It keeps the previous cache and does not set
        // reloadPending.
        if (advertiseInfos == null) {
            loading = false;
            return;
        }

        // Listeners are dispatched the new list before it replaces the cache.
        dispatchAdvertises(advertiseInfos);
        this.advertises = advertiseInfos;
        loading = false;
    }

    @Override
    public void onLoadFailed() {
        reloadPending = true;
        loading = false;
    }

    @Override
    public boolean removeListener(IOnAdvertiseShowListener l) {
        synchronized (showListeners) {
            showListeners.remove(l);
        }
        // Reports whether no listeners remain after the removal.
        return showListeners.isEmpty();
    }

    public void unregisterObserver() {
        BaseApplication.getAppContext().getContentResolver().unregisterContentObserver(scheduleObserver);
    }


}
