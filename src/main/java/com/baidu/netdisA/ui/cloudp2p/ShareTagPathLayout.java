/*
 * A breadcrumb path bar that keeps the path from the root to the current tag as (tag id, name)
 * pairs in mTags, with one inflated item view per pair inside a horizontally scrolling row.
 * browseTo appends a tag and then cuts the list just after the first entry with that id, so
 * browsing to an earlier tag drops everything after it. It then rebuilds childViews and calls
 * addItemView to put them back into the row with backgrounds chosen by position. onFinishInflate
 * looks up the row, the scroll view and the root button, so it must have run before browseTo or
 * any scroll callback. The scroll callbacks show the root button while the row's left edge is
 * hidden, and scroll to the row's right end after a fling to the right.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.ui.widget.CustomHorizontalScrollView;
import com.baidu.netdisA.ui.widget.CustomLinearLayout;

import java.util.ArrayList;

/**
 * 大相册Tab页面路径返回
 *
 */
public class ShareTagPathLayout extends RelativeLayout
        implements CustomHorizontalScrollView.OverScrolledListenner, CustomLinearLayout.Fling2RightListenner {
    public interface TagItemClickListener {
        public void onTagItemClicked(View v, long tagId, String tagName);
    }

    private static final String TAG = "ShareTagPathLayout";

    private Context mContext;

    private LayoutInflater inflater;

    private CustomLinearLayout mLinearFolder;

    private CustomHorizontalScrollView mHorizontalScrollView;

    private ImageButton pathOverBtn;

    /**
     * The path from the root to the current tag; the last entry is the current tag.
     */
    private ArrayList<Pair<Long, String>> mTags = new ArrayList<Pair<Long, String>>();

    /**
     * Item views in path order, rebuilt on each browseTo; an entry whose view failed to inflate
     * has no view here, so indices can drift from mTags.
     */
    private ArrayList<View> childViews = new ArrayList<View>();

    /**
     * 根目录，默认值为0
     */
    long rootDir = 0;

    /**
     * Display name for the tag with id 0, read when browseTo runs, so setFirstItemText only
     * affects root entries added after it is called.
     */
    private int mFirstItemTextResId = R.string.share_folder_browse_share_empty;

    // 路径点击监听listener
    TagItemClickListener mTagItemClickListener;

    public ShareTagPathLayout(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public ShareTagPathLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears and refills the row: the last item has no background, the one before it gets the back
     * drawable, and the rest get the path button drawable. With three items that is path button,
     * back, none; a single item gets none. Only the first item gets 12dp padding on the left as
     * well as the right.
     */
    private void addItemView() {
        mLinearFolder.removeAllViews();

        for (int index = 0, size = childViews.size(); index < size; index++) {
            View v = childViews.get(index);
            if (index == size - 1) {
                v.setBackgroundDrawable(null);
            } else if (index == size - 2) {
                v.setBackgroundResource(R.drawable.ic_stream_smalltitle_back_bak);
            } else {
                v.setBackgroundResource(R.drawable.stream_path_button);
            }

            if (index == 0) {
                v.setPadding(DisplayHelper.dipToPx(12), 0, DisplayHelper.dipToPx(12), 0);
            } else {
                v.setPadding(0, 0, DisplayHelper.dipToPx(12), 0);
            }

            mLinearFolder.addView(v);
        }
    }

    /**
     * Returns null if inflation throws, which includes a root that is not a LinearLayout, and the
     * caller then skips that entry.
     */
    private View inflateFolderItemView(long key, String value) {
        LinearLayout itemView = null;
        try {
            itemView = (LinearLayout) inflater.inflate(R.layout.item_share_path, null);
        } catch (Exception e) {
        }
        if (itemView == null) {

            return null;
        }
        TextView itemName = (TextView) itemView.findViewById(R.id.text_view);
        itemName.setText(value);
        itemName.setOnClickListener(new ShareTagItemClickListener(this, key, value));
        return itemView;
    }

    /**
     * 打开文件夹
     */
    public void browseTo(long tagId, String tagName) {
        // A non-root tag with an empty name is ignored and the path stays as it was.
        if (tagId != 0 && TextUtils.isEmpty(tagName)) {
            return;
        }
        // The root name always comes from mFirstItemTextResId, which is why browseToRoot can pass
        // null.
        if (tagId == 0) {
            tagName = getResources().getString(mFirstItemTextResId);
        }
        mTags.add(Pair.create(tagId, tagName));

        ArrayList<Pair<Long, String>> newFolderList = new ArrayList<Pair<Long, String>>();
        childViews.clear();
        for (Pair<Long, String> folder : mTags) {
            newFolderList.add(folder);

            View itemView = inflateFolderItemView(folder.first, folder.second);
            if (itemView != null) {
                childViews.add(itemView);
            }

            // For example, with path [0, 5, 9], browseTo(5, "x") first gives [0, 5, 9, 5], and the
            // loop stops at index 1, leaving [0, 5] with the earlier name kept.
            if (folder.first == tagId) {
                break;
            }
        }
        mTags = newFolderList;
        addItemView();
    }

    public void browseToRoot() {
        browseTo(0, null);
    }

    /**
     * True only when there is an entry above the root entry.
     */
    public boolean canBack() {
        return mTags.size() > 1;
    }

    /**
     * Needs at least one entry; an empty path makes get(-1) throw.
     */
    public Pair<Long, String> getCurTag() {
        return mTags.get(mTags.size() - 1);
    }

    /**
     * Needs at least two entries, which canBack checks.
     */
    public Pair<Long, String> getParentTag() {
        return mTags.get(mTags.size() - 2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLinearFolder = (CustomLinearLayout) findViewById(R.id.linear_folder);
        mHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.horizontalScrollView);
        mHorizontalScrollView.setOnOverScrolledListenner(this);
        mLinearFolder.setFling2RightListenner(this);

        pathOverBtn = (ImageButton) findViewById(R.id.path_over_btn);
        pathOverBtn.setOnClickListener(new ShareTagRootClickListener(this));
    }

    @Override
    public void onFling2Right(int velocityX) {
        Rect itemRect = new Rect();
        mLinearFolder.getHitRect(itemRect);
        // A one-pixel strip at the right edge of the row's hit rect; asking for it on screen,
        // without the immediate flag, brings the last path item into view.
        Rect targetRect = new Rect(itemRect.right - 1, itemRect.top, itemRect.right, itemRect.bottom);
        mHorizontalScrollView.requestChildRectangleOnScreen(mLinearFolder, targetRect, false);
    }

    @Override
    public void onLeftEdgeHide(boolean left) {
        // left is true when the row's left edge is scrolled out of view, and the root button is
        // shown only then.
        pathOverBtn.setVisibility(left ? VISIBLE : GONE);
    }

    public void setFirstItemText(int firstItemTextResId) {
        mFirstItemTextResId = firstItemTextResId;
    }

    public void setTagItemClickListener(TagItemClickListener listener) {
        mTagItemClickListener = listener;
    }


}
