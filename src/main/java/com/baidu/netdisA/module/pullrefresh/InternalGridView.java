package com.baidu.netdisA.module.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.baidu.netdisA.ui.widget.GridViewEx;

/**
 * PullToRefreshGridView内部使用的GridView，实现Interface {@link EmptyViewMethodAccessor}，
 * {@link #setEmptyView}交给所属的PullToRefreshGridView处理
 */
class InternalGridView extends GridViewEx implements EmptyViewMethodAccessor {

    /**
     * 关联的PullToRefreshGridView
     */
    final PullToRefreshGridView owner;

    /**
     * @param owner 关联的PullToRefreshGridView
     * @param context 上下文
     * @param attrs 属性
     */
    public InternalGridView(final PullToRefreshGridView owner, final Context context, final AttributeSet attrs) {
        // Keeps the owner so that empty-view calls can be handed back to the wrapper.
        super(context, attrs);
        this.owner = owner;
    }

    /**
     * 设置空布局，直接调用父类的setEmptyView
     * @param emptyView 空布局View
     */
    @Override
    public void setEmptyViewInternal(View emptyView) {
        // This is the only path to GridView's own setEmptyView, because the override below
        // redirects the public one.
        super.setEmptyView(emptyView);
    }

    /**
     * 获取和父view中一样的context menu info
     * @return 当前GridView的ContextMenuInfo
     */
    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Widens View's protected method to public so that PullToRefreshGridView can return it.
        return super.getContextMenuInfo();
    }

    /**
     * Mehtod to enable proper setting of EmptyView on AdapterView
     * @param emptyView emptyview
     */
    @Override
    public void setEmptyView(View emptyView) {
        // Callers that set an empty view on the grid reach the owner, not the GridView.
        owner.setEmptyView(emptyView);
    }
}
