/*
 * Two-button tab switcher between an unuploaded list and an all-files list, each button labelled
 * with its item count. A tap first notifies mClickListener and then restyles both buttons so that
 * only the chosen one looks selected. setSpinnerListItemNum updates a single label by tab index.
 * When the view is created both counts read 0 and the unuploaded tab is shown as selected.
 */
package com.baidu.netdisA.ui.localfile.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.localfile.baseui.UploadFileOperationBaseFragment;

/**
 * tab选择
 * 
 */
public class TabFragment extends UploadFileOperationBaseFragment implements View.OnClickListener {
    private static final String TAG = "TabFragment";

    /**
     * Tab indices accepted by setSpinnerListItemNum; any other index is ignored.
     */
    public static final int UNUPLOADED_FILE = 0;
    public static final int ALL_FILE = 1;

    private Button mUnUploadButton;
    private Button mAllUploadButton;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // The uploaded_tab view is the button held in mUnUploadButton, so it maps to the
            // unuploaded-tab callback.
            case R.id.uploaded_tab:
                if (mClickListener != null) {
                    mClickListener.clickUnUploadTab();
                }

                setAllUploadButtonSelected(false);
                break;

            // Likewise unupload_tab is mAllUploadButton and selects the all-files tab.
            case R.id.unupload_tab:
                if (mClickListener != null) {
                    mClickListener.clickAllUploadTab();
                }

                setAllUploadButtonSelected(true);
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upload_tab_btn, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onClick keys on these view ids, so it must stay in step with which id each field is
        // bound to.
        mUnUploadButton = (Button) view.findViewById(R.id.uploaded_tab);
        mUnUploadButton.setOnClickListener(this);

        mAllUploadButton = (Button) view.findViewById(R.id.unupload_tab);
        mAllUploadButton.setOnClickListener(this);

        // Both counts start at 0 until the host reports real numbers.
        setSpinnerListItemNum(UNUPLOADED_FILE, 0);
        setSpinnerListItemNum(ALL_FILE, 0);

        setAllUploadButtonSelected(false);
    }

    /**
     * Index 0 writes the count into the unuploaded button through unupload_tab_text, and index 1
     * into the all-files button through uploaded_tab_text. For example, (1, 12) formats 12 into
     * the all-files label.
     */
    public void setSpinnerListItemNum(final int index, final int pageItemNum) {
        switch (index) {
            case UNUPLOADED_FILE:
                mUnUploadButton.setText(getString(R.string.unupload_tab_text, pageItemNum));
                break;

            case ALL_FILE:
                mAllUploadButton.setText(getString(R.string.uploaded_tab_text, pageItemNum));
                break;

            default:
                break;
        }
    }

    /**
     * Always restyles both buttons together, so exactly one has the selected background with white
     * text and the other the normal background with black text.
     */
    private void setAllUploadButtonSelected(final boolean isAllUploadButton) {
        if (isAllUploadButton) {
            mAllUploadButton.setBackgroundResource(R.drawable.tab_btn_left_sel_bg);
            mAllUploadButton.setTextAppearance(getContext(), R.style.content_white);
            mUnUploadButton.setBackgroundResource(R.drawable.tab_btn_left_nor_bg);
            mUnUploadButton.setTextAppearance(getContext(), R.style.content_black);
        } else {
            mAllUploadButton.setBackgroundResource(R.drawable.tab_btn_right_nor_bg);
            mAllUploadButton.setTextAppearance(getContext(), R.style.content_black);
            mUnUploadButton.setBackgroundResource(R.drawable.tab_btn_right_sel_bg);
            mUnUploadButton.setTextAppearance(getContext(), R.style.content_white);
        }
    }
}
