/*
 * Wraps an InternalGridView in the pull-to-refresh base class and exposes the grid's choice-mode,
 * checking, adapter, listener and selection calls by forwarding each one to that inner grid. The
 * inner grid is created and stored in createRefreshableView, so every forwarding method needs that
 * call to have run first; getContextMenuInfo alone reaches the grid through getRefreshableView
 * instead of the stored field.
 */
package com.baidu.netdisA.module.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.baidu.netdisA.R;

/**
 * GridView with Pull to Refresh功能，{@link #setChoiceMode}和{@link #setCurrentItemChecked}支持多选功能
 */
@SuppressLint("NewApi")
public class PullToRefreshGridView extends
        PullToRefreshAdapterViewBase {

    /**
     * The same object createRefreshableView returns, kept typed as InternalGridView so the
     * GridViewEx checking calls need no cast.
     */
    private InternalGridView mGridViewEx;

    public PullToRefreshGridView(final Context context, final int mode) {
        super(context, mode);
    }

    public PullToRefreshGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshGridView(final Context context) {
        super(context);
    }

    public void clearCurrentItemChecked(int position) {
        mGridViewEx.clearCurrentItemChecked(position);
    }

    /**
     * Builds the inner grid with this view as its owner, so the grid's setEmptyView calls come
     * back to this view, records it in mGridViewEx, and gives it the gridview id from resources.
     */
    @Override
    protected final InternalGridView createRefreshableView(
            final Context context, final AttributeSet attrs) {
        InternalGridView gv;
        gv = new InternalGridView(this, context, attrs);
        mGridViewEx = gv;
        gv.setId(R.id.gridview);
        return gv;
    }

    @SuppressLint("NewApi")
    public SparseBooleanArray getCheckedItemPositions() {
        return mGridViewEx.getCheckedItemPositions();
    }

    @SuppressLint("NewApi")
    public int getChoiceMode() {
        return mGridViewEx.getChoiceMode();
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The cast holds because createRefreshableView always returns an InternalGridView.
        return ((InternalGridView) getRefreshableView()).getContextMenuInfo();
    }

    public boolean hasCheckId(int checkedId) {
        return mGridViewEx.hasCheckId(checkedId);
    }

    public void setAdapter(ListAdapter adapter) {
        mGridViewEx.setAdapter(adapter);
    }

    public void setAllItemChecked(final boolean isSelectAll) {
        mGridViewEx.setAllItemChecked(isSelectAll);
    }

    public void setChoiceMode(int choiceMode) {
        mGridViewEx.setChoiceMode(choiceMode);
    }

    public void setCurrentItemChecked(int position) {
        mGridViewEx.setCurrentItemChecked(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mGridViewEx.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        mGridViewEx.setOnItemLongClickListener(onItemLongClickListener);
    }

    public void setSelection(int position) {
        mGridViewEx.setSelection(position);
    }


}
