package com.baidu.netdisA.ui.widget;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.ui.view.IView;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Base of the app's fragments. mLayoutView holds the view a subclass inflates in onCreateView;
 * services come from the hosting BaseActivity, so a fragment shares its screen's managers.
 */
public class BaseFragment extends Fragment implements IView {

    protected View mLayoutView;

    private Dialog mProgressDialog;

    /**
     * The manager named name from the hosting BaseActivity, or null when there is no such host.
     */
    public Object getService(String name) {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getService(name);
        }
        return null;
    }

    /**
     * True when the fragment is detached, being removed, or its activity is finishing.
     */
    public boolean isDestroying() {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return true;
        }
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).isDestroying();
        }
        return getActivity().isFinishing();
    }

    /**
     * Called by the host when back is pressed; true when the fragment handled it.
     */
    public boolean onBackKeyPressed() {
        return false;
    }

    /**
     * A view of the fragment's layout, or null before onCreateView.
     */
    public View findViewById(int id) {
        return mLayoutView == null ? null : mLayoutView.findViewById(id);
    }

    /**
     * The loading dialog with the text resId.
     */
    @Override
    public void startProgress(int resId) {
        stopProgress(resId);
        if (!isDestroying()) {
            mProgressDialog = LoadingDialog.show(getActivity(), resId);
        }
    }

    @Override
    public void stopProgress(int resId) {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    @Override
    public void showError(int resId) {
        ToastHelper.showToast(resId);
    }

    @Override
    public void showError(String msg) {
        ToastHelper.showToast(msg);
    }

    @Override
    public void showSuccess(int resId) {
        ToastHelper.showToast(resId);
    }

    @Override
    public void showSuccess(String msg) {
        ToastHelper.showToast(msg);
    }

    protected void showToast(int resId) {
        ToastHelper.showToast(resId);
    }

    protected void showToast(String text) {
        ToastHelper.showToast(text);
    }

    @Override
    public void onDestroyView() {
        stopProgress(0);
        super.onDestroyView();
        mLayoutView = null;
    }
}
