/*
 * Groups manifest permission names into constant arrays that callers pass as one unit to the
 * helpers' check, filter and request methods. As interface fields they are implicitly public
 * static final, but the array elements themselves can still be changed.
 */
package com.baidu.netdisA.permission;

import android.Manifest;

public interface IPermission {
    String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    String[] SMS_CONTACTS_PERMISSIONS = {
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_CONTACTS};
    String[] CONTACTS_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};
    String[] CALL_LOG_PERMISSIONS = {
            Manifest.permission.READ_CALL_LOG};
    /**
     * Phone-state read access is paired here with both storage permissions.
     */
    String[] PHONE_STORAGE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This holds the SMS and contacts set plus WRITE_CONTACTS and READ_CALL_LOG, so one request
     * covers every check that the contact and call-log tasks probe.
     */
    String[] SMS_CONTACTS_CALL_LOG_PERMISSIONS = {
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG
            };

    String[] CAMERA_LOCATION_SMS_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.SEND_SMS};
}
