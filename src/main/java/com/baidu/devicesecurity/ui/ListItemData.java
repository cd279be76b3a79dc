/*
 * Plain holder for the two strings one list row shows.
 */
package com.baidu.devicesecurity.ui;

public class ListItemData {
	public String title = null;
	public String subtitle = null;
}
