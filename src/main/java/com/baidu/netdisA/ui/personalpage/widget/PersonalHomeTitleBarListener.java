package com.baidu.netdisA.ui.personalpage.widget;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisA.ui.personalpage.SharedResourcesActivity;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.lang.ref.WeakReference;

/**
 * The class <code> PersonalHomeTitleBarListener</code> handles the title bar
 * button clicks of an activity.
 * 
 */
public class PersonalHomeTitleBarListener implements ICommonTitleBarClickListener {

    /**
     * Held weakly so this listener does not keep the activity alive. Clicks after it has been
     * collected do nothing.
     */
    private WeakReference<Activity> activityRef;

    public PersonalHomeTitleBarListener(Activity act) {
        // A null activity is rejected up front, so a missing reference later means it has been
        // collected.
        if (act == null) {
            throw new IllegalArgumentException("activity cannot be null!");
        }

        activityRef = new WeakReference<Activity>(act);
    }

    @Override
    public void onBackButtonClicked() {
        Activity act = activityRef.get();

        // close current activity.
        if (act != null) {
            act.finish();
        }

    }

    @Override
    public void onRightButtonClicked() {
        Activity act = activityRef.get();

        // enter Shared Resources Activity.
        if (act != null) {

            Intent intent = new Intent(act, SharedResourcesActivity.class);
            // reuse an existing instance and clear the activities above it
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("TAB_INDEX_KEY", 2);
            act.startActivity(intent);
        }
    }

}
