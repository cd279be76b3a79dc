package com.baidu.pimcontact.contact.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.common.ServiceLocator;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;
import com.baidu.pimcontact.contact.bean.RequestBean;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.business.worker.exception.SyncHttpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the contact sync: the values kept between requests and between syncs (task id, sync
 * cursor of each command, current command), the check of a reply, and the JSON form of a
 * contact's lists. Keys a contact's JSON has that this version does not know are kept in the
 * contact's "other" text and sent back unchanged.
 */
public final class PimUtil {

    private static final String TAG = "PimUtil";

    private static final String PREFS_NAME = "pim_contact_sync";

    private static final String KEY_TASK_ID = "task_id";

    private static final String KEY_CURSOR = "cursor_";

    private static final String KEY_COMMAND = "command";

    private static final String[] COMMANDS = new String[] {"contacts", "contactgroup", "contactmember"};

    /** The command of the running step, "contacts", "contactgroup" or "contactmember". */
    private static String sCommand;

    private PimUtil() {
    }

    private static SharedPreferences getSp() {
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        Context context = config.getApplicationContext();
        // each user keeps its own task and cursors
        String uid = config.getUserId();
        return context.getSharedPreferences(PREFS_NAME + (uid == null ? "" : "_" + uid), Context.MODE_PRIVATE);
    }

    public static void saveToSp(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    public static String getStringFromSp(String key) {
        return getSp().getString(key, null);
    }

    public static void clearByKey(String key) {
        getSp().edit().remove(key).commit();
    }

    public static void saveTaskId(String taskId) {
        saveToSp(KEY_TASK_ID, taskId);
    }

    public static String getTaskId() {
        return getStringFromSp(KEY_TASK_ID);
    }

    public static void clearTaskId() {
        clearByKey(KEY_TASK_ID);
    }

    public static void saveCommand(String command) {
        sCommand = command;
        saveToSp(KEY_COMMAND, command);
    }

    public static String getCommand() {
        if (sCommand == null) {
            sCommand = getStringFromSp(KEY_COMMAND);
        }
        return sCommand;
    }

    /**
     * Keeps the cursor the server gave at the end of the current command's sync; the next sync of
     * that command starts from it.
     */
    public static void saveCursor(String cursor) {
        saveToSp(KEY_CURSOR + getCommand(), cursor);
    }

    /**
     * The current command's cursor, or null for a first sync.
     */
    public static String getCursor() {
        return getStringFromSp(KEY_CURSOR + getCommand());
    }

    /**
     * Forgets every command's cursor, so that the next sync compares everything.
     */
    public static void clearAllCursor() {
        SharedPreferences.Editor editor = getSp().edit();
        for (String command : COMMANDS) {
            editor.remove(KEY_CURSOR + command);
        }
        editor.commit();
    }

    public static boolean getResult(NetTaskResponse response, RequestBean bean, boolean throwIfError) {
        return getResult(response, bean, throwIfError, false);
    }

    /**
     * True when the request got HTTP 200 and neither the transport nor the reply carries an error
     * code. Otherwise false, or, with throwIfError, a SyncHttpException that stops the sync
     * (clearing the sync cursor when clearCursor is set).
     */
    public static boolean getResult(NetTaskResponse response, RequestBean bean, boolean throwIfError,
            boolean clearCursor) {
        int httpCode = response == null ? -1 : response.getHttpCode();
        int errorCode = 0;
        String errorMessage = null;
        if (response == null) {
            errorCode = -1;
            errorMessage = "no response";
        } else if (response.getErrorCode() != 0) {
            errorCode = response.getErrorCode();
            errorMessage = response.getErrorMsg();
        } else if (bean == null) {
            errorCode = -1;
            errorMessage = "no data";
        } else if (bean.errorCode != 0) {
            errorCode = bean.errorCode;
            errorMessage = bean.errorMessage;
        } else if (httpCode != 200) {
            errorCode = httpCode;
            errorMessage = response.getReasonPhrase();
        }
        if (errorCode == 0) {
            return true;
        }
        BaiduLogUtil.w(TAG, "http code:" + httpCode + " error:" + errorCode + " " + errorMessage);
        if (throwIfError) {
            SyncHttpException exception = new SyncHttpException();
            exception.httpCode = httpCode;
            exception.errorCode = errorCode;
            exception.errorMessage = errorMessage;
            if (clearCursor) {
                exception.setClearCursor();
            }
            throw exception;
        }
        return false;
    }

    // ----- JSON of a contact -----

    /**
     * Each map becomes an object of its non-empty values under subKeys, followed by the item's
     * keys this version does not know, kept from the unrecognised part under key.
     */
    public static void buildJsonArray(String key, JSONArray jArray, String[] subKeys,
            ArrayList<HashMap<String, String>> list, JSONObject unRecObj) throws JSONException {
        JSONArray unknown = unRecObj == null ? null : unRecObj.optJSONArray(key);
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = list.get(i);
            JSONObject item = new JSONObject();
            copyUnknown(unknown == null ? null : unknown.optJSONObject(i), item, subKeys);
            for (String subKey : subKeys) {
                String value = map.get(subKey);
                if (value != null && value.length() > 0) {
                    item.put(subKey, value);
                }
            }
            jArray.put(item);
        }
    }

