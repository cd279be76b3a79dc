/*
 * Opens the netdisk at a directory taken from the intent extras. The path is made to start with a
 * separator, and the navigation history is reset to that single entry. The opened directory
 * becomes the floor of back navigation: there, back leaves edit mode or finishes the activity,
 * while deeper back presses pop the history. Each directory shown sets the title bar label to the
 * current directory's display name.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;

/**
 * 选择打开目录。
 */
public class OpenNetdiskFragment extends MyNetdiskFragment {
    public static final String TAG = "OpenNetdiskDirFragment";

    // 要打开的目录的路径
    private String mNeedOpenDir;

    /**
     * Read from EXTRA_NEED_LIST_FILES, where a missing extra gives false. It is passed to
     * setIsNeedList whenever the directory is shown.
     */
    private boolean mIsNeedList;

    /**
     * Set when an intent with extras is read. It is cleared when a diff result arrives or when
     * back finishes the activity from the opened directory.
     */
    protected boolean mIsFromOpenDir;

    @Override
    public void cancelEditMode() {
        super.cancelEditMode();
        // Leaving edit mode also hides the bottom empty view.
        mBottomEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void getMyNetdiskFiles() {
        if (!TextUtils.isEmpty(mNeedOpenDir)) {
            StringBuilder sb = new StringBuilder();
            sb.append("mOpenDir = ").append(mNeedOpenDir);
            mCurrentPath = mNeedOpenDir;
        }

        setIsNeedList(mIsNeedList);
        showDirFile(mCurrentPath);
    }

    public void initOpenDirIntent(Intent intent) {
        // An intent without extras changes nothing. With extras, a null or empty path becomes
        // File.separator, and a path such as "docs" gets FileUtils.SEPARATOR prepended. The result
        // becomes both the current path and the only history entry.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mNeedOpenDir = bundle.getString(OpenNetdiskActivity.EXTRA_OPEN_DIR_PATH);
            mIsNeedList = bundle.getBoolean(OpenNetdiskActivity.EXTRA_NEED_LIST_FILES);
            mIsFromOpenDir = true;

            if (!TextUtils.isEmpty(mNeedOpenDir)) {
                StringBuilder sb = new StringBuilder();
                sb.append("mNeedOpenDir=").append(mNeedOpenDir);
                if (!mNeedOpenDir.startsWith(File.separator)) {
                    mNeedOpenDir = new StringBuffer().append(FileUtils.SEPARATOR)
                            .append(mNeedOpenDir).toString();
                }
            } else {
                mNeedOpenDir = File.separator;
            }

            mCurrentPath = mNeedOpenDir;
            //清空上级目录记录
            historyPath.clear();
            historyPath.add(mCurrentPath);

            updateTitleBar();

            mBottomEmptyView.setVisibility(View.GONE);
            setIsNeedList(mIsNeedList);
            showDirFile(mCurrentPath);
        }
    }

    @Override
    public void onDiffFinished(int notifyId, Bundle data) {
        super.onDiffFinished(notifyId, data);
        switch (notifyId) {
            case 1:
                if (data.containsKey("com.baidu.netdisA.RESULT")) {
                    mIsFromOpenDir = false;
                    boolean success = data
                            .getBoolean("com.baidu.netdisA.RESULT");
                    if (success) {
                        enterDir(mCurrentPath);
                        updateTitleBar();
                    } else {
                        getActivity();
                        ToastHelper.showToast(R.string.network_exception);
                        mCurrentPath = "/";
                        showDir();
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onShareFinished() {
        cancelEditMode();
        updateTitleBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after super has built the views, because initOpenDirIntent uses mBottomEmptyView
        // and shows the directory. It always reads the activity's launch intent.
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        if (intent != null) {
            initOpenDirIntent(intent);
        }
    }

    @Override
    protected boolean processBack() {
        if (mNeedOpenDir.equals(mCurrentPath)) {
            if (!isViewMode) {
                cancelEditMode();
            }
            else {
                mIsFromOpenDir = false;
                getActivity().finish();
            }
        } else {
            if (!isViewMode) {
                cancelEditMode();
            }
            else {
                if (historyPath.size() > 0) {
                    mCurrentPath = historyPath.pop();
                    popHistoryPosition();
                }
                showDirFile(mCurrentPath);
            }
            updateTitleBar();
        }
        return true;
    }

    @Override
    protected void showDirFile(String path) {
        // The label uses mCurrentPath rather than the path argument, after super has shown the
        // directory.
        super.showDirFile(path);
        //显示title
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setCenterLabel(CloudFileUtils.getDisplayName(mCurrentPath));
    }
}
