/*
 * Shows up to four files of a feed entry in a grid of FeedFileItemView slots, filling each slot
 * from the cursor through the inherited fillItem. The category code picks the layout. Videos use
 * two large slots, 0 and 2, filled from cursor items 0 and 1, and the other two slots are removed.
 * Every other category sizes all four slots equally and hides trailing slots by count. Images also
 * hide the title names.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;

public class MultiFileCard extends FeedCardBase {
    private static final String TAG = MultiFileCard.class.getSimpleName();
    private static final int MAX_COUNT = 4;

    public MultiFileCard(Context context) {
        super(context, null, 0);
        // mFeedViews is inherited and assigned here; the four slots are looked up in display
        // order.
        mFeedViews = new FeedFileItemView[MAX_COUNT];
        mFeedViews[0] = (FeedFileItemView) findViewById(R.id.feed_card_multi_file_item0);
        mFeedViews[1] = (FeedFileItemView) findViewById(R.id.feed_card_multi_file_item1);
        mFeedViews[2] = (FeedFileItemView) findViewById(R.id.feed_card_multi_file_item2);
        mFeedViews[3] = (FeedFileItemView) findViewById(R.id.feed_card_multi_file_item3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_multi_file_card;
    }

    @Override
    public void setData(int count, int categoryCode, final Cursor cursor) {
        if (FileType.VIDEO == FileTypeMapper.fromCategoryCode(categoryCode)) { //视频
            // Video items use a larger 280 by 175 dp size, converted to pixels.
            final int itemWidth = DisplayHelper.dipToPx(280);
            final int itemHeigh = DisplayHelper.dipToPx(175);
            mFeedViews[0].setWidthAndHeight(itemWidth, itemHeigh);
            fillItem(mFeedViews[0], 0, cursor, categoryCode, 2);

            mFeedViews[1].setVisibility(View.GONE);
            mFeedViews[2].setWidthAndHeight(itemWidth, itemHeigh);
            // Cursor item 1 goes into slot 2, so the two videos sit in slots 0 and 2 while slots 1
            // and 3 are removed.
            fillItem(mFeedViews[2], 1, cursor, categoryCode, 2);

            mFeedViews[3].setVisibility(View.GONE);

        } else {
            final int itemWidth = DisplayHelper.dipToPx(139);
            final int itemHeigh = DisplayHelper.dipToPx(138);

            // Count 2 removes slots 2 and 3 entirely; count 3 makes slot 3 INVISIBLE so it still
            // takes space; count 4 shows all four.
            if (count == 2) {
                mFeedViews[2].setVisibility(View.GONE);
                mFeedViews[3].setVisibility(View.GONE);
            }

            if (count == 3) {
                mFeedViews[3].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < MAX_COUNT; i++) {
                mFeedViews[i].setWidthAndHeight(itemWidth, itemHeigh);
                // Image items show no title name.
                if (FileType.IMAGE == FileTypeMapper.fromCategoryCode(categoryCode)) {
                    mFeedViews[i].setShowTitleName(false);
                }

                fillItem(mFeedViews[i], i, cursor, categoryCode, 2);
            }
        }
    }

}
