/*
 * Feed row that shows a single shared file: the constructor binds the one FeedFileItemView, and
 * setData fills it from the cursor.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisA.R;

public class SingleFeedCard extends FeedCardBase {

    private static final String TAG = "SingleImageFeedCard";

    public SingleFeedCard(Context context) {
        super(context);
        mFeedViews = new FeedFileItemView[1];
        mFeedViews[0] = (FeedFileItemView) findViewById(R.id.feed_single_file_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_one_file_item;
    }

    @Override
    public void setData(int count, int position, Cursor cursor) {
        FeedFileItemView feedFileItemView = mFeedViews[0];
        fillItem(feedFileItemView, 0, cursor, position, 1);
    }
}
