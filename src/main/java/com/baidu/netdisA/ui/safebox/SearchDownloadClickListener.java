/*
 * Routes every tap on its view into the search fragment's download handler, without looking at
 * which view was tapped.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.View;

class SearchDownloadClickListener implements View.OnClickListener
{
    /**
     * the SearchSafeBoxFragment.
     */
    private final SearchSafeBoxFragment fragment;

	/**
	 * SearchDownloadClickListener.
	 * 
	 * @params fragment SearchSafeBoxFragment
	 */
    SearchDownloadClickListener(final SearchSafeBoxFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void onClick(final View v)
	{
		fragment.onButtonDownloadClick();
	}

}
