/*
 * Turns app calls into service intents for chat, group, sharing, follow and contact requests.
 * Nearly every public method reads the bduss and uid from AccountUtils and stops when
 * validateRequest rejects them. It then builds the intent through createIntent, sets one action
 * string and one extra per argument, and calls startService. Two switch tables turn server error
 * and status codes into string ids, and handleNetworkError shows a toast for a result bundle that
 * flags a network error. matchContacts alone keeps shared state: a lock and a stored timestamp
 * that throttle contact matching. sendBatchTransferBroadcast alone sends a local broadcast instead
 * of starting the service.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudp2p.CloudP2pStringIds;
import com.baidu.netdisA.cloudp2p.expiredimage.ExpiredImageMessages;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.cloudp2p.network.model.ShareFile;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.localfile.model.FileItem;

import java.util.ArrayList;

/**
 * Holds only static helpers. ServiceHelper supplies buildIntent, which createIntent wraps, and
 * validateRequest, which most request methods call before building anything.
 */
public class CloudP2pServiceLauncher extends ServiceHelper {

    /**
     * Serialises the window check, the store of the new matching time and the service start inside
     * matchContacts, so two callers never run that block at the same time.
     */
    private static final Object matchingContactsLock = new Object();

    /**
     * Maps an error code from a transfer or group call to a string id for display. result starts
     * as errno, so the returned int is a string id only when errorCode matches a case. For
     * example, errorCode 2100 yields fail_add_groupmember, while errorCode 500 with errno 7
     * returns 7 unchanged.
     */
    public static int getTransferErrorRes(int errorCode, int errno) {
        int result = errno;
        switch (errorCode) {
            case -73:
                result = CloudP2pStringIds.exceed_group_number_day;
                break;
            // Several codes share one message: -8 and -30 both mean the file already exists, and
            // -10 and -32 both mean no storage.
            case -8:
            case -30:
                result = CloudP2pStringIds.transfer_error_file_already_exist;
                break;
            case -10:
            case -32:
                result = CloudP2pStringIds.transfer_error_no_storage;
                break;
            case -33:
                result = CloudP2pStringIds.transfer_error_limit;
                break;
            // Small positive codes 3, 4, 12 and 111 fall into the same generic transfer_error as
            // the negative codes -66 and -31.
            case -66:
            case -31:
            case 3:
            case 4:
            case 12:
            case 111:
                result = CloudP2pStringIds.transfer_error;
                break;
            // 447 reuses a batch-transfer status string, the same id getBatchTransferStatus
            // returns for status 9.
            case 447:
                result = CloudP2pStringIds.batchtransfer_status_dir_not_exist;
                break;
            case 2100:
                result = CloudP2pStringIds.fail_add_groupmember;
                break;
            case 2101:
                result = CloudP2pStringIds.exceed_group_number;
                break;
            case 2102:
                result = CloudP2pStringIds.error_no_group;
                break;
            case 2103:
                result = CloudP2pStringIds.error_no_in_group;
                break;
            case 2107:
                result = CloudP2pStringIds.error_no_permission;
                break;
            case 2108:
                result = CloudP2pStringIds.fail_get_group_msg;
                break;
            case 2109:
                result = CloudP2pStringIds.fail_delete_group;
                break;
            case 2110:
                result = CloudP2pStringIds.fail_delete_member;
                break;
            case 2112:
                result = CloudP2pStringIds.fail_get_group_share;
                break;
            case 2119:
                result = CloudP2pStringIds.exceed_group_member;
                break;
            // 2131 shares its id with statuses 5 and 6 of getBatchTransferStatus.
            case 2131:
                result = CloudP2pStringIds.batchtransfer_status_share_not_exist;
                break;
            // 2132 maps to the same error_no_permission id as 2107.
            case 2132:
                result = CloudP2pStringIds.error_no_permission;
                break;
            // An unmatched errorCode leaves result at errno, so the caller gets back the second
            // argument it passed in.
            default:
                break;
        }
        return result;
    }

