package com.baidu.netdisA.transfer.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the trial speed-up query: whether this user may try the faster download now, how
 * many tries are left, how long one lasts and the texts to show.
 */
public class ProbationaryResponse {

    @SerializedName("errno")
    public int mErrorCode;

    /**
     * 1 when the user may try the speed-up.
     */
    @SerializedName("could_experience")
    public int mCouldExperience;

    /**
     * Tries left.
     */
    @SerializedName("freq_cnt")
    public int mFreqCnt;

    /**
     * Length of one try.
     */
    @SerializedName("duration")
    public long mDuration;

    @SerializedName("button_infos")
    public ProbationaryButtonInfos mButtonInfos;

    @Override
    public String toString() {
        return "ProbationaryResponse [errno=" + mErrorCode + ", couldExperience=" + mCouldExperience + ", freqCnt="
                + mFreqCnt + ", duration=" + mDuration + "]";
    }
}
