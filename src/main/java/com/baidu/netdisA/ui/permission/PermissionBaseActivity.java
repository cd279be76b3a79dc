/*
 * Base activity that runs a permission request through an IPermissionHelper and sorts each
 * reported outcome into one of five lists: granted, pre-granted, declined, really declined and not
 * declared in the manifest. The helper is created in onCreate with this activity as its
 * OnPermissionCallback. Results from the runtime dialog and from screens opened for result are
 * forwarded to it. The callback methods below each append their array to one list. The lists keep
 * growing until onClearCatch empties them, and subclasses read them in onRequestDoneByApi or
 * onRequestDoneBySetting to decide the outcome.
 */
package com.baidu.netdisA.ui.permission;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.permission.IPermissionHelper;
import com.baidu.netdisA.permission.OnPermissionCallback;
import com.baidu.netdisA.permission.PermissionHelperFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PermissionBaseActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, OnPermissionCallback {
    private static final String TAG = "PermissionBaseActivity";
    protected IPermissionHelper mPermissionHelper;
    protected PermissionContentHelper mPermissionContentHelper;
    /**
     * PermissionDialogActivity treats any entry in this list, the declined list or the
     * not-in-manifest list as a failed request. Granted and pre-granted entries do not affect the
     * outcome.
     */
    protected List<String> mReallyDeniedPermissions = new ArrayList<>();
    protected List<String> mGrantedPermissions = new ArrayList<>();
    protected List<String> mDeclinedPermissions = new ArrayList<>();
    protected List<String> mPreGrantedPermissions = new ArrayList<>();
    protected List<String> mNotInManifestPermissions = new ArrayList<>();

    /**
     * Empties all five lists at once. It is reached only through onClearCatch.
     */
    private void clearCatchList() {
        mReallyDeniedPermissions.clear();
        mGrantedPermissions.clear();
        mDeclinedPermissions.clear();
        mNotInManifestPermissions.clear();
        mPreGrantedPermissions.clear();
    }

    /**
     * Runs at the end of either request path, before subclasses act on the lists.
     */
    private void writeCatchList() {
        new StringBuilder("ReallyDeniedPermissions: ")
                .append(mReallyDeniedPermissions.toString());
        new StringBuilder("mGrantedPermissions: ")
                .append(mGrantedPermissions.toString());
        new StringBuilder("mDeclinedPermissions: ")
                .append(mDeclinedPermissions.toString());
        new StringBuilder("mNotInManifestPermissions: ")
                .append(mNotInManifestPermissions.toString());
        new StringBuilder("mPreGrantedPermissions: ")
                .append(mPreGrantedPermissions.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request code on so the helper can re-check permissions after the user returns
        // from a screen opened for result. mPermissionHelper must already be set by onCreate.
        mPermissionHelper.checkPermissionsAfterSetting(this, requestCode);
    }


    @Override
    public void onClearCatch() {
        clearCatchList();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and before any result callback can arrive. This activity is
        // passed in as the callback target.
        mPermissionHelper = PermissionHelperFactory.createHelper(this);
        mPermissionContentHelper = new PermissionContentHelper(this);
    }


    @Override
    public void onNoPermissionInManifest(String[] notPresentPermissions) {
        // Lists are appended to, not replaced, so repeated reports of the same permission leave
        // duplicates until onClearCatch.
        mNotInManifestPermissions.addAll(Arrays.asList(notPresentPermissions));
        new StringBuilder("Permissions ")
                .append(Arrays.toString(notPresentPermissions))
                .append(" not in Manifest");
    }


    @Override
    public void onPermissionDeclined(String[] deniedPermissions) {
        mDeclinedPermissions.addAll(Arrays.asList(deniedPermissions));
        new StringBuilder("Permissions ")
                .append(Arrays.toString(deniedPermissions))
                .append(" Declined");
    }


    @Override
    public void onPermissionGranted(String[] grantedPermissions) {
        mGrantedPermissions.addAll(Arrays.asList(grantedPermissions));
        new StringBuilder("Permissions ")
                .append(Arrays.toString(grantedPermissions))
                .append(" Granted");
    }


    @Override
    public void onPermissionPreGranted(String[] persistedgrantedPermissions) {
        mPreGrantedPermissions.addAll(Arrays.asList(persistedgrantedPermissions));
        new StringBuilder("Permissions ")
                .append(Arrays.toString(persistedgrantedPermissions))
                .append(" PreGranted");
    }


    @Override
    public void onPermissionReallyDeclined(String[] reallyDeniedPermissions) {
        // Permissions here can only be granted from the settings screen. Subclasses count them as
        // a failure, just like a normal decline.
        mReallyDeniedPermissions.addAll(Arrays.asList(reallyDeniedPermissions));
        new StringBuilder("Permissions ")
                .append(Arrays.toString(reallyDeniedPermissions))
                .append(" can only be granted from settingsScreen");
    }

    @Override
    public void onRequestDoneByApi() {
        writeCatchList();
    }

    @Override
    public void onRequestDoneBySetting() {
        writeCatchList();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw grant results to the helper for classification.
        mPermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
