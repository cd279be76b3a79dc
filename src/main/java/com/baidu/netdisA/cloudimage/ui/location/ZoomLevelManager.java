/*
 * Tracks which of four fixed map zoom levels (6, 9, 12, 15) the pins are loaded for, as an index
 * from 0 to 3. Callers test a raw map zoom with canZoomIn or canZoomOut, then move the index one
 * step. advanceLevel and retreatLevel stop at the ends and return the resulting index.
 */
package com.baidu.netdisA.cloudimage.ui.location;

public class ZoomLevelManager {
	private float[] zoomLevels = { 6, 9, 12, 15 };
	private int levelIndex = 0;

	public float getZoomLevel() {
		return zoomLevels[levelIndex];
	}

	public void setLevelIndex(int index) {
		if (index > (zoomLevels.length - 1)) {
			index = zoomLevels.length - 1;
		} else if (index < 0) {
			index = 0;
		}

		levelIndex = index;
	}

	/**
	 * Zooming in must reach the next level's value, not just pass the current one. At index 0, a
	 * zoom of 8 stays put and a zoom of 9 advances. Zooming out has no such threshold: at index 2,
	 * a zoom of 11.9 retreats.
	 */
	public boolean canZoomIn(float levelValue) {
		return (levelValue > getZoomLevel()) && (!isMaxLevel())
				&& (levelValue >= zoomLevels[peekNextLevel()]);
	}

	public int getLevelIndex() {
		return levelIndex;
	}

	public boolean canZoomOut(float levelValue) {
		return (levelValue < getZoomLevel()) && (!isMinLevel());
	}

	public boolean isMaxLevel() {
		return (levelIndex == zoomLevels.length - 1);
	}

	public boolean isMinLevel() {
		return (levelIndex == 0);
	}

	public int advanceLevel() {
		if (isMaxLevel()) {
			return levelIndex;
		} else {
			levelIndex++;
			return levelIndex;
		}
	}

	public int peekNextLevel() {
		return isMaxLevel() ? levelIndex : levelIndex + 1;
	}

	public int retreatLevel() {
		if (isMinLevel()) {
			return levelIndex;
		} else {
			levelIndex--;
			return levelIndex;
		}
	}
}
