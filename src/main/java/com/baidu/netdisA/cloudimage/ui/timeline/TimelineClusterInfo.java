/*
 * Serializable record of one timeline cluster: its year, month and day plus its image count.
 * TimelineClusterFragment passes it through its argument bundle.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import java.io.Serializable;

public class TimelineClusterInfo implements Serializable {
	public TimelineClusterInfo() {
	}

	public TimelineClusterInfo(int year, int month, int day) {
		super();
		this.year = year;
		this.month = month;
		this.day = day;
	}

	private static final long serialVersionUID = 3802917664368532863L;

	public int year;
	public int month;
	public int day;
	
	// 该聚类的图片数
	public int imageCount;

	@Override
	public String toString() {
		// imageCount is left out of the text.
		return "TimelineClusterInfo [year=" + year + ", month=" + month
				+ ", day=" + day + "]";
	}

}
