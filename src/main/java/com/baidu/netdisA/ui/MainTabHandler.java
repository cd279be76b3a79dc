/*
 * Builds tab content for the main activity through a weak-reference handler. Message 258 carries a
 * pair of a tab activity class and a container. The handler removes the container's first child
 * unless it is a radio group, starts the tab activity through the local activity manager, and
 * inserts its decor view at index 0 so that it fills the container. If the main activity's intent
 * asked for this tab by index, its extras go to the tab and the intent is then cleared, so they
 * are forwarded once; finally the tab activity is refreshed as top activity.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisA.ui.cloudp2p.ShareListActivity;

class MainTabHandler extends WeakRefHandler<MainActivity> {
    public MainTabHandler(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    protected void handleTargetMessage(MainActivity activity, Message message) {
        // Skips all work once the main activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            switch (message.what) {
                case 258:
                    // obj pairs the tab activity class with the container it is shown in
                    Pair<Class, ViewGroup> pair = (Pair) message.obj;
                    if (pair != null) {
                        if (!(pair.second.getChildAt(0) instanceof RadioGroup)) {
                            try {
                                // If removing the first view throws, every child is removed
                                // instead so the container starts empty.
                                pair.second.removeViewAt(0);
                            } catch (IllegalArgumentException e) {
                                pair.second.removeAllViews();
                            }
                        }
                        // With single-top, the local activity manager reuses an already running
                        // tab activity with this id and delivers the intent to it.
                        Intent tabIntent = new Intent(activity.getApplication(), (Class) pair.first).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Intent intent = activity.getIntent();
                        boolean forwarded = false;
                        if (intent != null) {
                            // Any exception while reading the extras leaves forwarded false, so
                            // the tab starts without them.
                            try {
                                if (intent.hasExtra(MainActivity.EXTRA_TAB_INDEX_KEY) && pair.first == classForTab(intent.getIntExtra(MainActivity.EXTRA_TAB_INDEX_KEY, 0))) {
                                    forwarded = true;
                                    tabIntent.putExtras(intent);
                                }
                            } catch (Exception e) {
                            }
                        }
                        pair.second.addView(activity.getLocalActivityManager().startActivity(((Class) pair.first).getSimpleName(), tabIntent).getDecorView(), 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        if (forwarded) {
                            activity.setIntent(null);
                        }
                        Activity tabActivity = activity.getTabActivity();
                        if (tabActivity != null) {
                            BaseActivity.refreshTopActivity((BaseActivity) tabActivity);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Maps a tab index to its activity class. An unknown index gives null, which never equals a
     * real class, so nothing is forwarded.
     */
    private Class<?> classForTab(int tabIndex) {
        switch (tabIndex) {
            case MainActivity.TAB_INDEX_FILELIST_ACTIVITY:
                return MyNetdiskActivity.class;
            default:
                return null;
            case MainActivity.TAB_INDEX_SHARE_ACTIVITY:
                return ShareListActivity.class;
            case MainActivity.TAB_INDEX_DISCOVERY_ACTIVITY:
                return NewsFeedActivity.class;
        }
    }
}
