package com.baidu.netdisA.permission;

/**
 * Callback for runtime permission requests.
 */
public interface OnPermissionCallback {

    /**
     * Called with the permissions that are granted.
     *
     * @param grantedPermissions granted successfully
     */
    void onPermissionGranted(String[] grantedPermissions);

    /**
     * Called with a permission that was already granted before the request.
     *
     * @param preGrantedPermissions the permissions granted before the request
     */
    void onPermissionPreGranted(String[] preGrantedPermissions);

    /**
     * Called with denied permissions for which a rationale may still be shown.
     *
     * @param declinedPermissions the declined permissions
     */
    void onPermissionDeclined(String[] declinedPermissions);

    /**
     * Called with denied permissions for which no rationale can be shown any more.
     *
     * @param reallyDeclinedPermissions the permissions are really declined and have no necessary to call the system request.
     */
    void onPermissionReallyDeclined(String[] reallyDeclinedPermissions);

    /**
     * The requested permission is not in the Manifest.
     *
     * @param noPermissions which permission has not load
     */
    void onNoPermissionInManifest(String[] noPermissions);

    /**
     * Called before a new check or request starts.
     */
    void onClearCatch();

    /**
     * Done of request permissions via setting.
     * Called after the pending permissions have been reported.
     */
    void onRequestDoneBySetting();

    /**
     * Done of request permissions via the runtime permission API.
     */
    void onRequestDoneByApi();
}
