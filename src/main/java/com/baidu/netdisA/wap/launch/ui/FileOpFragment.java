package com.baidu.netdisA.wap.launch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisA.R;

/**
 * 自己文件相关操作
 */
public class FileOpFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "FileOpFragment";
    private OnOperateInteractionListener mListener;
    private Button mDownloadButton;

    public FileOpFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of FileOpFragment.
     */
    public static FileOpFragment newInstance() {
        return new FileOpFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnOperateInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download && mListener != null) {
            mListener.onDownload();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_op, container, false);
        mDownloadButton = (Button) view.findViewById(R.id.download);
        mDownloadButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void setButtonClickable(boolean canDown) {
        if (mDownloadButton != null) {
            mDownloadButton.setEnabled(canDown);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnOperateInteractionListener {
        void onDownload();
    }
}
