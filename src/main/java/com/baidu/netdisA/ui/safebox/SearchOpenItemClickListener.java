/*
 * Routes every tap on its view to the search fragment, which opens the currently selected item;
 * the tapped view is not consulted.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.View;

class SearchOpenItemClickListener implements View.OnClickListener
{
    /**
     * the SearchSafeBoxFragment.
     */
    private final SearchSafeBoxFragment fragment;
    
    /**
     * SearchOpenItemClickListener.
     * @params fragment SearchSafeBoxFragment
     */
    SearchOpenItemClickListener(final SearchSafeBoxFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v)
    {
        fragment.openSelectedItem();
    }

}
