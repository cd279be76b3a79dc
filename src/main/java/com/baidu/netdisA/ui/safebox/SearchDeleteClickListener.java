/*
 * Routes every tap on the view it is attached to into the search fragment's delete handler; the
 * tapped view itself is not looked at.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.View;

class SearchDeleteClickListener implements View.OnClickListener
{
    /**
     * the SearchSafeBoxFragment.
     */
    private final SearchSafeBoxFragment fragment;
    
    /**
     * SearchDeleteClickListener.
     * 
     * @params fragment SearchSafeBoxFragment
     */
    SearchDeleteClickListener(final SearchSafeBoxFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v)
    {
        fragment.onButtonDeleteClick();
    }

}
