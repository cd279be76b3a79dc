/*
 * Hosts the upload-progress screen as three stacked fragments (head, list and footer), each built
 * from the same intent extras, under a title bar whose back button finishes the activity.
 * UploadsFragment reports results up through showSuccess and showFailedView, which this activity
 * passes on to the footer fragment. getSuccessFsids pulls the finished ids back out of the list
 * fragment. The intent carries the message URI as data and a FileDetailBean under EXTRA_BEAN.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;
import java.util.Set;

public class UploadsActivity extends BaseActivity implements ICommonTitleBarClickListener {
    
    private static final String EXTRA_BEAN = "extra_bean";
    
    private MboxDetailHeadFragment headFragment;
    private MessageUploadResultFragment footerFragment;
    private UploadsFragment listFragment;

    /**
     * 初始化top bar
     */
    private void initTitle() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setCenterLabel(R.string.uploading_tip_2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uploads_activity;
    }
    
    /**
     * init head fragment
     */
    private void initHeadFragment() {
        FragmentTransaction footTransaction = getSupportFragmentManager().beginTransaction();
        headFragment = MboxDetailHeadFragment.newInstance(getIntent().getExtras());
        footTransaction.add(R.id.head_fragment_container, headFragment);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        footTransaction.commitAllowingStateLoss();
    }

    /**
     * init ListView Fragment
     */
    private void initListViewFragment() {
        FragmentTransaction footTransaction = getSupportFragmentManager().beginTransaction();
        listFragment = UploadsFragment.newInstance(getIntent().getExtras());
        footTransaction.add(R.id.list_view_fragment_container, listFragment);
        footTransaction.commitAllowingStateLoss();
    }

    /**
     * init footer fragment
     */
    private void initFooterFragment() {
        FragmentTransaction footTransaction = getSupportFragmentManager().beginTransaction();
        footerFragment = MessageUploadResultFragment.newInstance(getIntent().getExtras());
        footTransaction.add(R.id.footer_fragment_container, footerFragment);
        footTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        initTitle();
        // Order sets the fragments into their containers; footerFragment and listFragment must
        // exist before the callbacks below run.
        initHeadFragment();
        initListViewFragment();
        initFooterFragment();
    }
    
    public static void startActivity(Activity activity, Uri uri, FileDetailBean bean) {
        // The bean goes under EXTRA_BEAN and the URI as data; the fragments receive the extras as
        // arguments, and UploadsFragment reads the data URI from this intent.
        Intent intent = new Intent(activity.getApplicationContext(), UploadsActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_BEAN, bean);
        activity.startActivity(intent);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }
    
    @Override
    public void showSuccess(int successFilesCount) {
        // Called by UploadsFragment when the last row has state 106 or 110 and no row failed.
        footerFragment.showSuccess(successFilesCount);
    }
    
    /**
     * failed holds the _id of each failed row; empty is true when every row failed.
     */
    void showFailedView(Set<Integer> failed, boolean empty) {
        footerFragment.showFailedView(failed, empty);
    }

    /**
     * 获得上传成功文件的fsid
     */
    long[] getSuccessFsids() {
        // Unboxes the list fragment's fsids into a primitive array; for example, [5, 9] becomes
        // {5, 9}, and an empty list gives an empty array.
        ArrayList<Long> list = listFragment.getSuccessFsids();
        long[] longArrays = new long[list.size()];
        for (int i = 0, size = list.size(); i < size; i++) {
            longArrays[i] = list.get(i);
        }
        return longArrays;
    }
}
