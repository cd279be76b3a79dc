/*
 * Handles the reply to a first-page feed request on the handler the fragment supplied. On failure
 * it ends the refresh spinner and shows a network or account error. On success it counts the page,
 * swaps between guide and list, shows a short hint with the number of new feeds, and sets the
 * footer from the page size.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

class GetPullDownFeedListResultReceiver extends WeakRefResultReceiver<FeedListFragment> {
    GetPullDownFeedListResultReceiver(FeedListFragment refObject, Handler handler) {
        super(refObject, handler);
    }

    @Override
    protected void onResult(@NonNull FeedListFragment persObj, int resultCode, Bundle resultData) {
        boolean isActivityRunning;
        // The reply can arrive after the activity is gone or finishing; in that case nothing is
        // touched.
        if (persObj != null && persObj.getActivity() != null && !persObj.getActivity().isFinishing()) {
            isActivityRunning = true;
        } else {
            isActivityRunning = false;
        }
        if (isActivityRunning) {
            persObj.mFooterView.setVisibility(View.VISIBLE);
            persObj.mIsRefreshing = false;
            // 1 is the only success code. On failure the spinner stops unsuccessfully and the
            // footer offers loading more again.
            if (resultCode != 1) {
                persObj.mFeedListView.onRefreshComplete(false);
                persObj.mFooterView.showFooterRefreshMore();
                boolean hasNetworkError = PersonalPageService.hasNetworkError(resultData);
                if (hasNetworkError) {
                    ToastHelper.showLongToast(R.string.network_exception_message);
                } else {
                    final RemoteExceptionInfo remoteException =
                            resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    // Account errors are handled by AccountErrorHandler; only when it declines is
                    // the generic toast shown.
                    if (!new AccountErrorHandler().handleError(persObj.getActivity(),
                            remoteException)) {
                        ToastHelper.showLongToast(R.string.get_user_info_fail);
                    }
                }
            } else {
                final ArrayList list = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");
                if (list != null) {
                    final int count = list.size();
                    // The page counter goes up even for an empty page. A null list leaves the
                    // spinner running.
                    ++persObj.mCurrentPage;
                    if (count > 0) {
                        persObj.disapearGuideView();
                        String hintStr;
                        // Must run before the loader swaps in the new rows, because it compares
                        // against the newest row currently cached.
                        final int newCount = persObj.getDynamicFeedListNewCount(list);
                        if (newCount > 0) {
                            hintStr = persObj.getResources().getString(R.string.follow_new_info_count_tip, newCount);
                        } else {
                            hintStr = persObj.getResources().getString(R.string.follow_new_info_no_update);
                        }
                        persObj.mTipsView.setVisibility(View.VISIBLE);
                        persObj.mTipsView.setText(hintStr);
                        final Animation feedTipShowAnimation = AnimationUtils.loadAnimation(persObj.getContext(),
                                R.anim.fet_tip_show_animation);
                        persObj.mTipsView.setAnimation(feedTipShowAnimation);
                        final FeedTipsHideAnimationListener listener = new FeedTipsHideAnimationListener(
                                GetPullDownFeedListResultReceiver.this, persObj);
                        // The hide listener takes over once the show animation is running. If the
                        // animation cannot be loaded, the tip is hidden by a runnable after 4000
                        // ms.
                        if (feedTipShowAnimation != null) {
                            feedTipShowAnimation.setAnimationListener(listener);
                            feedTipShowAnimation.startNow();
                        } else {
                            final Handler htl = new Handler();
                            final FeedTipsHideRunnable tipsHideRunnable
                                    = new FeedTipsHideRunnable(GetPullDownFeedListResultReceiver.this, persObj);
                            htl.postDelayed(tipsHideRunnable, 4000L);
                        }
                        // Exactly 25 means a full page, so more may follow; a shorter page ends
                        // paging with the add-follow footer.
                        if (count == 25) {
                            persObj.mFooterView.showFooterRefreshMore();
                        } else {
                            persObj.mFooterView.showFooterAddFollow();
                        }
                    } else {
                        persObj.showGuideView();
                    }
                    persObj.mFeedListView.onRefreshComplete(true);
                }
            }
        }
    }
}
