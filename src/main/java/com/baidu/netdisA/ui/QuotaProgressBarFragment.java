/*
 * Shows the signed-in account's cloud storage use as a colored progress bar. When the view is
 * created, initUserQuota binds the bar. If an account is logged in, it puts the bar in a loading
 * state and asks CloudFileOperator for the quota through GetQuotaResultReceiver; otherwise it
 * hides the bar. The receiver clears the loading state, then either stores the Quota and redraws
 * the bar, or marks the bar failed and passes network and account errors on.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.ColorfulProgressView;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class QuotaProgressBarFragment extends BaseFragment {

    private static final String TAG = QuotaProgressBarFragment.class.getSimpleName();

    /**
     * Built with the fragment, so the Handler binds to the looper of the thread constructing it,
     * and onResult runs on that thread.
     */
    final GetQuotaResultReceiver mGetQuotaResultReceiver = new GetQuotaResultReceiver(this,
            new Handler());

    Quota mQuota;
    ColorfulProgressView mUserQuota;

    /**
     * Returns a one-element list holding the used fraction, e.g. used 30 and total 100 give [0.3];
     * with total 0 the float division yields NaN or infinity instead of throwing.
     */
    private ArrayList<Float> getRemainPercentage(final long used, final long total) {
        final ArrayList<Float> result = new ArrayList<>(1);
        result.add(used / (float) total);
        return result;
    }

    private void initUserQuota(final View rootView) {
        mUserQuota = (ColorfulProgressView) rootView.findViewById(R.id.colorfulProgressBar);
        mUserQuota.setHeight(DisplayHelper.dipToPx(getContext(), 20.0f));
        mUserQuota.setBgColor(getResources().getColor(R.color.colorful_progress_bar_bg_color));

        // The bar is assigned above before the request goes out, which onResult relies on because
        // it dereferences mUserQuota.
        if (AccountUtils.getInstance().isLogin()) {
            mUserQuota.setIsStatusGettingSapce(true);
            CloudFileOperator.getQuota(getContext(), mGetQuotaResultReceiver);
        } else {
            mUserQuota.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until a quota has arrived. Passes the used fraction, an over-quota flag and the
     * remaining bytes, which go negative when over: used 120 and total 100 give [1.2], true and
     * -20.
     */
    final void updateRemainSpace() {
        if (mQuota != null) {
            final long used = mQuota.used;
            final long total = mQuota.total;
            mUserQuota.updateView(getRemainPercentage(used, total), total < used,
                    total - used, true);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters declared on the layout's root element
        // are not applied.
        return inflater.inflate(R.layout.fragment_quota_progress_bar, null);
    }

    @Override
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initUserQuota(rootView);
    }

    static class GetQuotaResultReceiver extends WeakRefResultReceiver<QuotaProgressBarFragment> {

        /**
         * Constructs a receiver referencing the specified fragment.
         *
         * @param fragment the specified fragment
         * @param handler  the handler to synchronize with
         */
        public GetQuotaResultReceiver(final QuotaProgressBarFragment fragment,
                                      final Handler handler) {
            super(fragment, handler);
        }

        @Override
        protected void onResult(@NonNull final QuotaProgressBarFragment fragment, final int resultCode,
                                final Bundle resultData) {
            // The loading state is cleared for every result code, unknown ones included.
            fragment.mUserQuota.setIsStatusGettingSapce(false);
            switch (resultCode) {
                // Code 1 carries the Quota under the RESULT key; the class loader must be set
                // first so the Bundle can unparcel it.
                case 1:
                    resultData.setClassLoader(Quota.class.getClassLoader());
                    final Quota quota = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    fragment.mUserQuota.setVisibility(View.VISIBLE);
                    fragment.mQuota = quota;
                    fragment.updateRemainSpace();
                    break;
                // Code 2 is failure: a network error shows a toast, and an ERROR code goes to
                // AccountErrorHandler together with any ERROR_INFO remote exception info.
                case 2:
                    fragment.mUserQuota.setIsStatusGetSpaceFailed(true);
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        fragment.getContext();
                        ToastHelper.showToast(R.string.io_error_msg);
                    }
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        final int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        new AccountErrorHandler().handleErrorCode(fragment.getActivity(), errorCode);
                        RemoteExceptionInfo exceptionInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        new AccountErrorHandler().handleRemoteException(fragment.getActivity(), exceptionInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
