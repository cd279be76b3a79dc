/*
 * Abstract base for feed cards that are RelativeLayouts. The constructor inflates the subclass's
 * layout straight into the card. Subclasses bind a cursor row through setData. fillItem reads one
 * numbered file slot of that row and hands it to a FeedFileItemView. getLayoutId is called from
 * this constructor, before any subclass constructor body runs, so it must not read subclass
 * fields.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class FeedCardBase extends RelativeLayout
{
    private static final String TAG = "FeedCardBase";
    
    protected LayoutInflater mInflate;
    
    /**
     * Filled by subclasses. The array may be null and any slot may be null; clearData skips both.
     */
    protected FeedFileItemView[] mFeedViews;
    
    public FeedCardBase(Context context)
    {
        // Passes null attributes and defStyle 0 to the three-argument constructor.
        this(context, null, 0);
    }

    public FeedCardBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        mInflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //add layout
        mInflate.inflate(getLayoutId(), this);
    }
    
    /**
     * 实现这个方法，设置子View的数字
     * @param count
     */
    public abstract void setData(int count, int type, Cursor cursor);
    
    /**
     * 获取layout的id
     * @return
     */
    protected abstract int getLayoutId();
    
    /**
     * Blanks every non-null child tile so the card can be rebound to other data.
     */
    public void clearData()
    {
        if (null != mFeedViews)
        {
            for (int i = 0; i < mFeedViews.length; i++)
            {
                if (null != mFeedViews[i])
                {
                    mFeedViews[i].clearData();
                }
            }
        }
    }
    
    /**
     * The cursor must already be positioned on the row. Per-file columns carry the slot number as
     * a suffix: position 2 reads size_2, dlink_2, fsid_2, path_2, filename_2 and thumburl_2. The
     * shared columns (shareid, uk, feed_id, album_id, username) have no suffix and are the same
     * for every slot in the row.
     */
    protected void fillItem(FeedFileItemView view, int position, Cursor data, int type, int pageType)
    {
        String numStr = String.valueOf(position);
        long size = data.getLong(data.getColumnIndex("size" + "_" + numStr));
        String dlinkValue = data.getString(data.getColumnIndex("dlink" + "_" + numStr));
        String fsidValue = data.getString(data.getColumnIndex("fsid" + "_" + numStr));
        String pathValue = data.getString(data.getColumnIndex("path" + "_" + numStr));
        String filenameValue = data.getString(data.getColumnIndex("filename" + "_" + numStr));
        String thumburl = data.getString(data.getColumnIndex("thumburl" + "_" + numStr));
        String shareid = data.getString(data.getColumnIndex("shareid"));
        String uk = data.getString(data.getColumnIndex("uk"));
        String feedid = data.getString(data.getColumnIndex("feed_id"));
        String albumId = data.getString(data.getColumnIndex("album_id"));
        String username = data.getString(data.getColumnIndex("username"));
        // 填充数据
        view.fillData(thumburl, filenameValue, pathValue, type, shareid, 
                uk, feedid, fsidValue, dlinkValue, size, username, albumId, pageType);
    }
}