    /**
     * Each text becomes an object {subKey: text}.
     */
    public static void buildJsonList(String key, JSONArray jArray, ArrayList<String> list, String subKey,
            JSONObject unRecObj) throws JSONException {
        JSONArray unknown = unRecObj == null ? null : unRecObj.optJSONArray(key);
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = new JSONObject();
            copyUnknown(unknown == null ? null : unknown.optJSONObject(i), item, new String[] {subKey});
            item.put(subKey, list.get(i));
            jArray.put(item);
        }
    }

    /**
     * Adds the unrecognised top-level keys back to the contact's object.
     */
    public static void buildUnrecJson(JSONObject object, String[] knownKeys, JSONObject unRecObj)
            throws JSONException {
        copyUnknown(unRecObj, object, knownKeys);
    }

    private static void copyUnknown(JSONObject from, JSONObject to, String[] knownKeys) throws JSONException {
        if (from == null) {
            return;
        }
        List<String> known = Arrays.asList(knownKeys);
        Iterator<?> keys = from.keys();
        while (keys.hasNext()) {
            String k = (String) keys.next();
            if (!known.contains(k) && !to.has(k)) {
                to.put(k, from.get(k));
            }
        }
    }

    /**
     * The maps of the items under key, with the values of subKeys; null when there are none.
     */
    public static ArrayList<HashMap<String, String>> parseHashMapList(String key, JSONObject dataJson,
            String[] subKeys, JSONArray jsonArray, Contact contact) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item == null) {
                continue;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            for (String subKey : subKeys) {
                if (item.has(subKey)) {
                    map.put(subKey, item.optString(subKey));
                }
            }
            list.add(map);
        }
        return list;
    }

    /**
     * The texts under subKey of the items under key; null when there are none.
     */
    public static ArrayList<String> parseList(String key, JSONObject dataJson, String subKey, JSONArray jsonArray,
            Contact contact) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null && item.has(subKey)) {
                list.add(item.optString(subKey));
            }
        }
        return list;
    }

    /**
     * The contact's keys this version does not know, and its lists (which carry the unknown keys
     * of their items), as JSON object text; "" when there are none.
     */
    public static String parse2String(JSONObject dataJson, String[] knownKeys, Contact contact) {
        JSONObject unknown = new JSONObject();
        List<String> known = Arrays.asList(knownKeys);
        try {
            Iterator<?> keys = dataJson.keys();
            while (keys.hasNext()) {
                String k = (String) keys.next();
                if (!known.contains(k) || dataJson.opt(k) instanceof JSONArray) {
                    unknown.put(k, dataJson.get(k));
                }
            }
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
        }
        return unknown.length() == 0 ? "" : unknown.toString();
    }
}
