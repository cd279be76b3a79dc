/*
 * Sends device-push HTTP POST requests for binding, listing and registering devices, opening and
 * closing PC data lines, listing transfer tasks, reporting device and channel data, and
 * publishing, deleting, resuming and suspending commands. Each method fills a fresh RequestParams,
 * appends a method path to the Dss or Dft base URL, and passes buildPostRequest's result together
 * with a matching parser to a new RequestExecutor. The parsed value is returned, and network,
 * key-store, remote and JSON exceptions propagate to the caller. The methods read stored values
 * rather than keeping their own: the device id and token come from ConfigStore, and the bind uid,
 * channel id and task-list mtime come from PersonalConfigStore. When the inherited mBduss is
 * non-empty, an encoded form of it is sent as bdstoken. deleteCommands also changes the local
 * device provider's task data once the server reports success.
 */
package com.baidu.netdisA.device.devicepush.network.api;

import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.device.devicepush.network.parser.DeviceBindParser;
import com.baidu.netdisA.device.devicepush.network.parser.DeviceRegisterParser;
import com.baidu.netdisA.device.devicepush.network.parser.PCDataLineDisconnectParser;
import com.baidu.netdisA.device.devicepush.network.parser.PCDataLineInitParser;
import com.baidu.netdisA.device.devicepush.network.parser.TransferTaskParser;
import com.baidu.netdisA.device.devicepush.network.parser.CommandPublishParser;
import com.baidu.netdisA.device.devicepush.network.parser.DeviceResponseParser;
import com.baidu.netdisA.device.devicepush.network.parser.DeviceListParser;
import com.baidu.netdisA.device.devicepush.network.model.CommandPublishResponse;
import com.baidu.netdisA.device.devicepush.network.model.DeviceBindResponse;
import com.baidu.netdisA.device.devicepush.network.model.DeviceInfoBean;
import com.baidu.netdisA.device.devicepush.network.model.DeviceListResponse;
import com.baidu.netdisA.device.devicepush.network.model.DeviceRegisterResponse;
import com.baidu.netdisA.device.devicepush.network.model.PCDataLineDisconnectResponse;
import com.baidu.netdisA.device.devicepush.network.model.PCDataLineInitResponse;
import com.baidu.netdisA.device.devicepush.provider.DeviceProviderOps;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.io.IOException;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import org.json.JSONException;
import java.security.KeyManagementException;
import java.security.UnrecoverableKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;

/**
 * 设备管理接口
 *
 */
public class DevicePushApi extends BdussApi {

    /**
     * Both values go to BdussApi. The methods below read only the inherited mBduss, so nothing
     * here uses bstoken directly.
     */
    public DevicePushApi(String bduss, String bstoken) {
        super(bduss, bstoken);
    }

