package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.ui.view.IPathSelectTaker;
import com.baidu.netdisA.ui.view.IUploadPathSelectView;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.ProgressButton;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Bottom part of the offline-download screens (url link, magnet and BT file lists): the target
 * folder on the netdisk and the done button. A tap on the folder asks the registered taker to pick
 * another one (onPathSelectBegin); the done button hands it the chosen folder (onPathSelectEnd)
 * and shows the loading box until showError or the host's success resets the screen.
 */
public class SelectUploadPathFragment extends BaseFragment implements IUploadPathSelectView {

    private static final String EXTRA_UPLOAD_PATH = "upload_path";

    private static final String EXTRA_DONE_TEXT = "done_text";

    IPathSelectTaker mSelectTaker;

    String mUploadPath;

    private LinearLayout mSelectLayout;

    private ProgressButton mPathSelectBtn;

    private Button mDoneBtn;

    private LinearLayout mLoadingBox;

    private RotateImageView mLoadingIcon;

    private TextView mLoadingText;

    private boolean mDoneEnabled;

    private String mLoadingHint;

    public SelectUploadPathFragment() {
    }

    /**
     * @param uploadPath the netdisk folder shown first
     * @param doneText the label of the done button
     */
    public static SelectUploadPathFragment newInstance(String uploadPath, String doneText) {
        SelectUploadPathFragment fragment = new SelectUploadPathFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_UPLOAD_PATH, uploadPath);
        args.putString(EXTRA_DONE_TEXT, doneText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mUploadPath == null && getArguments() != null) {
            mUploadPath = getArguments().getString(EXTRA_UPLOAD_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.copy_by_user_fragment_view, null, false);
        mSelectLayout = (LinearLayout) findViewById(R.id.copy_select_box);
        findViewById(R.id.save_done_path_layout).setVisibility(View.GONE);
        findViewById(R.id.kindly_reminder).setVisibility(View.GONE);
        mPathSelectBtn = (ProgressButton) findViewById(R.id.copy_select_path_btn);
        mPathSelectBtn.setSingleLine(true);
        mPathSelectBtn.setEllipsize(TruncateAt.MIDDLE);
        mPathSelectBtn.setOnClickListener(new SelectPathClickListener(this));
        mDoneBtn = (Button) findViewById(R.id.copy_btn);
        mDoneBtn.setText(getArguments().getString(EXTRA_DONE_TEXT));
        mDoneBtn.setOnClickListener(new DoneClickListener(this));
        mLoadingBox = (LinearLayout) findViewById(R.id.loading_box);
        mLoadingIcon = (RotateImageView) findViewById(R.id.loading_image);
        mLoadingText = (TextView) findViewById(R.id.loading_hint);
        if (mLoadingHint != null) {
            mLoadingText.setText(mLoadingHint);
        }
        hideLoading();
        mDoneBtn.setEnabled(mDoneEnabled);
        showCurrentTargetPath(mUploadPath);
        return mLayoutView;
    }

    public void registerActionTaker(IPathSelectTaker taker) {
        mSelectTaker = taker;
    }

    public void unregisterActionTaker() {
        mSelectTaker = null;
    }

    /**
     * Keeps path as the folder handed on by the done button and shows its last segment ("/" as
     * the netdisk root).
     */
    public void showCurrentTargetPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mUploadPath = path;
        if (mPathSelectBtn == null || !isAdded()) {
            return;
        }
        String label;
        if (FileUtils.SEPARATOR.equals(path)) {
            label = getString(R.string.netdisk_root_path);
        } else {
            label = path.endsWith(FileUtils.SEPARATOR) ? path.substring(0, path.length() - 1) : path;
            label = label.substring(label.lastIndexOf(FileUtils.SEPARATOR) + 1);
        }
        mPathSelectBtn.setText(label);
    }

    public void setDoneBtnEnabled(boolean enabled) {
        mDoneEnabled = enabled;
        if (mDoneBtn != null) {
            mDoneBtn.setEnabled(enabled);
        }
    }

    /**
     * Text shown in the loading box while the done request runs.
     */
    public void setLoadingText(String text) {
        mLoadingHint = text;
        if (mLoadingText != null) {
            mLoadingText.setText(text);
        }
    }

    final void onDoneClicked() {
        if (mSelectTaker == null) {
            return;
        }
        showLoading();
        mSelectTaker.onPathSelectEnd(mUploadPath);
    }

    private void showLoading() {
        if (mLoadingBox == null) {
            return;
        }
        mSelectLayout.setVisibility(View.GONE);
        mDoneBtn.setVisibility(View.GONE);
        mLoadingBox.setVisibility(View.VISIBLE);
        mLoadingText.setVisibility(View.VISIBLE);
        mLoadingIcon.setVisibility(View.VISIBLE);
        mLoadingIcon.startRotate();
    }

    private void hideLoading() {
        if (mLoadingBox == null) {
            return;
        }
        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);
        mLoadingText.setVisibility(View.GONE);
        mLoadingIcon.setVisibility(View.GONE);
        mSelectLayout.setVisibility(View.VISIBLE);
        mDoneBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the loading state so the user can try again; a non-empty message is also shown as a
     * toast.
     */
    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.showToast(msg);
        }
        hideLoading();
    }

    static class DoneClickListener implements View.OnClickListener {
        private final SelectUploadPathFragment fragment;

        DoneClickListener(SelectUploadPathFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.onDoneClicked();
        }
    }
}
