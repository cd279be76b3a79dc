/*
 * Builds the JSON command text used to publish files. The constructor fixes every command
 * attribute to set values and keeps only the path of each given file. getCommandJsonString then
 * wraps those paths into a one-element JSON array of command objects.
 */
package com.baidu.netdisA.device.devicepush.network.model;

import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandInfoBean {
    private static final String TAG = CommandInfoBean.class.getSimpleName();

    private ArrayList<String> mPathList;
    private String mCmdNo;
    private String mCmdVersion;
    private boolean mIsParallel;
    private int mPriority;
    private int mPeriod;
    private int mType;
    private String mTitle;
    private boolean mNeedReport;
    private String mContent;

    /**
     * Only the file paths are kept and the file names are dropped. With a null or empty list, the
     * path list stays null.
     */
    public CommandInfoBean(ArrayList<PublishFileInfoBean> aPublishDataList) {
        mCmdNo = "80";
        mCmdVersion = "1.0";
        mIsParallel = true;
        mPriority = 1;
        mPeriod = 10;
        mType = 1;
        mTitle = "title";
        mNeedReport = true;
        mContent = "content";

        if (CollectionUtils.isNotEmpty(aPublishDataList)) {
            mPathList = new ArrayList<String>();
            for (PublishFileInfoBean publishFileInfoBean : aPublishDataList) {
                mPathList.add(publishFileInfoBean.getFilePath());
            }
        }
    }

    public String getCommandJsonString() {
        String cmdInfo = "";
        try {
            JSONArray cmdParamPathArray = new JSONArray();
            JSONObject cmdParamPathObj;
            // Each path becomes its own object, so paths a and b give filelist
            // [{"path":"a"},{"path":"b"}].
            for (String filePath : mPathList) {
                cmdParamPathObj = new JSONObject();
                cmdParamPathObj.put("path", filePath);
                cmdParamPathArray.put(cmdParamPathObj);
            }

            JSONObject cmdParamObj = new JSONObject();
            cmdParamObj.put("filelist", cmdParamPathArray);

            JSONObject cmdItem = new JSONObject();
            cmdItem.put("cmd_no", mCmdNo);
            cmdItem.put("cmd_param", cmdParamObj);
            cmdItem.put("cmd_version", mCmdVersion);
            // Booleans and numbers are sent as strings: true becomes "1", false becomes "0", and
            // priority 1 becomes "1".
            cmdItem.put("is_parallel", mIsParallel ? "1" : "0");
            cmdItem.put("priority", String.valueOf(mPriority));
            cmdItem.put("period", String.valueOf(mPeriod));
            cmdItem.put("type", String.valueOf(mType));
            cmdItem.put("title", mTitle);
            cmdItem.put("need_report", mNeedReport ? "1" : "0");
            cmdItem.put("content", mContent);

            // The single command is still wrapped in an array, so the result has the form
            // [{"cmd_no":...}].
            JSONArray cmdList = new JSONArray();
            cmdList.put(cmdItem);

            cmdInfo = cmdList.toString();
        } catch (JSONException e) {
            // an empty string is returned when the command cannot be built
        }

        return cmdInfo;
    }
}
