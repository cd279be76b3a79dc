package com.baidu.pim;

public enum PimProgressBean$Stage {
    /**
     * PREPARE is the default stage of a new progress bean.
     */
    PREPARE, DOING;
}
