/*
 * Maps the progress of a multi-step task onto one percentage from 0 to 100. The constructor splits
 * 0..100 into contiguous ranges sized by each step's weight and gives each range a ProgressSegment
 * under its id. A caller fetches a segment with getSegment, sets its total, then moves it with
 * setCurrent or advance. The segment converts its own progress to a point in its range and calls
 * updatePercent, which drops values lower than the last one, caps values at 100, and pushes the
 * result through the shared bean to the listener.
 */
package com.baidu.common.tool.progress;

import android.util.SparseArray;

import com.baidu.common.tool.DebugUtil;
import com.baidu.common.tool.Logger;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimProgressBean;

/**
 * 进度管理类（进度条就是每个任务的百分比状态显示）。 分一级进度和二级进度，先使用getSegment(key) 得到对应的二级进度，
 * 再调用其 setTotal / setCurrent 等方法更新进度。
 */
public class ProgressManager {
    private static final String INTERFACE_TAG = "ProgressManager";

    /** 各阶段对应的二级进度. */
    private SparseArray<ProgressSegment> segments;

    /** 上次的进度. */
    private long lastPercent;

    /**
     * Shared progress bean; its total is fixed at 100 and its current count holds the last
     * accepted percentage.
     */
    private PimProgressBean bean;

    /**
     * Receives the same bean after every stage change and every accepted percentage.
     */
    private IPimTaskListener listener;

    /**
     * Instantiates a new progress manager.
     *
     * ids 和 weights对应 _weights 每个step所占的权重.
     * @param vaBean 进度bean
     * @param vaListener 进度接口
     * @param vaIds id
     * @param vaWeights 权重
     */
    public ProgressManager(PimProgressBean vaBean, IPimTaskListener vaListener, int[] vaIds, int[] vaWeights) {
        this.bean = vaBean;
        this.listener = vaListener;
        this.segments = new SparseArray<ProgressSegment>();
        if (null != this.bean) {
            this.bean.setTotalCount(100);
        }

        int count = vaWeights.length;
        // ids and weights are matched by index, so unequal lengths are rejected.
        if (vaIds.length != vaWeights.length) {
            throw new IllegalArgumentException();
        }
        // 用权重之和来算个真实值。
        int totalWeight = 0;
        for (int i = 0; i < count; i++) {
            // A zero or negative weight is rewritten to 1 in the caller's own array before it is
            // summed.
            if (vaWeights[i] <= 0) {
                vaWeights[i] = 1;
            }
            totalWeight += vaWeights[i];
        }

        // 通过权重计算阶段
        int starts[] = new int[count];
        int ends[] = new int[count];
        int cur = 0;
        for (int i = 0; i < count; i++) {
            starts[i] = cur;
            // Integer division rounds each share down; weights {1,1,1} give 33 each, so the ends
            // are 33, 66 and 99.
            cur += (100 * vaWeights[i] / totalWeight);
            ends[i] = cur;
        }
        // Continuing the example, the remaining 1 shifts the last range to 67..100, and the
        // previous range is stretched to end at 67, so the ranges stay contiguous.
        if (ends[count - 1] < 100) { // 处理除不尽的问题
            int remain = 100 - ends[count - 1];
            ends[count - 1] += remain;
            starts[count - 1] += remain;
            // A single-step manager has no previous range to stretch.
            if ((count - 2) >= 0) {
                ends[count - 2] = starts[count - 1];
            }
        }

        // 构建二级进度.
        for (int i = 0; i < count; ++i) {
            ProgressSegment seg = new ProgressSegment(this, starts[i], ends[i]);
            // A repeated id replaces the earlier segment in the map, while the earlier segment's
            // range stays unused.
            this.segments.put(vaIds[i], seg);
        }
    }

    /**
     * 获取单个进度值的总值。
     *
     * @return the max percent
     */
    public int getMaxPercent() {
        return 100;
    }

    /**
     * 在一个任务中，通过进度码找到一个二级进度.
     *
     * @param vaKey  进度key, 到下一个key之间属于上一个key。
     * @return the segment
     */
    public ProgressSegment getSegment(int vaKey) {
        // Returns null for an id that was not given to the constructor.
        return this.segments.get(vaKey);
    }

    /**
     * 设置当前的阶段.
     *
     * @param vaStage the va stage
     */
    public void updateStage(PimProgressBean.Stage vaStage) {
        bean.setStage(vaStage);
        listener.onProgress(bean);
    }

    /**
     * 设置当前阶段的进度值。
     *
     * @param vaPercent the va percent
     */
    public void updatePercent(int vaPercent) {
        // A negative value or one below the last accepted value is logged and ignored without
        // notifying; an equal value is accepted and notifies again.
        if (vaPercent < 0 || vaPercent < lastPercent) {
            Logger.warn(INTERFACE_TAG, "percent reduce." + " percent=" + vaPercent + ", mLastPercent=" + lastPercent);
            DebugUtil.printCallerStack();
            return;
        }

        // Values above 100 are logged, capped at 100, and then stored and reported.
        if (vaPercent > 100) {
            Logger.warn(INTERFACE_TAG, "percent overflow." + " percent=" + vaPercent + ", mLastPercent="
                    + lastPercent);
            DebugUtil.printCallerStack();
            vaPercent = 100;
        }

        // 记录本次进度。
        this.lastPercent = vaPercent;
        bean.setCurrentCount(vaPercent);
        listener.onProgress(bean);
    }
}
