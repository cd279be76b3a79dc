/*
 * Builds the user-facing text for permission request and result dialogs. Permission names map to
 * short localized labels in a static table that is filled once. Denied permissions are joined into
 * one label string without repeats, and the request type picks which string resource wraps them.
 * Types 1 and 2 have dedicated request and result texts. Result types 3 to 10 share one template
 * filled with a label and a type-specific explanation, and any other type yields the unknown-error
 * text.
 */
package com.baidu.netdisA.ui.permission;

import android.Manifest;
import android.content.Context;

import com.baidu.netdisA.R;

import java.util.HashMap;

public class PermissionContentHelper {
    /**
     * Used for every string lookup at message time, while label text comes from whichever context
     * filled the static table first.
     */
    private Context context;
    /**
     * Static and shared by all instances. It is filled on first construction and never refilled,
     * so labels keep the strings resolved from that first context.
     */
    private static final HashMap<String, String> permissionLabels = new HashMap<String, String>();

    public PermissionContentHelper(Context context) {
        this.context = context;
        initLabels(context);
    }

    /**
     * Appends the label of each known permission in input order, each followed by the pause
     * symbol, then drops the last character to strip the trailing symbol. Unmapped permissions are
     * skipped, and a label whose text already appears in the buffer is not added again. Example:
     * [CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION] builds camera label, symbol, location
     * label, symbol, because both location permissions share one label. It returns camera label,
     * symbol, location label. Empty input, or input with only unknown permissions, gives an empty
     * string.
     */
    private String joinLabels(String[] deniedPermissions) {
        String result;
        StringBuffer sb = new StringBuffer();
        String pauseSymbol = context.getString(R.string.permission_pause_symbol);
        for (String permission : deniedPermissions) {
            if (permissionLabels.containsKey(permission)) {
                if(!sb.toString().contains(permissionLabels.get(permission))){
                    sb.append(permissionLabels.get(permission));
                    sb.append(pauseSymbol);
                }
            }
        }

        if (sb.toString().length() == 0) {
            result = "";
        } else {
            result = sb.toString().substring(0, sb.toString().length() - 1);
        }
        return result;
    }

    private void initLabels(Context context) {
        // Returns once the table has entries, so only the first instance fills it.
        if (permissionLabels == null || permissionLabels.size() > 0) {
            return;
        }
        // Permissions of the same group share one label, which lets joinLabels merge them.
        permissionLabels.put(Manifest.permission.CAMERA, context.getString(R.string.permission_camera));
        permissionLabels.put(Manifest.permission.READ_PHONE_STATE, context.getString(R.string.permission_phone));
        permissionLabels.put(Manifest.permission.ACCESS_FINE_LOCATION, context.getString(R.string.permission_location));
        permissionLabels.put(Manifest.permission.ACCESS_COARSE_LOCATION, context.getString(R.string.permission_location));
        permissionLabels.put(Manifest.permission.READ_SMS, context.getString(R.string.permission_sms));
        permissionLabels.put(Manifest.permission.SEND_SMS, context.getString(R.string.permission_sms));
        permissionLabels.put(Manifest.permission.READ_EXTERNAL_STORAGE, context.getString(R.string.permission_sdcard));
        permissionLabels.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getString(R.string.permission_sdcard));
        permissionLabels.put(Manifest.permission.READ_CONTACTS, context.getString(R.string.permission_contacts));
        permissionLabels.put(Manifest.permission.WRITE_CONTACTS, context.getString(R.string.permission_contacts));
        permissionLabels.put(Manifest.permission.READ_CALL_LOG, context.getString(R.string.permission_call_log));
        permissionLabels.put(Manifest.permission.CALL_PHONE, context.getString(R.string.permission_call_phone));
    }

    /**
     * Labels are joined even for unknown types, where they go unused.
     */
    public String getRequestMessage(String[] deniedPermissions, int requestType) {
        String message;
        String labels = joinLabels(deniedPermissions);
        switch (requestType) {
            // Type 1 is the general request, as sent by
            // BatteryOptimizationHelper.requestDefaultPermissions. Type 2 uses the doze wording.
            case 1:
                message = context.getString(R.string.permission_text_request, labels);
                break;
            case 2:
                message = context.getString(R.string.permission_text_doze_request, labels);
                break;
            default:
                message = context.getString(R.string.permission_unknown_error);
                break;
        }
        return message;
    }

    /**
     * Unlike getRequestMessage, this covers types 1 to 10. Types 4 to 7 ignore deniedPermissions
     * and always name one fixed permission group.
     */
    public String getResultMessage(String[] deniedPermissions, int requestType) {
        String message;
        String labelsDev;
        switch (requestType) {
            case 1:
                labelsDev = joinLabels(deniedPermissions);
                message = context.getString(R.string.permission_text_result, labelsDev);
                break;
            case 2:
                labelsDev = joinLabels(deniedPermissions);
                message = context.getString(R.string.permission_text_doze_result, labelsDev);
                break;
            case 3:
                labelsDev = joinLabels(deniedPermissions);
                // The shared template takes two arguments: the label string, then an explanation
                // resource chosen per type.
                message = context.getString(R.string.permission_text_jugular, labelsDev, context.getString(R.string.permission_text_upload));
                break;
            case 4:
                labelsDev = context.getString(R.string.permission_contacts);
                message = context.getString(R.string.permission_text_jugular, labelsDev, context.getString(R.string.permission_text_contacts));
                break;
            case 5:
                labelsDev = context.getString(R.string.permission_location);
                message = context.getString(R.string.permission_text_jugular, labelsDev, context.getString(R.string.permission_text_location));
                break;
            case 6:
                labelsDev = context.getString(R.string.permission_camera);
                message = context.getString(R.string.permission_text_jugular, labelsDev, context.getString(R.string.permission_text_camera));
                break;
            case 7:
                labelsDev = context.getString(R.string.permission_call_log);
                message = context.getString(R.string.permission_text_jugular, labelsDev, context.getString(R.string.permission_text_call_log));
                break;
            case 8:
                labelsDev = joinLabels(deniedPermissions);
                message = context.getString(R.string.permission_text_jugular, labelsDev, context.getString(R.string.permission_text_ph));
                break;
            case 9:
                labelsDev = joinLabels(deniedPermissions);
                message = context.getString(R.string.permission_text_jugular, labelsDev, context.getString(R.string.permission_text_audio));
                break;
            case 10:
                labelsDev = joinLabels(deniedPermissions);
                message = context.getString(R.string.permission_text_jugular, labelsDev, context.getString(R.string.permission_text_account));
                break;
            default:
                message = context.getString(R.string.permission_unknown_error);
                break;
        }
        return message;
    }

}
