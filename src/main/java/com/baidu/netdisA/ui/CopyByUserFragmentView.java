/*
 * Fragment for saving files from a share link into the user's own storage, with a button to pick
 * the target folder and a button to start the save. One of three factories stores the share
 * details and an operation type (1 or 3) in the arguments. onCreateView reads them back to build a
 * CopyByUserPresenter, which then drives the screen through the ICopyByUserView callbacks:
 * showLoading, showSuccess, showError and showCurrentTargetPath. The selection count and the list
 * to save both come from the host, which is cast to ShareLinkActivity, so the fragment must be
 * hosted there. A picked folder arrives through onActivityResult, goes to the presenter, and
 * onPathSelectEnd then refreshes the label.
 */
package com.baidu.netdisA.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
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
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.module.sharelink.ShareLinkActivity;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.presenter.CopyByUserPresenter;
import com.baidu.netdisA.ui.view.ICopyByUserView;
import com.baidu.netdisA.ui.view.IPathSelectTaker;
import com.baidu.netdisA.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.ProgressButton;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * Only the save button routes clicks to onClick here; the path button gets its own
 * CopyByUserClickListener.
 */
public class CopyByUserFragmentView extends BaseFragment implements View.OnClickListener, ICopyByUserView, IPathSelectTaker,
        Wap2NetdiskConstant {

    public static final String TAG = "CopyByUserFragmentView";

    private LinearLayout mSelectLayout;

    private TextView mDonePathLayout;

    private ProgressButton mPathSelectBtn;

    private Button mCopyBtn;

    private LinearLayout mLoadingBox;

    private RotateImageView mLoadingIcon;

    private TextView mLoadingText;

    /**
     * Created in onCreateView, so it is null until the view exists; clearItems, onClick and the
     * path callbacks all depend on it.
     */
    CopyByUserPresenter mPresenter;

    /**
     * Optional; when null, showSuccess skips the callback and only updates its own views.
     */
    private OnSaveResultListener mOnSaveResultListener;

    public CopyByUserFragmentView() {
    }

    /**
     * Plain share: operateType 1 and no "privateKey", so onCreateView picks the presenter
     * constructor without a url.
     */
    public static CopyByUserFragmentView newInstance(ArrayList<String> arrayPath, String uk, String shareid, int mOpenFrom) {
        CopyByUserFragmentView fragment = new CopyByUserFragmentView();
        Bundle args = new Bundle();
        args.putStringArrayList("serverPaths", arrayPath);
        args.putString("userKey", uk);
        args.putString("shareId", shareid);
        args.putInt("operateType", 1);
        args.putInt("open_from", mOpenFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the plain factory, but the short url is stored under "privateKey"; a non-empty value
     * selects the presenter constructor that takes the url.
     */
    public static CopyByUserFragmentView newInstance(ArrayList<String> arrayPath, String uk, String shareid, int mOpenFrom,
            String shorturl) {
        CopyByUserFragmentView fragment = new CopyByUserFragmentView();
        Bundle args = new Bundle();
        args.putStringArrayList("serverPaths", arrayPath);
        args.putString("userKey", uk);
        args.putString("shareId", shareid);
        args.putString("privateKey", shorturl);
        args.putInt("operateType", 1);
        args.putInt("open_from", mOpenFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * operateType 3, which makes onCreateView pass "extra_filename" to the presenter; no
     * "privateKey" is stored.
     */
    public static CopyByUserFragmentView newInstance(ArrayList<String> arrayPath, String uk, String shareid, long id,
            String extraFileName, int mOpenFrom) {
        CopyByUserFragmentView fragment = new CopyByUserFragmentView();
        Bundle args = new Bundle();
        args.putStringArrayList("serverPaths", arrayPath);
        args.putString("userKey", uk);
        args.putString("shareId", shareid);
        args.putString("FILE_ID", String.valueOf(id));
        args.putInt("operateType", 3);
        args.putString("extra_filename", extraFileName);
        args.putInt("open_from", mOpenFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        mLayoutView = inflater.inflate(R.layout.copy_by_user_fragment_view, null, false);

        mSelectLayout = (LinearLayout) findViewById(R.id.copy_select_box);
        mDonePathLayout = (TextView) findViewById(R.id.save_done_path_layout);
        mPathSelectBtn = (ProgressButton) findViewById(R.id.copy_select_path_btn);
        // Type 3 uses the constructor with the extra file name; any other type uses an empty or
        // non-empty "privateKey" to choose between the other two constructors.
        int opType = getArguments().getInt("operateType");
        if (3 == opType) {
            mPresenter = new CopyByUserPresenter(this, this, opType, getArguments().getStringArrayList("serverPaths"), getArguments()
                    .getString("userKey"), getArguments().getString("shareId"), getArguments().getString("extra_filename"),
                    getArguments().getInt("open_from"));
        } else {
            String url = getArguments().getString("privateKey");
            if (TextUtils.isEmpty(url)) {
                mPresenter = new CopyByUserPresenter(this, this, opType, getArguments().getStringArrayList("serverPaths"),
                        getArguments().getString("userKey"), getArguments().getString("shareId"),
                        getArguments().getInt("open_from"));
            } else {
                mPresenter = new CopyByUserPresenter(this, this, opType, getArguments().getStringArrayList("serverPaths"),
                        getArguments().getString("userKey"), getArguments().getString("shareId"),
                        getArguments().getInt("open_from"), url);
            }
        }
        mPathSelectBtn.setBackgroundResource(2130837645);
        Drawable d = getResources().getDrawable(2130838119);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        mPathSelectBtn.setCompoundDrawables(d, null, null, null);
        mPathSelectBtn.setSingleLine(true);
        // 目标路径过长的时候中间显示省略号
        mPathSelectBtn.setEllipsize(TruncateAt.MIDDLE);
        mPathSelectBtn.setGravity(Gravity.CENTER);
        mPathSelectBtn.setTextAppearance(getContext(), R.style.path_select_button_text);
        mPathSelectBtn.setCompoundDrawablePadding(5);
        mPathSelectBtn.setOnClickListener(new CopyByUserClickListener(this));
        // The button stays in its loading state until onPathSelectEnd calls stopLoad.
        mPathSelectBtn.startLoad();

        mSelectLayout.setBackgroundDrawable(null);
        mDonePathLayout.setVisibility(View.GONE);

        mCopyBtn = (Button) findViewById(R.id.copy_btn);
        mLoadingBox = (LinearLayout) findViewById(R.id.loading_box);
        mLoadingIcon = (RotateImageView) findViewById(R.id.loading_image);
        mLoadingText = (TextView) findViewById(R.id.loading_hint);
        TextView mUserView = (TextView) findViewById(R.id.kindly_reminder);
        mCopyBtn.setText(R.string.save_to_my_cloud);
        // Stays disabled until changeSelected receives a non-zero count from the host's selection.
        mCopyBtn.setEnabled(false);
        mCopyBtn.setOnClickListener(this);
        mLoadingBox.setVisibility(View.GONE);
        String hint = "";
        // Level 2 gets the limit hint with the SVIP name and level 1 with the VIP name; every
        // other level gets the generic loading text. The text appears in the loading box while a
        // save runs.
        if (AccountUtils.getInstance().getLevel() == 2) {
            hint = getString(R.string.save_limit_hint, getString(R.string.level_name_svip));
        } else if (AccountUtils.getInstance().getLevel() == 1) {
            hint = getString(R.string.save_limit_hint, getString(R.string.level_name_vip));
        } else {
            hint = getString(R.string.save_file_loading);
        }
        mLoadingText.setText(hint);
        mUserView.setText(R.string.copy_by_user_loading);
        // Shows the presenter's starting save folder before any folder is picked.
        showCurrentTargetPath(mPresenter.getSavePath());
        return mLayoutView;
    }

    /**
     * Example: a size of 3 gives the label "save_to_my_cloud(3)" and enables the button, while 0
     * restores the plain label and disables it.
     */
    public void changeSelected(int size) {
        String label = getResources().getString(R.string.save_to_my_cloud);
        if (size != 0) {
            label += "(" + size + ")";
            mCopyBtn.setEnabled(true);
        } else {
            label = getResources().getString(R.string.save_to_my_cloud);
            mCopyBtn.setEnabled(false);
        }
        mCopyBtn.setText(label);

    }
    /**
     * Empties the presenter's list, then matches the label to the host's selection; a null
     * selection resets only the text.
     */
    public void clearItems() {
        mPresenter.clearFileList();
        ArrayList<String> choosePath = ((ShareLinkActivity) getActivity()).getChoosePath();
        if (choosePath == null) {
            String label = getResources().getString(R.string.save_to_my_cloud);
            mCopyBtn.setText(label);
        } else {
            int size = choosePath.size();
            changeSelected(size);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_btn:
                // The event is logged before the network check, so offline taps are counted too.
                NetdiskStatisticsLog.logEvent("mtj_w_11");
                if (NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                    ArrayList<String> choosePath = ((ShareLinkActivity) getActivity()).getChoosePath();
                    // The host's current selection is handed to the presenter, which reports
                    // progress and the outcome through showLoading, showSuccess or showError.
                    mPresenter.transferFiles(choosePath);
                } else {
                    ToastHelper.showLongToast(R.string.privacy_no_network);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        mLoadingBox.setVisibility(View.VISIBLE);
        mLoadingIcon.startRotate();
        mSelectLayout.setVisibility(View.GONE);
        mDonePathLayout.setVisibility(View.GONE);
    }

    /**
     * Brings the folder picker back after a failure so the user can change the folder and try
     * again.
     */
    final void handleAfterError() {
        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);
        mSelectLayout.setVisibility(View.VISIBLE);
        mDonePathLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msgType) {
        // An empty message shows no toast, but the layout is still restored.
        if (!TextUtils.isEmpty(msgType)) {
            getContext();
            ToastHelper.showToast(msgType);
        }
        handleAfterError();
    }

    @Override
    public void showError(int errCode) {
        showNoPermissionDialog(errCode);
    }

    @Override
    public void showCurrentTargetPath(String path) {
        // getString needs an attached fragment, so the label is only changed while the fragment is
        // added and its activity is alive.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            // The root and "/apps" get named labels; any other path shows only its last segment.
            // With a "/" separator, "/docs/photos/" drops the trailing slash and becomes "photos".
            if (path.equalsIgnoreCase(FileUtils.SEPARATOR)) {
                path = getString(R.string.folder_path_root);
            } else if (path.equals("/apps")) {
                path = getString(R.string.my_app_data);
            } else {

                if (path.endsWith(FileUtils.SEPARATOR)) {
                    path = path.substring(0, path.length() - 1);
                }
                int indexSplitor = path.lastIndexOf(FileUtils.SEPARATOR);
                if (indexSplitor != -1) {
                    path = path.substring(indexSplitor + 1);
                }
            }
            mPathSelectBtn.setText(path);
        }
    }

    @Override
    public void showSuccess(ArrayList<String> paths, boolean isTransfer) {
        if (mOnSaveResultListener != null) {
            mOnSaveResultListener.onSaveSuccess();
        }
        if (isTransfer) {
            ToastHelper.showLongToast(R.string.save_transfer_started);
        } else {
            ToastHelper.showLongToast(R.string.save_done);
        }
        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);
        mSelectLayout.setVisibility(View.GONE);
        mDonePathLayout.setVisibility(View.VISIBLE);
        if (paths.size() > 1) {
            mDonePathLayout
                    .setText(getResources().getString(R.string.save_file_done_path, mPresenter.getSavePath()));

        } else if (paths.size() == 1) {
            mDonePathLayout.setText(getResources().getString(R.string.save_file_done_path, paths.get(0)));
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity, or null when detached.
        return getActivity() == null ? null : getActivity();
    }

    /**
     * Dialog with a single confirm button that cannot be dismissed by back or outside taps; the
     * button is handled by CopyByUserDialogListener.
     */
    private void showErrorDialog(String title, String hitText) {
        String confirm = getString(R.string.copy_error_confirm);
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createSimpleDialog(getActivity(), title, hitText, confirm);
        dialogHelper.setListener(new CopyByUserDialogListener(this));
        dialogHelper.setCancelable(false);
    }

    private void showNoPermissionDialog(int clickPos) {
        // The guide type and the text passed on as dialog content both come from the
        // "save_file_service" for this code. Types -1 and 5 get a plain error dialog, with the
        // level-2 limit shown for -1. Types 1, 2, 4 and 1000 get a guide dialog plus statistics
        // events. Any other type shows nothing.
        SaveFileManager manager = (SaveFileManager) getService("save_file_service");
        int guideType = manager.getBuyVipState(clickPos);
        String original = manager.getSaveFilePath(clickPos);
        switch (guideType) {
            case -1: {
                showErrorDialog(getString(R.string.save_file_error_title),
                        getString(R.string.save_file_limit_error, ConfigSaveFile.getLimitNumber(2)));
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "save_file_over_max_limit_dialog_show");
                break;
            }
            case 1: {
                showGuideVipDialog(guideType, 2130837821, original);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("personal_save_file_guide_buy_dialog_show");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "personal_save_file_guide_buy_vip_dialog_show");
                break;
            }
            case 2: {
                showGuideVipDialog(guideType, 2130837821, original);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("personal_save_file_guide_buy_dialog_show");
                break;
            }
            case 4: {
                showGuideVipDialog(guideType, 2130837820, original);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("personal_no_space_guide_buy_dialog_show");
                break;
            }
            case 5: {
                showErrorDialog(getString(R.string.save_file_error_title),
                        getString(R.string.save_file_limit_reached));
                break;
            }
            case 1000: {
                showGuideVipDialog(guideType, 2130837821, original);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "personal_save_file_guide_3_buy_dialog_show");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "personal_save_file_guide_3_buy_dialog_show_2");
                break;
            }
            default:
                break;
        }
    }

    /**
     * The switch fills the title, body and button settings for guide types 1, 2, 4 and 1000; any
     * other type returns without building a dialog. Types 1, 2 and 4 set secondTitleRes and
     * buttonWhiteRes to -1, while 1000 sets textLeftIconRes and bodyTextRes to -1 and keeps the
     * default white button.
     */
    private void showGuideVipDialog(final int guideType, @DrawableRes final int drawableId, String content) {
        Dialog dialog = null;
        int buttonWhiteRes = 2130837835;
        // True only for level 1, so level 2 and every other level get the "become VIP" wording in
        // cases 2 and 4.
        final boolean isPremiumUser = AccountUtils.getInstance().getLevel() == 1;

        // 标题里的内容
        int bodyTextRes = R.string.save_file_limit_body;
        // 默认的文字左侧ICON
        int textLeftIconRes = 2130837672;

        int buttonRedRes;
        // 下方文字
        String bodyText = "";
        // 确定按钮
        String buttonText = "";
        int secondTitleRes;
        // 标题固定文字
        int titleRes;

        switch (guideType) {
            case 1: {
                bodyText = getString(R.string.save_file_limit_normal, ConfigSaveFile.getLimitNumber(1));
                buttonText = getString(R.string.save_file_button_svip);
                buttonRedRes = 2130837836;
                secondTitleRes = -1;
                buttonWhiteRes = -1;
                titleRes = R.string.save_file_limit_title;
                break;
            }
            case 2: {
                if (isPremiumUser) {
                    titleRes = R.string.save_file_become_svip;
                    bodyText = getString(R.string.save_file_limit_svip, ConfigSaveFile.getLimitNumber(2));
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "personal_save_file_guide_upgrade_svip_dialog_show");
                } else {
                    titleRes = R.string.save_file_become_vip;
                    bodyText = getString(R.string.save_file_limit_vip, ConfigSaveFile.getLimitNumber(2));
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "personal_save_file_guide_buy_svip_dialog_show");
                }
                buttonText = getString(R.string.save_file_button_svip);
                buttonRedRes = 2130837835;
                secondTitleRes = -1;
                buttonWhiteRes = -1;
                break;
            }
            case 4: {
                if (isPremiumUser) {
                    titleRes = R.string.save_file_become_svip;
                    bodyText = getString(R.string.save_file_limit_svip_body);
                } else {
                    titleRes = R.string.save_file_become_vip;
                    bodyText = getString(R.string.save_file_limit_vip_body);
                }
                buttonText = getString(R.string.save_file_button_vip);
                buttonRedRes = 2130837835;
                secondTitleRes = -1;
                buttonWhiteRes = -1;
                break;
            }
            // The only case with a second title; its body shows both the level-1 and level-2
            // limits.
            case 1000: {
                buttonRedRes = 2130837836;
                secondTitleRes = isPremiumUser ? R.string.save_file_become_svip : R.string.save_file_become_vip;
                bodyText = getString(R.string.save_file_limit_both, ConfigSaveFile.getLimitNumber(1),
                        ConfigSaveFile.getLimitNumber(2));
                buttonText = getString(R.string.save_file_button_svip);
                textLeftIconRes = -1;
                bodyTextRes = -1;
                titleRes = R.string.save_file_limit_title;
                break;
            }

            default:
                return;
        }
        DialogHelper dialogHelper = new DialogHelper();
        // Empty content gives an image dialog built from drawableId; otherwise a banner dialog
        // shows the content and drawableId goes unused.
        if (TextUtils.isEmpty(content)) {
            dialog = dialogHelper.createImageDialogWithTexts(getActivity(), titleRes, bodyTextRes, secondTitleRes,
                    drawableId, textLeftIconRes, bodyText, buttonText, buttonRedRes, buttonWhiteRes);

        } else {
            dialog = dialogHelper.createBannerDialogWithTexts(getActivity(), titleRes, bodyTextRes, secondTitleRes,
                    content, textLeftIconRes, bodyText, buttonText, buttonRedRes, buttonWhiteRes);
        }
        // The listener gets the guide type and the premium flag so it can respond to the button
        // for this specific dialog.
        dialogHelper.setListener(new CopyByUserExpandDialogListener(this, guideType, isPremiumUser));
        // Shown only if the activity is not finishing and a dialog was built; the dismiss listener
        // is attached after show.
        if (!getActivity().isFinishing() && dialog != null) {
            dialog.show();
            dialog.setOnDismissListener(new CopyByUserDismissListener(this, guideType));
        }
    }

    @Override
    public boolean showServerBan(RemoteExceptionInfo info) {
        AccountErrorHandler handler = new AccountErrorHandler();
        return handler.handle(getActivity(), info);
    }

    @Override
    public void onPathSelectBegin(String newPath) {

    }

    @Override
    public void onPathSelectEnd(String newPath) {
        showCurrentTargetPath(mPresenter.getSavePath());
        mPathSelectBtn.stopLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<String> choosePath = ((ShareLinkActivity) getActivity()).getChoosePath();
        if (choosePath != null) {
            int size = choosePath.size();
            changeSelected(size);
        } else {
            changeSelected(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter, which gets the request and result codes to decide
        // whether it is a folder pick.
        mPresenter.onPathSelected(requestCode, resultCode, data);
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnSaveResultListener(OnSaveResultListener listener) {
        mOnSaveResultListener = listener;
    }

    public interface OnSaveResultListener {
        public void onSaveSuccess();
    }
}
