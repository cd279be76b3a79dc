package com.baidu.netdisA.ui.personalpage.feedcard;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Handles one page response. mIsPullDown tells it which indicator started the request and must be
 * ended.
 */
class PersonalPageListFragment$GetShareListResultReceiver extends WeakRefResultReceiver<PersonalPageListFragment>
{
    private final boolean mIsPullDown;

    PersonalPageListFragment$GetShareListResultReceiver(PersonalPageListFragment context,
                                                        Handler handler, boolean isPullDown)
    {
        super(context, handler);
        mIsPullDown = isPullDown;
    }

    protected void onResult(@NonNull PersonalPageListFragment context, int resultCode, Bundle resultData)
    {
        // Results that arrive after the activity has finished are dropped.
        if (context.getActivity() == null || context.getActivity().isFinishing())
            return;
        boolean isSuccess = resultCode == 1;
        if (isSuccess)
        {
            // The list loader is started only after the first successful fetch, and only once.
            if (!context.mInitLoader)
            {
                context.mInitLoader = true;
                context.getActivity().getSupportLoaderManager()
                        .initLoader(3, null, context);
            }
            int count = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT").size();
            // Fewer than 25 items marks the last page, so the footer is hidden. 25 must match
            // PAGE_SIZE.
            if (count < 25)
            {
                context.mFooterView.showFooterRefreshMore();
                context.mFooterView.setVisibility(View.GONE);
            }
            else
            {
                context.mFooterView.showFooterRefreshMore();
                context.mFooterView.setVisibility(View.VISIBLE);
            }
            // The page index moves on only after success, so a failed page is requested again next
            // time.
            context.mCurrentPage++;
            if (mIsPullDown)
            {
                context.mListView.pullDownRefreshComplete();
            }
            else
            {
                // A load-more that returns no items calls showFooterAddFollow and then
                // showFooterRefreshMore.
                if (count <= 0)
                {
                    context.mFooterView.showFooterAddFollow();
                }
                context.mFooterView.showFooterRefreshMore();
            }
        }
        else
        {
            if (PersonalPageService.hasNetworkError(resultData))
            {
                ToastHelper.showLongToast(R.string.net_error_no_connection);
            }
            else
            {
                RemoteExceptionInfo errorInfo =
                        resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                // handleError returns false when it did not handle the error, and then the generic
                // failure toast is shown.
                if (!new AccountErrorHandler()
                        .handleError(context.getActivity(), errorInfo))
                {
                    ToastHelper.showLongToast(2131167041);
                }
            }
            // Success or failure, the indicator that started this request is ended.
            if (mIsPullDown)
            {
                context.mListView.pullDownRefreshComplete();
            }
            else
            {
                context.mFooterView.showFooterRefreshMore();
            }
        }
    }
}
