/*
 * Shows a bottom bar for copying shared files into a folder the user picks: a folder button with
 * the target path, a copy button with the selection count, and a loading box. onViewCreated builds
 * a MboxObjectOperatorPresenter with this fragment as its view and path taker. The presenter then
 * calls back through showLoading, showSuccess, showError and onPathSelectEnd, which switch which
 * of the select layout, done-path text, loading box and list text are visible. Numeric errors go
 * through SaveFileManager to a plain error dialog or an upgrade guide dialog. Success, or an error
 * that carries a message, finishes the host activity.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigSaveFile;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.SaveFileManager;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.presenter.IMboxCopyByUserCallback;
import com.baidu.netdisA.ui.cloudp2p.presenter.MboxObjectOperatorPresenter;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.view.IPathSelectTaker;
import com.baidu.netdisA.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.ProgressButton;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class MboxCopyByUserFragmentView extends BaseFragment implements View.OnClickListener, IMboxCopyByUserCallback,
    IPathSelectTaker, Wap2NetdiskConstant {

    public static final String TAG = "MboxCopyByUserFragmentView";

    /**
     * Same bundle as the fragment arguments; onViewCreated needs a non-null "extra_bean"
     * parcelable in it and may read a "key_file_fsids" long array.
     */
    private Bundle mBundle;
    /**
     * Package-visible flag picked for the transfer statistics event in onClick; onCreate resets it
     * to false.
     */
    boolean mIsChangeDir;
    /**
     * Created in onViewCreated, so onActivityResult and onClick depend on the view having been
     * created first.
     */
    MboxObjectOperatorPresenter mMboxPresenter;
    private LinearLayout mSelectLayout;
    private TextView mDonePathLayout;
    private ProgressButton mPathSelectBtn; // 选择路径
    /**
     * Fetched in onCreate from the "save_file_service" service; showNoPermissionDialog uses it to
     * turn error codes into a dialog type and banner url.
     */
    private SaveFileManager mSaveFileManager;
    private Button mCopyBtn;
    private LinearLayout mLoadingBox;
    private RotateImageView mLoadingIcon;
    private TextView mLoadingText;

    /** 显示加载列表 */
    private TextView mLoadList;

    /**
     * 出错时
     */
    final void handleAfterError(boolean isMessage) {
        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);
        mSelectLayout.setVisibility(View.VISIBLE);
        mDonePathLayout.setVisibility(View.GONE);
        if (isMessage) {
            getActivity().finish();
        }
    }

    /**
     * The bundle becomes the fragment arguments, which onViewCreated reads back and passes to the
     * presenter.
     */
    public static MboxCopyByUserFragmentView newInstance(Bundle savedInstanceState) {
        MboxCopyByUserFragmentView fragmentView = new MboxCopyByUserFragmentView();
        fragmentView.setArguments(savedInstanceState);
        return fragmentView;
    }

    /**
     * Builds a one-button dialog that cannot be cancelled, so the user can only leave through the
     * confirm button handled by MboxCopyByUserDialogListener.
     */
    private void showErrorDialog(String title, String message) {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createSimpleDialog(getActivity(), title, message, getString(R.string.copy_error_confirm));
        dialogHelper.setListener(new MboxCopyByUserDialogListener(this));
        dialogHelper.setCancelable(false);
    }

    /**
     * Builds the upgrade guide dialog for a dialog type from SaveFileManager; any type other than
     * 1, 2, 4 or 1000 returns without showing anything.
     */
    private void showGuideVipDialog(int errorCode, @DrawableRes int imageId, String url) {
        int bottomRightImgResId = 2130837835;
        boolean isVip; // 会员标志
        // Only account level 1 counts as isVip here, so level 2 and every other level get the
        // non-VIP texts below.
        if (1 == AccountUtils.getInstance().getLevel()) {
            isVip = true;
        } else {
            isVip = false;
        }
        int bottomMiddleTextResId = R.string.save_file_limit_body;
        int bottomMiddleImgResId = 2130837672;
        int bottomLeftImgId;
        String content;
        String subContent;
        int bottomRightTextResId;
        int bottomLeftTextResId;

        // Cases 1, 2 and 4 set the right-hand text and image to -1, while 1000 keeps the right
        // image and sets the middle text and image to -1. For example, type 2 at level 1 picks the
        // "become svip" label and logs the upgrade event.
        switch (errorCode) {
            case 1:
                content = getString(R.string.save_file_limit_normal, ConfigSaveFile.getLimitNumber(1));
                subContent = getString(R.string.save_file_button_svip);
                bottomLeftImgId = 2130837836;
                bottomRightTextResId = -1;
                bottomRightImgResId = -1;
                bottomLeftTextResId = R.string.save_file_limit_title;
                break;
            case 2:
                if (isVip) {
                    bottomLeftTextResId = R.string.save_file_become_svip;
                    content = getString(R.string.save_file_limit_svip, ConfigSaveFile.getLimitNumber(2));
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_upgrade_svip_dialog_show");
                } else {
                    bottomLeftTextResId = R.string.save_file_become_vip;
                    content = getString(R.string.save_file_limit_vip, ConfigSaveFile.getLimitNumber(2));
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_buy_svip_dialog_show");
                }
                subContent = getString(R.string.save_file_button_svip);
                bottomLeftImgId = 2130837835;
                bottomRightTextResId = -1;
                bottomRightImgResId = -1;
                break;
            case 4:
                if (isVip) {
                    bottomLeftTextResId = R.string.save_file_become_svip;
                    content = getString(R.string.save_file_limit_svip_body);
                } else {
                    bottomLeftTextResId = R.string.save_file_become_vip;
                    content = getString(R.string.save_file_limit_vip_body);
                }
                subContent = getString(R.string.save_file_button_vip);
                bottomLeftImgId = 2130837835;
                bottomRightTextResId = -1;
                bottomRightImgResId = -1;
                break;
            case 1000:
                bottomLeftImgId = 2130837836;
                bottomRightTextResId = isVip ? R.string.save_file_become_svip : R.string.save_file_become_vip;
                content = getString(R.string.save_file_limit_both, ConfigSaveFile.getLimitNumber(1),
                        ConfigSaveFile.getLimitNumber(2));
                subContent = getString(R.string.save_file_button_svip);
                bottomMiddleImgResId = -1;
                bottomMiddleTextResId = -1;
                bottomLeftTextResId = R.string.save_file_limit_title;
                break;
            default:
                return;
        }

        DialogHelper dialogHelper = new DialogHelper();
        Dialog dialog;
        // With no banner url the dialog uses the local imageId; otherwise the banner dialog loads
        // the url and imageId goes unused.
        if (TextUtils.isEmpty(url)) {
            dialog = dialogHelper.createImageDialogWithTexts(getActivity(), bottomLeftTextResId,
                    bottomMiddleTextResId, bottomRightTextResId, imageId, bottomMiddleImgResId, content,
                    subContent, bottomLeftImgId, bottomRightImgResId);
        } else {
            dialog = dialogHelper.createBannerDialogWithTexts(getActivity(), bottomLeftTextResId,
                    bottomMiddleTextResId, bottomRightTextResId, url, bottomMiddleImgResId, content,
                    subContent, bottomLeftImgId, bottomRightImgResId);
        }

        dialogHelper.setListener(new BuyGuideDialogListener(this, errorCode, isVip));
        // The dialog is shown only while the activity is still alive. The dismiss listener is
        // attached after show and carries the error code.
        if (!getActivity().isFinishing() && dialog != null) {
            dialog.show();
            dialog.setOnDismissListener(new BuyGuideDismissListener(this, errorCode));
        }
    }

    private void showNoPermissionDialog(int errorCode) {
        // The same errorCode yields both the dialog type and the banner url; the type is passed on
        // as the guide dialog's errorCode, so its cases must match those below.
        int buyPageType = mSaveFileManager.getBuyVipState(errorCode);
        String bannerUrl = mSaveFileManager.getSaveFilePath(errorCode);
        switch (buyPageType) {
            // Types -1 and 5 get a plain error dialog. Types 1, 2 and 1000 share one image and
            // type 4 uses another. Unknown types show nothing.
            case -1:
                showErrorDialog(getString(R.string.dialog_title_max_limit),
                        getString(R.string.dialog_content_max_limit,
                                ConfigSaveFile.getLimitNumber(2)));
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("save_file_over_max_limit_dialog_show");
                break;
            case 1:
                showGuideVipDialog(buyPageType, 2130837821, bannerUrl);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_buy_dialog_show");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_save_file_guide_buy_vip_dialog_show");
                break;
            case 2:
                showGuideVipDialog(buyPageType, 2130837821, bannerUrl);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_buy_dialog_show");
                break;
            case 4:
                showGuideVipDialog(buyPageType, 2130837820, bannerUrl);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_no_space_guide_buy_dialog_show");
                break;
            case 5:
                showErrorDialog(getString(R.string.dialog_title_max_limit), getString(R.string.save_file_limit_reached));
                break;
            case 1000:
                showGuideVipDialog(buyPageType, 2130837821, bannerUrl);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_3_buy_dialog_show");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_3_buy_dialog_show_2");
                break;
            default:
                break;
        }
    }

    /**
     * Sets the copy label and enabled state from a count. For example, 3 gives the label plus
     * "(3)" and enables it, while 0 gives the bare label and disables it.
     */
    public void changeSelected(int selectCount) {
        String text = getResources().getString(R.string.menu_more_copy);
        if (selectCount != 0) {
            text += ("(" + selectCount + ")");
            mCopyBtn.setEnabled(true);
        } else {
            mCopyBtn.setEnabled(false);
        }
        mCopyBtn.setText(text);
    }

    @Override
    public long[] getFilesFsid() {
        // Any host that is not MboxShareLinkActivity is cast to MboxMsgFileDetailActivity, so this
        // fragment must live in one of those two.
        FragmentActivity activity = getActivity();
        if (activity instanceof MboxShareLinkActivity) {
            return ((MboxShareLinkActivity) activity).getFilesFsid();
        } else {
            return ((MboxMsgFileDetailActivity) activity).getFilesFsid();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Path picker results go to the presenter, which later reports the chosen folder through
        // onPathSelectEnd.
        mMboxPresenter.onSelectPathResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_operate_btn:
                // Without a connection it only shows a toast. Otherwise it starts the presenter's
                // operation and logs whether the folder was changed first.
                if (NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                    mMboxPresenter.reportTransferFailure();
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_file_detail_transfer",
                            mIsChangeDir ? "cloudp2p_transfer_change_dir" : "cloudp2p_direct_transfer");
                } else {
                    ToastHelper.showLongToast(R.string.globa_no_network);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsChangeDir = false;
        mSaveFileManager = (SaveFileManager) getService("save_file_service");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout params are not applied.
        mLayoutView = inflater.inflate(R.layout.files_operate_footer, null, false);
        return mLayoutView;
    }

    @Override
    public void onPathSelectBegin(String desPath) {
    }

    @Override
    public void onPathSelectEnd(String desPath) {
        showCurrentTargetPath(desPath);
        // Stops the loading state that onViewCreated started on the folder button.
        mPathSelectBtn.stopLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectLayout = (LinearLayout) findViewById(R.id.select_layout);
        mDonePathLayout = (TextView) findViewById(R.id.done_path_layout);
        mBundle = getArguments();
        // The presenter must exist before showCurrentTargetPath below, which asks it for the
        // current save path.
        mMboxPresenter = new MboxObjectOperatorPresenter(getActivity(), this, this, mBundle);
        mPathSelectBtn = (ProgressButton) findViewById(R.id.local_path_set_btn);
        mPathSelectBtn.setBackgroundResource(R.drawable.unify_bottom_button_right);
        Drawable icon = getResources().getDrawable(R.drawable.icon_folder);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mPathSelectBtn.setCompoundDrawables(icon, null, null, null);
        mPathSelectBtn.setSingleLine(true);
        mPathSelectBtn.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mPathSelectBtn.setGravity(Gravity.CENTER);
        mPathSelectBtn.setTextAppearance(getContext(), R.style.btn_file_oper);
        mPathSelectBtn.setCompoundDrawablePadding(5);
        mPathSelectBtn.setOnClickListener(new MboxCopyByUserChangeDirListener(this));
        // The folder button stays in its loading state until onPathSelectEnd calls stopLoad.
        mPathSelectBtn.startLoad();

        mCopyBtn = (Button) findViewById(R.id.local_operate_btn);
        mLoadingBox = (LinearLayout) findViewById(R.id.loading_box);
        mLoadingIcon = (RotateImageView) findViewById(R.id.loading_icon);
        mLoadingText = (TextView) findViewById(R.id.loading_text);

        mLoadList = (TextView) mLayoutView.findViewById(R.id.select_list);
        TextView modifySelectTitle = (TextView) findViewById(R.id.select_title);
        modifySelectTitle.setTextSize(12);

        mSelectLayout.setBackgroundDrawable(null);
        mDonePathLayout.setVisibility(View.GONE);
        mCopyBtn.setText(R.string.menu_more_copy);
        mCopyBtn.setEnabled(true);
        mCopyBtn.setOnClickListener(this);

        mLoadingBox.setVisibility(View.GONE);

        // 设置loadingText
        String loadingDescription;
        // Level 2 gets the limit hint naming svip, level 1 the one naming vip, and every other
        // level a generic loading text.
        if (AccountUtils.getInstance().getLevel() == 2) {
            loadingDescription = getString(
                    R.string.save_limit_hint, getString(R.string.navigation_svip));
        } else if (AccountUtils.getInstance().getLevel() == 1) {
            loadingDescription = getString(
                    R.string.save_limit_hint, getString(R.string.navigation_vip));
        } else {
            loadingDescription = getString(R.string.loading_description);
        }

        mLoadingText.setText(loadingDescription);

        modifySelectTitle.setText(R.string.select_dir);

        showCurrentTargetPath(mMboxPresenter.getSavePath());

        // A single-file bean always counts as 1. Otherwise the count is the fsid array length, and
        // a missing or empty array gives 0, which disables the copy button.
        FileDetailBean bean = (FileDetailBean) mBundle.getParcelable("extra_bean");
        long[] filesFSID = mBundle.getLongArray("key_file_fsids");
        if (bean.isSingeFile()) {
            changeSelected(1);
        } else if (filesFSID == null || filesFSID.length == 0) {
            changeSelected(0);
        } else {
            changeSelected(filesFSID.length);
        }
    }

    @Override
    public void showCurrentTargetPath(String directory) {

        // Skipped once the fragment is detached or its activity is finishing; directory must not
        // be null.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The root gets the drive title and exactly "/apps" gets a fixed label. Any other path
        // shows its last segment: "/a/b/" has its trailing slash removed and becomes "b". "/apps/"
        // is not matched by the check above, so it becomes "apps".
        if (directory.equalsIgnoreCase(FileUtils.SEPARATOR)) {
            directory = getString(R.string.netdisk_name_title);
        } else if (directory.equals("/apps")) {
            directory = getString(R.string.menu_synchronous_common_use_dir);
        } else {
            // trim the ending "/"
            if (directory.endsWith(FileUtils.SEPARATOR)) {
                directory = directory.substring(0, directory.length() - 1);
            }
            // get the last directory
            int pos = directory.lastIndexOf(FileUtils.SEPARATOR);

            if (pos != -1) {
                directory = directory.substring(pos + 1);
            }
        }

        mPathSelectBtn.setText(directory);
    }


    @Override
    public void showError(int errorCode) {
        // Numeric errors are dropped while the fragment is not attached; otherwise they become a
        // dialog.
        if (!isAdded()) {
            return;
        }
        showNoPermissionDialog(errorCode);
    }

    @Override
    public void showError(String message) {
        if (!isAdded()) {
            return;
        }

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A non-null message is shown as a toast and then closes the activity through
        // handleAfterError. A null message only restores the selection views.
        if (null != message) {
            Context context = getContext();
            ToastHelper.showToast(message);
        }
        handleAfterError(message != null);
    }

    public void showLoadListView(boolean isShowList) {

        // true leaves only the list text visible. false hides it and shows both the select layout
        // and the done-path text. The loading box is hidden and its spinner stopped either way.
        if (isShowList) {
            mLoadingBox.setVisibility(View.GONE);
            mLoadingIcon.stopRotate();
            mSelectLayout.setVisibility(View.GONE);
            mDonePathLayout.setVisibility(View.GONE);
            mLoadList.setVisibility(View.VISIBLE);
        } else {
            mLoadingBox.setVisibility(View.GONE);
            mLoadingIcon.stopRotate();
            mSelectLayout.setVisibility(View.VISIBLE);
            mDonePathLayout.setVisibility(View.VISIBLE);
            mLoadList.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Hides both the select layout and the done-path text while the spinner runs; showSuccess,
        // showError and showLoadListView stop it again.
        mLoadingBox.setVisibility(View.VISIBLE);
        mLoadingIcon.startRotate();
        mSelectLayout.setVisibility(View.GONE);
        mDonePathLayout.setVisibility(View.GONE);
    }


    @Override
    public boolean showServerBan(RemoteExceptionInfo remoteExcepetionInfo) {
        AccountErrorHandler handler = new AccountErrorHandler();
        // Returns whatever AccountErrorHandler.handleBan reports for this remote error.
        return handler.handleBan(getActivity(), remoteExcepetionInfo);
    }

    /**
     * 显示保存成功后的界面
     */
    @Override
    public void showSuccess(ArrayList<String> directories, boolean isFinish) {
        // Neither argument is read; it always toasts the saved message, shows the done-path text
        // and finishes the activity.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Context context = getContext();
        ToastHelper.showToast(R.string.mbox_copy_saved);
        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);
        mSelectLayout.setVisibility(View.GONE);
        mDonePathLayout.setVisibility(View.VISIBLE);
        getActivity().finish();
    }

    /**
     * 显示保存成功后的界面
     */
    @Override
    public void showSuccess(boolean isFinish) {
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Context context = getContext();
        ToastHelper.showToast(R.string.mbox_copy_saved);
        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);
        // isFinish only picks which layout is visible; the activity is finished in both cases.
        if (isFinish) {
            mSelectLayout.setVisibility(View.GONE);
            mDonePathLayout.setVisibility(View.VISIBLE);
        } else {
            mSelectLayout.setVisibility(View.VISIBLE);
            mDonePathLayout.setVisibility(View.GONE);
        }
        getActivity().finish();
    }

}
