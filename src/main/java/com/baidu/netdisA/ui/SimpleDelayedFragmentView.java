/*
 * Shows a loading panel while VideoPlayDelayedPresenter prepares a shared or album video, then
 * opens the player or replaces itself with the plugin install screen. Two factories fill the
 * arguments: newInstance with share id and private key, and newInstanceForAlbum with ALBUM_ID.
 * Both set operateType 2. onCreate passes all five string arguments to the presenter, so any key a
 * factory did not set arrives as null. The presenter's file receiver is registered in onCreateView
 * and unregistered in onDestroyView. setFileProperty stores the title, link, path and size that
 * showSuccess forwards to the install screen.
 */
package com.baidu.netdisA.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.presenter.VideoPlayDelayedPresenter;
import com.baidu.netdisA.ui.view.IDelayPlayerViedeoView;
import com.baidu.netdisA.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.util.AppUpgradeHelper;
import com.baidu.netdisA.util.VideoPluginManager;

public class SimpleDelayedFragmentView extends BaseFragment implements IDelayPlayerViedeoView, Wap2NetdiskConstant {
    
    public static final String TAG = "SimpleDelayedFragmentView";
 
   
    private VideoPlayDelayedPresenter mPresenter;
  
    private TextView mErrorTV;
    private LinearLayout mLoadingBox;
    private RotateImageView mLoadingIcon;
    private TextView mLoadingText;
 
    
    /**
     * These stay null, and mSize stays 0, unless setFileProperty is called; showSuccess passes
     * them on either way.
     */
    private String mTitle;
    private String mDlink;
    private String mPath;
    private long mSize;
    
    
    public static SimpleDelayedFragmentView newInstance(
            String userKey, String shareId, String fsId, String privateKey) {
        SimpleDelayedFragmentView f = new SimpleDelayedFragmentView();
        
        Bundle args = new Bundle();
        args.putString("userKey", userKey);
        args.putString("shareId", shareId);
        args.putString("fsid", fsId);
        args.putString("privateKey", privateKey);
        args.putInt("operateType", 2);
        f.setArguments(args);
        return f;
    }
    
    
    public static SimpleDelayedFragmentView newInstanceForAlbum(
            String userKey, String albumId, String fsId) {
        SimpleDelayedFragmentView f = new SimpleDelayedFragmentView();
        
        Bundle args = new Bundle();
        args.putString("userKey", userKey);
        args.putString("ALBUM_ID", albumId);
        args.putString("fsid", fsId);
        args.putInt("operateType", 2);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scheduling waits until onActivityCreated, after onCreateView has built the views and
        // registered the file receiver.
        mPresenter.scheduleDelayedPlay();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Bundle.getString returns null for absent keys, so the shared-video path passes a null
        // album id and the album path passes a null share id and private key.
        mPresenter = new VideoPlayDelayedPresenter(this , 
                getArguments().getString("userKey"),
                getArguments().getString("shareId"),
                getArguments().getString("fsid"),
                getArguments().getString("privateKey"), 
                getArguments().getString("ALBUM_ID"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.simple_delayed, null, false);
        mErrorTV = (TextView) findViewById(R.id.error_hit_text);
        mErrorTV.setVisibility(View.GONE);
        // default show loading
        mLoadingBox = (LinearLayout) findViewById(R.id.empty_loading_box);
        mLoadingBox.setVisibility(View.VISIBLE);
        mLoadingIcon = (RotateImageView) findViewById(R.id.loading_icon);
        mLoadingIcon.startRotate();
        mLoadingText = (TextView) findViewById(R.id.loading_text);
        mLoadingText.setText(R.string.copying_wait);
        // The receiver lives exactly as long as the view hierarchy: it is registered here and
        // unregistered in onDestroyView.
        mPresenter.registerFileReceiver();
        return mLayoutView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView so the presenter stops receiving once the views
        // are being torn down.
        mPresenter.unregisterFileReceiver();
        super.onDestroyView();
    }


    public void showLoading() {
     
    }
    
    
    @Override
    public void showSuccess() {
        mLoadingIcon.stopRotate();
        // With the fragment detached there is no context and nothing further happens; the spinner
        // has already stopped.
        if (getContext() != null) {
            if (VideoPluginManager.getInstance().isPluginInstalled((getContext()))
                    && !AppUpgradeHelper.hasApkVersion2Changed()) {
                // With the plugin installed and no version change reported by AppUpgradeHelper,
                // the presenter opens the player directly.
                mPresenter.openPlayer();
            } else {
                mPresenter.requestPluginInstall();
                // The install screen gets type 2, the original arguments and the stored file
                // properties, so it can continue playback after installation.
                InstallVideoPluginFragmentView f = InstallVideoPluginFragmentView.newInstance(
                        2, getArguments()
                                .getString("userKey"),
                        getArguments().getString("shareId"),
                        getArguments().getString("fsid"),
                        getArguments().getString("privateKey"),
                        mTitle, mDlink, mPath, mSize);
                FragmentTransaction mFragmentTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(getId(), f);
                // The commit is allowed to lose state so the replacement still happens if the
                // activity has already saved its state.
                mFragmentTransaction.commitAllowingStateLoss();
            }
        }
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
    public void setFileProperty(String title, String dLink, String path, long size) {
        // Only stores the values; nothing is shown until showSuccess uses them.
        mTitle = title;
        mDlink = dLink;
        mPath = path;
        mSize = size;
    }
    

}
