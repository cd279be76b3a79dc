/*
 * Invisible activity that runs one permission request for a caller and returns whether every
 * permission ended up granted. Callers start it with startPermissionDialogActivity. onCreate reads
 * the permissions and type, then either shows an explanatory dialog first (types 1 and 2) or goes
 * straight to the runtime request. When the runtime request ends, the inherited outcome lists
 * decide between finishing and a result dialog that offers to ask again. A request that ends in
 * settings finishes at once. Normal exits go through finishDialogActivity, which sets RESULT_OK
 * with a granted flag.
 */
package com.baidu.netdisA.ui.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogHelper;

public class PermissionDialogActivity extends PermissionBaseActivity {
    private static final String TAG = "PermissionDialogActivity";
    private static final String KEY_PERMISSION_ARRAY = "key_permission_array";
    private static final String KEY_REQUEST_PERMISSION_TYPE = "key_request_permission_type";
    /**
     * Boolean extra in the result intent. It is true only if no permission was declined, really
     * declined or missing from the manifest.
     */
    public static final String KEY_ALL_PERMISSION_GRANTED = "key_all_permission_granted";
    /**
     * Request code the caller's onActivityResult sees for this activity's result.
     */
    public static final int ACTIVITY_REQUEST_CODE = 1000;
    /**
     * Package-private so the dialog listeners can read the permissions and the type.
     */
    String[] mRequestPermissions;
    int mType;
    private Dialog mPermissionRequestDialog;
    private Dialog mPermissionResultDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dummy;
    }

    /**
     * Always reports RESULT_OK and lets the granted flag carry the outcome. Permissions that were
     * granted or pre-granted leave the flag true.
     */
    final void finishDialogActivity() {
        Intent intent = new Intent();
        if (mReallyDeniedPermissions.size() > 0 || mDeclinedPermissions.size() > 0 || mNotInManifestPermissions.size() > 0) {
            intent.putExtra(KEY_ALL_PERMISSION_GRANTED, false);
        } else {
            intent.putExtra(KEY_ALL_PERMISSION_GRANTED, true);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showPermissionRequestDialog() {
        // Skips building a second dialog while one is still showing.
        if (mPermissionRequestDialog != null && mPermissionRequestDialog.isShowing()) {
            return;
        }
        // Only permissions still denied are explained. If none remain, the activity finishes with
        // the current lists instead of showing an empty message.
        String[] calNeedPermissions = mPermissionHelper.filterDeniedPermissions(this, mRequestPermissions);
        if (calNeedPermissions == null || calNeedPermissions.length == 0) {
            finishDialogActivity();
            return;
        }
        String content = mPermissionContentHelper.getRequestMessage(calNeedPermissions, mType);
        DialogHelper dialogHelper = new DialogHelper();
        mPermissionRequestDialog = dialogHelper.createImageDialogWithTexts(this, R.string.dialog_title_notice, -1,
                -1, R.drawable.dialog_image_info, -1,
                null, content,
                R.drawable.dialog_sure_btn_style_selector, -1);
        dialogHelper.setListener(new RequestDialogListener(this));
        mPermissionRequestDialog.setCancelable(false);
        mPermissionRequestDialog.show();
    }

    private void showPermissionResultDialog() {
        if (mPermissionResultDialog != null && mPermissionResultDialog.isShowing()) {
            return;
        }
        DialogHelper dialogHelper = new DialogHelper();
        String[] calNeedPermissions = mPermissionHelper.filterDeniedPermissions(this, mRequestPermissions);
        if (calNeedPermissions == null || calNeedPermissions.length == 0) {
            finishDialogActivity();
            return;
        }
        String content = mPermissionContentHelper.getResultMessage(calNeedPermissions, mType);
        mPermissionResultDialog = dialogHelper.createImageDialogWithTexts(this, R.string.dialog_title_notice,
                R.string.permission_cancel, -1, R.drawable.dialog_image_info,
                -1, null, content, R.drawable.dialog_sure_btn_style_selector,
                -1);
        dialogHelper.setListener(new ResultDialogListener(this));
        mPermissionResultDialog.setCancelable(false);
        mPermissionResultDialog.show();
    }

    public static void startPermissionDialogActivity(@NonNull final Activity caller, @NonNull final String[] permissions, final int type) {
        // Returns silently for a finishing caller, an empty permission array or a type below 1, so
        // no result arrives for those calls.
        if (caller == null || caller.isFinishing() || permissions == null || permissions.length == 0|| type <= 0) {
            return;
        }
        Intent dialogIntent = new Intent(caller, PermissionDialogActivity.class);
        dialogIntent.putExtra(KEY_PERMISSION_ARRAY, permissions);
        dialogIntent.putExtra(KEY_REQUEST_PERMISSION_TYPE, type);
        caller.startActivityForResult(dialogIntent, ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. If a PermissionDialogActivity is already on top, this
        // instance finishes as cancelled instead of stacking a second request.
        boolean isActivityOnTop = (getTopActivity() instanceof PermissionDialogActivity);
        super.onCreate(savedInstanceState);
        if (isActivityOnTop) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        Intent receiveIntent = getIntent();
        if (receiveIntent == null || !receiveIntent.hasExtra(KEY_PERMISSION_ARRAY)) {
            finish();
            return;
        }
        mRequestPermissions = receiveIntent.getStringArrayExtra(KEY_PERMISSION_ARRAY);
        // A missing type becomes 0, which skips the explanatory dialog and later yields the
        // unknown-error result text.
        mType = receiveIntent.getIntExtra(KEY_REQUEST_PERMISSION_TYPE, 0);
        mPermissionHelper.setPendingPermissions(mRequestPermissions);
        // Types 1 and 2 explain the request in a dialog first; others go straight to the system request
        if (mType == 1
                || mType == 2) {
            showPermissionRequestDialog();
        } else {
            mPermissionHelper.requestPermissionsByApi(PermissionDialogActivity.this, mRequestPermissions);
        }
    }

    @Override
    public void onRequestDoneByApi() {
        super.onRequestDoneByApi();
        // Any entry in the three failure lists leads to the result dialog instead of finishing.
        if (mReallyDeniedPermissions.size() <= 0 && mDeclinedPermissions.size() <= 0 && mNotInManifestPermissions.size() <= 0) {
            finishDialogActivity();
        } else {
            showPermissionResultDialog();
        }
    }

    @Override
    public void onRequestDoneBySetting() {
        super.onRequestDoneBySetting();
        // Returning from settings ends the flow whatever the lists hold, and the granted flag
        // still reflects them.
        finishDialogActivity();
    }

}
