/*
 * Turns one database row into an Action object. Column 2 chooses the class: web, download and none
 * map to their subclasses, case-insensitively; any other value gives a plain Action keeping the
 * raw type. Columns 3 to 9 fill the ActionParam. Column 10 holds a JSON array of package names.
 * createFormCursor is the ICursorCreator entry point and simply delegates.
 */
package com.baidu.netdisA.ui.advertise.loader;

import android.database.Cursor;

import com.baidu.netdisA.advertise.io.model.Action;
import com.baidu.netdisA.advertise.io.model.ActionParam;
import com.baidu.netdisA.kernel.storage.db.cursor.ICursorCreator;
import com.baidu.netdisA.ui.advertise.action.DownloadAction;
import com.baidu.netdisA.ui.advertise.action.NoneAction;
import com.baidu.netdisA.ui.advertise.action.WebAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionCursorCreator implements ICursorCreator {

	public Action createAction(Cursor cursor) {
		Action action;
		String type = cursor.getString(2);
		if ("web".equalsIgnoreCase(type)) {
			action = new WebAction();
		} else if ("download".equalsIgnoreCase(type)) {
			action = new DownloadAction();
		} else if ("none".equalsIgnoreCase(type)) {
			action = new NoneAction();
		} else {
			// Only this fallback copies the type string into the object; the three named
			// subclasses get no type from the row here.
			action = new Action();
			action.type = type;
		}
		action.action = cursor.getString(4);
		action.param = new ActionParam();
		action.param.title = cursor.getString(3);
		action.param.appName = cursor.getString(5);
		action.param.appPackage = cursor.getString(6);
		action.param.appVersion = cursor.getString(7);
		action.param.appSize = cursor.getLong(8);
		action.param.appExt = cursor.getString(9);
		// The list is created before parsing, so webPackages is never null even when column 10
		// holds no usable JSON.
		action.param.webPackages = new ArrayList<String>();
		// A column that is not a valid JSON array throws JSONException, which is ignored, leaving
		// the list as far as it got, normally empty.
		try {
		    JSONArray packages = new JSONArray(cursor
                    .getString(10));
            for (int i = 0; i < packages.length(); i++) {
                action.param.webPackages.add(packages.getString(i));
            }
		} catch (JSONException e) {
		}
		return action;
	}

	@Override
	public Object createFormCursor(Cursor cursor) {
		return createAction(cursor);
	}
}
