/*
 * Routes every tap on its view into the search fragment's move handler, without looking at which
 * view was tapped.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.View;

class SearchMoveClickListener implements View.OnClickListener
{
    /**
     * the SearchSafeBoxFragment.
     */
    private final SearchSafeBoxFragment fragment;
    
    /**
     * SearchMoveClickListener.
     * 
     * @params fragment SearchSafeBoxFragment
     */
    SearchMoveClickListener(final SearchSafeBoxFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v)
    {
        fragment.onButtonMoveClick();
    }

}
