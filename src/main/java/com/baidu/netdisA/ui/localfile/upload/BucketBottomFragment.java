/*
 * Bottom confirmation bar whose single button shows how many folders are selected and forwards
 * taps to an IOnBottomClickListener. The button starts disabled with a prompt text and is enabled
 * only while the host reports a positive count through setBottomBtnText.
 */
package com.baidu.netdisA.ui.localfile.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.BaseFragment;

/**
 * 底部Fragment
 *
 */
public class BucketBottomFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "BucketBottomFragment";

    private Button mBottomBtn;
    /**
     * The host sets this after creating the fragment; onClick checks it for null before
     * forwarding.
     */
    private IOnBottomClickListener mOnBottomClickListener;

    /**
     * 设置按钮可用状态
     *
     * @param enabled
     */
    private void setBottomBtnEnable(final boolean enabled) {
        mBottomBtn.setEnabled(enabled);
    }

    @Override
    public void onClick(final View v) {
        // Only the bottom_btn id is handled; other views are ignored.
        switch (v.getId()) {
            case R.id.bottom_btn:
                if (mOnBottomClickListener != null) {
                    mOnBottomClickListener.onBottomClick();
                }
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_bucket_bottom, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBottomBtn = (Button) view.findViewById(R.id.bottom_btn);
        mBottomBtn.setOnClickListener(this);
        // Starts in the empty state, so the button stays disabled until a selection is reported.
        setBottomBtnText(0);
    }

    /**
     * A count above zero is formatted into the label and enables the button; zero or a negative
     * count shows the plain prompt and disables it. mBottomBtn is assigned only in onViewCreated,
     * so the view must exist before this is called.
     */
    public void setBottomBtnText(final int pageItemNum) {
        String strBtn;
        if (pageItemNum > 0) {
            strBtn = getResources().getString(R.string.bottom_btn_nor_tip, pageItemNum);
            mBottomBtn.setText(strBtn);
            setBottomBtnEnable(true);
        } else { // 没有选中任何内容，去掉数量提示
            mBottomBtn.setText(R.string.bottom_btn_sel_tip);
            setBottomBtnEnable(false);
        }
    }

    /**
     * 设置底部按钮事件
     *
     * @param listener  事件
     */
    public void setOnBottomClickListener(final IOnBottomClickListener listener) {
        this.mOnBottomClickListener = listener;
    }

    /**
     * 底部按钮点击事件
     * 
     */
    public interface IOnBottomClickListener {
        /**
         * 底部按钮点击
         */
        void onBottomClick();
    }
}
