/*
 * Plain holder for a video's download link and its integer duration.
 */
package com.baidu.netdisA.cloudfile.io.model;

public class VideoFileMetas {
	public String dlink;
	public int duration;

	@Override
	public String toString() {
		return "FileMetas [dlink=" + dlink + ", duration=" + duration + "]";
	}
}
