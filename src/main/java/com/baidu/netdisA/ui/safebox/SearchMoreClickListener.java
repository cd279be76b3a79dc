/*
 * Routes taps into the search fragment's more-actions handler and hands over the tapped view
 * itself, unlike the delete, download, move and open handlers, which ignore it.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.View;

class SearchMoreClickListener implements View.OnClickListener
{
    /**
     * the SearchSafeBoxFragment.
     */
    private final SearchSafeBoxFragment fragment;
    
    /**
     * SearchMoreClickListener.
     * 
     * @params fragment SearchSafeBoxFragment
     */
    SearchMoreClickListener(final SearchSafeBoxFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v)
    {
        fragment.showMoreAction(v);
    }

}
