/*
 * Destination bar for file uploads: a button showing where files will go, and a confirm button
 * whose label carries the selection count. Taps on either are forwarded to mClickListener as
 * clickUploadPathBtn or clickSelectOkBtn. The host stores a starting path with setFirstUploadPath
 * before the view is built, and onViewCreated styles the path button and shows that path.
 * setUploadPath turns any later full path into a short label, and setUploadPathText is the hook
 * subclasses override to show it elsewhere.
 */
package com.baidu.netdisA.ui.localfile.upload;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.ui.localfile.baseui.UploadFileOperationBaseFragment;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;
import com.baidu.netdisA.ui.widget.ProgressButton;

/**
 * 选择上传到
 * 
 */
public class SelectPathFragment extends UploadFileOperationBaseFragment implements View.OnClickListener {
    private static final String TAG = "SelectPathFragment";

    private static final int CREATE_FOLDER = 0x005;

    private TextView uploadToText;
    protected Button mSelectOkBtn;

    private ProgressButton mUploadPathBtn;

    /**
     * Starting destination, read once in onViewCreated; if it is set after the view is created, it
     * is not shown until setUploadPath is called again.
     */
    protected String mFirstUploadPath;

    private SafeBoxPresenter mSafeBoxPresenter;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.select_file_btn:
                if (mClickListener != null) {
                    mClickListener.clickSelectOkBtn();
                }
                break;

            case R.id.select_upload_btn:
                if (mClickListener != null) {
                    mClickListener.clickUploadPathBtn();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the setUploadPath call below, which compares the path against the
        // safe-box token.
        mSafeBoxPresenter = new SafeBoxPresenter(getActivity());

        uploadToText = (TextView) view.findViewById(R.id.upload_to_text);
        mUploadPathBtn = (ProgressButton) view.findViewById(R.id.select_upload_btn);

        // 设置选择上传至按钮
        mUploadPathBtn.setBackgroundResource(R.drawable.selector_select_upload_path_btn);
        Drawable drawable = getResources().getDrawable(R.drawable.uploadsettings_moveto_bt_ico_selector);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mUploadPathBtn.setCompoundDrawables(drawable, null, null, null);

        mUploadPathBtn.setSingleLine(true);
        // Long folder names are shown on one line and cut in the middle.
        mUploadPathBtn.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mUploadPathBtn.setGravity(Gravity.CENTER);
        mUploadPathBtn.setTextAppearance(getContext(), R.style.content_blue_l);
        mUploadPathBtn.setCompoundDrawablePadding(5);
        mUploadPathBtn.setOnClickListener(this);

        setUploadPath(mFirstUploadPath);

        mSelectOkBtn = (Button) view.findViewById(R.id.select_file_btn);
        mSelectOkBtn.setOnClickListener(this);
    }

    public void setFirstUploadPath(final String path) {
        mFirstUploadPath = path;
    }

    /**
     * Enabled only for a positive count. For example, 3 is formatted into
     * upload_select_file_format, while 0 shows the plain upload_select_file text.
     */
    public void setSelectOKBtnText(final int pageItemNum) {
        mSelectOkBtn.setEnabled(pageItemNum > 0);
        if (pageItemNum > 0) {
            String string = getString(R.string.upload_select_file_format, pageItemNum);
            mSelectOkBtn.setText(string);
        } else {
            mSelectOkBtn.setText(R.string.upload_select_file);
        }
    }

    public void setUploadPath(final String uploadPathText) {
        String uploadPathtext = uploadPathText;
        // Null or empty input leaves the current label unchanged.
        if (TextUtils.isEmpty(uploadPathtext)) {
            return;
        }
        // 根目录
        if (uploadPathtext.equalsIgnoreCase(FileUtils.SEPARATOR)) {
            uploadPathtext = getString(R.string.interface_download_root_path);
        } else if (uploadPathtext.equals("/apps")) {
            uploadPathtext = getString(R.string.download_appcenter_file_string);
        } else if (uploadPathtext.equals(mSafeBoxPresenter.getSafeBoxToken())
                || uploadPathtext.equals(mSafeBoxPresenter.getSafeBoxToken() + FileUtils.SEPARATOR)) {
            // The safe-box path matches with or without a trailing separator.
            uploadPathtext = getString(R.string.upload_safe_box);
        } else {
            // 以下为处理目录名的操作
            if (uploadPathtext.endsWith(FileUtils.SEPARATOR)) {
                uploadPathtext = uploadPathtext.substring(0, uploadPathtext.length() - 1);
            }

            int lastIndexOf = uploadPathtext.lastIndexOf(FileUtils.SEPARATOR);
            if (lastIndexOf != -1) {
                uploadPathtext = uploadPathtext.substring(lastIndexOf + 1);
            }
        }
        setUploadPathText(uploadPathtext);
    }

    /**
     * 设置上传至按钮的文本
     * 
     * @param uploadPathText
     *            上传至按钮文本
     */
    protected void setUploadPathText(final String uploadPathText) {
        // By default the text goes to the path button.
        mUploadPathBtn.setText(uploadPathText);
    }

    /**
     * 设置底部按钮的可用状态
     * 
     * @param isEnable
     */
    private void setSelectOKSelectPathBtnsEnable(final boolean isEnable) {
        // Both buttons exist only after onViewCreated, hence the null checks.
        if (mSelectOkBtn != null) {
            mSelectOkBtn.setEnabled(isEnable);
        }
        if (mUploadPathBtn != null) {
            mUploadPathBtn.setEnabled(isEnable);
        }
    }
}
