/*
 * Creates per-row helpers by reflection and fills a row view's two text fields from a
 * ListItemData. The adapter keeps one helper as each row view's tag. setActivity must run before
 * bindView, because bindView looks up the "text" and "subtext" view ids by name in the activity's
 * package.
 */
package com.baidu.devicesecurity.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.devicesecurity.util.DsLog;

public class ListItemHelper {

	public Activity activity = null;
	protected Handler handler = null;

	public View itemView = null;

	/**
	 * The class needs an accessible no-arg constructor. If creation fails, the error is logged and
	 * null is returned, so callers must check for null.
	 */
	public static ListItemHelper createInstance(Class<? extends ListItemHelper> cls) {
		try {
			return cls.newInstance();
		} catch (IllegalAccessException e) {
			DsLog.error("", e.getMessage(), e);
		} catch (InstantiationException e) {
			DsLog.error("", e.getMessage(), e);
		}
		return null;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setItemView(View itemView) {
		if (this.itemView != itemView) {
			this.itemView = itemView;
		}
	}

	public void bindView(View view, Object data) {
		if (this.itemView != view) {
			this.itemView = view;
		}
		// data must be a ListItemData, or this cast throws.
		ListItemData listItemData = (ListItemData) data;
		TextView text1 = (TextView) view.findViewById(view.getResources().getIdentifier("text", "id",
				activity.getPackageName()));
		TextView text2 = (TextView) view.findViewById(view.getResources().getIdentifier("subtext", "id",
				activity.getPackageName()));

		text1.setText(listItemData.title);
		text2.setText(listItemData.subtitle);
	}

}
