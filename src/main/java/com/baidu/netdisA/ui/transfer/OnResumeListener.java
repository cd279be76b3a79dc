package com.baidu.netdisA.ui.transfer;

import java.util.ArrayList;

/**
 * recover the failed task
 * 
 */
interface OnResumeListener {
    /**
     * recover the failed
     * 
     * @param taskIds
     *            : the task ids failed
     */
    void onResumeListener(ArrayList<String> taskIds);
}
