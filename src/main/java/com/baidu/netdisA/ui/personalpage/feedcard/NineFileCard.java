/*
 * Shows five to nine files of a feed entry in a nine-slot grid of FeedFileItemView. setData first
 * hides the trailing slots according to the count. It then fills each slot that has an fsid
 * through the inherited fillItem, with title names hidden. Counts below five leave the card
 * untouched.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.R;

public class NineFileCard extends FeedCardBase {
    private static final String TAG = NineFileCard.class.getSimpleName();
    private static final int MAX_COUNT = 9;

    public NineFileCard(Context context) {
        super(context, null, 0);
        mFeedViews = new FeedFileItemView[MAX_COUNT];
        mFeedViews[0] = (FeedFileItemView) findViewById(R.id.feed_card_multi_nine_file_item0);
        mFeedViews[1] = (FeedFileItemView) findViewById(R.id.feed_card_multi_nine_file_item1);
        mFeedViews[2] = (FeedFileItemView) findViewById(R.id.feed_card_multi_nine_file_item2);
        mFeedViews[3] = (FeedFileItemView) findViewById(R.id.feed_card_multi_nine_file_item3);
        mFeedViews[4] = (FeedFileItemView) findViewById(R.id.feed_card_multi_nine_file_item4);
        mFeedViews[5] = (FeedFileItemView) findViewById(R.id.feed_card_multi_nine_file_item5);
        mFeedViews[6] = (FeedFileItemView) findViewById(R.id.feed_card_multi_nine_file_item6);
        mFeedViews[7] = (FeedFileItemView) findViewById(R.id.feed_card_multi_nine_file_item7);
        mFeedViews[8] = (FeedFileItemView) findViewById(R.id.feed_card_multi_nine_file_item8);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_card_multi_nine_file;
    }

    @Override
    public void setData(int count, int categoryCode, final Cursor cursor) {
        // With fewer than five items the method returns before changing any slot.
        if (count < 5) {
            return;
        }

        // Example: count 5 keeps slots 0 to 4, leaves slot 5 as blank space and removes 6 to 8.
        // Count 6 removes 6 to 8. Count 7 blanks 7 and 8. Count 8 blanks 8. Count 9 or more
        // changes nothing.
        switch (count) {
            case 5:
                mFeedViews[5].setVisibility(INVISIBLE);
                mFeedViews[6].setVisibility(GONE);
                mFeedViews[7].setVisibility(GONE);
                mFeedViews[8].setVisibility(GONE);
                break;
            case 6:
                mFeedViews[6].setVisibility(GONE);
                mFeedViews[7].setVisibility(GONE);
                mFeedViews[8].setVisibility(GONE);
                break;
            case 7:
                mFeedViews[7].setVisibility(INVISIBLE);
                mFeedViews[8].setVisibility(INVISIBLE);
                break;
            case 8:
                mFeedViews[8].setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
        // Only slots with a non-empty fsid_i are filled, passing 4 as the last fillItem argument;
        // empty slots keep the visibility set above.
        for (int i = 0; i < MAX_COUNT; i++) {
            String fsID = cursor.getString(cursor.getColumnIndex("fsid_" + i));
            if (!TextUtils.isEmpty(fsID)) {
                mFeedViews[i].setShowTitleName(false);
                fillItem(mFeedViews[i], i, cursor, categoryCode, 4);
            }
        }
    }
}
