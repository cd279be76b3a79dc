/*
 * Progress state for a message task. setCurrentCount derives a percentage from the stored total,
 * so setTotalCount must come first; otherwise progress is computed against the old total.
 */
package com.baidu.pim;

public class PimProgressBean {

	/**
	 * Text returned by getStageStr for the PREPARE stage, and the next constant for every other
	 * stage.
	 */
	private static String STAGE_PREPARE = "perpare";
	private static String STAGE_DOING = "doing";
	private Stage mStage = Stage.PREPARE;

	private int mProgress;

	private long mCurrentCount;

	private long mTotalCount;

	private String mMessage;

	public final long getCurrentCount() {
		return mCurrentCount;
	}

	public final String getMessage() {
		return mMessage;
	}

	public final int getProgress() {
		return mProgress;
	}
	
	public Stage getStage() {
		return this.mStage;
	}
	
	public String getStageStr() {
		if (mStage == Stage.PREPARE) {
			return STAGE_PREPARE;
		}
		return STAGE_DOING;
	}

	public final long getTotalCount() {
		return mTotalCount;
	}

	public final void setCurrentCount(long currentCount) {
		mCurrentCount = currentCount;
		// Integer percentage: total 250 and current 50 give 5000 / 250 = 20. A total of zero or
		// less yields -1 instead of dividing by zero.
		setProgress((mTotalCount > 0) ? (int) (mCurrentCount * 100 / mTotalCount)
				: -1);
	}

	public final void setMessage(String message) {
		this.mMessage = message;
	}

	public final void setProgress(int progress) {
		mProgress = progress;
	}
	
	public void setStage(Stage stage) {
		this.mStage = stage;
	}
	
	public final void setTotalCount(long totalCount) {
		mTotalCount = totalCount;
	}

	public enum Stage {
	    PREPARE, DOING;
	}
}
