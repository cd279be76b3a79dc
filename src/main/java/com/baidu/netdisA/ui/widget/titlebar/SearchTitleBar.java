/*
 * Title bar variant that holds a search box and an action button, inflated from its own stub.
 * initDefaultView inflates the stub and caches the root, the common row, the search container, the
 * action button and the search box, which the getters hand out and destroyDefaultView clears.
 * getRootView returns the search root instead of the superclass root, and avatar requests are
 * ignored.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.SearchBox;

public class SearchTitleBar extends CommonTitleBar {
    private ViewGroup rootContainer;
    private LinearLayout searchLayout;
    private ImageButton actionButton;
    private SearchBox searchBox;

    /**
     * Returns null before initDefaultView and after destroyDefaultView, as do the other getters.
     */
    public LinearLayout getSearchLayout() {
        return searchLayout;
    }

    public ImageButton getActionButton() {
        return actionButton;
    }

    public SearchTitleBar(Activity activity) {
        super(activity);
    }

    public SearchBox getSearchBox() {
        return searchBox;
    }

    @Override
    protected void destroyDefaultView() {
        super.destroyDefaultView();
        rootContainer = null;
        searchLayout = null;
        actionButton = null;
        searchBox = null;
    }

    @Override
    protected View getNormalView() {
        // The common row is the normal view here.
        return this.mRootViewCommon;
    }

    @Override
    public ViewGroup getRootView() {
        return rootContainer;
    }

    @Override
    protected void initDefaultView() {
        ViewStub stub = (ViewStub) this.findViewById(R.id.title_bar_search_layout);
        // Inflated before the lookups, which find nothing until the stub's children exist.
        stub.inflate();
        rootContainer = (ViewGroup) this.findViewById(R.id.title_bar_search_root);
        mRootViewCommon = (ViewGroup) this.findViewById(R.id.common_title_bar);
        searchLayout = (LinearLayout) this.findViewById(R.id.search_container);
        actionButton = (ImageButton) this.findViewById(R.id.btn_search);
        searchBox = (SearchBox) this.findViewById(R.id.search_box);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The search root is painted first, then the superclass applies the same resource.
        this.rootContainer.setBackgroundResource(resId);
        super.setBackgroundResource(resId);
    }

    @Override
    public void showAvatar(boolean show) {
        // NOOP
    }
}
