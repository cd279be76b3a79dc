/*
 * Receives push-service callbacks and routes each incoming message to a handler chosen by its
 * content. onMessage passes the raw text to dispatchPushMessage. That method tries a fixed chain
 * of JSON type checks in order; when none match, it treats the text as Base64, decrypts it and
 * checks it again for resource or notice pushes. Notice pushes start a list request whose result
 * comes back through PushMessageListResultReceiver to handleNoticeListResponse. Finished
 * offline-task pushes start a database update whose result comes back through
 * PushFileMetaResultReceiver to sendOfflineTaskFinished. Bind callbacks store the channel, or
 * retry binding while counting failures in the static rebindCount.
 */
package com.baidu.netdisA.push;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.receiver.DsMainReceiver;
import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.overduestorage.OverdueNoticeStore;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.device.devicepush.service.DeviceServiceHelper;
import com.baidu.netdisA.device.devicesecurity.DeviceSecurityLauncher;
import com.baidu.netdisA.device.phoneforget.service.PhoneForgetManager;
import com.baidu.netdisA.io.model.filesystem.NoticePushMessageListInfo;
import com.baidu.netdisA.io.model.filesystem.NoticePushMessageListResponse;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.module.sharelink.ResourcesPushInfo;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.service.ServiceRequests;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.io.model.PushRestTaskResponse;
import com.baidu.netdisA.share.io.model.RestTaskProgressInfo;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.activation.ActivationService;
import com.baidu.netdisA.ui.presenter.CouponPresenter;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.vip.VipManager;
import com.baidu.netdisA.ui.vip.VipNotificationHelper;
import com.baidu.netdisA.util.NotificationHelper;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知消息的接收器
 *
 */
public class NetdiskPushMessageReceiver extends PushMessageReceiver {
    /**
     * Counts consecutive bind failures. It is static, so the count outlives any single receiver
     * instance. It is reset on a successful bind or unbind, and once it passes three.
     */
    private static int rebindCount = 0;

    /**
     * These three keys are used only by the task_finish branch of handleDeviceCommandPush to reach
     * custom_content.msg.user.
     */
    private static String customContentKey = "custom_content";
    private static String msgKey = "msg";
    private static String userKey = "user";

    /**
     * Holds the encoded form of the current uid. It is computed the first time a task_finish push
     * arrives on this instance, then reused. If encoding yields an empty string, it falls back to
     * a fixed placeholder.
     */
    private String cachedUserKey;

    /**
     * Called on bind success, on unbind success, and when the retry limit is exceeded, so the next
     * failure cycle starts again from zero.
     */
    static void resetRebindCount() {
        rebindCount = 0;
    }

    /**
     * 离线任务完成广播
     *
     * @param context     上下文
     * @param restTaskMap 任务信息map
     */
    final void sendOfflineTaskFinished(Context context, HashMap<String, RestTaskProgressInfo> restTaskMap) {
        // Errno 0 goes out with the map so listeners of the query-finished action treat it as a
        // successful progress result.
        Bundle extras = new Bundle();
        extras.putSerializable("com.baidu.netdisA.EXTRA_NEW_FINISH_OFFLINE_TASK_INFO", restTaskMap);
        extras.putInt("com.baidu.netdisA.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", 0);

        // Two local broadcasts are sent: the first is a bare signal with no extras, the second
        // carries the finished-task map and errno.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.baidu.netdisA.ACTION_NEW_FINISH_OFFLINE_TASK"));
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.baidu.netdisA.ACTION_FINISH_REST_TASK_QUERY")
                        .putExtras(extras));