    /**
     * 将任务id拼接为形如[id1,id2]的字符串
     */
    private String joinIds(ArrayList<String> taskIds) {
        // Builds the task_ids value without quoting or escaping ids. For ["a","b"] the builder
        // holds "[a,b," after the loop, the trailing comma is cut, and the result is "[a,b]". An
        // empty list gives "[]". A null list throws NullPointerException in the for-each.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (String id : taskIds) {
            sb.append(id);
            sb.append(",");
        }
        // With an empty list the builder holds only "[", so its length is 1 and nothing is
        // removed; without this guard the opening bracket itself would be deleted.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");
        return sb.toString();
    }

    public DeviceBindResponse bindDevice(String deviceId, String deviceToken, String desc)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Binds the given device id and token on the Dss service, and the parsed reply is returned
        // as a DeviceBindResponse.
        final String url = NetworkConfig.getDssUrl() + "device?method=bind";

        RequestParams params = new RequestParams();
        params.add("appid", AppBuildInfo.buildTag);
        params.add("device_id", deviceId);
        params.add("device_token", deviceToken);
        // save_token is always sent as "1", whatever the arguments are.
        params.add("save_token", "1");
        // bdstoken is added only when mBduss is neither null nor empty, and is the encoded form of
        // mBduss. The same check recurs in most methods below; where it is absent, the request
        // carries no bdstoken at all.
        if (mBduss != null && !"".equals(mBduss)) {
            params.add("bdstoken", EncodeUtil.encode(mBduss, false));
        }
        // TextUtils.isEmpty is true for both null and "", so in either case the desc key is left
        // out instead of being sent empty.
        if (!TextUtils.isEmpty(desc)) {
            params.add("desc", desc);
        }

        RequestExecutor<DeviceBindResponse> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new DeviceBindParser());
    }

    public DeviceListResponse listDevices(int start, int limit)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // start and limit are sent as decimal text with no range check. This request carries appid
        // but no bdstoken.
        final String url = NetworkConfig.getDssUrl() + "device?method=list";

        RequestParams params = new RequestParams();
        params.add("appid", AppBuildInfo.buildTag);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(limit));

        RequestExecutor<DeviceListResponse> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new DeviceListParser());
    }

    /**
     * 数据线初始化
     */
    public PCDataLineInitResponse initPcDataLine(String fromDeviceId, String toDeviceId, int type, String context)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // This call uses the Dft base URL rather than Dss, and sends neither appid nor bdstoken.
        // The caller supplies both device ids, and context is passed through unchanged.
        final String url = NetworkConfig.getDftUrl() + "connector?method=init";

        RequestParams params = new RequestParams();
        params.add("from_device_id", fromDeviceId);
        params.add("to_device_id", toDeviceId);
        params.add("type", String.valueOf(type));
        params.add("context", context);

        RequestExecutor<PCDataLineInitResponse> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new PCDataLineInitParser());
    }

    public PCDataLineDisconnectResponse disconnectPcDataLine(String connectId, int reason)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        final String url = NetworkConfig.getDftUrl() + "connector?method=disconnect";

        RequestParams params = new RequestParams();
        // The local device id is read from ConfigStore under "dss_device_id" instead of being
        // passed in. The int reason is sent under the key "type".
        String districtId = ConfigStore.getInstance().getString("dss_device_id");
        params.add("device_id", districtId);
        params.add("connect_id", connectId);
        params.add("type", String.valueOf(reason));

        RequestExecutor<PCDataLineDisconnectResponse> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new PCDataLineDisconnectParser());
    }

    public DeviceRegisterResponse registerDevice(int type, String deviceType, String deviceAddr, String registerCode)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        final String url = NetworkConfig.getDssUrl() + "device?method=register";

        RequestParams params = new RequestParams();
        params.add("type", String.valueOf(type));
        // type selects which other fields go with it. 0 and 4 send device_type and device_addr, 1
        // and 2 send register_code, and 3 sends device_addr and register_code. Any other value
        // sends only type.
        switch (type) {
            case 0:
                params.add("device_type", deviceType);
                // String.valueOf on a null String gives the text "null", so a null address is sent
                // as that word. deviceType is added without this conversion.
                params.add("device_addr", String.valueOf(deviceAddr));
                break;
            case 1:
                params.add("register_code", String.valueOf(registerCode));
                break;
            case 2:
                params.add("register_code", String.valueOf(registerCode));
                break;
            case 3:
                params.add("device_addr", String.valueOf(deviceAddr));
                params.add("register_code", String.valueOf(registerCode));
                break;
            case 4:
                params.add("device_type", deviceType);
                params.add("device_addr", String.valueOf(deviceAddr));
                break;

        }


        RequestExecutor<DeviceRegisterResponse> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new DeviceRegisterParser());
    }

    public Boolean listTasks(int limit, boolean isActiveUpdate)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {

        String url;
        RequestParams params = new RequestParams();
        params.add("appid", AppBuildInfo.buildTag);
        params.add("limit", String.valueOf(limit));
        // An active update (true) asks listbyuser with no time filter. Otherwise listbytime is
        // asked for entries after the stored mtime.
        if (isActiveUpdate) {
            url = NetworkConfig.getDssUrl() + "task?method=listbyuser";
        } else {
            url = NetworkConfig.getDssUrl() + "task?method=listbytime";
            // If no mtime has been stored, the default "0" is sent.
            String mtime = PersonalConfigStore.getInstance().getString("push_transfer_list_mtime","0");
            params.add("mtime", mtime);
        }
        if (mBduss != null && !"".equals(mBduss)) {
            params.add("bdstoken", EncodeUtil.encode(mBduss, false));
        }
        RequestExecutor<Boolean> executor = new RequestExecutor<>();
        // The parser receives the same flag, so it can tell which of the two listings it is
        // reading.
        return executor.execute(buildPostRequest(url, params), new TransferTaskParser(isActiveUpdate));
    }

    /**
     * 上报或更新设备信息
     */
    public Boolean reportDeviceInfo(DeviceInfoBean param)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        final String url = NetworkConfig.getDssUrl() + "meta?method=report";

        RequestParams params = new RequestParams();
        String districtId = ConfigStore.getInstance().getString("dss_device_id");
        params.add("device_id", districtId);
        String dssToken = ConfigStore.getInstance().getString("dss_device_token");
        params.add("device_token", dssToken);
        // connect_info is the Gson JSON form of the bean, while metainfo is always the literal
        // empty object "{}".
        params.add("connect_info", new Gson().toJson(param));
        params.add("metainfo", "{}");
        if (mBduss != null && !"".equals(mBduss)) {
            params.add("bdstoken", EncodeUtil.encode(mBduss, false));
        }
        RequestExecutor<Boolean> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new DeviceResponseParser());
    }

    /**
     * 上报push通道id
     */
    public Boolean reportChannel(String channelId, String bindUid)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        final String url = NetworkConfig.getDssUrl() + "channel?method=report";

        String districtId = ConfigStore.getInstance().getString("dss_device_id");
        String dssToken = ConfigStore.getInstance().getString("dss_device_token");
        // Stays false when the guard below skips the request, so callers get false without any
        // network call.
        Boolean result = false;
        // All four values must be non-empty, or no request is sent. These are the channel id, the
        // bind uid, and the device id and token stored in ConfigStore.
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(bindUid) && !TextUtils.isEmpty(districtId) && !TextUtils.isEmpty(dssToken)) {
            RequestParams params = new RequestParams();
            params.add("appid", AppBuildInfo.buildTag);
            params.add("bind_uid", bindUid);
            params.add("device_version", AppBuildInfo.versionName);
            params.add("channel_id", channelId);
            params.add("device_id", ConfigStore.getInstance().getString("dss_device_id"));
            params.add("device_token", ConfigStore.getInstance().getString("dss_device_token"));

            new StringBuilder().append("params ").append(params);

            if (mBduss != null && !"".equals(mBduss)) {
                params.add("bdstoken", EncodeUtil.encode(mBduss, false));
            }

            RequestExecutor<Boolean> executor = new RequestExecutor<>();
            result = executor.execute(buildPostRequest(url, params), new DeviceResponseParser());
        } else {
            new StringBuilder().append("reportPush channelid=").append(channelId).append(" bindUid= ").append(bindUid)
                    .append(" deviceId= ").append(districtId).append(" dssToken=").append(dssToken);
        }

        return result;
    }



    public Boolean setChannelSwitch(boolean on, int flag)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        final String url = NetworkConfig.getDssUrl() + "channel?method=setswitch";

        RequestParams params = new RequestParams();
        String business_switch, business_position;
        // flag 1 uses business_position "22", with switch "6" when on and "16" when off. Any other
        // flag uses position "16", with switch "16" when on and "0" when off. For example,
        // setChannelSwitch(false, 0) sends position "16" and switch "0".
        if (flag == 1) {
            business_position = "22";
            if (on) {
                business_switch = "6";
            } else {
                business_switch = "16";
            }
        } else {
            business_position = "16";
            if (on) {
                business_switch = "16";
            } else {
                business_switch = "0";
            }
        }

        params.add("appid", AppBuildInfo.buildTag);
        params.add("business_position", business_position);
        params.add("business_switch", business_switch);
        // bind_uid and channel_id come from PersonalConfigStore, and the device id and token come from
        // ConfigStore. Unlike reportChannel, none of them is checked for emptiness before sending.
        params.add("bind_uid", PersonalConfigStore.getInstance().getString("bind_uid"));
        params.add("channel_id", PersonalConfigStore.getInstance().getString("channel_id"));
        params.add("device_id", ConfigStore.getInstance().getString("dss_device_id"));
        params.add("device_token", ConfigStore.getInstance().getString("dss_device_token"));

        new StringBuilder().append("params ").append(params);

        if (mBduss != null && !"".equals(mBduss)) {
            params.add("bdstoken", EncodeUtil.encode(mBduss, false));
        }

        RequestExecutor<Boolean> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new DeviceResponseParser());
    }//end setChannelSwitch

    public boolean deleteCommands(ArrayList<String> taskIds)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        final String url = NetworkConfig.getDssUrl() + "command?method=delete";

        RequestParams params = new RequestParams();
        String districtId = ConfigStore.getInstance().getString("dss_device_id");

        params.add("appid", AppBuildInfo.buildTag);
        params.add("device_id", districtId);
        // The ids are sent as one bracketed, comma-joined string; an empty list becomes "[]".
        params.add("task_ids", joinIds(taskIds));

        new StringBuilder().append("params ").append(params);

        if (mBduss != null && !"".equals(mBduss)) {
            params.add("bdstoken", EncodeUtil.encode(mBduss, false));
        }

        RequestExecutor<Boolean> executor = new RequestExecutor<>();
        // A Boolean from the parser is unboxed into a primitive here, unlike resumeCommands and
        // suspendCommands, which return the boxed value.
        boolean success = executor.execute(buildPostRequest(url, params), new DeviceResponseParser());
        // The local task data changes only after the server reports success. A false result or a
        // thrown exception leaves it untouched.
        if (success) {
            // An empty id list is sent as "[]", and after success the local transfer tasks are
            // cleared instead of deleted by id.
            if (taskIds.isEmpty()) {
                DeviceProviderOps.clearTransferTasks(BaseApplication.getAppContext(), true);
            } else {
                // Removes just the ids that were sent.
                DeviceProviderOps.deleteTasks(BaseApplication.getAppContext(), taskIds);
            }
        }
        return success;
    }//end deleteCommands

    public CommandPublishResponse publishCommand(String srcType, String deviceId, String cmdInfo)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Unlike delete, resume and suspend, the target device id comes from the caller and not
        // from ConfigStore. src carries srcType.
        final String url = NetworkConfig.getDssUrl() + "command?method=publish";

        RequestParams params = new RequestParams();
        params.add("appid", AppBuildInfo.buildTag);
        params.add("device_id", deviceId);
        params.add("cmdinfo", cmdInfo);
        params.add("src", srcType);
        if (mBduss != null && !"".equals(mBduss)) {
            params.add("bdstoken", EncodeUtil.encode(mBduss, false));
        }

        RequestExecutor<CommandPublishResponse> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new CommandPublishParser());
    }//end publishCommand

    public Boolean resumeCommands(ArrayList<String> taskIds)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Builds the same parameters as deleteCommands but leaves local task data alone. The
        // parsed Boolean is returned unchanged.
        final String url = NetworkConfig.getDssUrl() + "command?method=resume";    //resume

        RequestParams params = new RequestParams();
        String districtId = ConfigStore.getInstance().getString("dss_device_id");

        params.add("appid", AppBuildInfo.buildTag);
        params.add("device_id", districtId);
        params.add("task_ids", joinIds(taskIds));

        new StringBuilder().append("params ").append(params);

        if (mBduss != null && !"".equals(mBduss)) {
            params.add("bdstoken", EncodeUtil.encode(mBduss, false));
        }

        RequestExecutor<Boolean> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new DeviceResponseParser());
    }//end resumeCommands

    public boolean queryDeviceVersion(String deviceId, String deviceToken)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Sends only the given token and id, with no appid or bdstoken. The result is the
        // DeviceResponseParser verdict.
        final String url = NetworkConfig.getDssUrl() + "device?method=version";

        RequestParams params = new RequestParams();
        params.add("device_token", deviceToken);
        params.add("device_id", deviceId);

        RequestExecutor<Boolean> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new DeviceResponseParser());
    }

    public Boolean suspendCommands(ArrayList<String> taskIds)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        // Mirrors resumeCommands with the suspend method. The stored device id and the joined task
        // ids are sent, and no local data is changed.
        final String url = NetworkConfig.getDssUrl() + "command?method=suspend";    //suspend

        RequestParams params = new RequestParams();
        String districtId = ConfigStore.getInstance().getString("dss_device_id");

        params.add("appid", AppBuildInfo.buildTag);
        params.add("device_id", districtId);
        params.add("task_ids", joinIds(taskIds));

        new StringBuilder().append("params ").append(params);

        if (mBduss != null && !"".equals(mBduss)) {
            params.add("bdstoken", EncodeUtil.encode(mBduss, false));
        }

        RequestExecutor<Boolean> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new DeviceResponseParser());
    }//end suspendCommands
}
