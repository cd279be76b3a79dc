package com.baidu.netdisA.cloudimage.ui.timeline;

/**
 * 时间轴分组信息
 */
public class TimelineSection {

    /**
     * Section-level counters; a whole-section toggle sets selectedCount to either totalCount or 0.
     */
    public int sectionOffset;

    // 该 Section 下的条目数
    public int totalCount;

    // 该Section 下选中的条目数
    public int selectedCount;
}
