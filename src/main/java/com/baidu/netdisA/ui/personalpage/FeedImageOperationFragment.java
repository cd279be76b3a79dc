/*
 * Builds the bottom bar of the shared-image preview, with download and save buttons. newInstance
 * puts the image bean into the arguments; onCreateView reads it back and wires both buttons to
 * listeners that receive this fragment and can read mImageBean and mFile through package access.
 * The hosting pager activity supplies the current file with setCurrentFile and shows or hides the
 * bar with setVisible.
 */
package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.share.personalpage.io.model.FeedImageBean;
import com.baidu.netdisA.ui.widget.BaseFragment;

/**
 * 查看原图页面底bar的view碎片类
 */
public class FeedImageOperationFragment extends BaseFragment {

    public static final String EXTRA_IMAGE_BEAN = "extra_image_bean";
    private static final String TAG = "FeedImageOperationFragmentView";
    FeedImageBean mImageBean;
    private View mDownload;
    private View mSave;
    private LinearLayout mFooterOerationLayout;
    /**
     * Set by the host for the picture now on screen; null until one is supplied.
     */
    CloudFile mFile;

    private void initListener() {
        mDownload.setOnClickListener(new ImageDownloadClickListener(this));
        mSave.setOnClickListener(new ImageShareClickListener(this));
    }

    /**
     * The empty public constructor lets the framework re-create the fragment; arguments are passed
     * through newInstance.
     */
    public FeedImageOperationFragment() {
    }

    public static FeedImageOperationFragment newInstance(FeedImageBean bean) {
        FeedImageOperationFragment f = new FeedImageOperationFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_IMAGE_BEAN, bean);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.key_view_footbar_fragment, null, false);
        mImageBean = getArguments().getParcelable(EXTRA_IMAGE_BEAN);
        mSave = v.findViewById(R.id.img_btn_save);
        mDownload = v.findViewById(R.id.img_btn_download);
        mFooterOerationLayout = (LinearLayout) v.findViewById(R.id.footbar_file_operation_layout);
        initListener();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setCurrentFile(CloudFile file) {
        // Only stores the reference, so it can be called before the view exists.
        mFile = file;
    }

    /**
     * Must run after onCreateView, because it reads the bean and the views set there.
     */
    public void setVisible(boolean visible) {
        // When the image belongs to the current user's own personal page the save button is
        // hidden, and nothing here shows it again.
        if (mImageBean.mUk.equals(AccountUtils.getInstance().getPersonalPageUk())) {
            mSave.setVisibility(View.GONE);
        }
        mFooterOerationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
