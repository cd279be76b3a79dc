/*
 * Shows one dialog chosen from the intent extras: a VIP purchase guide for backup or upload, or an
 * upload image-quality picker. The static start methods pack the type set, the source and an
 * optional CallbackReceiver into the intent, and initView reads them back. mBuyVipStatus goes from
 * 1 to 2 when a purchase page opens, to 3 on a successful result, to 4 in onResume while a
 * progress dialog covers the status sync, and to 5 once onChange sees the update. Each dialog's
 * dismiss listener calls finishWhenDialogDismiss, and the result receiver is sent codes 1 to 4
 * along the way.
 */
package com.baidu.netdisA.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.widget.RadioButton;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.OnVipStatusChangeListener;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.vip.VipManager;
import com.baidu.netdisA.util.ToastHelper;

import java.util.HashSet;

/**
 * 权限发生改变后的引导、付费Activity
 */
public class PrivilegeChangedGuideActivity extends BaseActivity implements
        OnVipStatusChangeListener {
    private static final String TAG = "PrivilegeChangedGuideActivity";

    /**
     * Source values carried in EXTRA_FROM: initView handles FROM_BACKUP and FROM_UPLOAD, and the
     * image-quality helpers map FROM_BACKUP_GUIDE and FROM_UPLOAD to config keys.
     */
    public static final byte FROM_BACKUP_GUIDE = 1;

    public static final byte FROM_BACKUP = 2;

    public static final byte FROM_UPLOAD = 3;

    public static final byte IS_VIP = 1;

    public static final byte IS_SVIP = 2;

    /**
     * Intent extra keys: EXTRA_TYPES holds a serializable HashSet<Byte>, EXTRA_FROM holds a byte
     * source and EXTRA_RESULT_RECEIVER holds a ResultReceiver.
     */
    public static final String EXTRA_TYPES = "EXTRA_TYPES";

    public static final String EXTRA_FROM = "EXTRA_FROM";

    public static final String EXTRA_RESULT_RECEIVER = "EXTRA_RESULT_RECEIVER";

    public static final String EXTRA_VIP_TYPE = "EXTRA_VIP_TYPE";
    /* 购买会员的状态 */
    protected byte mBuyVipStatus;

    /**
     * Type codes read from EXTRA_TYPES; if this is null or empty, initView finishes at once.
     */
    protected HashSet<Byte> mTypes;

    protected byte mFrom;

    /**
     * Optional channel back to the caller; every send is null-checked because the start methods
     * leave it out when no callback is given.
     */
    protected ResultReceiver mResultReceiver;

    /**
     * Found inside mSelectDialog by refreshUploadImageDialog and null until then; saveImageQuality
     * treats a null button as unchecked.
     */
    protected RadioButton mImageQualityRadioButton;
    protected RadioButton mImageQualityLevel1RadioButton;

    private VipManager mVipManager;

    private Dialog mProgressDialog;

    /**
     * The purchase guide dialog; onResume dismisses it once a purchase has been started (status 2
     * or 3).
     */
    protected Dialog mBuyVipDialog;

    /**
     * The image-quality picker, which ImageQualityDialogListener reads and dismisses from the same
     * package.
     */
    Dialog mSelectDialog;

    public PrivilegeChangedGuideActivity() {
        // Status 1 means no purchase page has been opened yet.
        mBuyVipStatus = 1;
    }

    /**
     * Picks the image and VIP source by type: 13 and 12 get their own images with sources 15 and
     * 14, and 52 reuses the image and source of 12 but logs one more event. Any other type leaves
     * imageRes at -1, so null is returned and initView finishes.
     */
    private Dialog buildGuideToBeVipDialog(Activity activity, byte type, boolean isSet, boolean isHigherSpeed, boolean isVipPrivilegeGuide) {
        int imageRes = -1;
        int vipType = -1;
        switch (type) {
            case 13: {
                imageRes = R.drawable.vip_guide_file;
                vipType = 15;
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_vip_guide_file");
                break;
            }
            case 12: {
                imageRes = R.drawable.vip_guide_video;
                vipType = 14;
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_vip_guide_video");
                break;
            }
            case 52: {
                imageRes = R.drawable.vip_guide_video;
                vipType = 14;
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_vip_guide_from_upload_video");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_vip_guide_video");
                break;
            }
            default:
                break;
        }

        Dialog dialog = null;
        if (imageRes != -1) {
            DialogHelper dialogHelper = new DialogHelper();
            // The listener takes isVipPrivilegeGuide as its SVIP flag and isHigherSpeed as its
            // auto-buy flag; with initView's arguments (false, true), OK buys a plain VIP and the
            // extra button does nothing.
            VipGuideDialogListener listener = new VipGuideDialogListener(this, isVipPrivilegeGuide, isHigherSpeed, vipType);
            dialogHelper.setListener(listener);
            // The three layouts differ in title, message and second-button image; initView always
            // passes isHigherSpeed true and isVipPrivilegeGuide false, so the last branch is
            // taken.
            if (isVipPrivilegeGuide && isHigherSpeed) {
                dialog = dialogHelper.createImageDialog(activity, R.string.vip_privilege_file_tip,
                        -1, R.string.vip_open_to_use, imageRes, R.drawable.btn_open_vip_green,
                        R.drawable.btn_plural_channer_duandian, -1);
            } else if (isVipPrivilegeGuide) {
                dialog = dialogHelper.createImageDialog(activity, R.string.vip_open_to_use,
                        R.string.vip_open_to_use_2, -1, imageRes,
                        R.drawable.btn_open_vip_green,
                        R.drawable.btn_plural_open_channer, -1);
            } else {
                dialog = dialogHelper.createImageDialog(activity, R.string.vip_privilege_file_tip,
                        R.string.vip_open_to_use_2, -1, imageRes,
                        R.drawable.btn_open_vip_green,
                        R.drawable.btn_plural_channer_duandian, -1);
            }
            // Buttons are bound only when isSet is false, which both calls in initView pass.
            if (!isSet)
                dialog = dialogHelper.bindDialogButtons(dialog);
        }
        return dialog;
    }


    /**
     * Both buy methods set status 2 before opening the purchase page, so the next onResume
     * dismisses the guide dialog even if no purchase completes.
     */
    protected void buySVip(int from) {
        mBuyVipStatus = 2;
        PrivilegeChangedGuideHelper helper = new PrivilegeChangedGuideHelper();
        helper.startAlternateVipActivity(this, from);
    }

    protected void buyVip(int from) {
        mBuyVipStatus = 2;
        PrivilegeChangedGuideHelper helper = new PrivilegeChangedGuideHelper();
        helper.startVipActivity(this, from);
    }

    /**
     * Wraps the single vipType in a one-element set and tags the source as FROM_BACKUP, so
     * initView uses that element as the guide type; a null activity starts nothing.
     */
    public static final void startBackupDialogActivity(Activity activity,
                                                       byte vipType, IPrivilegeChangedGuideCallback callback) {
        if (activity != null) {
            Intent intent = new Intent(activity, PrivilegeChangedGuideActivity.class);
            HashSet set = new HashSet<Byte>();
            set.add(Byte.valueOf(vipType));
            intent.putExtra(EXTRA_TYPES, set);
            intent.putExtra(EXTRA_FROM, FROM_BACKUP);
            if(callback != null)
                intent.putExtra(EXTRA_RESULT_RECEIVER, new CallbackReceiver(callback,
                        new Handler()));
            activity.startActivity(intent);
        }
    }

    /**
     * Passes the caller's set unchanged; initView shows the VIP guide if it holds 52, otherwise
     * the quality picker if it holds 51, and otherwise finishes.
     */
    public static final void startUploadDialogActivity(Activity activity,
                                                       HashSet<Byte> types, IPrivilegeChangedGuideCallback callback) {
        if (activity != null) {
            Intent intent = new Intent(activity, PrivilegeChangedGuideActivity.class);
            intent.putExtra(EXTRA_TYPES, types);
            intent.putExtra(EXTRA_FROM, FROM_UPLOAD);
            if(callback != null)
                intent.putExtra(EXTRA_RESULT_RECEIVER, new CallbackReceiver(callback,
                        new Handler()));
            activity.startActivity(intent);
        }
    }

    /**
     * Hands each result code sent to this receiver to the callback's onGuideFinish.
     */
    public static class CallbackReceiver extends WeakRefResultReceiver<IPrivilegeChangedGuideCallback> {

        public CallbackReceiver(IPrivilegeChangedGuideCallback proxy, Handler handler){
            super(proxy, handler);
        }

        @Override
        protected void onResult(@NonNull IPrivilegeChangedGuideCallback proxy, int resultCode, Bundle resultData){
            if (null != proxy)
                proxy.onGuideFinish(resultCode);
        }
    }

    /**
     * 开通会员成功后，更新状态
     */
    protected void changeStateAfterBeVip() {
        // Reloads the saved quality into the picker, which returns early when no picker exists, as
        // on the guide path.
        refreshUploadImageDialog();
    }

    /**
     * 弹窗全部消失后，才退出该界面
     */
    protected void finishWhenDialogDismiss() {
        // 无论如何，保证在弹窗退出后将activity退出
        if ((mProgressDialog != null && mProgressDialog.isShowing())
                || (mBuyVipDialog != null && mBuyVipDialog.isShowing())
                || (mSelectDialog != null && mSelectDialog.isShowing())) {
        } else {
            // Reached only when the progress, buy and select dialogs are each absent or hidden, so
            // dismissing one dialog while another still shows keeps the activity open.
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 获得保存的图片压缩质量
     *
     * @return 0: 原始画质, 1: 高清画质
     */
    protected int getSavedImageQuality(int type) {
        // Only FROM_BACKUP_GUIDE and FROM_UPLOAD have a config key; the default of 0 stands for
        // original quality.
        String key = null;
        switch (type) {
            case FROM_BACKUP_GUIDE:
                key = "backup_compress_image_level";
                break;
            case FROM_UPLOAD:
                key = "upload_compress_image_level";
                break;
        }
        return PersonalConfigStore.getInstance().getInt(key, 0);
    }

    @Override
    protected void initView() {
        // A missing EXTRA_FROM reads as 0, which falls to the default branch and finishes.
        mFrom = getIntent().getByteExtra(EXTRA_FROM, (byte) 0);
        mTypes = (HashSet<Byte>) getIntent().getSerializableExtra(EXTRA_TYPES);
        mResultReceiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);

        Dialog dialog = null;
        switch (mFrom) {
            case FROM_BACKUP:
                if (mTypes == null || !mTypes.iterator().hasNext()) {
                    // 非法情况,直接退出此Acitivity
                    finish();
                    break;
                }
                // Only the first element from the iterator is used, and HashSet order is
                // unspecified, so a set holding several types shows whichever comes first.
                byte type = mTypes.iterator().next();
                dialog = buildGuideToBeVipDialog(this, type, false, true, false);
                mBuyVipDialog = dialog;
                break;
            case FROM_UPLOAD:
                // Type 52 takes priority over 51 when both are present; with neither, the activity
                // finishes.
                if (mTypes == null || !mTypes.contains((byte) 52)) {
                    if (mTypes == null || !mTypes.contains((byte) 51)) {
                        finish();
                        break;
                    }
                    DialogHelper dialogHelper = new DialogHelper();
                    dialog = dialogHelper.createCustomViewDialog(this,
                            R.string.tip, R.string.libily_upload_image_quality, -1,
                            -1, R.layout.dialog_select_upload_image);
                    if (dialog == null) {
                        finish();
                    } else {
                        mSelectDialog = dialog;
                        // This must follow the assignment of mSelectDialog, because
                        // refreshUploadImageDialog finds the radio buttons through that field and
                        // returns early while it is null.
                        refreshUploadImageDialog();
                        dialogHelper.setListener(new ImageQualityDialogListener(this));
                    }
                    break;
                }
                dialog = buildGuideToBeVipDialog(this, (byte) 52, false, true, false);
                mBuyVipDialog = dialog;
                break;
            default:
                // 非法情况，直接断开这个Activity
                finish();
                break;
        }
        // Each dialog shown here gets the dismiss listener, so closing the guide or the picker
        // runs finishWhenDialogDismiss.
        if (dialog != null) {
            dialog.setOnDismissListener(new ChangedGuideDismissListener(this));
            dialog.show();
        } else {
            // 非法情况，直接断开这个Activity
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder(" DBG REQUEST_CODE_TO_BE_VIP requestCode:").append(requestCode)
                .append(" resultCode:").append(resultCode);
        // Only a successful result for request code 105 sets status 3; onResume then starts the
        // status sync.
        if ((105 == requestCode)
                && (Activity.RESULT_OK == resultCode)) {
            this.mBuyVipStatus = 3;
        }
    }

    @Override
    public void onChange(int curStatus) {
        new StringBuilder(" DBG VipManager onChange :").append(curStatus).append(" mBuyVipStatus:").append(mBuyVipStatus)
                .append(" mResultReceiver:").append(mResultReceiver);
        // Acts only in status 4, which onResume sets while waiting on the sync; moving on to 5
        // makes later calls do nothing, so code 3 is sent once per sync.
        if (mBuyVipStatus == 4) {
            changeStateAfterBeVip();
            if(mResultReceiver != null)
                mResultReceiver.send(3, null);
            mBuyVipStatus = 5;
            if (mProgressDialog != null) {
                // Dismissing the progress dialog triggers ProgressDialogDismissListener, which
                // finishes the activity because the guide dialog was already dismissed in
                // onResume.
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mVipManager is fetched here because onResume and onDestroy use it without a null check.
        mVipManager = (VipManager) getService("vip");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called whether or not onResume registered this activity as a listener.
        mVipManager.removeListener(this);
        if (mResultReceiver != null) {
            // Code 2 is sent on every destroy, after any code sent earlier.
            mResultReceiver.send(2, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status 3 becomes 4: register for VIP changes, start a sync and show a progress dialog
        // until onChange or onSyncError dismisses it.
        if (mBuyVipStatus == 3) {
            mBuyVipStatus = 4;
            mVipManager.addListener(this);
            mVipManager.syncStatus();

            DialogHelper helper = new DialogHelper();
            mProgressDialog = helper.createRotatingDialog(this);
            mProgressDialog.setOnDismissListener(new ProgressDialogDismissListener(this));
            mProgressDialog.show();

            // The guide is dismissed after the progress dialog is shown, so
            // finishWhenDialogDismiss sees the progress dialog still showing and keeps the
            // activity open.
            if (mBuyVipDialog != null) {
                mBuyVipDialog.dismiss();
            }
        } else if (mBuyVipStatus == 2) {
            // Status still at 2 means no successful result arrived for request 105; dismissing the
            // guide then lets finishWhenDialogDismiss close the activity.
            if (mBuyVipDialog != null) {
                mBuyVipDialog.dismiss();
            }
        }
    }

    @Override
    public void onSyncError(boolean isSuc, int errorCode) {
        // Shows a success or failure toast depending on isSuc, sends code 4 and then closes the
        // progress dialog, which can finish the activity.
        if (isSuc) {
            ToastHelper.showToast(R.string.str_buy_vip_success_tip);
        } else {
            ToastHelper.showToast(R.string.str_buy_vip_failed_tip);
        }

        if(mResultReceiver != null)
            mResultReceiver.send(4, null);

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 保存图片压缩质量
     *
     * @param type 来源，决定保存的配置项
     */
    protected void saveImageQuality(int type) {
        // Same key mapping as getSavedImageQuality; ImageQualityDialogListener passes mFrom, which
        // is FROM_UPLOAD whenever the picker is shown.
        String key = null;
        switch (type) {
            case FROM_BACKUP_GUIDE:
                key = "backup_compress_image_level";
                break;
            case FROM_UPLOAD:
                key = "upload_compress_image_level";
                break;
        }

        // Writes 0 for the original-quality button or 1 for the level-1 button; if neither is
        // checked, nothing is stored.
        if (mImageQualityRadioButton != null && mImageQualityRadioButton.isChecked()) {
            // 保存原始画质
            PersonalConfigStore.getInstance().putInt(key, 0);
            PersonalConfigStore.getInstance().commit();
        } else if (mImageQualityLevel1RadioButton != null && mImageQualityLevel1RadioButton.isChecked()) {
            // 保存高清画质
            PersonalConfigStore.getInstance().putInt(key, 1);
            PersonalConfigStore.getInstance().commit();
        }
    }

    private void refreshUploadImageDialog() {
        // Returns early while finishing or before the picker exists, which turns the call from
        // changeStateAfterBeVip into a no-op on the guide path.
        if (isFinishing() || mSelectDialog == null) {
            return;
        }
        this.mImageQualityRadioButton = ((RadioButton) mSelectDialog.findViewById(R.id.libily_upload_image_original_rb));
        this.mImageQualityLevel1RadioButton = ((RadioButton) mSelectDialog.findViewById(R.id.libily_upload_image_level1_rb));
        int quality = getSavedImageQuality(FROM_UPLOAD);
        // A saved 0 checks the original-quality button; any other value, such as 1, checks the
        // level-1 button.
        if (quality == 0) {
            this.mImageQualityRadioButton.setChecked(true);
        } else {
            mImageQualityLevel1RadioButton.setChecked(true);
        }
    }
}
