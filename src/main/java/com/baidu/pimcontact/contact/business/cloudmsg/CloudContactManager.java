/*
 * Fetches the cloud contact count, fetches a TimeMachineList for a backupid, restores from a
 * backupid, and counts local contacts and groups, turning each outcome into a result bean. Each
 * network call executes a net task and returns code 1004 with the task's error message when one is
 * set. Otherwise it parses the body as JSON and maps a server error_code onto the bean. Local
 * failures use codes 1001 for server error, 1002 for an unparsable reply, 1003 for an empty
 * backupid and 1000 for an empty TimeMachine reply.
 */
package com.baidu.pimcontact.contact.business.cloudmsg;

import android.text.TextUtils;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.business.cloudmsg.net.GetCloudCountNetTask;
import com.baidu.pimcontact.contact.business.cloudmsg.net.GetTimeMachineNetTask;
import com.baidu.pimcontact.contact.business.cloudmsg.net.NetTask.XcloudHttpResponse;
import com.baidu.pimcontact.contact.business.cloudmsg.net.RestoreContactNetTask;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;
import com.baidu.pimcontact.contact.dao.group.read.GroupReadDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudContactManager {
    private static final String TAG = "CloudMsgManager";

    /**
     * 获取云联系人数量
     */
    public static CloudCountBean getCloudCount() {
        XcloudHttpResponse response = new GetCloudCountNetTask().execute();
        if (response.getErrorMessage() != null) {
            return new CloudCountBean(1004, response.getErrorMessage());
        }
        String returnMsg = response.getContent();
        BaiduLogUtil.d(TAG, "getCloudCount:" + returnMsg);
        CloudCountBean cloudCountBean = null;
        // A non-200 status or an empty body both become 1001 without parsing.
        if (response.getStateCode() == 200 && !TextUtils.isEmpty(returnMsg)) {
            try {
                JSONObject jsonObject = new JSONObject(returnMsg);
                // error_code is checked first, so a reply with both keys is treated as an error.
                if (jsonObject.has("error_code")) {
                    //否则进行判错
                    int errorCode = jsonObject.getInt("error_code");
                    String errorMsg = jsonObject.getString("error_msg");
                    cloudCountBean = new CloudCountBean(errorCode, errorMsg);
                } else if (jsonObject.has("total_cnt")) {
                    int totalCnt = jsonObject.getInt("total_cnt");
                    cloudCountBean = new CloudCountBean(totalCnt);
                }
            } catch (Exception e) {
                // A reply with error_code but no error_msg throws, as does a non-integer count;
                // the bean stays null and falls through to 1002, as does valid JSON holding
                // neither key.
                e.printStackTrace();
            }
            if (cloudCountBean == null) {
                cloudCountBean = new CloudCountBean(1002,
                        "analysis json error");
            }
        } else {
            cloudCountBean = new CloudCountBean(1001, "server error");
        }
        return cloudCountBean;
    }

    /**
     * 获取本地联系人个数和分组个数
     */
    public static LocalCountBean getLocalCount() {
        // Each call builds fresh DAOs on the application's content resolver, obtained from the
        // ServiceLocator's IConfig.
        final IReadDao<Contact> contactRead = new ContactReadDao(ServiceLocator.getInstance().
                get(IConfig.class).getApplicationContext().getContentResolver());
        final IReadDao<ContactGroup> groupRead = new GroupReadDao(ServiceLocator.getInstance().
                get(IConfig.class).getApplicationContext().getContentResolver());

        int contactCount = 0;
        int groupCount = 0;
        LocalCountBean localCountBean;
        try {
            List<String> allRawId = contactRead.getAllRawId();
            // A null id list counts as zero rather than failing.
            contactCount = allRawId != null ? allRawId.size() : 0;
            allRawId = groupRead.getAllRawId();
            groupCount = allRawId != null ? allRawId.size() : 0;
            localCountBean = new LocalCountBean(contactCount, groupCount);
        } catch (Exception e) {
            // Any DAO failure, in either query, replaces both counts with the 1002 error bean.
            e.printStackTrace();
            localCountBean = new LocalCountBean(1002,
                    "analysis json error");
        }
        return localCountBean;
    }

    public static TimeMachineList getTimeMachine(final String backupid) {
        XcloudHttpResponse response = new GetTimeMachineNetTask(backupid).execute();

        // Unlike getCloudCount, the HTTP status code is not checked; only the body decides the
        // result.
        if (response.getErrorMessage() != null) {
            return new TimeMachineList(1004, response.getErrorMessage());
        }

        String result = response.getContent();
        BaiduLogUtil.d(TAG, result);
        TimeMachineList timeMachineList;
        if (TextUtils.isEmpty(result)) {
            //返回为空
            timeMachineList = new TimeMachineList(1000,
                    "response content is empty");
        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("error_code")) {
                    int error_code = json.getInt("error_code");
                    String error_msg = json.getString("error_msg");
                    timeMachineList = new TimeMachineList(error_code, error_msg);
                } else {
                    // Replies without error_code are handed whole to TimeMachineList.parseJo.
                    timeMachineList = TimeMachineList.parseJo(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                timeMachineList = new TimeMachineList(1002,
                        "analysis json error");
            }

        }
        return timeMachineList;
    }

    public static RestoreResult restore(final String backupid) {
        // Checked before any request is made, so an empty id costs no network call.
        if (TextUtils.isEmpty(backupid)) {
            return new RestoreResult(1003, "backupid is empty");
        }

        XcloudHttpResponse response = new RestoreContactNetTask(backupid).execute();

        if (response.getErrorMessage() != null) {
            return new RestoreResult(1004, response.getErrorMessage());
        }
        String result = response.getContent();
        BaiduLogUtil.d(TAG, "restore content : " + result);
        RestoreResult restoreResult;
        if (TextUtils.isEmpty(result)) {
            //返回为空
            restoreResult = new RestoreResult(1001, "server error");
        } else if (result.equals("28")) {
            // A body equal to the literal text "28" is mapped to the same server error as an empty
            // body.
            restoreResult = new RestoreResult(1001, "server error");
        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("error_code")) {
                    int error_code = json.getInt("error_code");
                    String error_msg = json.getString("error_msg");
                    restoreResult = new RestoreResult(error_code, error_msg);
                } else {
                    // Any JSON object without error_code gives the no-argument RestoreResult; only
                    // JSONException is caught here, unlike the Exception catches above.
                    restoreResult = new RestoreResult();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                restoreResult = new RestoreResult(1002,
                        "analysis json error");
            }
        }
        return restoreResult;
    }

}
