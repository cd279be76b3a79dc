/*
 * Fragment holding the download button under a shared-file detail screen; the button's label and
 * enabled state follow a selected count, and a click starts a download through
 * MboxObjectOperatorPresenter. The fragment is also the presenter's download callback: it supplies
 * the file list from its host activity and finishes that activity on request. The presenter and
 * button are set up in onCreateView from the fragment arguments, so the button methods and clicks
 * work only after the view exists.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudp2p.presenter.IMboxDownloadCallBack;
import com.baidu.netdisA.ui.cloudp2p.presenter.MboxObjectOperatorPresenter;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class MboxDownloadOPFragment extends BaseFragment implements View.OnClickListener, IMboxDownloadCallBack {
    public static final String TAG = "MboxDownloadOPFragment";

    private Button mDownloadButton;
    private TextView mLoadList;
    private MboxObjectOperatorPresenter mMboxPresenter;
    private Bundle mBundle;

    /**
     * The arguments must carry a FileDetailBean under extra_bean, which onCreateView reads.
     */
    public static final MboxDownloadOPFragment newInstance(Bundle bundle) {
        MboxDownloadOPFragment indexFragment = new MboxDownloadOPFragment();
        indexFragment.setArguments(bundle);
        return indexFragment;
    }

    public void changeSelected(int selectedCount) {
        initButton(selectedCount);
    }

    public void clearItems() {
        initButton(0);
    }

    /**
     * Zero shows the plain label with the button disabled; otherwise the count is appended, e.g. 3
     * gives the label followed by (3).
     */
    private void initButton(int selectedCount) {
        String title = NetDiskApplication.getAppContext().getString(R.string.opration_download);
        if (selectedCount == 0) {
            mDownloadButton.setText(title);
            mDownloadButton.setEnabled(false);
        } else {
            mDownloadButton.setText(title + "(" + selectedCount + ")");
            mDownloadButton.setEnabled(true);
        }
    }

    // for download
    @Override
    public void finishActivity() {
        // Skips finishing when the fragment is detached or the activity is already finishing.
        if(getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public ArrayList<CloudFile> getDownloadFileList() {
        // The host must be MboxShareLinkActivity or MboxMsgFileDetailActivity; any other host is
        // cast to the latter.
        FragmentActivity activity = getActivity();
        if (activity instanceof MboxShareLinkActivity) {
            return ((MboxShareLinkActivity) activity).getDownloadFileList();
        } else {
            return ((MboxMsgFileDetailActivity) activity).getDownloadFileList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mLayoutView = inflater.inflate(R.layout.common_fragment_download_opration_layout, null, false);
        mDownloadButton = (Button) mLayoutView.findViewById(R.id.downloadbtn);
        mLoadList = (TextView) mLayoutView.findViewById(R.id.loadlist);
        mDownloadButton.setOnClickListener(this);
        mBundle = getArguments();
        mMboxPresenter = new MboxObjectOperatorPresenter(getActivity(), this, mBundle);
        // A single-file bean starts with one selected item and an enabled button; otherwise the
        // button starts disabled at zero.
        FileDetailBean bean = (FileDetailBean) mBundle.getParcelable("extra_bean");
        if (bean.isSingeFile()) {
            changeSelected(1);
        } else {
            changeSelected(0);
        }
        return mLayoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        // Without a connection only a toast is shown, and neither the download nor the statistics
        // event happens.
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.network_error);
            return;
        }

        mMboxPresenter.startDownload();

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_file_detail_download");
    }

    /**
     * Shows either the download button or the load list text, never both.
     */
    public void showLoadListView(boolean show) {
        if (show) {
            mDownloadButton.setVisibility(View.GONE);
            mLoadList.setVisibility(View.VISIBLE);
        } else {
            mDownloadButton.setVisibility(View.VISIBLE);
            mLoadList.setVisibility(View.GONE);
        }
    }
}
