/*
 * Feed row that shows three shared files side by side, left, middle and right. The constructor
 * binds all three views and setData fills them together.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisA.R;

public class ThreeFileCard extends FeedCardBase {

    private static final String TAG = "MultiFileCard";

    private static final int MAX_COUNT = 3;

    public ThreeFileCard(Context context) {
        super(context, null, 0);
        mFeedViews = new FeedFileItemView[3];
        mFeedViews[0] = (FeedFileItemView)findViewById(R.id.feed_left_file_view);
        mFeedViews[1] = (FeedFileItemView) findViewById(R.id.feed_middle_file_view);
        mFeedViews[2] = (FeedFileItemView) findViewById(R.id.feed_right_file_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_three_file_item;
    }
    @Override
    public void setData(int count, int position, Cursor cursor) {
        if(count==MAX_COUNT)
        {
            for (int i = 0; i < MAX_COUNT; i++)
            {
                mFeedViews[i].setShowTitleName(false);
                fillItem(mFeedViews[i], i, cursor, position, 3);
            }
        }
    }
}
