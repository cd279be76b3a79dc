/*
 * Shows a loading panel while CopyByUserPresenter copies shared server paths, then either closes
 * the activity or replaces itself with the video plugin install screen. newInstance packs the
 * paths, user key, share id and operateType 2 into the arguments. The fragment lifecycle then runs
 * in a fixed order: onCreate builds the presenter from those arguments, onCreateView sets up the
 * loading state, and onActivityCreated starts the transfer. The presenter answers through
 * showSuccess, showError and showServerBan, while the path-select, loading and target-path
 * callbacks do nothing here.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.presenter.CopyByUserPresenter;
import com.baidu.netdisA.ui.view.ICopyByUserView;
import com.baidu.netdisA.ui.view.IPathSelectTaker;
import com.baidu.netdisA.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.util.AppUpgradeHelper;
import com.baidu.netdisA.util.VideoPluginManager;

import java.util.ArrayList;

public class SimpleCopyByUserFragmentView extends BaseFragment implements IPathSelectTaker, ICopyByUserView, Wap2NetdiskConstant {
    
    public static final String TAG = "SimpleCopyByUserFragmentView";
 
   
    private CopyByUserPresenter mPresenter;
  
    private TextView mErrorTV;
    private LinearLayout mLoadingBox;
    private RotateImageView mLoadingIcon;
    private TextView mLoadingText;
    
    public static SimpleCopyByUserFragmentView newInstance(ArrayList<String> serverPaths,
            String userKey, String shareId) {
        SimpleCopyByUserFragmentView f = new SimpleCopyByUserFragmentView();
        
        Bundle args = new Bundle();
        args.putStringArrayList("serverPaths", serverPaths);
        args.putString("shareId", shareId);
        args.putString("userKey", userKey);
        args.putInt("operateType", 2);
        f.setArguments(args);
        
        return f;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The transfer starts only here, after onCreateView has run, because showSuccess and
        // showError use the views created there.
        mPresenter.transferCurrentFiles();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // All constructor values except the last come from the arguments that newInstance stored.
        mPresenter = new CopyByUserPresenter(this, this, getArguments().getInt(
                "operateType"), getArguments().getStringArrayList("serverPaths"), getArguments()
                .getString("userKey"), getArguments().getString("shareId"), 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        mLayoutView = inflater.inflate(R.layout.simple_copy_by_user, null, false);
        mErrorTV = (TextView) findViewById(R.id.error_hit_text);
        mErrorTV.setVisibility(View.GONE);
        // default show loading
        mLoadingBox = (LinearLayout) findViewById(R.id.empty_loading_box);
        mLoadingBox.setVisibility(View.VISIBLE);
        mLoadingIcon = (RotateImageView) findViewById(R.id.loading_icon);
        mLoadingIcon.startRotate();
        mLoadingText = (TextView) findViewById(R.id.loading_text);
        mLoadingText.setText(R.string.copying_wait);
        return mLayoutView;
    }
  
    
    @Override
    public void onPathSelectBegin(String destServerPath) {
        
    }
    
    
    @Override
    public void onPathSelectEnd(String destServerPath) {
        
    }
    
    
    @Override
    public void showLoading() {
     
    }
    
    
    @Override
    public void showSuccess(ArrayList<String> uKeys, boolean fromShare) {
        // The spinner stops before either branch, whether the activity then closes or the install
        // screen replaces this fragment.
        mLoadingIcon.stopRotate();
        // The activity finishes only when the video plugin is installed and AppUpgradeHelper
        // reports no version change; otherwise the install screen is shown.
        if (VideoPluginManager.getInstance().isPluginInstalled((getContext())) 
                && !AppUpgradeHelper.hasApkVersion2Changed()) {
            this.getActivity().finish();
            
        } else {
            // A permission check is requested from the presenter before this fragment's container
            // is handed to InstallVideoPluginFragmentView with type 2, the keys and the share
            // flag.
            mPresenter.checkPermission();
            InstallVideoPluginFragmentView f = InstallVideoPluginFragmentView.newInstance(
                        2, uKeys, fromShare);
            
            FragmentTransaction mFragmentTransaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            
            mFragmentTransaction.replace(getId(), f);
           
            // commitAllowingStateLoss lets the replacement go through even after the activity has
            // saved its state, where a plain commit would throw.
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }
    
    
    @Override
    public boolean showServerBan(RemoteExceptionInfo exceptionInfo) {
        // Returns whatever AccountErrorHandler reports for the ban, using the hosting activity.
        return new AccountErrorHandler().handleServerBan(this.getActivity(),
                exceptionInfo);
    }
    
    @Override
    public void showError(String errorMsg) {
        // Swaps the loading panel for the error text.
        mLoadingIcon.stopRotate();
        mErrorTV.setVisibility(View.VISIBLE);
        mErrorTV.setText(errorMsg);
        mLoadingBox.setVisibility(View.GONE);
    }
    
    
    @Override
    public void showCurrentTargetPath(String mPath) {
        
    }
    

}
