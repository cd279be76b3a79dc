/*
 * Lazily builds a single LoginRegisterPagerView, sized to fill its parent and given the Context
 * and the two page objects passed in at construction, and returns that same view on later calls
 * until clear drops it.
 */
package com.baidu.netdisA.ui.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.ui.account.LoginRegisterPagerView;
import com.baidu.netdisA.ui.account.LoginWebViewManager;
import com.baidu.netdisA.ui.account.RegisterWebPage;

public class LoginRegisterItemView implements ItemView {
    private Context context = null;
    private View itemView = null;
    private LoginWebViewManager pageCallback = null;
    private RegisterWebPage pageListener = null;

    public LoginRegisterItemView(Context context, LoginWebViewManager callback, RegisterWebPage listener) {
        this.context = context;
        pageCallback = callback;
        pageListener = listener;
    }

    @Override
    public View getItemView() {
        // The first call, or the first call after clear, builds the pager view; later calls return
        // the cached instance.
        if (itemView == null) {
            itemView = new LoginRegisterPagerView(context, pageCallback, pageListener);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(lp);
        }
        return itemView;
    }

    @Override
    public void clear() {
        // Only the cached reference is dropped, so the next getItemView builds a new pager view
        // with the same context and page objects.
        itemView = null;
    }

}
