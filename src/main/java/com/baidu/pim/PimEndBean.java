package com.baidu.pim;

/**
 * What a task reports when it ends: a status code (0 on success), its message and an extra text.
 */
public class PimEndBean {

    private int mStatusCode;

    private String mStatusMessage;

    private String mStageMessage;

    public PimEndBean(int statusCode, String statusMessage, String stageMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
        mStageMessage = stageMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public String getStageMessage() {
        return mStageMessage;
    }
}