    /**
     * Maps a batch-transfer status number to a status string id. Unlike getTransferErrorRes, the
     * fallback is batchtransfer_status_failed, so any input returns a real string id. For example,
     * 7 gives waiting, 96 gives success and an unlisted 42 gives failed.
     */
    public static int getBatchTransferStatus(int errorno) {
        int result = CloudP2pStringIds.batchtransfer_status_failed;
        switch (errorno) {
            // Codes 0 to 12 and the block 95 to 99 reach the same strings by different numbers: 0
            // and 7 mean waiting, 1 and 97 saving, 3 and 96 success.
            case 0:
            case 7:
                result = CloudP2pStringIds.batchtransfer_status_waiting;
                break;
            case 1:
            case 97:
                result = CloudP2pStringIds.batchtransfer_status_saving;
                break;
            // These four cases give the same id as the default branch. An unlisted status such as
            // 13 also lands on failed.
            case 2:
            case 4:
            case 98:
            case 99:
                result = CloudP2pStringIds.batchtransfer_status_failed;
                break;
            case 3:
            case 96:
                result = CloudP2pStringIds.batchtransfer_status_success;
                break;
            // 5 and 6 both map to share_not_exist, the id getTransferErrorRes gives for errorCode
            // 2131.
            case 5:
            case 6:
                result = CloudP2pStringIds.batchtransfer_status_share_not_exist;
                break;
            case 8:
                result = CloudP2pStringIds.batchtransfer_status_storge_not_enough;
                break;
            case 9:
                result = CloudP2pStringIds.batchtransfer_status_dir_not_exist;
                break;
            case 10:
                result = CloudP2pStringIds.batchtransfer_status_file_exist;
                break;
            case 11:
                result = CloudP2pStringIds.batchtransfer_not_save_files_myself;
                break;

            case 12:
                result = CloudP2pStringIds.batchtransfer_status_timeout;
                break;
            case 95:
                result = CloudP2pStringIds.batchtransfer_status_tag_not_exist;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Sends two service requests in a row: ACTION_START_UP with resultReceiver attached, then the
     * recommendation request. The second one carries no receiver because getRecommend is passed
     * null. validateRequest here gets null instead of resultReceiver, and when it fails neither
     * intent is sent.
     */
    public static void startUp(Context context, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, null, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_START_UP");
        context.startService(intent);
        // The friend recommendations are fetched with the start-up jobs; getRecommend only builds
        // the intent.
        Intent recommend = getRecommend(context, null);
        // getRecommend repeats the account check and returns null when it fails, so this test
        // keeps startService from being given a null intent.
        if (recommend != null) {
            context.startService(recommend);
        }
    }

    /**
     * Wraps buildIntent and tags the result with service type 5 under EXTRA_SERVICE_TYPE. Each
     * service start in this class builds its intent here, so changing the number changes it for
     * all of them at once.
     */
    protected static Intent createIntent(Context context, String bduss, String uid, ResultReceiver resultReceiver) {
        Intent intent = buildIntent(context, bduss, uid, resultReceiver);
        intent.putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 5);
        return intent;
    }

    /**
     * Reads one account switch. switchType goes under EXTRA_SWITCH_TYPE, the same key
     * setAccountSwitch fills next to the value it writes.
     */
    public static void getAccountSwitch(Context context, ResultReceiver resultReceiver, int switchType) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_ACCOUNT_SWITCH_GET");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_SWITCH_TYPE", switchType);
        context.startService(intent);
    }

    /**
     * start and limit go under EXTRA_PAGE_START and EXTRA_PAGE_LIMIT, the same two paging keys
     * listGroupUsers uses.
     */
    public static void listBlackRelation(Context context, ResultReceiver resultReceiver, int start, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_LIST_BLACK_RELATION");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_START", start);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", limit);
        context.startService(intent);
    }

    /**
     * Requests the list for one category. to_uk_gid is sent as a long under EXTRA_TO_UK_OR_GID,
     * category under EXTRA_CATEGORY and type under EXTRA_TYPE.
     */
    public static void getCategoryList(Context context, ResultReceiver resultReceiver, int type, long to_uk_gid,
            int category) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_CATEGORY_LIST");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK_OR_GID", to_uk_gid);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_CATEGORY", category);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", type);
        context.startService(intent);
    }

    /**
     * page is stored under EXTRA_VALUE, and cursor goes under EXTRA_CURSOR as a single String.
     */
    public static void getCategoryMsgDetail(Context context, ResultReceiver resultReceiver, int type, long uk_gid,
            int category, long query, int page, String cursor) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_CATEGORY_MSG_DETAIL");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK_OR_GID", uk_gid);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", type);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_CATEGORY", category);
        // query is a long here, while getDirectoryShareFiles and listMsgFields put a boolean under
        // the same EXTRA_QUERY key. The handler has to read it with the getter that matches each
        // action.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_QUERY", query);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VALUE", page);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_CURSOR", cursor);
        context.startService(intent);
    }

    /**
     * Sends a chat message through sendLocalAction. It tests bduss and uid with TextUtils.isEmpty
     * instead of calling validateRequest, so an empty value makes it return quietly, and this
     * method itself reports nothing to resultReceiver. The payload depends on msgType: 1 puts a
     * String and 3 a MsgRichTextBean under EXTRA_MSG, and any other type sends the file list in
     * msg_fsids.
     */
    public static <T, E>void sendMessage(Context context,
            ResultReceiver resultReceiver,
            int type,
            ArrayList<String> receivers,
            String userInfo,
            String avatarUrl,
            int msgType,
            ArrayList<E> msg_fsids,
            T msg,
            String vcode,
            long msgId,
            String vcodeInput,
            int fileSource) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction(CloudP2pSchedulerService.sendLocalAction);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", type);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER", receivers);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO", userInfo);
        // avatarUrl and msgId are stored under EXTRA_AVATAR_URL and EXTRA_MSG_ID, so the
        // handler of sendLocalAction has to read them from those keys.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_AVATAR_URL", avatarUrl);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_MSG", msgType);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE", vcode);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE_INPUT", vcodeInput);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msgId);
        intent.putExtra("com.baidu.netdisA.EXTRA_FILE_SOURCE", fileSource);
        // Stays false unless the file-list branch runs, and is written to the intent only when the
        // first FileItem is an image.
        boolean isOriginPhoto = false;
        // msg is cast according to msgType. Because T is erased, a mismatch throws
        // ClassCastException here before startService; for example, msgType 1 with a
        // MsgRichTextBean fails on the String cast.
        if (msgType == 1) {
            intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG", (String)msg);
        } else if (msgType == 3) {
            intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG", (MsgRichTextBean)msg);
        } else if (msg_fsids != null) {
            ConfigStore cs = ConfigStore.getInstance();
            // A stored upload_compress_image_level of 0, which is also the default when the
            // setting is missing, gives true. Any other stored level gives false.
            isOriginPhoto = cs.getInt("upload_compress_image_level", 0) == 0;
            // The first element of a known type decides the key, the whole list goes under it and
            // the loop breaks. Elements of other types are skipped, so a list in which no item is
            // a Long, FileItem or ShareFile adds no file extra.
            for (E msgItem : msg_fsids) {
                if (msgItem instanceof Long) {
                    // Long elements are sent as the whole ArrayList under EXTRA_FSIDS.
                    // transferShare and the share senders put a long[] under the same key instead.
                    intent.putExtra("com.baidu.netdisA.EXTRA_FSIDS", msg_fsids);
                    break;
                } else if (msgItem instanceof FileItem) {
                    intent.putExtra("com.baidu.netdisA.EXTRA_LOCAL_FILES", msg_fsids);
                    // Only this first FileItem's name is checked. A list that starts with an image
                    // sets EXTRA_IS_ORIGIN_PHOTO even if later items are not images, and one that
                    // starts with a non-image leaves it out.
                    String filename = ((FileItem)msgItem).getFileName();
                    if (FileType.isImageFile(filename)) {
                        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_IS_ORIGIN_PHOTO", isOriginPhoto);
                    }
                    break;
                } else if (msgItem instanceof ShareFile) {
                    intent.putExtra("com.baidu.netdisA.EXTRA_NETDISK_FILES", msg_fsids);
                    break;
                }
            }
        }
        // The intent is started even when no file extra was added, as long as bduss and uid were
        // present.
        context.startService(intent);
    }

    /**
     * forceRefresh goes under FORCE_REFRESH, a key without the cloundp2p.extra part that
     * getSelfInfo also uses, and type goes under EXTRA_TYPE.
     */
    public static void listGroups(Context context, ResultReceiver resultReceiver, int type, boolean forceRefresh) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_LIST_GROUPS");
        intent.putExtra("com.baidu.netdisA.FORCE_REFRESH", forceRefresh);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", type);
        context.startService(intent);
    }

    /**
     * to_uks goes under EXTRA_RECEIVER as a long[], while sendMessage and the share senders put an
     * ArrayList<String> under that key. type goes under EXTRA_TYPE_SEND and category under
     * EXTRA_TYPE.
     */
    public static void sendSystemMessage(Context context, ResultReceiver resultReceiver, int type, long[] to_uks, int category) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_SEND_SYSTEM_MESSAGE");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", type);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER", to_uks);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", category);
        context.startService(intent);
    }

    /**
     * Apart from the account data, the only thing sent is the group id under EXTRA_GROUP_ID.
     */
    public static void inviteUserToGroup(Context context, ResultReceiver resultReceiver, long gid) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_INVITE_USER_TO_GROUP");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", gid);
        context.startService(intent);
    }

    /**
     * action goes under EXTRA_TYPE, the key most requests here use for their int mode argument.
     */
    public static void collectGroup(Context context, ResultReceiver resultReceiver, long gid, int action) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_COLLECT_GROUP");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", gid);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", action);
        context.startService(intent);
    }

    /**
     * Pages through the users of gid with the same EXTRA_PAGE_START and EXTRA_PAGE_LIMIT keys as
     * listBlackRelation.
     */
    public static void listGroupUsers(Context context, ResultReceiver resultReceiver, long gid, int start, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_LIST_GROUP_USER");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_START", start);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", limit);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", gid);
        context.startService(intent);
    }

    /**
     * query_type goes under EXTRA_TYPE and order under EXTRA_ORDER.
     */
    public static void listGroupShare(Context context, ResultReceiver resultReceiver, long gid, int query_limit,
            int query_type, long uk, int order, long query_modify_timestamp) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_LIST_GROUP_SHARE");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", gid);
        // query_limit uses the general EXTRA_PAGE_LIMIT key and query_modify_timestamp the general
        // EXTRA_TIMESTAMP key, so the handler reads them as it does paging and time in other
        // actions.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", query_limit);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", query_type);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_ORDER", order);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", query_modify_timestamp);
        context.startService(intent);
    }

    /**
     * msg_ids goes under EXTRA_MSGS_ID as a long[]. batchListMsgFields puts an
     * ExpiredImageMessages under the same key, so the value's type depends on the action.
     */
    public static void deleteGroupMsgs(Context context, ResultReceiver resultReceiver, long gid, int type, long uk, long[] msg_ids) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_DELETE_GROUP_MSGS");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", gid);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", type);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSGS_ID", msg_ids);
        context.startService(intent);
    }

    /**
     * toUk is stored under EXTRA_UK and the msgIds array under EXTRA_MSGS_ID.
     */
    public static void cancelShare(Context context, ResultReceiver resultReceiver, long toUk, int type, long[] msgIds) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_CANCEL_SHARE");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", toUk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", type);
        // cancelShare sends its ids under the same EXTRA_MSGS_ID key, and with the same long[]
        // type, as deleteGroupMsgs.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSGS_ID", msgIds);
        context.startService(intent);
    }

    /**
     * groupId goes to EXTRA_GROUP_ID, tagId to EXTRA_TAG_ID, timestamp to EXTRA_TIMESTAMP,
     * pageLimit to EXTRA_PAGE_LIMIT and type to EXTRA_TYPE.
     */
    public static void getCategoryTagList(Context context, ResultReceiver resultReceiver, long groupId, long tagId, long timestamp,
            int pageLimit, int type) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_CATEGORY_TAG_LIST");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_ID", tagId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", timestamp);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", pageLimit);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", type);
        context.startService(intent);
    }

    /**
     * category goes under EXTRA_TYPE and fsid under EXTRA_FILE_ID. getMessageFileShareInfo uses
     * these same five keys and adds timestamp, status and userInfo.
     */
    public static void getShareVideoDuration(Context context, ResultReceiver resultReceiver, long from_uk, long msg_id,
            long to_uk_or_gid, int category, long fsid) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_SHARE_VIDEO_DURATION");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msg_id);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK", from_uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK_OR_GID", to_uk_or_gid);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", category);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FILE_ID", fsid);
        context.startService(intent);
    }

    /**
     * status is a long under EXTRA_STATUS, as in listMsgFields, listGroupShareFile and
     * getDirectoryShareFiles, and userInfo is a String under EXTRA_USER_INFO.
     */
    public static void getMessageFileShareInfo(
            Context context, ResultReceiver resultReceiver, long from_uk, long msg_id,
            long to_uk_or_gid, int category, long fsid, long timestamp, long status, String userInfo) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_MESSAGE_FILE_SHARE_INFO");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msg_id);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK", from_uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK_OR_GID", to_uk_or_gid);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", category);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FILE_ID", fsid);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", timestamp);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_STATUS", status);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO", userInfo);
        context.startService(intent);
    }

    /**
     * groupId is the group id and inviteTime the invite time. inviteUk goes under EXTRA_UK and
     * inviteSign under EXTRA_INVITE_SIGN.
     */
    public static void joinGroup(Context context, ResultReceiver resultReceiver, long groupId,
            long inviteTime, long inviteUk, String inviteSign) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_JOIN_GROUP");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_INVITE_TIME", inviteTime);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", inviteUk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_INVITE_SIGN", inviteSign);
        context.startService(intent);
    }

    /**
     * path is stored as EXTRA_PATH, ondup as EXTRA_ONDUP and groupId as EXTRA_GROUP_ID.
     */
    public static void transferShare(
            Context context, ResultReceiver resultReceiver, long msg_id, long from_uk,
            long to_uk, String path, String ondup, long[] fsids, int category, long groupId) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_TRANSFER_SHARE");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msg_id);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK", from_uk);
        // to_uk goes under EXTRA_TO_UK, not under EXTRA_TO_UK_OR_GID, and the group id travels
        // separately under EXTRA_GROUP_ID.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK", to_uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PATH", path);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_ONDUP", ondup);
        // fsids is a long[] here, while sendMessage can put an ArrayList under the same
        // EXTRA_FSIDS key.
        intent.putExtra("com.baidu.netdisA.EXTRA_FSIDS", fsids);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", category);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        context.startService(intent);
    }

    /**
     * fromTagId and toTagId are stored as tag ids. tagIds is the array of tag ids and msgIds
     * the array of message ids.
     */
    public static void moveTagAndMsg(Context context, ResultReceiver resultReceiver, long groupId, long fromTagId,
            long toTagId, long[] tagIds, long[] msgIds) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_MOVE_TAG_AND_MSG");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_TAG_ID", fromTagId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_TAG_ID", toTagId);
        // The arrays use the plural keys EXTRA_TAG_IDS and EXTRA_MSG_IDS. batchTransferMsgAndTag
        // puts its long[] values under the singular keys instead.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_IDS", tagIds);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_IDS", msgIds);
        context.startService(intent);
    }

    /**
     * groupId is the group id, parentTagId the tag id and tagName the tag name. modifyTagName
     * uses the same layout.
     */
    public static void createCategoryTag(Context context, ResultReceiver resultReceiver, long groupId, long parentTagId, String tagName) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_CREATE_CATEGORY_TAG");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        // The parent id shares EXTRA_TAG_ID with the tag's own id in modifyTagName, so only the
        // action tells the handler which one it received.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_ID", parentTagId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_NAME", tagName);
        context.startService(intent);
    }

    /**
     * The two String arguments override the account's bduss and uid, and an empty or null value
     * falls back to AccountUtils. validateRequest is never called here, so the intent is started
     * with whatever values result, empty ones included. ctime is stored as EXTRA_CTIME.
     */
    public static void addGroupEmptyConversations(Context context, ResultReceiver resultReceiver, long groupId,
            long ctime, String bdussOverride, String uidOverride) {
        String bduss = bdussOverride;
        String uid = uidOverride;
        // An override is used only when it is non-empty. For example, a null bdussOverride with
        // uidOverride set takes bduss from AccountUtils and keeps the given uid.
        if (TextUtils.isEmpty(bduss)) {
            bduss = AccountUtils.getInstance().getBduss();
        }
        if (TextUtils.isEmpty(uid)) {
            uid = AccountUtils.getInstance().getUid();
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_ADD_GROUP_EMPTY_CONVERSATIONS");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_CTIME", ctime);
        context.startService(intent);
    }

    /**
     * The ExpiredImageMessages object is attached as a single extra under EXTRA_MSGS_ID. For this
     * putExtra call to compile, the type has to be Parcelable or Serializable, because Intent has
     * no overload for an arbitrary object.
     */
    public static void batchListMsgFields(Context context, ResultReceiver resultReceiver,
            long gid, ExpiredImageMessages messages) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_BATCH_LIST_MSG_FIELS");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", gid);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSGS_ID", messages);
        context.startService(intent);
    }

    /**
     * uk is stored as EXTRA_UK and remark as EXTRA_VALUE.
     */
    public static void updateRemark(Context context, ResultReceiver resultReceiver, long uk, String remark) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_UPDATE_REMARK");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", uk);
        // EXTRA_VALUE holds a String here, an int page in getCategoryMsgDetail and a boolean in
        // listAllMsg.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VALUE", remark);
        context.startService(intent);
    }

    /**
     * Each of the twelve arguments after resultReceiver becomes one extra, written in a different
     * order from the parameter list. page goes under EXTRA_PAGE, limit under EXTRA_PAGE_LIMIT and
     * the boolean query under EXTRA_QUERY. to_uk and gid are both sent, under EXTRA_TO_UK and
     * EXTRA_GROUP_ID.
     */
    public static void getDirectoryShareFiles(Context context, ResultReceiver resultReceiver, long from_uk, String userInfo,
            long msg_id, long timestamp, long status, long to_uk, int page, int type, long gid, long fsid,
            int limit, boolean query) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_DIRECTORY_SHARE_FILES");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msg_id);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", timestamp);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_STATUS", status);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE", page);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK", from_uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO", userInfo);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK", to_uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE_LIMIT", limit);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", type);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", gid);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FILE_ID", fsid);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_QUERY", query);
        context.startService(intent);
    }

    /**
     * size goes under EXTRA_SIZE rather than EXTRA_PAGE_LIMIT, and flushDb under
     * EXTRA_BATCH_FLUSH_DB. listGroupShareFile shares the flush key but sends no size.
     */
    public static void listMsgFields(Context context, ResultReceiver resultReceiver, long from_uk, String userInfo,
            long msg_id, long timestamp, long status, long to_uk, int page, int size, boolean query, boolean flushDb) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_LIST_MSG_FIELS");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_FROM_UK", from_uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO", userInfo);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msg_id);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", timestamp);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_STATUS", status);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TO_UK", to_uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE", page);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_SIZE", size);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_QUERY", query);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_BATCH_FLUSH_DB", flushDb);
        context.startService(intent);
    }

    /**
     * uk goes under EXTRA_UK, where the similar listMsgFields sends EXTRA_FROM_UK and EXTRA_TO_UK.
     * gid is added under EXTRA_GROUP_ID.
     */
    public static void listGroupShareFile(
            Context context, ResultReceiver resultReceiver, long uk, String userInfo,
            long gid, long msg_id, long timestamp, long status, int page, boolean query, boolean flushDb) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_LIST_GROUP_SHARE_FILE");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO", userInfo);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", gid);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msg_id);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", timestamp);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_STATUS", status);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PAGE", page);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_QUERY", query);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_BATCH_FLUSH_DB", flushDb);
        context.startService(intent);
    }

    /**
     * groupId is the group id, name becomes the name, desc the description and announce the
     * announcement. The last two are not in parameter order.
     */
    public static void setGroupInfo(Context context, ResultReceiver resultReceiver, long groupId, String name, String announce, String desc) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_SET_GROUP_INFO");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        // createGroup and specialCreateGroup fill the same three group keys for name, description
        // and announcement.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_NAME", name);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_DESC", desc);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ANNOUNCE", announce);
        context.startService(intent);
    }

    /**
     * type is stored under EXTRA_TYPE as a String, displayName under EXTRA_DISPLAYNAME and remark
     * under EXTRA_REMARK. vcode and vcodeInput go under the two vcode keys. The handler must read
     * EXTRA_TYPE as a String for this action.
     */
    public static void addFollow(Context context, ResultReceiver resultReceiver, long uk, String type,
            String displayName, String remark, String vcode, String vcodeInput) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_ADD_FOLLOW");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", type);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_DISPLAYNAME", displayName);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_REMARK", remark);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE", vcode);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE_INPUT", vcodeInput);
        context.startService(intent);
    }

    /**
     * uks is the array of users to remove.
     */
    public static void removeGroupUser(Context context, ResultReceiver resultReceiver, long groupId, long[] uks) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_REMOVE_GROUP_USER");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        // EXTRA_USER_LIST carries a long[] of uks, as it does in addGroupUser, createGroup,
        // specialCreateGroup and getUserInfo.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST", uks);
        context.startService(intent);
    }

    /**
     * tagIds holds tag ids and msgIds holds message ids.
     */
    public static void removeTagAndMsg(Context context, ResultReceiver resultReceiver, long groupId, long[] tagIds, long[] msgIds) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_REMOVE_TAG_AND_MSG");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_IDS", tagIds);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_IDS", msgIds);
        context.startService(intent);
    }

    /**
     * prod is sent as EXTRA_PROD.
     */
    public static void getCaptcha(Context context, ResultReceiver resultReceiver, String prod) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_CAPTCHA");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PROD", prod);
        context.startService(intent);
    }

    /**
     * The String taskId is the task id, and the int type goes under EXTRA_TYPE.
     */
    public static void queryBatchTransferStatus(Context context, ResultReceiver resultReceiver, String taskId, int type) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_QUERY_BATCHTRANSFER_STATUS");
        // batchTransferMsgAndTag puts its taskId under the same EXTRA_TASK_ID key.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TASK_ID", taskId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", type);
        context.startService(intent);
    }

    /**
     * userInfo is a String stored as EXTRA_USER_INFO, and encrypt goes under the key spelled
     * EXTRY_ENCRYPT. EXTRA_NEED_RELATION is always the int 1 here. getUserInfo stores a boolean
     * under that key and getUserInfoWap the int 0, so its type depends on the action.
     */
    public static void searchUser(Context context, ResultReceiver resultReceiver, String userInfo, int encrypt, String vcode, String vcodeInput) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_SEARCH_USER");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INFO", userInfo);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_NEED_RELATION", 1);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRY_ENCRYPT", encrypt);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE", vcode);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE_INPUT", vcodeInput);
        context.startService(intent);
    }

    /**
     * nickname is the nickname and intro the intro.
     */
    public static void setUserInfo(Context context, ResultReceiver resultReceiver, String nickname, String intro) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_SET_USERINFO");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_NICKNAME", nickname);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INTRO", intro);
        context.startService(intent);
    }

    /**
     * Each entry of fileIds is parsed as a decimal long before the intent is built. A non-numeric
     * entry throws NumberFormatException and nothing is sent. When CollectionUtils.isNotEmpty
     * rejects fileIds, EXTRA_FSIDS is sent as null. This differs from sendSingleMsgShare only in
     * EXTRA_TYPE_SEND, which is 2 here and 1 there.
     */
    public static void sendMsgShareToUsers(Context context, ResultReceiver resultReceiver, ArrayList<String> contacts,
            ArrayList<String> fileIds) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        long[] fsids = null;
        if (CollectionUtils.isNotEmpty(fileIds)) {
            int size = fileIds.size();
            fsids = new long[size];
            // For example, fileIds ["12", "345"] yields fsids {12, 345}, while ["12", "x"] throws
            // after validateRequest has already run.
            for (int i = 0; i < size; i++) {
                fsids[i] = Long.parseLong(fileIds.get(i));
            }
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_SEND_MSG_SHARE");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 2);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER", contacts);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_MSG", 2);
        intent.putExtra("com.baidu.netdisA.EXTRA_FSIDS", fsids);
        context.startService(intent);
    }

    /**
     * The boolean forceRefresh is the force-refresh flag.
     */
    public static void getSelfInfo(Context context, ResultReceiver resultReceiver, boolean forceRefresh) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_SELFINFO");
        intent.putExtra("com.baidu.netdisA.FORCE_REFRESH", forceRefresh);
        context.startService(intent);
    }

    /**
     * validateRequest gets null in place of resultReceiver. pollService is a boolean stored under
     * EXTRA_VALUE, and statisticsParams goes under EXTRA_STATISTICS_PARAMS.
     */
    public static void listAllMsg(Context context, ResultReceiver resultReceiver, boolean pollService, String statisticsParams) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, null, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_ALL_LIST_MSG");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VALUE", pollService);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_STATISTICS_PARAMS", statisticsParams);
        // Only SecurityException is absorbed, so the caller sees a normal return. Any other
        // exception from startService still propagates.
        try {
            context.startService(intent);
        } catch (SecurityException e) {
        }
    }

    /**
     * uks is the member list. The Strings that follow go to name, description, announcement,
     * password, vcode and vcode input, in that order.
     */
    public static void createGroup(Context context, ResultReceiver resultReceiver, long[] uks, String name,
            String desc, String announce, String pwd, String vcode, String vcodeInput) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_CREATE_GROUP");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST", uks);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_NAME", name);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_DESC", desc);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ANNOUNCE", announce);
        // The password goes under EXTRA_GROUP_PWD. specialCreateGroup uses the same seven keys.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_PWD", pwd);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE", vcode);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE_INPUT", vcodeInput);
        context.startService(intent);
    }

    /**
     * Sends the same extras as createGroup under its own action, but lets the caller override the
     * account. A non-empty bdussOverride or uidOverride replaces the AccountUtils value before
     * validateRequest runs, so unlike addGroupEmptyConversations the resulting pair is still
     * checked.
     */
    public static void specialCreateGroup(Context context, ResultReceiver resultReceiver, long[] uks,
            String name, String desc, String announce, String pwd, String vcode, String vcodeInput,
            String bdussOverride, String uidOverride) {
        String bduss = bdussOverride;
        String uid = uidOverride;
        if (TextUtils.isEmpty(bduss)) {
            bduss = AccountUtils.getInstance().getBduss();
        }
        if (TextUtils.isEmpty(uid)) {
            uid = AccountUtils.getInstance().getUid();
        }
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_SPECIAL_CREATE_GROUP");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST", uks);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_NAME", name);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_DESC", desc);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ANNOUNCE", announce);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_PWD", pwd);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE", vcode);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_VCODE_INPUT", vcodeInput);
        context.startService(intent);
    }

    /**
     * The boolean needRelation is stored under EXTRA_NEED_RELATION.
     */
    public static void getUserInfo(Context context, ResultReceiver resultReceiver, long[] uks, boolean needRelation) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_USERINFO");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST", uks);
        // needRelation is a boolean here, while searchUser and getUserInfoWap put an int under
        // EXTRA_NEED_RELATION.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_NEED_RELATION", needRelation);
        context.startService(intent);
    }

    /**
     * Arguments map to keys: msgIds to EXTRA_MSG_ID, tagIds to EXTRA_TAG_ID, dirPath to
     * EXTRA_PATH, type to EXTRA_TYPE, groupId to EXTRA_GROUP_ID and onlyQuery to
     * EXTRA_ONLY_QUERY. In this action EXTRA_MSG_ID and EXTRA_TAG_ID hold long[], not a single
     * long.
     */
    public static void batchTransferMsgAndTag(Context context, ResultReceiver resultReceiver, long[] msgIds, long[] tagIds, String dirPath, int type, long groupId, boolean onlyQuery,
            String taskId) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_BATCHTRANSFER_MSG_AND_TAG");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msgIds);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_ID", tagIds);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PATH", dirPath);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE", type);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_ONLY_QUERY", onlyQuery);
        // taskId goes under EXTRA_TASK_ID, the key queryBatchTransferStatus uses.
        // sendBatchTransferBroadcast sends a local broadcast with this same action string.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TASK_ID", taskId);
        context.startService(intent);
    }

    /**
     * The intent carries no ResultReceiver and uses sendAction, not the sendLocalAction of
     * sendMessage. msgId travels as EXTRA_MSG_ID and the long[] named fsids as EXTRA_FSIDS.
     * Like sendMessage, it checks bduss and uid directly and returns silently when either is
     * empty.
     */
    public static void sendMsgFsidsToUsers(Context context, ArrayList<String> receivers, int sendType, long msgId,
            long[] fsids) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, null);
        intent.setAction(CloudP2pSchedulerService.sendAction);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", sendType);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER", receivers);
        // EXTRA_TYPE_MSG is fixed at 2, the same value sendMsgShareToUsers and sendSingleMsgShare
        // use. sendType is taken from the caller.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_MSG", 2);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID", msgId);
        intent.putExtra("com.baidu.netdisA.EXTRA_FSIDS", fsids);
        context.startService(intent);
    }

    /**
     * Carries only the account data, the receiver and the action.
     */
    public static void diffRelation(Context context, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_DIFF_RELATION");
        context.startService(intent);
    }

    /**
     * switchType goes under EXTRA_SWITCH_TYPE, the key getAccountSwitch reads from, and the
     * boolean value goes under EXTRA_SWITCH.
     */
    public static void setAccountSwitch(Context context, ResultReceiver resultReceiver, int switchType, boolean switchValue) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_ACCOUNT_SWITCH_SET");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_SWITCH_TYPE", switchType);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_SWITCH", switchValue);
        context.startService(intent);
    }

    /**
     * getSingleGroupInfo uses the same EXTRA_GROUP_ID key but adds the three invite extras.
     */
    public static void getGroupInfo(Context context, ResultReceiver resultReceiver, long groupId) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_GROUP_INFO");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        context.startService(intent);
    }

    /**
     * Uses the same four keys as joinGroup: inviteTime is the invite time and inviteSign the
     * invite sign.
     */
    public static void getSingleGroupInfo(
            Context context, ResultReceiver resultReceiver, long groupId, long inviteTime, long inviteUk, String inviteSign) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_SINGLE_GROUP_INFO");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_INVITE_TIME", inviteTime);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", inviteUk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_INVITE_SIGN", inviteSign);
        context.startService(intent);
    }

    /**
     * tagId names the tag to rename, under the same EXTRA_TAG_ID and EXTRA_TAG_NAME keys that
     * createCategoryTag fills.
     */
    public static void modifyTagName(Context context, ResultReceiver resultReceiver, long groupId, long tagId, String tagName) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_MODIFY_TAG_NAME");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_ID", tagId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_NAME", tagName);
        context.startService(intent);
    }

    /**
     * groupId is the group id and nameCard the new name card.
     */
    public static void modifyGroupNameCard(Context context, ResultReceiver resultReceiver, long groupId, String nameCard) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_MODIFY_GROUP_NAME_CARD");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_NAME_CARD", nameCard);
        context.startService(intent);
    }

    /**
     * groupId is the group id.
     */
    public static void queryTagBatchTransferCount(Context context, ResultReceiver resultReceiver, long groupId, long[] tagIds) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_QUERY_BATCHTRANSFER_MSG_COUNT_IN_TAG");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        // tagIds uses the plural EXTRA_TAG_IDS key, as moveTagAndMsg and removeTagAndMsg do.
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TAG_IDS", tagIds);
        context.startService(intent);
    }

    /**
     * Same as sendMsgShareToUsers but with EXTRA_TYPE_SEND set to 1. The same parsing rule applies
     * to fileIds.
     */
    public static void sendSingleMsgShare(Context context, ResultReceiver resultReceiver, ArrayList<String> contacts, ArrayList<String> fileIds) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        long[] fsids = null;
        // fileIds is parsed exactly as in sendMsgShareToUsers, so a non-numeric entry throws
        // NumberFormatException before any intent exists.
        if (CollectionUtils.isNotEmpty(fileIds)) {
            int size = fileIds.size();
            fsids = new long[size];
            for (int i = 0; i < size; i++) {
                fsids[i] = Long.parseLong(fileIds.get(i));
            }
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_SEND_MSG_SHARE");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 1);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_RECEIVER", contacts);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_MSG", 2);
        intent.putExtra("com.baidu.netdisA.EXTRA_FSIDS", fsids);
        context.startService(intent);
    }

    /**
     * Returns true and shows a short toast only when resultData contains the ERROR_NETWORK key. A
     * null bundle, or one without the key, returns false and shows nothing. The toast uses the
     * application context, so no Activity is needed, but the call has to come from a thread with a
     * Looper, such as the main thread.
     */
    public static boolean handleNetworkError(Bundle resultData) {
        boolean handled = false;
        // containsKey is tested, not the stored value, so even false or null under the key counts
        // as handled.
        if (resultData != null && resultData.containsKey("com.baidu.netdisA.ERROR_NETWORK")) {
            handled = true;
            Toast.makeText(BaseApplication.getAppContext(),
                    CloudP2pStringIds.cloudp2p_network_exception_message, Toast.LENGTH_SHORT).show();
        }
        return handled;
    }

    /**
     * Package-private. It only builds the intent and returns null when validateRequest fails;
     * startUp passes null for the receiver and starts the result itself.
     */
    static Intent getRecommend(Context context, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return null;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_RECOMMAND");
        return intent;
    }

    /**
     * groupId is the group id.
     */
    public static void listGroupMsg(Context context, ResultReceiver resultReceiver, long groupId) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_LIST_GROUP_MSG");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        context.startService(intent);
    }

    /**
     * groupId is the group id.
     */
    public static void addGroupUser(Context context, ResultReceiver resultReceiver, long groupId, long[] uks) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_ADD_GROUP_USER");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", groupId);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_LIST", uks);
        context.startService(intent);
    }

    /**
     * timestamp goes under EXTRA_TIMESTAMP, the key listNewFollowMsg also uses.
     */
    public static void setMsgRead(Context context, ResultReceiver resultReceiver, long timestamp) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_SET_MSG_READ");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", timestamp);
        context.startService(intent);
    }

    /**
     * Starts contact matching at most once per window and reports whether the window had passed.
     * The time is kept in PersonalConfigStore, where the job, the scheduler and the contacts page keep it.
     * It returns true even when validateRequest then rejects the request and nothing is started.
     */
    public static boolean matchContacts(Context context, ResultReceiver resultReceiver) {
        boolean matching = false;
        long nowTime = System.currentTimeMillis();
        // 0 is the default when no time was stored, so a first call with nothing saved passes the
        // window.
        long lastTime = PersonalConfigStore.getInstance().getLong("last_matching_contacts_time", 0L);
        new StringBuilder("matchingContacts DBG nowTime :").append(nowTime).append("  lastTime:").append(lastTime)
                .append("  Checking");
        synchronized(matchingContactsLock) {
            // Runs at most once per 15 minutes, or again if the stored time lies in the future
            if (nowTime - lastTime > 15 * 60 * 1000 || lastTime > nowTime) {
                // matching becomes true as soon as the window has passed, before validateRequest
                // runs. For example, lastTime 1,000,000 and nowTime 1,900,001 give a gap of
                // 900,001 ms, just over 15 × 60 × 1000 = 900,000, so it passes; at exactly
                // 1,900,000 it does not.
                matching = true;
                new StringBuilder("matchingContacts DBG  nowTime :").append(nowTime).append("  lastTime:")
                        .append(lastTime).append("  Start!");
                String bduss = AccountUtils.getInstance().getBduss();
                String uid = AccountUtils.getInstance().getUid();
                if (validateRequest(context, resultReceiver, bduss, uid)) {
                    // The new time is stored and committed only after validateRequest succeeds. A
                    // rejected request keeps the old time, so the next call passes the window
                    // again at once.
                    PersonalConfigStore.getInstance().putLong("last_matching_contacts_time", nowTime);
                    PersonalConfigStore.getInstance().commit();
                    // The intent carries only the account data and the receiver. Matching itself
                    // happens in the service after ACTION_SEARCH_CONTACTS arrives.
                    Intent intent = createIntent(context, bduss, uid, resultReceiver);
                    intent.setAction("com.baidu.netdisA.ACTION_SEARCH_CONTACTS");
                    context.startService(intent);
                }
            }
        }
        return matching;
    }

    /**
     * Carries only the account data, the receiver and the action.
     */
    public static void setNewFollowStatus(Context context, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_SET_NEW_FOLLOW_STATUS");
        context.startService(intent);
    }

    /**
     * Asks about a single uk and sends EXTRA_NEED_RELATION as the int 0, while getUserInfo sends a
     * boolean for a list of uks.
     */
    public static void getUserInfoWap(Context context, ResultReceiver resultReceiver, long uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_USERINFO_WAP");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", uk);
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_NEED_RELATION", 0);
        context.startService(intent);
    }

    /**
     * Carries only the account data, the receiver and the action.
     */
    public static void getGroupsStatus(Context context, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_GET_GROUPS_STATUS");
        context.startService(intent);
    }

    /**
     * cancelFollow, blockRelation, unblockRelation and diffShare each send just uk under EXTRA_UK;
     * only the action string differs.
     */
    public static void cancelFollow(Context context, ResultReceiver resultReceiver, long uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_CANCEL_FOLLOW");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", uk);
        context.startService(intent);
    }

    public static void blockRelation(Context context, ResultReceiver resultReceiver, long uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_BLOCK_RELATION");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", uk);
        context.startService(intent);
    }

    /**
     * unblockRelation has the same layout as blockRelation; only the action string differs.
     */
    public static void unblockRelation(Context context, ResultReceiver resultReceiver, long uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_UNBLOCK_RELATION");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", uk);
        context.startService(intent);
    }

    /**
     * uk is the only extra here as well.
     */
    public static void diffShare(Context context, ResultReceiver resultReceiver, long uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_DIFF_SHARE");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK", uk);
        context.startService(intent);
    }

    /**
     * timestamp goes under EXTRA_TIMESTAMP, the same key setMsgRead uses.
     */
    public static void listNewFollowMsg(Context context, ResultReceiver resultReceiver, long timestamp) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createIntent(context, bduss, uid, resultReceiver);
        intent.setAction("com.baidu.netdisA.ACTION_LIST_NEW_FOLLOW_MSG");
        intent.putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_TIMESTAMP", timestamp);
        context.startService(intent);
    }

    /**
     * Posts an empty broadcast through LocalBroadcastManager, so it stays within the app process
     * and starts no service. Its action string equals the one batchTransferMsgAndTag sends to the
     * service, so receivers registered locally for that action fire. It reads no account data and
     * does no validation.
     */
    public static void sendBatchTransferBroadcast(Context context){
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("com.baidu.netdisA.ACTION_BATCHTRANSFER_MSG_AND_TAG");
        broadcastManager.sendBroadcast(intent);
    }

}
