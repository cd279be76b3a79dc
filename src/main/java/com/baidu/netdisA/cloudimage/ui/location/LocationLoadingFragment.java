/*
 * Shows a loading state before the location map opens. A stored preparation status is read when
 * the view is created; any value other than 2 adds a view with a failure message and a retry
 * button. CloudImagePresenter reports status changes through onGetDataStatus. Status 2 hides the
 * retry view and starts LocationActivity, while other statuses show a toast only when they come
 * from a retry.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudimage.ui.CloudImagePresenter;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 带Loading状态的location
 *
 */
public class LocationLoadingFragment extends BaseFragment implements CloudImagePresenter.IGetDataStatusView {

    private static final String TAG = "LocationLoadingFragment";

    private EmptyView mEmptyView;

    private ViewStub mDataNotReadyView;

    /**
     * Created in onCreate with this fragment as its view, so callbacks arrive in onGetDataStatus.
     */
    CloudImagePresenter mCloudImagePresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCloudImagePresenter = new CloudImagePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the layout's root layout params are not applied.
        return inflater.inflate(R.layout.loading_fragment_layout, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = (EmptyView) view.findViewById(R.id.air_view);
        mEmptyView.setLoading(R.string.cloud_image_loading);
        initDataNotReadyView(view);
    }

    /**
     * 初始化空view，即数据未准备好的view
     * 该view提供数据未准备好的信息和重试按钮
     */
    public void initDataNotReadyView(View view) {
        // Reads the status with a default of 0; only the value 2 counts as ready.
        int status = PersonalConfigStore.getInstance().getInt("cloud_image_prepare_status", 0);
        if (status != 2) {
            mDataNotReadyView = (ViewStub) view.findViewById(R.id.stub_empty_refresh_air_view);
            // A ViewStub can be inflated only once, and the inflated content is then found under
            // empty_refresh_air_view rather than the stub's id.
            mDataNotReadyView.inflate();
            EmptyView emptyView = (EmptyView) view.findViewById(R.id.empty_refresh_air_view);
            emptyView.setEmptyText(R.string.notification_image_init_failed);
            emptyView.setRefreshVisibility(View.VISIBLE);
            emptyView.setRefreshButtonText(R.string.retry);
            // The retry listener receives this fragment, so the outcome of the retry comes back
            // through onGetDataStatus.
            emptyView.setRefreshListener(new RetryClickListener(this));
        }
    }

    @Override
    public void onGetDataStatus(int status, boolean isRetry) {
        if (status == 2){
            // The stub is inflated only when the status was not ready at view creation, so it can
            // be null here.
            if (mDataNotReadyView != null) {
                mDataNotReadyView.setVisibility(View.GONE);
            }
            Intent intent = new Intent(getActivity(), LocationActivity.class);
            startActivity(intent);
        } else {
            // A failure that did not come from a retry shows no toast.
            if (isRetry) {
                ToastHelper.showLongToast(R.string.notification_image_init_failed);
            }
        }
    }

}
