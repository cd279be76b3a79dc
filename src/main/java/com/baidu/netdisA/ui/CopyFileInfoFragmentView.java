/*
 * Fragment showing the thumbnail, name and size of a shared file. The factory packs the share
 * details into the arguments, and onCreate turns them into a CopyFileInfoPresenter.
 * onActivityCreated then starts the presenter's shareFile, which fills the views through the
 * ICopyFileInfoView callbacks.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.presenter.CopyFileInfoPresenter;
import com.baidu.netdisA.ui.view.ICopyFileInfoView;
import com.baidu.netdisA.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisA.ui.widget.BaseFragment;

import java.util.ArrayList;

public class CopyFileInfoFragmentView extends BaseFragment implements ICopyFileInfoView, Wap2NetdiskConstant {

    public final static String TAG = "CopyFileInfoFragmentView";

    private ImageView mThumbnailIV;
    
    private TextView mFileNameTV;
    
    private TextView mFileSizeTV;

    private CopyFileInfoPresenter mPresenter;

    public CopyFileInfoFragmentView() {
    }

    public static CopyFileInfoFragmentView newInstance(ArrayList<String> arrayPath, String uk, String shareid, String fsid, String shorturl) {
        CopyFileInfoFragmentView fragment = new CopyFileInfoFragmentView();
        Bundle args = new Bundle();
        args.putStringArrayList("serverPaths", arrayPath);
        args.putString("userKey", uk);
        args.putString("shareId", shareid);
        args.putString("fsid", fsid);
        args.putString("privateKey", shorturl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so it exists before onActivityCreated uses it.
        mPresenter = new CopyFileInfoPresenter(this, getArguments().getStringArrayList("serverPaths"), getArguments().getString(
                "userKey"), getArguments().getString("shareId"), getArguments().getString("fsid"),getArguments().getString("privateKey"));
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the views are bound before the presenter
        // calls back into them.
        mPresenter.shareFile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for its layout params but not attached, as Fragment
        // requires.
        mLayoutView = inflater.inflate(R.layout.copy_file_info_fragment_view, container, false);
        mThumbnailIV = (ImageView) findViewById(R.id.file_thumbnail_iv);
        mFileNameTV = (TextView) findViewById(R.id.file_name_tv);
        mFileSizeTV = (TextView) findViewById(R.id.file_size_tv);
        return mLayoutView;
    }

    @Override
    public void showError(String msgType) {

    }

    @Override
    public ImageView getThumbnailImageView() {
        return mThumbnailIV;
    }
    
    @Override
    public void showFileName(String fileName) {
        if (mFileNameTV != null) {
            mFileNameTV.setText(fileName);
        }
    }

    @Override
    public void showFileSize(String size) {
        // The raw size text is placed into the copy_file_size template.
        String fileSize = getResources().getString(R.string.copy_file_size, size);
        mFileSizeTV.setText(fileSize);
    }


}
