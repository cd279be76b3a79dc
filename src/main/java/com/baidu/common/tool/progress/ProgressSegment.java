package com.baidu.common.tool.progress;

/**
 * 二级进度。<br>
 * 例如 总进度0-100, 第一阶段0-20%，一个阶段中又有2部分，通过0～2的二级进度表示。一个总进度下多个阶段，二级进度<br>
 * 到100%表示完成.所以：一级进度有[0,100]。 一级进度内的二级进度 有[0,1],
 */
public class ProgressSegment {
    private ProgressManager manager;
    /** 当前进度 */
    private long current;
    /** 总进度值 */
    private long total;
    private int start;
    private int end;

    /**
     * Instantiates a new progress segment.
     *
     * @param vaManager the va manager
     * @param vaStart the va start
     * @param vaEnd the va end
     */
    public ProgressSegment(ProgressManager vaManager, int vaStart, int vaEnd) {
        this.manager = vaManager;
        this.start = vaStart;
        this.end = vaEnd;
    }

    /**
     * 计算一个相对值。
     *
     * @return the int
     */
    private int computePercent() {
        // Integer division truncates: current 3 of total 4 gives 75, and 1 of 3 gives 33.
        return (int) (total > 0 ? (current * 100 / total) : 0);
    }

    /**
     * 获取自己所处的进度，是一级进度中的一个点.
     *
     * @return the percent
     */
    public int getPercent() {
        // Maps the local percent into [start, end]. With start 20, end 40 and 75%, this gives 20 +
        // 75 × 20 / 100 = 35.
        int percent = start + (computePercent() * (end - start)) / 100;
        // With no total set (0), the segment reports its end, so it counts as finished.
        return total > 0 ? Math.min(percent, end) : end;
    }

    /**
     * 进度前进一定的值。
     *
     * @param vaInc the va inc
     */
    public void advance(int vaInc) {
        // Progress is capped at total, so repeated increments never pass the segment end.
        this.current = Math.min(this.current + vaInc, this.total);
        this.manager.updatePercent(getPercent());
    }

    /**
     * 设置A步骤完成任务的总进度.. 如果不设置，内部get，set即重新计算逻辑会失败
     * @param vaTotal 任务的总进度值。
     */
    public void setTotal(long vaTotal) {
        // A negative total is stored as 0.
        this.total = Math.max(vaTotal, 0);
    }

    /**
     * 增加一个进度。
     */
    public void increment() {
        this.advance(1);
    }

    /**
     * 设置当前进度，cur应该小于总进度。
     *
     * @param vaCurrent the va current
     */
    public void setCurrent(long vaCurrent) {
        // current is clamped to [0, total].
        this.current = Math.min(vaCurrent, this.total);
        this.current = Math.max(this.current, 0);
        this.manager.updatePercent(getPercent());
    }
}