        // The notification is skipped only when the transfer list screen is on top with its
        // offline tab showing; otherwise it is posted.
        if (!(BaseActivity.getTopActivity() instanceof TransferListTabActivity &&
                ((TransferListTabActivity) BaseActivity.getTopActivity()).isOfflineListTabShowing())) {
            NotificationHelper.showOfflineDownloadNotification(context,
                    context.getString(R.string.transfer_page_offline_download_recently_complete));
        }

    }

        /**
     * 处理通知栏消息列表请求回包信息
     *
     * @param response 通知栏消息列表请求回包信息
     */
    final void handleNoticeListResponse(NoticePushMessageListResponse response) {
        // Only entries of type 5, the same code as Noticeype.system, are kept. The filtered list
        // is always shown as the system category, whatever type was requested.
        if (response != null && response.total > 0) {
            final ArrayList<NoticePushMessageListInfo> listInfos = new ArrayList<>();
            for (NoticePushMessageListInfo info : response.list) {
                switch (info.type) {
                    case 5://系统消息
                        listInfos.add(info);
                        break;
                    default:
                        break;
                }
            }
            if (listInfos != null && listInfos.size() > 0) {
                showNoticeList(listInfos, Noticeype.system);
            }
        }
    }

    /**
     * Picks the list type to request from the counts in the push. For example, systemNum 2 and
     * shareNum 1 with both categories enabled gives system code 5, then 0 once share also
     * qualifies, meaning both. With only shares it gives 11. With neither, type stays -1 and
     * nothing is requested. A null info is ignored.
     */
    private void requestNoticeList(NoticePushMessageInfo pushMsgInfo, Context context) {
        if (pushMsgInfo != null) {
            int type = -1;
            if (pushMsgInfo.description.systemNum > 0 && Noticeype.system.isEnabled()) {
                type = Noticeype.system.getCode();
            }

            if (pushMsgInfo.description.shareNum > 0 && Noticeype.share.isEnabled()) {
                if (type < 0) {
                    type = Noticeype.share.getCode();
                } else {
                    type = 0;
                }
            }
            if (type >= 0) {
                final String typeStr = String.valueOf(type);
                // The Handler binds to the calling thread's Looper, so the result receiver's
                // callback is posted back onto this thread.
                final Handler handler = new Handler();
                // The request asks for at most 100 entries starting at offset 0, with order "1".
                final int Limit = 100;
                final int offset = 0;
                final String order = "1";
                ServiceRequests.requestPushMessageList(context, new PushMessageListResultReceiver(this, handler),
                        typeStr, order, String.valueOf(Limit), String.valueOf(offset));
            }
        }
    }


    /**
     * Shows one alert notification for each entry that has both a non-empty title and content;
     * other entries are skipped. Nothing happens if the list is empty or the category is disabled.
     */
    private void showNoticeList(ArrayList<NoticePushMessageListInfo> cloudAttachInfos, Noticeype type) {
        if (cloudAttachInfos != null && cloudAttachInfos.size() > 0 && type.isEnabled()) {
            final Context context = NetDiskApplication.getAppContext();
            for (NoticePushMessageListInfo shareAlertInfo : cloudAttachInfos) {
                if (!TextUtils.isEmpty(shareAlertInfo.attach1.title) && !TextUtils.isEmpty(shareAlertInfo.attach1.content)) {
                    NotificationHelper
                            .showAlertNotification(context, shareAlertInfo.attach1.title, shareAlertInfo.attach1.content, shareAlertInfo.attach1.url);
                    new StringBuilder("显示系统消息 title：").append(shareAlertInfo.attach1.title).
                            append(" content: ").append(shareAlertInfo.attach1.content).append(" url: ").append(shareAlertInfo.attach1.url);
                }
            }
            // The category code is stored after the loop even if no entry was shown. apply writes
            // it asynchronously.
            PersonalConfigStore.getInstance().putInt("push_message_matkread_type_system", type.getCode());
            PersonalConfigStore.getInstance().apply();
        }
    }

    /**
     * 处理离线任务信息
     */
    private boolean handleOfflineTaskPush(String message, Context context) {
        // Returning true means the message was consumed as an offline-download push, and dispatch
        // stops trying later branches. False lets dispatch continue.
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        // 解析接收到的消息是否是离线模式的消息,解析失败说明不是离线模式消息
        PushRestTaskResponse pushRestTaskResponse;
        RestTaskProgressInfo restTaskProgressInfo;
        try {
            // The same JSON is parsed into two models: the response model gives from and taskId,
            // and the progress model is what gets forwarded.
            pushRestTaskResponse = new Gson().fromJson(message, PushRestTaskResponse.class);
            restTaskProgressInfo = new Gson().fromJson(message, RestTaskProgressInfo.class);
        } catch (JsonSyntaxException e) {
            new StringBuilder("parserPushRestTaskResponse:").append(e.getMessage());
            return false;
        } catch (JsonIOException e) {
            new StringBuilder("parserPushRestTaskResponse:").append(e.getMessage());
            return false;
        }

        // Only a non-empty from equal to "offline_download" counts. Any other JSON makes this
        // method return false.
        if (pushRestTaskResponse != null && !TextUtils.isEmpty(pushRestTaskResponse.from)) {
            if ("offline_download".equals(pushRestTaskResponse.from)) {
                //有离线任务已完成，给用户提示
                if (restTaskProgressInfo != null) {
                    OfflineResourceDao offlineResourceDao =
                            new OfflineResourceDao(AccountUtils.getInstance().getBduss());
                    // Looks up the local record for the task. If there is no cursor or no row,
                    // nothing is notified, but the push is still treated as handled.
                    Cursor cursor = offlineResourceDao.queryByTaskId(context, pushRestTaskResponse.taskId);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int onlineSuccessStatus =
                                    OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf();
                            int resourceStatus =
                                    cursor.getInt(cursor.getColumnIndex("status"));

                            // A task whose stored status is already DOWNLOAD_COMPLETE is not
                            // processed again, so a repeated push does not notify twice.
                            if (onlineSuccessStatus != resourceStatus) {
                                HashMap<String, RestTaskProgressInfo> restTaskMap =
                                        new HashMap<String, RestTaskProgressInfo>(1);
                                restTaskMap.put(pushRestTaskResponse.taskId, restTaskProgressInfo);

                                ArrayList<RestTaskProgressInfo> progressInfoList =
                                        new ArrayList<RestTaskProgressInfo>(1);
                                progressInfoList.add(restTaskProgressInfo);

                                // Inserts the pushed file metadata. Only when that succeeds with
                                // code 1 does PushFileMetaResultReceiver call
                                // sendOfflineTaskFinished with this one-entry map.
                                RestTaskLauncher.getPushFileMetaInsertDb(context,
                                        new PushFileMetaResultReceiver(this, new Handler(), context,
                                                restTaskMap), progressInfoList);
                            }
                        }
                        // Closes the cursor whether or not a row was found.
                        cursor.close();
                    }
                }

                // True is returned even when the progress info is null or the task is already
                // complete, so such pushes are not passed to later checks.
                return true;
            }
        }
        return false;
    }



    /**
     * 推送信息进行分发
     *
     * @param context 上下文
     */
    private void dispatchPushMessage(Context context, String message) {
        // Empty messages are dropped before any parsing.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // The branches below are tried in order and only the first match runs, so moving one can
        // change which handler receives a message. Any SecurityException thrown inside is
        // swallowed.
        try {
            CommandData cmd = CommandData.parseCommand(message);
            // A message counts as JSON only if its first character is '{'. Text with leading
            // whitespace skips every JSON branch.
            boolean isJsonMessage = isJsonObjectText(message);
            if (isJsonMessage && isCloudP2pSharePush(message)) {//分享给我推送
                NetdiskStatisticsLogForMutilFields.getInstance().recordEvent("cloudp2p_receive_push_times");
                startBackgroundServices(context);
            } else if (isJsonMessage && isCloudMembershipNoticePush(message)) {//云会员信息
                new VipNotificationHelper(context).refreshVipStatus();
            } else if (isJsonMessage && isVipCouponExpirePush(message)) {
                new CouponPresenter(context).requestCouponIfNeeded();
            } else if (isJsonMessage && isCloudMembershipProductPush(message)) {//云购买信息
                // 清除过期数据
                final OverdueNoticeStore store = new OverdueNoticeStore(
                        AccountUtils.getInstance().getBduss());
                store.clearOverdueData(context);
                // 更新用户状态
                new VipManager(context).syncStatus();
            } else if (isJsonMessage && isCloudUnzipPush(message)) {// pan解压信息
                handleTaskProgressPush(context, message);
            } else if (isJsonMessage && isDcsPush(message)) {
                handlePhoneForgetPush(message);
            } else if (handleDeviceCommandPush(context, message)) {//设备控制相关的推送
                NetdiskStatisticsLogForMutilFields.getInstance().recordEvent("push_to_device_update_push");
            } else if (isJsonMessage && isDftOrDmPush(message)) {
                //dft与dm的推送不进行处理
            } else if (isJsonMessage && handlePcDatalineDiscovery(message)) {
                //PC客户端发现消息
                //do nothing
            } else if (isJsonMessage && cmd != null && CommandData.magicMatched) {//移动搜索相关的推送
                new StringBuilder("cmd: ").append(cmd);
                NetdiskStatisticsLog.recordEvent("receive_mobile_search_alert");
                // The command is forwarded to the device-security receiver only when mobile search
                // is enabled and a user is logged in; otherwise only the event is recorded.
                if (ConfigStore.getInstance().getBoolean("config_mobile_search") &&
                        AccountUtils.getInstance().isLogin()) {
                    Intent intent = new Intent(context, DsMainReceiver.class);
                    intent.putExtra("pushcommand", cmd);
                    intent.setAction("com.baidu.devicesecurity.FINDME_MSSSAGE");
                    context.sendBroadcast(intent);
                }
            } else if (isJsonMessage && handleOfflineTaskPush(message, context)) {//离线任务相关的推送

            } else if (isJsonMessage && isContactInfoUpdatePush(message)) {//联系人地址信息的推送
                // Contact updates are checked on a new thread, and only when the address setting
                // is on.
                if (PersonalConfigStore.getInstance().getBoolean(
                        "config_address", false)) {
                    new Thread(new PimStatusChecker(this, message)).start();
                }
            } else if (isJsonMessage && isReportMetaPush(message)) {
                //不做处理
            } else {
                // Fallback for messages that matched nothing above. The text is Base64-decoded,
                // decrypted and read as UTF-8. Any exception, a null decode or an empty result
                // silently drops the message.
                byte[] bMessageContent = null;

                try {
                    bMessageContent = Base64Codec.decode(message);
                    if (bMessageContent == null) {
                        return;
                    }
                    bMessageContent = Decryptor.decrypt(bMessageContent);

                    message = new String(bMessageContent, "UTF-8");

                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    return;
                } catch (Exception e) {
                    return;
                }
                // After decoding, only resource and notice pushes are recognised; anything else is
                // ignored.
                if (isResourcesPush(message)) {//优质资源推荐
                    handleResourcesPush(context, message);
                } else if (isNoticePush(message)) {
                    // This may return null when no user is logged in or parsing fails, and
                    // requestNoticeList ignores a null.
                    NoticePushMessageInfo pushMsgInfo = parseNoticePushInfo(message);
                    requestNoticeList(pushMsgInfo, context);
                }
            }

        } catch (SecurityException e) {

        }
    }

    /**
     * True when the top-level cn field is "dft" or "dm". Non-JSON text or a missing cn gives
     * false.
     */
    private boolean isDftOrDmPush(String message) {
        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("cn")) {
                return TextUtils.equals("dft",
                        jObject.optString("cn"))
                        || TextUtils.equals("dm",
                                jObject.optString("cn"));
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * 处理云解压任务推送
     *
     * @param context 上下文
     * @param message 推送消息
     */
    private void handleTaskProgressPush(Context context, String message) {
        // Defaults: with no taskid nothing is shown. If task_errno is missing or unreadable, errno
        // stays -1, while a taskid already read is still used.
        String taskId = "";
        int errno = -1;

        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("custom_content")) {
                JSONObject jCustom_content = jObject.getJSONObject("custom_content");
                if (jCustom_content.has("taskid")) {
                    taskId = jCustom_content.getString("taskid");
                }
                if (jCustom_content.has("task_errno")) {
                    errno = jCustom_content.getInt("task_errno");
                }
            }
        } catch (JSONException e) {

        }
        if (!TextUtils.isEmpty(taskId)) {
            NotificationHelper.showUnzipNotification(context, taskId, errno);
        }
    }

    /**
     * PC客户端发现通知
     *
     * @param message 推送消息
     * @return 是否处理了此Notification
     */
    private boolean handlePcDatalineDiscovery(String message) {
        // Matches on a top-level msg_type. The msg object is stamped with receive_time in
        // milliseconds and stored as a JSON string. commit writes synchronously before true is
        // returned. If msg is missing, getJSONObject throws, and the method returns false.
        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("msg_type") && "pc_dataline_discovery".equals(jObject.getString("msg_type"))) {
                JSONObject msg = jObject.getJSONObject("msg");
                if (msg != null) {
                    msg.put("receive_time", System.currentTimeMillis());
                    final String msgString = msg.toString();
                    PersonalConfigStore.getInstance().putString("pc_dataline_push_pc_info", msgString);
                    PersonalConfigStore.getInstance().commit();
                    return true;
                }
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * True only for a top-level msg_type of "report_meta". The dispatcher does nothing with such
     * messages except stop the chain.
     */
    private boolean isReportMetaPush(String message) {
        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("msg_type") && "report_meta".equals(jObject.getString("msg_type"))) {
                return true;
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * Both device and msgtype must be present. Note that this key is msgtype, not msg_type as in
     * the other checks.
     */
    private boolean isContactInfoUpdatePush(String message) {
        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("device") && jObject.has("msgtype")) {
                return "contactInfo_update".equals(jObject.getString("msgtype"));
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * True only for a top-level cn of "dcs"; such messages go to handlePhoneForgetPush.
     */
    private boolean isDcsPush(String message) {
        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("cn")) {
                return "dcs".equals(jObject.getString("cn"));
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * 是否是CloudP2P的push
     *
     * @param message 收到的消息
     * @return 是否
     */
    private boolean isCloudP2pSharePush(String message) {
        // The cloud checks below all read msg_type nested inside custom_content, not at the top
        // level. Malformed JSON gives false.
        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("custom_content")) {
                JSONObject childObject = jObject.getJSONObject("custom_content");
                if (childObject.has("msg_type")) {
                    return "cloud_p2p_share".equals(childObject.getString("msg_type"));
                }
            }
        } catch (JSONException e) {

        }
        return false;
    }


    /**
     * 是否是会员优惠券过期通知的push
     *
     * @param message 收到的消息
     * @return 是否
     */
    private boolean isVipCouponExpirePush(String message) {
        // Matches "vip_coupon_expire_notice"; the dispatcher then asks CouponPresenter to request
        // coupons if needed.
        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("custom_content")) {
                JSONObject childObject = jObject.getJSONObject("custom_content");
                if (childObject.has("msg_type")) {
                    return "vip_coupon_expire_notice".equals(childObject.getString("msg_type"));
                }
            }
        } catch (JSONException e) {

        }
        return false;
    }


    /**
     * 是否是云会员通知消息的push
     *
     * @param message 收到的消息
     * @return 是否
     */
    private boolean isCloudMembershipNoticePush(String message) {
        // Matches "cloud_membership_notice"; the dispatcher then refreshes the VIP status.
        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("custom_content")) {
                JSONObject childObject = jObject.getJSONObject("custom_content");
                if (childObject.has("msg_type")) {
                    return "cloud_membership_notice".equals(childObject.getString("msg_type"));
                }
            }
        } catch (JSONException e) {

        }
        return false;
    }

    /**
     * 是否是云会员产品通知的push
     *
     * @param message 收到的消息
     * @return 是否
     */
    private boolean isCloudMembershipProductPush(String message) {
        // Matches "cloud_membership_product_notice"; the dispatcher then clears overdue data
        // before syncing the VIP status.
        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("custom_content")) {
                JSONObject childObject = jObject.getJSONObject("custom_content");
                if (childObject.has("msg_type")) {
                    return "cloud_membership_product_notice".equals(childObject.getString("msg_type"));
                }
            }
        } catch (JSONException e) {

        }
        return false;
    }

    /**
     * 是否是pan解压相关信息的push
     *
     * @param message 收到的消息
     * @return 是否
     */
    private boolean isCloudUnzipPush(String message) {
        // Matches "cloud_unzip"; such messages go to handleTaskProgressPush.
        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("custom_content")) {
                JSONObject childObject = jObject.getJSONObject("custom_content");
                if (childObject.has("msg_type")) {
                    return "cloud_unzip".equals(childObject.getString("msg_type"));
                }
            }
            return false;
        } catch (JSONException e) {

        }
        return false;
    }

    /**
     * Only tried on decrypted text, after the resources check has failed.
     */
    private boolean isNoticePush(String message) {
        try {
            JSONObject jObject = new JSONObject(message);
            if (jObject.has("custom_content")) {
                JSONObject childObject = jObject.getJSONObject("custom_content");
                if (childObject.has("msg_type")) {
                    return "notice_push".equals(childObject.getString("msg_type"));
                }
            }
            return false;
        } catch (JSONException e) {

        }
        return false;
    }

    /**
     * Only the first character is checked. The text is not parsed, so a '{' prefix with broken
     * JSON still passes, and each predicate catches its own parse error.
     */
    private boolean isJsonObjectText(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        } else {
            return message.startsWith("{");
        }
    }

    /**
     * Returns null when no user is logged in or Gson fails, so notices are never requested while
     * logged out.
     */
    private NoticePushMessageInfo parseNoticePushInfo(String notice) {
        final String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return null;
        }

        NoticePushMessageInfo pushMsgInfo = null;
        try {
            pushMsgInfo = new Gson().fromJson(notice, NoticePushMessageInfo.class);
        } catch (JsonSyntaxException e) {
            new StringBuilder("收到通知栏推送通知:").append(e.getMessage());
            return null;
        } catch (JsonIOException e) {
            new StringBuilder("收到通知栏推送通知:").append(e.getMessage());
            return null;
        }

        if (pushMsgInfo == null) {
            return null;
        }

        new StringBuilder("收到通知栏推送通知 解析后:").append(pushMsgInfo.toString());
        return pushMsgInfo;
    }

    /**
     * Runs only when SystemLimitConfig.cloudp2pPushEnable equals 1. It starts NetdiskService, then
     * requests all messages, tagged "push", and the new-follow messages.
     */
    public void startBackgroundServices(Context context) {
        final SystemLimitConfig limitConfig = SystemLimitConfig.getInstance();
        if (1 == limitConfig.cloudp2pPushEnable) {
            context.startService(new Intent(context, NetdiskService.class));
            CloudP2pServiceLauncher.listAllMsg(
                    NetDiskApplication.getAppContext(), null, true, "push");
            CloudP2pServiceLauncher.listNewFollowMsg(
                    NetDiskApplication.getAppContext(), null, 0L);
        }
    }

    /**
     * Requires a top-level msg_type; if it is missing, getString throws and the method returns
     * false. new_report_cmd refreshes the device task list. task_finish always returns true, but
     * shows the notification only when the user field equals the encoded uid of the logged-in
     * account.
     */
    public boolean handleDeviceCommandPush(Context context, final String message) {
        try {
            JSONObject jObject = new JSONObject(message);
            String msgType = jObject.getString("msg_type");
            if ("new_report_cmd".equals(msgType)) {
                DeviceServiceHelper.listTasks(context, false, null);
                return true;
            } else if ("task_finish".equals(msgType)) {
                JSONObject customContent = jObject.getJSONObject(customContentKey);
                JSONObject msg = customContent.getJSONObject(msgKey);
                final String user = msg.getString(userKey);
                final String userId = AccountUtils.getInstance().getUid();
                if (!TextUtils.isEmpty(userId)) {
                    if (cachedUserKey == null) {
                        cachedUserKey = EncodeUtil.encode(userId, false);
                        if (TextUtils.isEmpty(cachedUserKey)) {
                            cachedUserKey = "NUHC";
                        }
                    }
                    if (cachedUserKey.equals(user)) {
                        NotificationHelper.showPushTabNotification(context);
                        return true;
                    }
                }
                return true;
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        return false;
    }

    public boolean isResourcesPush(String notice) {
        try {
            JSONObject jObject = new JSONObject(notice);
            if (jObject.has("custom_content")) {
                JSONObject childObject = jObject.getJSONObject("custom_content");
                if (childObject.has("msg_type")) {
                    return "resources_push".equals(childObject.getString("msg_type"));
                }
            }
            return false;
        } catch (JSONException e) {

        }
        return false;
    }

    /**
     * Requires a logged-in user. A notification is shown only when customContent.type is "2";
     * other types are parsed and dropped.
     */
    public void handleResourcesPush(Context context, String notice) {
        final String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }

        ResourcesPushInfo pushInfo = null;
        try {
            pushInfo = new Gson().fromJson(notice, ResourcesPushInfo.class);
        } catch (JsonSyntaxException e) {
            new StringBuilder("收到优质资源推送通知:").append(e.getMessage());
            return;
        } catch (JsonIOException e) {
            new StringBuilder("收到优质资源推送通知:").append(e.getMessage());
            return;
        }

        if (pushInfo == null) {
            return;
        }

        if ("2".equals(pushInfo.customContent.type)) {
            new StringBuilder("收到优质资源推送通知 解析后:").append(pushInfo.toString());
            if ("2".equals(pushInfo.customContent.type)) {
                NotificationHelper.showPushNotification(context, pushInfo);
            }
        }
    }

    /**
     * A tp of "device" reports the forget setting as 1 or 0 whatever the setting is. Every other
     * tp is acted on only while the setting is on. id and fd must parse as longs; a bad number or
     * missing field ends the method silently. For connect, st 0 confirms, st 2 completes, and
     * other values are ignored.
     */
    public void handlePhoneForgetPush(String message) {
        try {
            JSONObject jObject = new JSONObject(message);
            if (!jObject.has("tp")) {
                return;
            }

            final boolean settingOn = PersonalConfigStore.getInstance().getBoolean(
                    "config_mobile_forget", false);
            if ("device".equals(jObject.getString("tp"))) {
                PhoneForgetManager.getInstance().reportStatus(settingOn ? 1 : 0);
                return;
            }
            if (settingOn) {
                final long targetId = Long.parseLong(jObject.getString("id"));
                final long fromId = Long.parseLong(jObject.getString("fd"));
                if ("connect".equals(jObject.getString("tp"))) {
                    if (jObject.has("st")) {
                        final int status = jObject.getInt("st");
                        if (0 == status) {
                            //被遗忘设备收到
                            PhoneForgetManager.getInstance().confirmConnect(targetId, fromId);
                        } else if (2 == status) {
                            //遗忘设备收到
                            PhoneForgetManager.getInstance().onConnectionConfirmed(targetId, fromId);
                        }
                    }
                } else if ("quit".equals(jObject.getString("tp"))) {
                    PhoneForgetManager.getInstance().disconnectIfMatch(targetId, fromId);
                }
            }
        } catch (JSONException e) {
        } catch (NumberFormatException e) {
        }
    }

    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        // channelId
        if (errorCode == 0) {
            // A zero code takes the success path. The channel is saved and reported only when a
            // user is logged in and bduss, uid and channelId are all non-empty.
            resetRebindCount();
            String bduss = AccountUtils.getInstance().getBduss();
            final String uid = userId;
            if (AccountUtils.getInstance().isLogin() &&
                    !TextUtils.isEmpty(bduss) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(channelId)) {
                // The channel and uid are committed synchronously before the reports that follow,
                // which are wrapped in a SecurityException catch.
                PushHelper.listTags(context);
                PersonalConfigStore.getInstance().putString("channel_id", channelId);
                PersonalConfigStore.getInstance().putString("bind_uid", uid);
                PersonalConfigStore.getInstance().commit();
                try {
                    ActivationService.sendActivePushReport(context, null,
                            "ANDROID_ACTIVE_LOGOUT", channelId, uid);
                    DeviceServiceHelper.reportPush(NetDiskApplication.getAppContext(), null);
                    DeviceServiceHelper.switchPush(context, true, 2, null);

                    if (ConfigStore.getInstance().getBoolean("config_mobile_search")) {
                        DeviceSecurityLauncher dsLauncher = new DeviceSecurityLauncher();
                        dsLauncher.launch(context, bduss, channelId);
                    }
                } catch (SecurityException e) {

                }
            }
        } else {
            // Failure path: a retry is made only while a bduss exists. Failures 1 to 3 each call
            // startPushWork. The 4th resets the count to 0 without retrying, so a later failure
            // starts a new cycle of three.
            String bduss = AccountUtils.getInstance().getBduss();
            if (!TextUtils.isEmpty(bduss)) {
                rebindCount++;
                if (rebindCount > 3) {
                    resetRebindCount();
                } else {
                    new StringBuilder("rebind " + rebindCount + " more time");
                    PushHelper.startPushWork(context, bduss);
                }
            } else {
                resetRebindCount();
            }
        }
    }

    @Override
    public void onCheckBindState(Context context, int errorCode, String requestId, boolean bound) {

    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        if (successTags != null && failTags != null) {
            new StringBuilder("onDelTags successTags:").append(successTags.toString());
            new StringBuilder("onDelTags failTags:").append(failTags.toString());
        }
    }

    /**
     * A null tag list means the default tags are set. If the default tag is present, every other
     * tag is deleted; for example, ["a", default] deletes ["a"], and a list holding only the
     * default is left alone. If the default is absent or empty, all listed tags are deleted and
     * the defaults are set.
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> successTags, String requestId) {
        if (successTags == null) {
            PushHelper.setDefaultTags(context);
        } else {
            new StringBuilder("onListTags tags:").append(successTags.toString());
            final String tag = PushHelper.getDefaultTag(context);
            if (!TextUtils.isEmpty(tag) && successTags.contains(tag)) {
                if (successTags.size() != 1 || !successTags.contains(tag)) {
                    List<String> delList = new ArrayList<String>();
                    for (String tmp : successTags) {
                        if (!tag.equals(tmp)) {
                            delList.add(tmp);
                        }
                    }
                    PushHelper.deleteTags(context, delList);
                }
            } else {
                PushHelper.deleteTags(context, successTags);
                PushHelper.setDefaultTags(context);
            }
        }

    }

    /**
     * Only the message body is dispatched; customContent is ignored.
     */
    @Override
    public void onMessage(Context context, String message, String customContent) {
        dispatchPushMessage(context, message);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContent) {

    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContent) {

    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        if (successTags != null && failTags != null) {
            new StringBuilder("onSetTags successTags:").append(successTags.toString());
            new StringBuilder("onSetTags failTags:").append(failTags.toString());
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Only a successful unbind clears the retry count.
        if (errorCode == 0) {
            resetRebindCount();
        }
    }
}
