/*
 * Turns parsed cloud p2p response beans into lists of ContentProviderOperation inserts, updates
 * and deletes for one account's people, follow, blacklist, group, message, conversation, category
 * and file tables; nothing is applied here, and callers run the returned lists. Most methods take
 * beans plus a key such as a peer uk or group id and return a new list. The two message batch
 * builders return a SyncBatchState instead, carrying the list, a message count, unread counts and
 * group ids. Share-file messages follow one pattern: a category or summary row, one row per file
 * with a dlink passed through encodeDlink, preview slots filled by fillThumbnailSlots, and an
 * update that writes the summary columns back by msg_id. The only state kept between calls is the
 * uid fixed at construction, and order inside a returned list matters because several methods
 * insert rows at index 0 or at a saved position.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.UtilPinyin;
import com.baidu.netdisA.cloudp2p.CloudP2pStringIds;
import com.baidu.netdisA.cloudp2p.network.model.DiffShareRecordsBean;
import com.baidu.netdisA.cloudp2p.network.model.FileTypeFileInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.GroupCategoryInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.GroupMsgBean;
import com.baidu.netdisA.cloudp2p.network.model.GroupRecvMsgBean;
import com.baidu.netdisA.cloudp2p.network.model.GroupPhotoInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.GroupUserInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.MonthTypeFileInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.MsgTargetsBean;
import com.baidu.netdisA.cloudp2p.network.model.NewFollowMsgBean;
import com.baidu.netdisA.cloudp2p.network.model.PeopleCategoryInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.RecommandInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.RelationInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileMsgs;
import com.baidu.netdisA.cloudp2p.network.model.StringPair;
import com.baidu.netdisA.cloudp2p.network.model.SyncBatchState;
import com.baidu.netdisA.cloudp2p.network.model.TagBean;
import com.baidu.netdisA.cloudp2p.network.model.TagGroupShareInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.TagMsgPageBean;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.UserProfile;
import com.baidu.netdisA.cloudp2p.network.model.UserTypeFileInfoBean;
import com.baidu.netdisA.cloudp2p.provider.CategoryUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleCategoryUris;
import com.baidu.netdisA.cloudp2p.provider.ContactUris;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudp2p.provider.FileUris;
import com.baidu.netdisA.cloudp2p.provider.FollowlistUris;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.GroupPeopleUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.provider.UserFileUris;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.reporter.GenericStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the content provider operations that store cloud p2p data.
 */
class OperationBuilder {
    /**
     * Account key passed to each Uri builder, so every operation built here lands in this
     * account's tables. It is set once at construction and is the only state the builder keeps, so
     * one instance can serve any number of calls in any order. formatMessageWithRemarks does not
     * use it and builds its people Uri from the bduss returned by AccountUtils.
     */
    private final String uid;

    OperationBuilder(String uid) {
        this.uid = uid;
    }

    /**
     * 对带变量的群公告格式化
     *
     * @param msgTarget 需要处理的内容
     * @return 格式化后的公告
     */
    private String formatMessageWithRemarks(MsgTargetsBean msgTarget) {
        // Fills the format specifiers of msgTarget.msg with one display name per uk. Names start
        // as the unames sent alongside the uks, then any non-empty remark stored locally for that
        // uk replaces its name, and the names go to String.format in uk order. With uks [10, 20],
        // unames ["a", "b"], a stored remark "Bob" for 20 and msg "%s invited %s", the result is
        // "a invited Bob".
        String message = null;
        List<Long> uks = msgTarget.uk;
        // Formatting runs only when there is at least one uk and a non-empty template; otherwise
        // the template is returned unchanged, which may be null or a string whose specifiers were
        // never filled.
        if (!CollectionUtils.isCollectionEmpty(uks) && !TextUtils.isEmpty(msgTarget.msg)) {
            StringBuilder toPass = new StringBuilder();
            Map<Long, String> numberNames = new HashMap<Long, String>();
            // The selection is assembled by hand: uks [10, 20] give "uk IN(10,20) AND remark IS
            // NOT NULL AND remark<>''", so only people rows with a usable remark come back, and a
            // uk without a remark keeps its uname.
            toPass.append("uk IN(");
            for (int i = 0; i < uks.size(); i++) {
                Long uk = uks.get(i);
                toPass.append(uk);
                if (i < uks.size() - 1) {
                    toPass.append(",");
                } else {
                    toPass.append(")");
                }
                // uname must be at least as long as uk and line up with it by index, or get(i)
                // throws. When a uk repeats, the later uname wins in the map and both output
                // positions read that same entry.
                numberNames.put(uk, msgTarget.uname.get(i));
            }
            toPass.append(" AND remark IS NOT NULL AND remark<>''");

            ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
            // The query runs on the caller's thread against the people list, returning just the uk
            // and remark columns that the loop below reads by position 0 and 1.
            Cursor cursor = resolver.query(PeopleUris.buildPeopleListUri(AccountUtils.getInstance().getBduss()),
                    new String[] {
                            "uk", "remark"
                    },
                    toPass.toString(), null, null);
            try {
                if (CursorUtils.hasRow(cursor)) {
                    do {
                        long uk = cursor.getLong(0);
                        String remarkName = cursor.getString(1);
                        // The stored remark overwrites the server-sent uname for this uk, so
                        // remarks take precedence in the formatted text.
                        numberNames.put(uk, remarkName);
                    } while (cursor.moveToNext());
                }
            } finally {
                // The cursor is released in finally whether or not reading the rows succeeds.
                CursorUtils.closeQuietly(cursor);
            }

            // Argument i is the name for uks[i], so the template's specifiers must follow the
            // order of the uk list; a specifier beyond uks.size() makes String.format throw and
            // the result becomes null.
            Object [] objects = new Object[uks.size()];
            for (int i = 0; i < uks.size(); i++) {
                objects[i] = numberNames.get(uks.get(i));
            }
            try {
                // Any formatting failure yields null; buildGroupMessageBatch then keeps the
                // original mMsgContent, because it only replaces content with a non-empty result.
                message = String.format(msgTarget.msg, objects);
            } catch (Exception e) {
                message = null;
            }
            new StringBuilder("message= ").append(message).append(":");
        } else {
            message = msgTarget.msg;
        }

        return message;
    }

    /**
     * Returns group_id to people_limit for each stored group of this account whose limit is above
     * zero. When limitNotDiff is false no query runs and an empty map comes back.
     * buildGroupInfoOps uses the map to keep a stored limit for a group sent with a member count
     * of 0.
     */
    private HashMap<Long, Integer> queryGroupPeopleLimits(final boolean limitNotDiff) {
        HashMap<Long, Integer> limits = new HashMap<Long, Integer>();
        if (limitNotDiff) { // query when diff sync
            ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();

            // Only rows with people_limit>0 are read, so a stored limit of 0 never ends up in the
            // map.
            Cursor cursor = contentResolver.query(GroupUris.groupsUri(uid),
                    new String[] { "group_id", "people_limit" }, "people_limit>0",
                    null, null);
            try {
                if (CursorUtils.hasRow(cursor)) {
                    do {
                        long groupId = cursor.getLong(0);
                        int peopleLimit = cursor.getInt(1);
                        limits.put(groupId, peopleLimit);
                    } while (cursor.moveToNext());
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }
        return limits;
    }

    /**
     * Builds updates, not inserts, for share messages already stored under baseUri: map keys are
     * msg ids and values are the files of that message. Each file gets an update matched on msg_id
     * and fsid that refreshes its dlink, dlink_time and thumbnails, then one summary update
     * matched on msg_id writes the file count, first fsid and five preview slots. A null map, null
     * entry or null list adds nothing.
     */
    private void addShareUpdateOps(Map<Long, List<ShareFileInfoBean>> map,
                                   ArrayList<ContentProviderOperation> operations, Uri baseUri,
                                   final long baseDlinkTime) {
        if (map != null && map.entrySet() != null) {
            for (Map.Entry<Long, List<ShareFileInfoBean>> shareEntry : map.entrySet()) {
                if (shareEntry != null) {
                    List<ShareFileInfoBean> list = shareEntry.getValue();
                    if (list != null) {
                        long msgId = shareEntry.getKey();
                        // whole operation builder
                        ContentValues values = new ContentValues();
                        // An empty file list marks every row of that msg_id with status 4 and
                        // moves on, so no summary update is built for it.
                        if (list.isEmpty()) {
                            values.put("status", Integer.valueOf(4));
                            operations.add(ContentProviderOperation.newUpdate(baseUri).withValues(
                                    values).withSelection(
                                    "msg_id=?",
                                    new String[] {
                                            String.valueOf(msgId)
                                    }).build());
                            continue;
                        }
                        int mCount = list.size();
                        // Preview slots can only be filled for messages with two or more files; a
                        // single-file message keeps all five slots null, and the summary update
                        // then writes those nulls.
                        boolean showPreviews = mCount > 1;
                        int number = 0;
                        String url3 = null;
                        String url2 = null;
                        String url4 = null;
                        String url5 = null;
                        String url6 = null;
                        long minFSId = 0;
                        // One ContentValues is reused for every file of this message, but each
                        // pass overwrites the same four keys, so no value from an earlier file
                        // carries into a later update. Every file gets dlink_time here, whatever
                        // its category.
                        for (ShareFileInfoBean shareFileInfoBean : list) {
                            // part
                            values.put("dlink", encodeDlink(shareFileInfoBean.mDlink));
                            values.put("dlink_time", Long.valueOf(baseDlinkTime));
                            values.put("thumbnail_small_url",
                                    shareFileInfoBean.getFileSmallThumb());
                            values.put("thumbnail_url", shareFileInfoBean.getFileThumb());
                            // Keeps the first non-zero fsid seen in list order: with fsids 0, 42,
                            // 17 the value is 42.
                            minFSId = minFSId == 0 ? shareFileInfoBean.mFSId : minFSId;
                            operations.add(ContentProviderOperation.newUpdate(baseUri)
                                    .withValues(values)
                                    .withSelection("msg_id=? AND fsid=?",
                                            new String[] {
                                                    String.valueOf(msgId),
                                                    String.valueOf(shareFileInfoBean.mFSId)
                                            })
                                    .build());
                            // 当前category为图片
                            if (3 == shareFileInfoBean.mCategory) {
                                if (showPreviews) {
                                    // number is the file's position in the list, so the first file
                                    // (position 0) never fills a slot, positions 1 to 5 fill url2
                                    // to url6, and any later file is ignored. For three image
                                    // files, url2 and url3 hold the thumbnails of the second and
                                    // third.
                                    switch (number) {
                                    case 1:
                                        url2 = shareFileInfoBean.getFileThumb();
                                        break;
                                    case 2:
                                        url3 = shareFileInfoBean.getFileThumb();
                                        break;
                                    case 3:
                                        url4 = shareFileInfoBean.getFileThumb();
                                        break;
                                    case 4:
                                        url5 = shareFileInfoBean.getFileThumb();
                                        break;
                                    case 5:
                                        url6 = shareFileInfoBean.getFileThumb();
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            } else {
                                // One file outside category 3 clears every slot and sets
                                // showPreviews to false. Nothing sets it back to true, so later files fill no
                                // slot and the summary stores nulls in all five columns.
                                showPreviews = false;
                                url2 = null;
                                url3 = null;
                                url4 = null;
                                url5 = null;
                                url6 = null;
                            }
                            number++;
                        }
                        // Summary update for every row with this msg_id. The five preview columns
                        // are written even when showPreviews is false, so this can clear them to null.
                        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(baseUri);
                        builder.withValue("min_server_ctime_fsid", minFSId); // 最小server创建时间
                        builder.withValue("files_count", mCount); // 文件数量
                        builder.withValue("image_prev_url2", url2);
                        builder.withValue("image_prev_url3", url3);
                        builder.withValue("image_prev_url4", url4);
                        builder.withValue("image_prev_url5", url5);
                        builder.withValue("image_prev_url6", url6);
                        builder
                                .withSelection("msg_id=?", new String[] {
                                    String.valueOf(msgId)
                                });
                        operations.add(builder.build());
                    }
                }
            }
        }
    }

    /**
     * Shared preview-slot helper. For a category-3 file it returns isAvailable unchanged and, only
     * when that is true, writes the file's thumbnail into divUrls and its small thumbnail into
     * divPrevUrls at index numberSet - 1. For any other file it clears every divUrls slot, leaves
     * divPrevUrls as it was and returns false. Callers pass the result back in as isAvailable, so
     * one non-category-3 file keeps previews off for the rest of that message.
     */
    private boolean fillThumbnailSlots(ShareFileInfoBean shareFileInfoBean, int numberSet,
                                        String[] divUrls, String[] divPrevUrls, boolean isCategoryImage,
                                        boolean isAvailable) {
        boolean isAccess = false;
        if (isCategoryImage) {
            isAccess = isAvailable;
            if (isAccess) {
                // numberSet is the file's position, so position 0 fills nothing and position 1
                // fills slot 0; with five big slots and three small ones, positions 1 to 5 and 1
                // to 3 are kept and later files are dropped without error.
                if (numberSet >= 1 && numberSet <= divUrls.length) {
                    divUrls[numberSet - 1] = shareFileInfoBean.getFileThumb();
                }

                if (divPrevUrls != null && numberSet >= 1 && numberSet <= divPrevUrls.length) {
                    divPrevUrls[numberSet - 1] = shareFileInfoBean.getFileSmallThumb();
                }
            }
        } else {
            // Clearing divUrls discards thumbnails gathered from earlier files, so a summary
            // update that writes divUrls unconditionally stores nulls; divPrevUrls keeps its
            // values, but callers only write it while the returned flag is true.
            for (int i = 0; i < divUrls.length; i++) {
                divUrls[i] = null;
            }
        }

        return isAccess;
    }

    private String pinyinIndex(String source) {
        String index = null;
        source = UtilPinyin.toPinyin(source);
        if (!TextUtils.isEmpty(source)) {
            index = source;
            char c = source.charAt(0);
            if (!(Character.isDigit(c) || Character.isLetter(c))) {
                index = "#";
            }
        } else {
            index = null;
        }
        return index;
    }

    /**
     * Turns a page of received private and group messages into one batch and reports its shape in
     * a SyncBatchState. A forward pass writes each message's rows and counts it; a backward pass
     * then writes one conversation row for the last qualifying message in the list. count ends as
     * the number of messages that got rows, uidIndexMap counts status-0 private messages per
     * sender, and pendingIds collects group ids. Share-file messages have msg and richText nulled
     * on the beans themselves, so the caller's list is changed.
     */
    SyncBatchState buildReceivedMessageBatch(List<GroupRecvMsgBean> list,
                                                      final long baseDlinkTime, boolean timeRecord) {
        SyncBatchState state = new SyncBatchState();
        state.uidIndexMap = new HashMap<Long, Integer>();
        // A null list yields a zero-count state whose operations list is empty but not null.
        if (list == null) {
            state.operations = new ArrayList<ContentProviderOperation>(0);
            return state;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<ContentProviderOperation> shareOperations = null;
        for (GroupRecvMsgBean groupRecvMsgBean : list) {
            // Share-file messages drop their text and rich text so only the files are stored;
            // messages with no files, no text and no rich text are skipped and neither add rows
            // nor count. fileList must be non-null, since mShareFiles is read here without a
            // check.
            if (CollectionUtils.isNotEmpty(groupRecvMsgBean.fileList.mShareFiles)) {
                groupRecvMsgBean.msg = null;
                groupRecvMsgBean.richText = null; // still not display text
            } else if (TextUtils.isEmpty(groupRecvMsgBean.msg)
                    && groupRecvMsgBean.richText == null) {
                continue;
            }
            // One timestamp per message is reused as local_insert_time on each row it produces and
            // in the delay report.
            long testTime = System.currentTimeMillis();
            new StringBuilder("接收消息 ").append(groupRecvMsgBean.msgId).append(":").append(testTime)
                    .append("-").append(groupRecvMsgBean.ctime).append("=")
                    .append(testTime - groupRecvMsgBean.ctime).append(",type:").append(groupRecvMsgBean.msgType);
            // Counted before the branch is known; the delete branch below subtracts it again, so a
            // message that only deletes rows does not count.
            state.count++;
            // The sender's private message list; the group branch also writes a copy there, and
            // the delete branch deletes from it.
            Uri uri = PeopleMessageUris.buildMessageListUri(groupRecvMsgBean.fromUk, uid);
            // insert group
            if (groupRecvMsgBean.groupId != 0) {
                // 群聊
                operations.add(ContentProviderOperation
                        .newInsert(GroupUris.groupsUriWithConflictPolicy(uid, true)) // group
                        .withValue("group_id", Long.valueOf(groupRecvMsgBean.groupId))
                        .withValue("name", groupRecvMsgBean.groupName)
                        .withYieldAllowed(true)
                        .build());
                // Group message: a group row is inserted first through the conflict-policy Uri,
                // then the message goes into the group's list with msg_type 3 and status 1, and a
                // copy goes into the sender's private list with msg_type 2. Group messages never
                // touch uidIndexMap.
                operations.add(ContentProviderOperation
                        .newInsert(
                                GroupMessageUris.buildMessageListUri(groupRecvMsgBean.groupId, uid))
                        .withValue("uk", Long.valueOf(groupRecvMsgBean.fromUk))
                        .withValue("uname", groupRecvMsgBean.fromUname)
                        .withValue("avatar_url", groupRecvMsgBean.fromAvatarUrl)
                        .withValue("msg_id", Long.valueOf(groupRecvMsgBean.msgId))
                        .withValue("msg_content", groupRecvMsgBean.msg)
                        .withValue("group_id", Long.valueOf(groupRecvMsgBean.groupId))
                        .withValue("ctime", Long.valueOf(groupRecvMsgBean.ctime))
                        .withValue("msg_type", Integer.valueOf(3))
                        .withValue("send_state", Integer.valueOf(0))
                        .withValue("status", Integer.valueOf(1))
                        .withValue("local_insert_time", Long.valueOf(testTime))
                        .withYieldAllowed(true)
                        .build());
                operations.add(ContentProviderOperation
                        .newInsert(uri)
                        .withValue("conversation_uk", Long.valueOf(groupRecvMsgBean.fromUk))
                        .withValue("uk", Long.valueOf(groupRecvMsgBean.fromUk))
                        .withValue("msg_type", Integer.valueOf(2))
                        .withValue("uname", groupRecvMsgBean.fromUname)
                        .withValue("avatar_url", groupRecvMsgBean.fromAvatarUrl)
                        .withValue("msg_id", Long.valueOf(groupRecvMsgBean.msgId))
                        .withValue("msg_content", groupRecvMsgBean.msg)
                        .withValue("ctime", Long.valueOf(groupRecvMsgBean.ctime))
                        .withValue("send_state", Integer.valueOf(0))
                        .withValue("status", Integer.valueOf(1))
                        .withValue("local_insert_time", Long.valueOf(testTime))
                        .withYieldAllowed(true).build());

                // The group id is added once per group message, so a group with several messages
                // in the page is added several times.
                state.pendingIds.add(groupRecvMsgBean.groupId);
            } else if (groupRecvMsgBean.fromUk == 2890734439L
                    && groupRecvMsgBean.msgType == 106
                    && (4 == groupRecvMsgBean.status || 3 == groupRecvMsgBean.status)) {
                // For the fixed uk 2890734439 with msgType 106 and status 4 or 3, nothing is
                // inserted: every row of msg_type 4 or 11 in that sender's list and every file of
                // files_msg_type 4 or 11 in its user file list are deleted. Types 4 and 11 are the
                // msg_type values this method writes below for that uk and msgType.
                String[] deletedTypes = new String [] {
                        "4",
                        "11"
                };
                operations.add(ContentProviderOperation
                        .newDelete(uri)
                        .withSelection("msg_type=? OR msg_type=?", deletedTypes)
                        .withYieldAllowed(true)
                        .build());
                operations.add(ContentProviderOperation
                        .newDelete(UserFileUris.buildFilesUri(groupRecvMsgBean.fromUk, uid))
                        .withSelection("files_msg_type=? OR files_msg_type=?", deletedTypes)
                        .withYieldAllowed(true)
                        .build());
                state.count--;
            } else {
                // Ordinary private message: msg_type starts at 0, becomes 9 with rich text, and is
                // then overridden below, so for the fixed uk with msgType 106 it ends as 11 with
                // rich text and 4 without.
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
                int msgtype = 0;
                if (groupRecvMsgBean.richText != null) {
                    msgtype = 9;
                    builder.withValue("rich_text_title", groupRecvMsgBean.richText.mTitle)
                            .withValue("rich_text_content", groupRecvMsgBean.richText.mContent)
                            .withValue("rich_text_url", groupRecvMsgBean.richText.mUrl)
                            .withValue("rich_text_thumb_url", groupRecvMsgBean.richText.mThumbUrl);
                    // Rich text from the fixed uk reports only the path component of its url under
                    // receive_rich_text_message; scheme, host and query are not part of the
                    // reported value.
                    if (groupRecvMsgBean.fromUk == 2890734439L && !TextUtils.isEmpty(groupRecvMsgBean.richText.mUrl)) {
                        String buyId = Uri.parse(groupRecvMsgBean.richText.mUrl).getPath();
                        NetdiskStatisticsLogForMutilFields.getInstance().report("receive_rich_text_message", buyId);
                    }
                }
                if (groupRecvMsgBean.fromUk == 2890734439L
                        && groupRecvMsgBean.msgType == 106) {
                    if (groupRecvMsgBean.richText != null) {
                        msgtype = 11;
                    } else {
                        msgtype = 4;
                    }
                } else if (110 == groupRecvMsgBean.msgType) {
                    msgtype = 13;
                    // Types 110 and 111 store msg_type 13 and 14 and set status to 1 on the bean
                    // before the row is built, so the row, its file rows and the unread count
                    // below all see status 1 and these messages are never counted as unread.
                    groupRecvMsgBean.status = 1;
                } else if (111 == groupRecvMsgBean.msgType) {
                    msgtype = 14;
                    groupRecvMsgBean.status = 1;
                }
                builder.withValue("conversation_uk", groupRecvMsgBean.fromUk)
                        .withValue("uk", groupRecvMsgBean.fromUk)
                        .withValue("uname", groupRecvMsgBean.fromUname)
                        .withValue("avatar_url", groupRecvMsgBean.fromAvatarUrl)
                        .withValue("msg_id", groupRecvMsgBean.msgId)
                        .withValue("msg_content", groupRecvMsgBean.getMsg())
                        .withValue("ctime", groupRecvMsgBean.ctime)
                        .withValue("msg_type", msgtype)
                        .withValue("send_state", 0)
                        .withValue("status", groupRecvMsgBean.status)
                        .withValue("local_insert_time", testTime)
                        .withYieldAllowed(true)
                ;
                // Repeats the share-file test with a null check on fileList; by this point the
                // filter above has already read fileList.mShareFiles.
                boolean chosen = groupRecvMsgBean.fileList != null
                        && CollectionUtils.isNotEmpty(groupRecvMsgBean.fileList.mShareFiles);
                if (chosen) {
                    shareOperations = new ArrayList<ContentProviderOperation>(
                            groupRecvMsgBean.fileList.mShareFiles.size());
                    // whole operation builder
                    ContentValues cvs = null;
                    // Previews need at least two files and stay off once a file outside category 3
                    // appears, since nothing sets the flag back; slots already filled are kept but
                    // then not written.
                    boolean showPreviews = groupRecvMsgBean.fileList.mShareFiles.size() > 1;
                    int mNum = 0;
                    String url2 = null;
                    String url3 = null;
                    String url4 = null;
                    String url5 = null;
                    String url6 = null;
                    // Each file yields two inserts into the sender's list from the same
                    // ContentValues: one kept in shareOperations, built before files_msg_type is
                    // put, and one added to operations right away after it. The direct ones enter
                    // during the loop and the kept ones after the summary row, so a two-file
                    // message adds file, file, summary, file, file.
                    for (ShareFileInfoBean shareFileInfoBean : groupRecvMsgBean.fileList.mShareFiles) {
                        // part
                        cvs = new ContentValues();
                        cvs.put("uk", Long.valueOf(groupRecvMsgBean.fromUk));
                        cvs.put("uname", groupRecvMsgBean.fromUname);
                        cvs.put("conversation_uk", Long.valueOf(groupRecvMsgBean.fromUk));
                        cvs.put("msg_id", Long.valueOf(groupRecvMsgBean.msgId));
                        cvs.put("ctime", Long.valueOf(groupRecvMsgBean.ctime));
                        cvs.put("status", Integer.valueOf(groupRecvMsgBean.status));
                        // bean
                        cvs.put("fsid", Long.valueOf(shareFileInfoBean.mFSId));
                        cvs.put("size", Long.valueOf(shareFileInfoBean.mSize));
                        cvs.put("server_filename", shareFileInfoBean.mFileName);
                        cvs.put("path", shareFileInfoBean.mPath);
                        cvs.put("server_ctime", Long.valueOf(shareFileInfoBean.mServerCTime));
                        cvs.put("server_mtime", Long.valueOf(shareFileInfoBean.mServerMTime));
                        cvs.put("local_ctime", Long.valueOf(shareFileInfoBean.mLocalCTime));
                        cvs.put("local_mtime", Long.valueOf(shareFileInfoBean.mLocalMTime));
                        cvs.put("is_dir", Integer.valueOf(shareFileInfoBean.mIsDir));
                        // 缩略
                        cvs.put("thumbnail_url", shareFileInfoBean.getFileThumb());
                        cvs.put("thumbnail_small_url",
                                shareFileInfoBean.getFileSmallThumb());
                        // dlink
                        String dlink = encodeDlink(shareFileInfoBean.mDlink);
                        cvs.put("dlink", dlink);
                        // Only category 3 files get dlink_time and a preview slot; positions 1 to
                        // 5 map to url2 to url6, so the first file never fills a slot.
                        if (3 == shareFileInfoBean.mCategory) {
                            cvs.put("dlink_time", Long.valueOf(baseDlinkTime));
                            switch (mNum) {
                            case 1:
                                url2 = shareFileInfoBean.getFileThumb();
                                break;
                            case 2:
                                url3 = shareFileInfoBean.getFileThumb();
                                break;
                            case 3:
                                url4 = shareFileInfoBean.getFileThumb();
                                break;
                            case 4:
                                url5 = shareFileInfoBean.getFileThumb();
                                break;
                            case 5:
                                url6 = shareFileInfoBean.getFileThumb();
                                break;
                            default:
                                break;
                            }
                        } else {
                            showPreviews = false;
                        }
                        mNum++;
                        cvs.put("category", Integer.valueOf(shareFileInfoBean.mCategory));
                        // the single part
                        shareOperations.add(ContentProviderOperation.newInsert(uri)
                                .withValues(cvs).withYieldAllowed(true).build());
                        // files_msg_type is 4 for the fixed uk with msgType 106 and 0 otherwise; 4
                        // is one of the values the delete branch above removes from the user file
                        // list.
                        if (groupRecvMsgBean.fromUk == 2890734439L
                                && groupRecvMsgBean.msgType == 106) {
                            cvs.put("files_msg_type", Integer.valueOf(4));
                        } else {
                            cvs.put("files_msg_type", Integer.valueOf(0));
                        }
                        operations
                                .add(ContentProviderOperation.newInsert(uri).withValues(cvs)
                                        .withYieldAllowed(true).build());
                    }
                    // The summary uses the first file's fsid as min_server_ctime_fsid and the list
                    // size as files_count; the preview columns are only added when showPreviews
                    // survived the loop, otherwise this insert leaves them out.
                    int mCount = groupRecvMsgBean.fileList.mShareFiles.size();
                    builder.withValue("min_server_ctime_fsid",
                            groupRecvMsgBean.fileList.mShareFiles.get(0).mFSId); // 最小server创建时间
                    builder.withValue("files_count", mCount); // 文件数量
                    if (showPreviews) {
                        builder.withValue("image_prev_url2", url2);
                        builder.withValue("image_prev_url3", url3);
                        builder.withValue("image_prev_url4", url4);
                        builder.withValue("image_prev_url5", url5);
                        builder.withValue("image_prev_url6", url6);
                    }
                    operations.add(builder.build());
                    operations.addAll(shareOperations);
                } else {
                    operations.add(builder.build());
                }
                // Unread counting per sender covers only private messages stored with status 0:
                // three such messages from uk 5 make uidIndexMap {5: 3}.
                if (groupRecvMsgBean.status == 0) {
                    if (state.uidIndexMap.containsKey(groupRecvMsgBean.fromUk)) {
                        // 更新
                        int data = state.uidIndexMap.get(groupRecvMsgBean.fromUk);
                        state.uidIndexMap.put(groupRecvMsgBean.fromUk, data + 1);
                    } else {
                        // 添加
                        state.uidIndexMap.put(groupRecvMsgBean.fromUk, 1);
                    }
                }
            }
            // Each message sends its own monitor report holding a one-element JSON array; a
            // JSONException leaves the array empty, and "[]" is still reported.
            if (timeRecord) {
                JSONArray array = new JSONArray();
                try {
                    JSONObject object = new JSONObject();
                    object.put("msg_id", groupRecvMsgBean.msgId);
                    object.put("msg_ctime", groupRecvMsgBean.ctime);
                    object.put("msg_local_time", testTime);
                    object.put("fromUK", groupRecvMsgBean.fromUk);
                    object.put("toUk", AccountUtils.getInstance().getUk());
                    array.put(object);
                } catch (JSONException e) {
                }
                new GenericStats().reportMonitor("msg_delay", array.toString(), "pushPeopleKey");
            }
        }
        // Backward pass: walks from the last message to the first and writes at most one
        // conversation row, for the last message that has content and is not from the fixed uk
        // with status 4 or 3; each branch that writes a row ends the loop with break. It reapplies
        // the content filter, so a message skipped in the first pass is skipped here too.
        for (int i = list.size() - 1; i >= 0; i--) {
            GroupRecvMsgBean groupRecvMsgBean = list.get(i);
            if (CollectionUtils.isNotEmpty(groupRecvMsgBean.fileList.mShareFiles)) {
                groupRecvMsgBean.msg = null; // hide share files message
            } else if (TextUtils.isEmpty(groupRecvMsgBean.msg)
                    && groupRecvMsgBean.richText == null) {
                continue;
            }
            Uri uri = ConversationUris.conversationsUri(uid);
            // 群聊
            if (groupRecvMsgBean.groupId != 0L) {
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("conversation_type", Integer.valueOf(1))
                        .withValue("msg_type", Integer.valueOf(3))
                        .withValue("uname", groupRecvMsgBean.fromUname)
                        .withValue("uk", Long.valueOf(groupRecvMsgBean.fromUk))
                        .withValue("conversation_name", groupRecvMsgBean.fromUname)
                        .withValue("group_id_conversation_uk", Long.valueOf(groupRecvMsgBean.groupId))
                        .withValue("msg_content", groupRecvMsgBean.msg)
                        .withValue("send_state", Integer.valueOf(0))
                        .withValue("ctime", Long.valueOf(groupRecvMsgBean.ctime))
                        .withYieldAllowed(true).build());
                break;
            }
            // A status 4 or 3 message from the fixed uk is passed over so an earlier message
            // supplies the conversation row; msgType is not checked here.
            if (2890734439L == groupRecvMsgBean.fromUk
                    && (4 == groupRecvMsgBean.status || 3 == groupRecvMsgBean.status)) {
                continue;
            }
            // Text conversation: rich text shows its title, otherwise the message text, and the
            // sender becomes conversation_name and group_id_conversation_uk with msg_type 0.
            String conversationMsg = null;
            if (groupRecvMsgBean.fileList == null
                    || !CollectionUtils.isNotEmpty(groupRecvMsgBean.fileList.mShareFiles)) {
                conversationMsg = groupRecvMsgBean.richText != null ? (groupRecvMsgBean.richText.mTitle)
                        : groupRecvMsgBean.getMsg();
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("msg_type", Integer.valueOf(0))
                        .withValue("conversation_type", Integer.valueOf(0))
                        .withValue("conversation_name", groupRecvMsgBean.fromUname)
                        .withValue("group_id_conversation_uk", Long.valueOf(groupRecvMsgBean.fromUk))
                        .withValue("avatar_url", groupRecvMsgBean.fromAvatarUrl)
                        .withValue("msg_content", conversationMsg)
                        .withValue("send_state", Integer.valueOf(0))
                        .withValue("ctime", Long.valueOf(groupRecvMsgBean.ctime))
                        .withYieldAllowed(true).build());
                break;
            }
            // Share files: the summary is the first file's name plus the cloudp2p_more_file string
            // when the message has more than one file. The loop moves to the next file only while
            // that result is empty, which happens for an empty name on a single-file message.
            for (ShareFileInfoBean shareFileInfoBean : groupRecvMsgBean.fileList.mShareFiles) {
                if (!TextUtils.isEmpty(conversationMsg)) {
                    break;
                }
                conversationMsg = shareFileInfoBean.mFileName
                        + (groupRecvMsgBean.fileList.mShareFiles.size() > 1
                        ? BaseApplication.getAppContext().getString(CloudP2pStringIds.cloudp2p_more_file) : "");
            }
            operations.add(ContentProviderOperation.newInsert(uri)
                    .withValue("conversation_type", Integer.valueOf(0))
                    .withValue("msg_type", Integer.valueOf(0))
                    .withValue("conversation_name", groupRecvMsgBean.fromUname)
                    .withValue("group_id_conversation_uk", Long.valueOf(groupRecvMsgBean.fromUk))
                    .withValue("avatar_url", groupRecvMsgBean.fromAvatarUrl)
                    .withValue("msg_content", conversationMsg)
                    .withValue("send_state", Integer.valueOf(0))
                    .withValue("ctime", Long.valueOf(groupRecvMsgBean.ctime))
                    .withYieldAllowed(true).build());
            break;
        }
        state.operations = operations;
        return state;
    }

    /**
     * Group counterpart of buildReceivedMessageBatch for messages that may come from several
     * groups. msgCTimeMap gives each group's newest locally stored ctime; a message newer than it
     * is stored as unread and counted in uidIndexMap, which here is keyed by group id. Type 103
     * messages go in as formatted announcements and add their group id to pendingIds. A backward
     * pass then adds one conversation row for the last qualifying message, and mMsgContent on the
     * beans is changed along the way.
     */
    SyncBatchState buildGroupMessageBatch(List<GroupMsgBean> list, Map<Long, Long> msgCTimeMap,
                                          final long baseDlinkTime, final boolean isTimeRecord) {
        SyncBatchState messageState = new SyncBatchState();
        messageState.uidIndexMap = new HashMap<Long, Integer>();
        if (list == null) {
            messageState.operations = new ArrayList<ContentProviderOperation>(0);
            return messageState;
        }

        // Room for about three operations per message; share messages can need more and the list
        // grows.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                list.size() * 3);
        ArrayList<ContentProviderOperation> shareOperations = null;
        for (GroupMsgBean groupMsgBean : list) {
            boolean isShareFiles = CollectionUtils.isNotEmpty(groupMsgBean.mShareFiles);
            if (isShareFiles) {
                groupMsgBean.mMsgContent = null; // hide share files message
            } else if (TextUtils.isEmpty(groupMsgBean.mMsgContent)
                    && groupMsgBean.mRichTextBean == null) {
                continue;
            }
            messageState.count++;
            long testTime = System.currentTimeMillis();
            new StringBuilder("接收消息 ").append(groupMsgBean.mMsgId).append(":").append(testTime)
                    .append("-").append(groupMsgBean.mMsgCTime).append("=")
                    .append(testTime - groupMsgBean.mMsgCTime);
            // 插入
            Uri uri = GroupMessageUris.buildMessageListUri(groupMsgBean.mGroupId, uid);
            // When msgCTimeMap is non-null it must hold an entry for every group in the page,
            // because the Long is unboxed; a null map makes msgTime 0, so every message with a
            // positive ctime counts as newer than local data.
            long msgTime = msgCTimeMap == null ? 0 : msgCTimeMap.get(groupMsgBean.mGroupId);
            // Type 103 is stored as a system row with msg_type 3 and status 1. When
            // systemMsgContent is present its template is filled through formatMessageWithRemarks,
            // and an empty or failed result keeps the original mMsgContent.
            if (groupMsgBean.mMsgType == 103L) {
                if (groupMsgBean.systemMsgContent != null) {
                    String message = formatMessageWithRemarks(groupMsgBean.systemMsgContent);
                    if (!TextUtils.isEmpty(message)) {
                        groupMsgBean.mMsgContent = message;
                    }
                }
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("uk", Long.valueOf(groupMsgBean.mUK))
                        .withValue("uname", groupMsgBean.mUName)
                        .withValue("avatar_url", groupMsgBean.mAvatarUrl)
                        .withValue("msg_id", Long.valueOf(groupMsgBean.mMsgId))
                        .withValue("msg_content", groupMsgBean.mMsgContent)
                        .withValue("group_id", Long.valueOf(groupMsgBean.mGroupId))
                        .withValue("msg_type", Integer.valueOf(3))
                        .withValue("ctime", Long.valueOf(groupMsgBean.mMsgCTime))
                        .withValue("send_state", Integer.valueOf(0))
                        .withValue("status", Integer.valueOf(1))
                        .withValue("local_insert_time", Long.valueOf(testTime))
                        .withYieldAllowed(true).build());
                // Type 103 messages add their group id here and are left out of the unread count
                // below.
                messageState.pendingIds.add(groupMsgBean.mGroupId);
            } else {
                // Regular group message: one ContentValues holds the message row and later becomes
                // the summary row when files are shared. msg_type is only put for rich text (10);
                // a plain message leaves that column out of the insert.
                ContentValues values = new ContentValues();
                values.put("uk", Long.valueOf(groupMsgBean.mUK));
                values.put("uname", groupMsgBean.mUName);
                values.put("avatar_url", groupMsgBean.mAvatarUrl);
                values.put("msg_id", Long.valueOf(groupMsgBean.mMsgId));
                values.put("msg_content", groupMsgBean.getMsg());
                values.put("ctime", Long.valueOf(groupMsgBean.mMsgCTime));
                values.put("local_insert_time", Long.valueOf(testTime));
                if (groupMsgBean.mRichTextBean != null) {
                    values.put("rich_text_title",
                            groupMsgBean.mRichTextBean.mTitle);
                    values.put("rich_text_content",
                            groupMsgBean.mRichTextBean.mContent);
                    values.put("rich_text_url", groupMsgBean.mRichTextBean.mUrl);
                    values.put("rich_text_thumb_url",
                            groupMsgBean.mRichTextBean.mThumbUrl);
                    values.put("msg_type", Integer.valueOf(10));
                }
                // Status 0 or 1 from the server is recomputed against local data: with msgTime
                // 1000, a message at ctime 1200 is stored as 0 and one at 900 as 1. Any other
                // status, such as 3 or 4, is stored unchanged, and the same rule is repeated for
                // each file row below.
                if (groupMsgBean.mMsgStatus == 0 || groupMsgBean.mMsgStatus == 1) { // 0未读, 1已读
                    values.put("status",
                            Integer.valueOf(groupMsgBean.mMsgCTime > msgTime ? 0 : 1));
                } else {
                    values.put("status", Integer.valueOf(groupMsgBean.mMsgStatus));
                }
                values.put("send_state", Integer.valueOf(0));

                // Share message: every non-null file gets its own insert into the same group list,
                // collected in shareOperations and added after the summary row, so the batch reads
                // summary then files.
                if (isShareFiles) {
                    shareOperations = new ArrayList<ContentProviderOperation>();
                    // whole operation builder
                    ContentValues shareValues = null;
                    boolean showPreviews = groupMsgBean.mShareFiles.size() > 1;
                    int mNum = 0;
                    // Five big preview slots filled by fillThumbnailSlots; no small slots are used
                    // here, so null is passed for them.
                    String[] divUrls = new String[5];
                    for (ShareFileInfoBean shareFileInfoBean : groupMsgBean.mShareFiles) {
                        if (shareFileInfoBean == null) {
                            continue;
                        }
                        // part
                        shareValues = new ContentValues();
                        shareValues.put("uk", Long.valueOf(groupMsgBean.mUK));
                        shareValues.put("uname", groupMsgBean.mUName);
                        shareValues.put("msg_id", Long.valueOf(groupMsgBean.mMsgId));
                        shareValues.put("ctime", Long.valueOf(groupMsgBean.mMsgCTime));
                        if (groupMsgBean.mMsgStatus == 0 || groupMsgBean.mMsgStatus == 1) {
                            shareValues
                                    .put("status",
                                            Integer.valueOf(groupMsgBean.mMsgCTime > msgTime ? 0 : 1));
                        } else {
                            shareValues.put("status", Integer.valueOf(groupMsgBean.mMsgStatus));
                        }
                        // bean
                        shareValues.put("fsid", Long.valueOf(shareFileInfoBean.mFSId));
                        shareValues.put("size", Long.valueOf(shareFileInfoBean.mSize));
                        shareValues.put("path", shareFileInfoBean.mPath);
                        shareValues.put("server_filename",
                                shareFileInfoBean.mFileName);
                        shareValues.put("server_ctime",
                                Long.valueOf(shareFileInfoBean.mServerCTime));
                        shareValues.put("server_mtime",
                                Long.valueOf(shareFileInfoBean.mServerMTime));
                        shareValues.put("local_ctime",
                                Long.valueOf(shareFileInfoBean.mLocalCTime));
                        shareValues.put("local_mtime",
                                Long.valueOf(shareFileInfoBean.mLocalMTime));
                        shareValues.put("is_dir", Integer.valueOf(shareFileInfoBean.mIsDir));

                        // 缩略
                        shareValues.put("thumbnail_url",
                                shareFileInfoBean.getFileThumb());
                        shareValues.put("thumbnail_small_url",
                                shareFileInfoBean.getFileSmallThumb());
                        // dlink
                        String dlink = encodeDlink(shareFileInfoBean.mDlink);
                        shareValues.put("dlink", dlink);
                        if (3 == shareFileInfoBean.mCategory) {
                            shareValues.put("dlink_time", Long.valueOf(baseDlinkTime));
                        }
                        // The flag is fed back into the next call, so once a file outside category
                        // 3 appears the summary gets no preview columns. mNum counts only non-null
                        // files, because the null check above runs first.
                        showPreviews = fillThumbnailSlots(shareFileInfoBean, mNum, divUrls, null,
                                3 == shareFileInfoBean.mCategory, showPreviews);
                        mNum++;
                        shareValues.put("category", Integer.valueOf(shareFileInfoBean.mCategory));
                        shareOperations.add(ContentProviderOperation.newInsert(uri)
                                .withValues(shareValues).withYieldAllowed(true).build());
                    }
                    // files_count uses the full list size, including null entries that got no row,
                    // and min_server_ctime_fsid is read from the first entry, which must not be
                    // null.
                    int mCount = groupMsgBean.mShareFiles.size();
                    values.put("min_server_ctime_fsid",
                            Long.valueOf(groupMsgBean.mShareFiles.get(0).mFSId));
                    values.put("files_count", Integer.valueOf(mCount));
                    if (showPreviews) {
                        values.put("image_prev_url2", divUrls[0]);
                        values.put("image_prev_url3", divUrls[1]);
                        values.put("image_prev_url4", divUrls[2]);
                        values.put("image_prev_url5", divUrls[3]);
                        values.put("image_prev_url6", divUrls[4]);
                    }
                    // the whole part
                    operations.add(ContentProviderOperation.newInsert(uri).withValues(values)
                            .withYieldAllowed(true).build());
                    operations.addAll(shareOperations);
                } else {
                    operations.add(ContentProviderOperation.newInsert(uri).withValues(values)
                            .withYieldAllowed(true).build());
                }
            }
            // Unread count per group: each message with status other than 4 or 3, newer than
            // msgTime and not type 103 adds one, so two new messages in group 8 give {8: 2}. The
            // test uses the server status, not the recomputed one.
            if (groupMsgBean.mMsgStatus != 4 && groupMsgBean.mMsgStatus != 3
                    && groupMsgBean.mMsgCTime > msgTime && 103L != groupMsgBean.mMsgType) {
                // 大于本地最新消息
                if (messageState.uidIndexMap.containsKey(groupMsgBean.mGroupId)) {
                    // 更新
                    int data = messageState.uidIndexMap.get(groupMsgBean.mGroupId);
                    messageState.uidIndexMap.put(groupMsgBean.mGroupId, data + 1);
                } else {
                    // 添加
                    messageState.uidIndexMap.put(groupMsgBean.mGroupId, 1);
                }
            }
            // Same per-message delay report as the private batch, tagged pushGroupKey and carrying
            // the group id.
            if (isTimeRecord) {
                JSONArray array = new JSONArray();
                try {
                    JSONObject object = new JSONObject();
                    object.put("msg_id", groupMsgBean.mMsgId);
                    object.put("msg_ctime", groupMsgBean.mMsgCTime);
                    object.put("msg_local_time", testTime);
                    object.put("gid", groupMsgBean.mGroupId);
                    object.put("fromUK", groupMsgBean.mUK);
                    array.put(object);
                } catch (JSONException e) {
                }
                new GenericStats().reportMonitor("msg_delay", array.toString(), "pushGroupKey");
            }
        }
        // Backward pass: the last message with content supplies the single conversation row, and
        // every branch below breaks after writing it. All rows use conversation_type 1 and key the
        // conversation by the group id.
        for (int i = list.size() - 1; i >= 0; i--) {
            GroupMsgBean groupMsgBean = list.get(i);
            if (CollectionUtils.isNotEmpty(groupMsgBean.mShareFiles)) {
                groupMsgBean.mMsgContent = null; // hide share files message
            } else if (TextUtils.isEmpty(groupMsgBean.mMsgContent)
                    && groupMsgBean.mRichTextBean == null) {
                continue;
            }
            // Share messages show the first non-null file's name, with the cloudp2p_more_file
            // string appended when the list has several entries; the loop stops once the text is
            // non-empty.
            if (CollectionUtils.isNotEmpty(groupMsgBean.mShareFiles)) {
                String conversationMsg = null;
                for (ShareFileInfoBean shareFileInfoBean : groupMsgBean.mShareFiles) {
                    if (shareFileInfoBean == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(conversationMsg)) {
                        break;
                    }
                    conversationMsg = shareFileInfoBean.mFileName
                            + (groupMsgBean.mShareFiles.size() > 1
                            ? BaseApplication.getAppContext().getString(CloudP2pStringIds.cloudp2p_more_file) : "");
                }
                operations.add(ContentProviderOperation
                        .newInsert(ConversationUris.conversationsUri(uid))
                        .withValue("conversation_type", Integer.valueOf(1))
                        .withValue("msg_type", Integer.valueOf(1))
                        .withValue("uname", groupMsgBean.mUName)
                        .withValue("uk", Long.valueOf(groupMsgBean.mUK))
                        .withValue("group_id_conversation_uk",
                                Long.valueOf(groupMsgBean.mGroupId))
                        .withValue("msg_content", conversationMsg)
                        .withValue("send_state", Integer.valueOf(0))
                        .withValue("ctime", Long.valueOf(groupMsgBean.mMsgCTime))
                        .withYieldAllowed(true).build());
                break;
            } else if (groupMsgBean.mMsgType == 103L) {
                // A type 103 message shows its text with msg_type 3; the first pass may already
                // have replaced its mMsgContent with the formatted announcement.
                operations.add(ContentProviderOperation
                        .newInsert(ConversationUris.conversationsUri(uid))
                        .withValue("conversation_type", Integer.valueOf(1))
                        .withValue("msg_type", Integer.valueOf(3))
                        .withValue("uname", groupMsgBean.mUName)
                        .withValue("uk", Long.valueOf(groupMsgBean.mUK))
                        .withValue("group_id_conversation_uk",
                                Long.valueOf(groupMsgBean.mGroupId))
                        .withValue("msg_content", groupMsgBean.getMsg())
                        .withValue("send_state", Integer.valueOf(0))
                        .withValue("ctime", Long.valueOf(groupMsgBean.mMsgCTime))
                        .withYieldAllowed(true).build());
                break;
            } else {
                // Other messages show the rich-text title when present, otherwise the message
                // text, with msg_type 1.
                String conversationMsg = null;
                if (groupMsgBean.mRichTextBean != null) {
                    conversationMsg = groupMsgBean.mRichTextBean.mTitle;
                } else {
                    conversationMsg = groupMsgBean.getMsg();
                }
                operations.add(ContentProviderOperation
                        .newInsert(ConversationUris.conversationsUri(uid))
                        .withValue("conversation_type", Integer.valueOf(1))
                        .withValue("msg_type", Integer.valueOf(1))
                        .withValue("uname", groupMsgBean.mUName)
                        .withValue("uk", Long.valueOf(groupMsgBean.mUK))
                        .withValue("group_id_conversation_uk",
                                Long.valueOf(groupMsgBean.mGroupId))
                        .withValue("msg_content", conversationMsg)
                        .withValue("send_state", Integer.valueOf(0))
                        .withValue("ctime", Long.valueOf(groupMsgBean.mMsgCTime))
                        .withYieldAllowed(true).build());
                break;
            }
        }
        messageState.operations = operations;
        return messageState;
    }

    /**
     * Produces the value stored in the dlink column: the text is Base64-decoded, the bytes go
     * through Decryptor.decrypt, and the result becomes a String in the platform default charset.
     * A null dlink stays null, so files without a link store null.
     */
    String encodeDlink(final String dlink) {
        return dlink != null ? new String(Decryptor.decrypt(Base64Codec.decode(dlink))) : null;
    }

    /**
     * chatType 0 updates the PeopleMessageUris list of baseUidOrGroup with fromMsgs, then toMsgs. Any
     * other value updates the group message list with groupMsgs. shareFileMsgs must be non-null,
     * but its maps may be null.
     */
    ArrayList<ContentProviderOperation> buildFileRecordOps(final int chatType,
                                                            final long baseUidOrGroup, ShareFileMsgs shareFileMsgs,
                                                            final long baseDlinkTime) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        if (chatType == 0) {
            // Here baseUidOrGroup is the peer's uk; in the else branch it is a group id.
            Uri base = PeopleMessageUris.buildMessageListUri(baseUidOrGroup, uid);
            addShareUpdateOps(shareFileMsgs.fromMsgs, operations, base, baseDlinkTime);
            addShareUpdateOps(shareFileMsgs.toMsgs, operations, base, baseDlinkTime);
        } else {
            Uri base = GroupMessageUris.buildMessageListUri(baseUidOrGroup, uid);
            addShareUpdateOps(shareFileMsgs.groupMsgs, operations, base, baseDlinkTime);
        }
        return operations;
    }

    /**
     * chatType 1 writes conversation_uk rows through PeopleCategoryUris, and 2 writes group_id rows
     * through CategoryUris. Any other value returns null, so callers must check. fromUsers must be
     * non-null even then, because its size is read first. The numbering differs from
     * buildFileRecordOps, where 0 selects PeopleMessageUris.
     */
    ArrayList<ContentProviderOperation> buildUserTypeFileOps(final int chatType,
                                                              final long baseUidOrGroup, ArrayList<UserTypeFileInfoBean> fromUsers) {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<ContentProviderOperation>(
                fromUsers.size());
        if (chatType == 1) {
            Uri uri = PeopleCategoryUris.buildFromUsersUriWithoutNotify(baseUidOrGroup, uid);
            for (UserTypeFileInfoBean fromUser : fromUsers) {
                // Each row pairs the peer (conversation_uk) with one sender uk, that sender's name
                // and pinyin index, and the sender's message count.
                contentProviderOperations
                        .add(ContentProviderOperation
                                .newInsert(uri)
                                .withValue("conversation_uk",
                                        Long.valueOf(baseUidOrGroup))
                                .withValue("uk", Long.valueOf(fromUser.mFromUk))
                                .withValue("uname", fromUser.mFromName)
                                .withValue("uname_pinyin_index",
                                        pinyinIndex(fromUser.mFromName))
                                .withValue("msg_count",
                                        Long.valueOf(fromUser.mCount)).build());
            }
        } else if (chatType == 2) {
            Uri uri = CategoryUris.fromUsersUriWithoutNotify(baseUidOrGroup, uid);
            for (UserTypeFileInfoBean fromUser : fromUsers) {
                contentProviderOperations
                        .add(ContentProviderOperation
                                .newInsert(uri)
                                .withValue("group_id", Long.valueOf(baseUidOrGroup))
                                .withValue("uk", Long.valueOf(fromUser.mFromUk))
                                .withValue("uname", fromUser.mFromName)
                                .withValue("uname_pinyin_index",
                                        pinyinIndex(fromUser.mFromName))
                                .withValue("msg_count", Long.valueOf(fromUser.mCount))
                                .build());
            }
        } else {
            contentProviderOperations = null;
        }
        return contentProviderOperations;
    }

    /**
     * Builds the tag view of one group, with baseUidOrGroup as the group id. Status-0 tags become
     * tag rows; each tagged message with files becomes a non-tag row in the same table plus its
     * file rows and a summary update in the group message list. A message without files and with
     * status 4 or 3 only updates the status of its rows in the group's file table.
     */
    ArrayList<ContentProviderOperation> buildTagGroupOps(final long baseUidOrGroup,
                                                          TagMsgPageBean tagMsgPageBean, final long baseDlinkTime) {
        ArrayList<ContentProviderOperation> operations;
        // Nothing is built for group 0, a null page, or a page whose tag and message lists are
        // both empty; the result is then an empty list, not null.
        if (baseUidOrGroup == 0 || tagMsgPageBean == null
                || (CollectionUtils.isCollectionEmpty(tagMsgPageBean.tagList) && CollectionUtils
                .isCollectionEmpty(tagMsgPageBean.msgList))) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>();
            Uri uri = CategoryUris.taggedMessagesUri(baseUidOrGroup, uid);
            if (CollectionUtils.isNotEmpty(tagMsgPageBean.tagList)) {
                for (TagBean tagBean : tagMsgPageBean.tagList) {
                    // Only non-null tags with status 0 become rows; no delete is issued for the
                    // others.
                    if (tagBean == null || tagBean.status != 0) {
                        continue;
                    }
                    operations.add(ContentProviderOperation.newInsert(uri)
                            .withValue("tag_msg_id", Long.valueOf(tagBean.tagId))
                            .withValue("is_tag", Integer.valueOf(1))
                            .withValue("tag_name", tagBean.name)
                            .withValue("parent_tag", Long.valueOf(tagBean.parentId))
                            .withValue("tag_msg_ctime",
                                    Long.valueOf(tagBean.ctime))
                            .withValue("tag_msg_mtime",
                                    Long.valueOf(tagBean.mtime))
                            .withValue("tag_msg_count", Integer.valueOf(0))
                            .withValue("tag_msg_fsid", Integer.valueOf(0)).build());
                }
            }
            if (CollectionUtils.isNotEmpty(tagMsgPageBean.msgList)) {
                for (TagGroupShareInfoBean tagGroupShareInfoBean : tagMsgPageBean.msgList) {
                    if (tagGroupShareInfoBean == null) {
                        continue;
                    }
                    String[] smallUrls = null;
                    String[] urls = null;
                    int number = 0;
                    long minFSId = 0;
                    if (CollectionUtils.isNotEmpty(tagGroupShareInfoBean.mShareFiles)) {
                        // number counts every entry, null ones included, and the first entry's
                        // fsid goes into the tag row, so the list must not start with null.
                        number = tagGroupShareInfoBean.mShareFiles.size();
                        minFSId = tagGroupShareInfoBean.mShareFiles.get(0).mFSId;
                    }
                    if (CollectionUtils.isNotEmpty(tagGroupShareInfoBean.mShareFiles)) {
                        ContentProviderOperation.Builder builder = null;
                        builder = ContentProviderOperation.newInsert(uri)
                                .withValue("tag_msg_id",
                                        tagGroupShareInfoBean.mMsgId)
                                .withValue("is_tag", 0)
                                .withValue("parent_tag",
                                        tagGroupShareInfoBean.mParentId)
                                .withValue("tag_msg_ctime",
                                        tagGroupShareInfoBean.mMsgCTime)
                                .withValue("tag_msg_mtime",
                                        tagGroupShareInfoBean.mMsgCTime)
                                .withValue("tag_msg_count",
                                        number)
                                .withValue("tag_msg_fsid",
                                        minFSId);
                        Uri messageListUri = GroupMessageUris.buildMessageListUri(
                                tagGroupShareInfoBean.mGroupId, uid);
                        // insert message
                        boolean showPreviews = number > 1;
                        // minFSId is reset and recomputed as the first non-zero fsid among
                        // non-null files for the summary update below, which can differ from the
                        // first entry's fsid already put in the tag row.
                        int mNum = 0;
                        minFSId = 0;
                        smallUrls = new String[3];
                        urls = new String[5];
                        // Each non-null file becomes a row in the group's message list, with
                        // dlink_time added only for category 3.
                        for (ShareFileInfoBean shareFileInfoBean : tagGroupShareInfoBean.mShareFiles) {
                            if (shareFileInfoBean == null) {
                                continue;
                            }
                            minFSId = minFSId == 0 ? shareFileInfoBean.mFSId : minFSId;
                            ContentProviderOperation.Builder groupMessageBuilder = null;
                            groupMessageBuilder = ContentProviderOperation
                                    .newInsert(messageListUri)
                                    .withValue("uk", tagGroupShareInfoBean.mUK)
                                    .withValue("uname",
                                            tagGroupShareInfoBean.mUName)
                                    .withValue("msg_id",
                                            tagGroupShareInfoBean.mMsgId)
                                    .withValue("ctime",
                                            tagGroupShareInfoBean.mMsgCTime)
                                    .withValue("status",
                                            tagGroupShareInfoBean.mMsgStatus)
                                    .withValue("fsid", shareFileInfoBean.mFSId)
                                    .withValue("size",
                                            shareFileInfoBean.mSize)
                                    .withValue("path",
                                            shareFileInfoBean.mPath)
                                    .withValue("server_filename",
                                            shareFileInfoBean.mFileName)
                                    .withValue("server_ctime",
                                            shareFileInfoBean.mServerCTime)
                                    .withValue("server_mtime",
                                            shareFileInfoBean.mServerMTime)
                                    .withValue("local_ctime",
                                            shareFileInfoBean.mLocalCTime)
                                    .withValue("local_mtime",
                                            shareFileInfoBean.mLocalMTime)
                                    .withValue("is_dir",
                                            shareFileInfoBean.mIsDir)
                                    .withValue("thumbnail_url",
                                            shareFileInfoBean.getFileThumb())
                                    .withValue("thumbnail_small_url",
                                            shareFileInfoBean.getFileSmallThumb())
                                    .withValue("dlink",
                                            encodeDlink(shareFileInfoBean.mDlink))
                                    .withValue("category",
                                            shareFileInfoBean.mCategory);
                            if (3 == shareFileInfoBean.mCategory) {
                                groupMessageBuilder.withValue(
                                        "dlink_time", baseDlinkTime);
                            }
                            // Big thumbnails go to urls and small ones to smallUrls; the tag row
                            // uses the three small ones only while previews stay on, while the
                            // update below writes all five big slots either way.
                            showPreviews = fillThumbnailSlots(shareFileInfoBean, mNum, urls, smallUrls,
                                    3 == shareFileInfoBean.mCategory, showPreviews);
                            mNum++;
                            operations.add(groupMessageBuilder.build());
                        }
                        if (builder != null) {
                            if (showPreviews) {
                                builder.withValue(
                                        "image_prev_url2",
                                        smallUrls[0]);
                                builder.withValue(
                                        "image_prev_url3",
                                        smallUrls[1]);
                                builder.withValue(
                                        "image_prev_url4",
                                        smallUrls[2]);
                            }
                            // Each message's tag row goes to index 0 of the whole batch, ahead of
                            // the tag rows and of earlier messages: messages A then B give [tag
                            // row B, tag row A, tags..., files A, update A, files B, update B].
                            operations.add(0, builder.build());
                        }
                        // The summary update, matched on msg_id, comes after the file inserts for
                        // this message in the batch, so the rows it targets are inserted before it
                        // runs.
                        ContentProviderOperation.Builder updateBuilder = ContentProviderOperation
                                .newUpdate(messageListUri)
                                .withValue("min_server_ctime_fsid",
                                        minFSId)
                                .withValue("files_count",
                                        number);
                        updateBuilder
                                .withValue("image_prev_url2",
                                        urls[0])
                                .withValue("image_prev_url3",
                                        urls[1])
                                .withValue("image_prev_url4",
                                        urls[2])
                                .withValue("image_prev_url5",
                                        urls[3])
                                .withValue("image_prev_url6",
                                        urls[4]);
                        updateBuilder.withSelection(
                                "msg_id=?", new String[] {
                                    String.valueOf(tagGroupShareInfoBean.mMsgId)
                                });
                        operations.add(updateBuilder.build());
                    } else if (tagGroupShareInfoBean.mMsgStatus == 4
                            || tagGroupShareInfoBean.mMsgStatus == 3) {
                        // A message without files but with status 4 or 3 only has that status
                        // copied onto its rows in the group's file table, matched on msg_id.
                        ContentProviderOperation.Builder groupMessgeBuilder = ContentProviderOperation.newUpdate(
                                FileUris.buildFilesUri(tagGroupShareInfoBean.mGroupId, uid))
                                .withValue("status", Integer.valueOf(tagGroupShareInfoBean.mMsgStatus))
                                .withSelection("msg_id=?", new String[] {
                                        String.valueOf(tagGroupShareInfoBean.mMsgId)
                                });
                        operations.add(groupMessgeBuilder.build());
                    }
                }
            }
        }
        return operations;
    }

    /**
     * Inserts one row per file of a group message into that group's list, copying the
     * message-level uk, name, msg_id, ctime and status onto every row along with md5. The list is
     * empty when list is null or any of uk, groupId and msgId is 0. No summary row, preview slots
     * or yield points are added.
     */
    ArrayList<ContentProviderOperation> buildFileInsertOps(long uk, String name, long groupId,
                                                            long msgId, long ctime, long status,
                                                            List<ShareFileInfoBean> list, final long baseDlinkTime) {
        ArrayList<ContentProviderOperation> operations;
        if (list == null || uk == 0 || groupId == 0 || msgId == 0) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(list.size());
            Uri uri = GroupMessageUris.buildMessageListUri(groupId, uid);
            ContentValues values = null;
            for (ShareFileInfoBean shareFileInfoBean : list) {
                // Null entries and files whose mIsdelete is -3 are skipped, so the row count can
                // be below list.size().
                if (shareFileInfoBean == null || shareFileInfoBean.mIsdelete == -3) {
                    continue;
                }
                values = new ContentValues();
                values.put("uk", Long.valueOf(uk));
                values.put("uname", name);
                values.put("msg_id", Long.valueOf(msgId));
                values.put("ctime", Long.valueOf(ctime));
                values.put("status", Long.valueOf(status));

                values.put("fsid", Long.valueOf(shareFileInfoBean.mFSId));
                values.put("size", Long.valueOf(shareFileInfoBean.mSize));
                values.put("path", shareFileInfoBean.mPath);
                values.put("server_filename",
                        shareFileInfoBean.mFileName);
                values.put("server_ctime",
                        Long.valueOf(shareFileInfoBean.mServerCTime));
                values.put("server_mtime",
                        Long.valueOf(shareFileInfoBean.mServerMTime));
                values.put("local_ctime",
                        Long.valueOf(shareFileInfoBean.mLocalCTime));
                values.put("local_mtime",
                        Long.valueOf(shareFileInfoBean.mLocalMTime));
                values.put("is_dir", Integer.valueOf(shareFileInfoBean.mIsDir));

                values.put("thumbnail_url",
                        shareFileInfoBean.getFileThumb());
                values.put("thumbnail_small_url",
                        shareFileInfoBean.getFileSmallThumb());
                // dlink
                values.put("dlink", encodeDlink(shareFileInfoBean.mDlink));
                if (3 == shareFileInfoBean.mCategory) {
                    values.put("dlink_time", Long.valueOf(baseDlinkTime));
                }
                values.put("category", Integer.valueOf(shareFileInfoBean.mCategory));
                values.put("md5", shareFileInfoBean.md5);

                operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
            }
        }
        return operations;
    }

    /**
     * Builds rows for share records in both directions. mIsSendList entries are filed under the
     * recipient (toUk) and mSendMeList entries under the sender (fromUk); each message with files
     * gets an insert into the peer's all-files category list, one insert per file into the private
     * message list and a summary update matched on msg_id. Category rows are placed by index
     * rather than appended, as traced below.
     */
    ArrayList<ContentProviderOperation> buildDiffShareRecordOps(DiffShareRecordsBean diffShareRecordsBean,
                                                                 final long baseDlinkTime) {
        ArrayList<ContentProviderOperation> operations = null;
        // A null bean gives an empty list; with a bean, either list may be null or empty.
        if (diffShareRecordsBean == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>();
            if (CollectionUtils.isNotEmpty(diffShareRecordsBean.mIsSendList)) {
                for (GroupRecvMsgBean groupsRecvMsgBean : diffShareRecordsBean.mIsSendList) {
                    Uri uri = PeopleMessageUris.buildMessageListUri(groupsRecvMsgBean.toUk, uid);
                    // Sent messages without files add nothing; fileList must be non-null for each
                    // entry, since it is read here without a check.
                    if (CollectionUtils.isNotEmpty(groupsRecvMsgBean.fileList.mShareFiles)) {
                        int mCount = groupsRecvMsgBean.fileList.mShareFiles.size();
                        // Category row in the recipient's all-files list: uk is still the sender,
                        // files_count is the full list size and min_server_ctime_fsid is the first
                        // entry's fsid.
                        ContentProviderOperation.Builder all = ContentProviderOperation
                                .newInsert(PeopleCategoryUris.buildAllDetailUri(groupsRecvMsgBean.toUk, uid))
                                .withValue("uk", groupsRecvMsgBean.fromUk)
                                .withValue("files_count", mCount)
                                .withValue("min_server_ctime_fsid",
                                        groupsRecvMsgBean.fileList.mShareFiles.get(0).mFSId)
                                .withValue("msg_id", groupsRecvMsgBean.msgId);
                        String[] divUrls = new String[5];
                        String[] divPrevUrls = new String[3];
                        // The all row gets the three small preview slots only when there are at
                        // least two files and every non-null file is category 3.
                        boolean showPreviews = mCount > 1;
                        int mNum = 0;
                        long minFSId = 0;
                        for (ShareFileInfoBean shareFileInfoBean : groupsRecvMsgBean.fileList.mShareFiles) {
                            if (shareFileInfoBean == null) {
                                continue;
                            }
                            minFSId = minFSId == 0 ? shareFileInfoBean.mFSId : minFSId;
                            // part
                            ContentValues cvs = new ContentValues();
                            cvs.put("uk", Long.valueOf(groupsRecvMsgBean.fromUk));
                            cvs.put("uname", groupsRecvMsgBean.fromUname);
                            // conversation_uk is the recipient, matching the Uri, so the rows
                            // belong to the conversation with toUk.
                            cvs.put("conversation_uk", Long.valueOf(groupsRecvMsgBean.toUk));
                            cvs.put("msg_id", Long.valueOf(groupsRecvMsgBean.msgId));
                            cvs.put("ctime", Long.valueOf(groupsRecvMsgBean.ctime));
                            cvs.put("status", Integer.valueOf(groupsRecvMsgBean.status));

                            cvs.put("fsid", Long.valueOf(shareFileInfoBean.mFSId));
                            cvs.put("size", Long.valueOf(shareFileInfoBean.mSize));
                            cvs.put("server_filename", shareFileInfoBean.mFileName);
                            cvs.put("path", shareFileInfoBean.mPath);
                            cvs.put("server_ctime", Long.valueOf(shareFileInfoBean.mServerCTime));
                            cvs.put("server_mtime", Long.valueOf(shareFileInfoBean.mServerMTime));
                            cvs.put("local_ctime", Long.valueOf(shareFileInfoBean.mLocalCTime));
                            cvs.put("local_mtime", Long.valueOf(shareFileInfoBean.mLocalMTime));
                            cvs.put("is_dir", Integer.valueOf(shareFileInfoBean.mIsDir));

                            // 缩略
                            cvs.put("thumbnail_url", shareFileInfoBean.getFileThumb());
                            cvs.put("thumbnail_small_url",
                                    shareFileInfoBean.getFileSmallThumb());
                            cvs.put("category", Integer.valueOf(shareFileInfoBean.mCategory));

                            // dlink
                            String dlink = encodeDlink(shareFileInfoBean.mDlink);
                            cvs.put("dlink", dlink);
                            if (3 == shareFileInfoBean.mCategory) {
                                cvs.put("dlink_time", Long.valueOf(baseDlinkTime));
                            }
                            showPreviews = fillThumbnailSlots(shareFileInfoBean, mNum, divUrls, divPrevUrls,
                                    3 == shareFileInfoBean.mCategory,
                                    showPreviews);
                            mNum++;
                            operations.add(ContentProviderOperation.newInsert(uri).withValues(cvs)
                                    .build());
                        }
                        if (all != null) {
                            if (showPreviews) {
                                all.withValue("image_prev_url2",
                                        divPrevUrls[0]);
                                all.withValue("image_prev_url3",
                                        divPrevUrls[1]);
                                all.withValue("image_prev_url4",
                                        divPrevUrls[2]);
                            }
                            // Each sent message's category row goes to index 0, so category rows
                            // of later messages come first and all of them precede the file rows.
                            operations.add(0, all.build());
                        }
                        // The summary update on msg_id writes the first non-zero fsid and the five
                        // big slots whether or not previews are on, so a mixed-category message
                        // stores nulls in all five.
                        ContentProviderOperation.Builder updateBuilder = ContentProviderOperation
                                .newUpdate(uri);
                        updateBuilder.withValue("min_server_ctime_fsid",
                                        minFSId)
                                .withValue("files_count",
                                        mCount);
                        updateBuilder
                                .withValue("image_prev_url2",
                                        divUrls[0])
                                .withValue("image_prev_url3",
                                        divUrls[1])
                                .withValue("image_prev_url4",
                                        divUrls[2])
                                .withValue("image_prev_url5",
                                        divUrls[3])
                                .withValue("image_prev_url6",
                                        divUrls[4]);
                        updateBuilder.withSelection(
                                "msg_id=?", new String[] {
                                    String.valueOf(groupsRecvMsgBean.msgId)
                                });
                        operations.add(updateBuilder.build());
                    }
                }
            }
            // size marks the end of the sent-list operations; each received message's category row
            // is inserted at that index, after all sent-list operations but in reverse message
            // order. With sent ops s1 to s3 and received messages C then D: [s1, s2, s3, all D,
            // all C, files C, update C, files D, update D].
            int size = operations.size();
            if (CollectionUtils.isNotEmpty(diffShareRecordsBean.mSendMeList)) {
                for (GroupRecvMsgBean groupsRecvMsgBean : diffShareRecordsBean.mSendMeList) {
                    Uri uri = PeopleMessageUris.buildMessageListUri(groupsRecvMsgBean.fromUk, uid);
                    // fileList and its mShareFiles must be non-null for received entries, because
                    // size() is called before the emptiness test.
                    int mCount = groupsRecvMsgBean.fileList.mShareFiles.size();
                    if (CollectionUtils.isNotEmpty(groupsRecvMsgBean.fileList.mShareFiles)) {
                        ContentProviderOperation.Builder all = ContentProviderOperation
                                .newInsert(PeopleCategoryUris.buildAllDetailUri(groupsRecvMsgBean.fromUk, uid))
                                .withValue("uk", groupsRecvMsgBean.fromUk)
                                .withValue("files_count", mCount)
                                .withValue("min_server_ctime_fsid",
                                        groupsRecvMsgBean.fileList.mShareFiles.get(0).mFSId)
                                .withValue("msg_id", groupsRecvMsgBean.msgId);
                        String[] divUrls = new String[5];
                        String[] divPrevUrls = new String[3];
                        boolean showPreviews = mCount > 1;
                        int mNum = 0;
                        long minFSId = 0;
                        for (ShareFileInfoBean shareFileInfoBean : groupsRecvMsgBean.fileList.mShareFiles) {
                            if (shareFileInfoBean == null) {
                                continue;
                            }
                            minFSId = minFSId == 0 ? shareFileInfoBean.mFSId : minFSId;
                            // part
                            ContentValues cvs = new ContentValues();
                            cvs.put("uk", Long.valueOf(groupsRecvMsgBean.fromUk));
                            cvs.put("uname", groupsRecvMsgBean.fromUname);
                            cvs.put("conversation_uk", Long.valueOf(groupsRecvMsgBean.fromUk));
                            cvs.put("msg_id", Long.valueOf(groupsRecvMsgBean.msgId));
                            cvs.put("ctime", Long.valueOf(groupsRecvMsgBean.ctime));
                            cvs.put("status", Integer.valueOf(groupsRecvMsgBean.status));

                            cvs.put("fsid", Long.valueOf(shareFileInfoBean.mFSId));
                            cvs.put("size", Long.valueOf(shareFileInfoBean.mSize));
                            cvs.put("server_filename", shareFileInfoBean.mFileName);
                            cvs.put("path", shareFileInfoBean.mPath);
                            cvs.put("server_ctime", Long.valueOf(shareFileInfoBean.mServerCTime));
                            cvs.put("server_mtime", Long.valueOf(shareFileInfoBean.mServerMTime));
                            cvs.put("local_ctime", Long.valueOf(shareFileInfoBean.mLocalCTime));
                            cvs.put("local_mtime", Long.valueOf(shareFileInfoBean.mLocalMTime));
                            cvs.put("is_dir", Integer.valueOf(shareFileInfoBean.mIsDir));

                            // 缩略
                            cvs.put("thumbnail_url", shareFileInfoBean.getFileThumb());
                            // Received files store the small thumbnail only when FileType.isImage
                            // accepts the file name; otherwise thumbnail_small_url is left out of
                            // the insert.
                            if (FileType.isImage(shareFileInfoBean.mFileName)) {
                                cvs.put("thumbnail_small_url",
                                        shareFileInfoBean.getFileSmallThumb());
                            }

                            // dlink
                            String dlink = encodeDlink(shareFileInfoBean.mDlink);
                            cvs.put("dlink", dlink);
                            // add category
                            cvs.put("category", Integer.valueOf(shareFileInfoBean.mCategory));
                            if (3 == shareFileInfoBean.mCategory) {
                                cvs.put("dlink_time", Long.valueOf(baseDlinkTime));
                            }
                            showPreviews = fillThumbnailSlots(shareFileInfoBean, mNum, divUrls, divPrevUrls,
                                    3 == shareFileInfoBean.mCategory,
                                    showPreviews);
                            mNum++;

                            cvs.put("category", Integer.valueOf(shareFileInfoBean.mCategory));
                            // files_msg_type is 4 for the fixed uk 2890734439 with msgType 106 and
                            // 0 for all others; the sent-list rows above never set it.
                            if (groupsRecvMsgBean.fromUk == 2890734439L
                                    && groupsRecvMsgBean.msgType == 106) {
                                cvs.put("files_msg_type", Integer.valueOf(4));
                            } else {
                                cvs.put("files_msg_type", Integer.valueOf(0));
                            }
                            operations.add(ContentProviderOperation.newInsert(uri).withValues(cvs)
                                    .build());
                        }
                        if (all != null) {
                            if (showPreviews) {
                                all.withValue("image_prev_url2",
                                        divPrevUrls[0]);
                                all.withValue("image_prev_url3",
                                        divPrevUrls[1]);
                                all.withValue("image_prev_url4",
                                        divPrevUrls[2]);
                            }
                            operations.add(size, all.build());
                        }
                        ContentProviderOperation.Builder updateBuilder = ContentProviderOperation
                                .newUpdate(uri);
                        updateBuilder.withValue("min_server_ctime_fsid", minFSId)
                                .withValue("files_count", mCount);
                        updateBuilder.withValue("image_prev_url2", divUrls[0])
                                .withValue("image_prev_url3", divUrls[1])
                                .withValue("image_prev_url4", divUrls[2])
                                .withValue("image_prev_url5", divUrls[3])
                                .withValue("image_prev_url6", divUrls[4]);
                        updateBuilder.withSelection(
                                "msg_id=?", new String[] {
                                    String.valueOf(groupsRecvMsgBean.msgId)
                                });
                        operations.add(updateBuilder.build());
                    }
                }
            }
        }
        return operations;
    }

    /**
     * Maps address-book entries to contact rows. Each pair holds the contact's name (first.key)
     * and phone (first.value) and, when matched to an account, its user info; pair.first must be
     * non-null. A null users list gives an empty list.
     */
    ArrayList<ContentProviderOperation> buildContactOps(ArrayList<Pair<StringPair, UserInfoBean>> users) {
        ArrayList<ContentProviderOperation> operations = null;
        if (users == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            Uri uri = ContactUris.contactsUriWithoutNotify(uid);
            operations = new ArrayList<ContentProviderOperation>(users.size() * 3);
            for (Pair<StringPair, UserInfoBean> pair : users) {
                // Matched contacts store follow and membership flags, and the is_baidu_member
                // column is 1 for any non-zero uk and 0 otherwise.
                if (pair.second != null) {
                    operations.add(ContentProviderOperation.newInsert(uri)
                            .withValue("uk", Long.valueOf(pair.second.mUK))
                            .withValue("contact_name", pair.first.key)
                            .withValue("pinyin_index", pinyinIndex(pair.first.key))
                            .withValue("phone", pair.first.value)
                            .withValue("avatar_url", pair.second.mAvatarUrl)
                            .withValue("is_follow", Integer.valueOf(pair.second.mFollowFlag))
                            .withValue("is_baiduyun_member", Integer.valueOf(pair.second.mWanpanUser))
                            .withValue("is_baidu_member",
                                    Integer.valueOf(pair.second.mUK != 0 ? 1 : 0))
                            .build());
                } else {
                    // Unmatched contacts get only name, pinyin index and phone, leaving uk and the
                    // flags out of the insert.
                    operations.add(ContentProviderOperation
                            .newInsert(uri)
                            .withValue("contact_name", pair.first.key)
                            .withValue("pinyin_index", pinyinIndex(pair.first.key))
                            .withValue("phone", pair.first.value)
                            .build());
                }
            }
        }
        return operations;
    }

    /**
     * Category detail builder for a private conversation: baseUidOrGroup is the peer's uk and
     * baseDetailKey picks the month, sender or file type the detail list belongs to. For each
     * message with files it writes a category row, one user-file row per file and a summary update
     * in the private message list; a message without files and with status 4 or 3 only updates
     * status.
     */
    ArrayList<ContentProviderOperation> buildPeopleCategoryOps(ArrayList<PeopleCategoryInfoBean> shareInfo,
                                                                int categoryType, final long baseDetailKey, long baseUidOrGroup,
                                                                final long baseDlinkTime) {
        ArrayList<ContentProviderOperation> operations = null;
        if (shareInfo == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(shareInfo.size() * 3);
            for (PeopleCategoryInfoBean peopleCategoryInfoBean : shareInfo) {
                String[] divUrls = null;
                String[] divPrevUrls = null;
                int mCount = 0;
                long minFSId = 0;
                ContentProviderOperation.Builder builder = null;
                // All per-file rows and status updates go to the peer's user file list, whatever
                // the category type.
                Uri uri = UserFileUris.buildFilesUri(baseUidOrGroup, uid);
                if (CollectionUtils.isNotEmpty(peopleCategoryInfoBean.mFileList.mShareFiles)) {
                    mCount = peopleCategoryInfoBean.mFileList.mShareFiles.size();
                    // categoryType 1 uses the month detail, 2 the sender detail and 3 the
                    // file-type detail; any other value leaves builder null, so only the file rows
                    // and the summary update are written.
                    switch (categoryType) {
                    case 1:
                        builder = ContentProviderOperation.newInsert(PeopleCategoryUris
                                .buildMonthsDetailUri(baseUidOrGroup, uid, baseDetailKey));
                        builder.withValue("files_count", mCount)
                                .withValue(
                                        "min_server_ctime_fsid",
                                        peopleCategoryInfoBean.mFileList.mShareFiles.get(0).mFSId) // 最小server创建时间
                                .withValue("msg_id", peopleCategoryInfoBean.mMsgId);
                        break;
                    case 2:
                        builder = ContentProviderOperation.newInsert(PeopleCategoryUris
                                .buildFromUsersDetailUri(baseUidOrGroup, uid, baseDetailKey));
                        builder.withValue("files_count", mCount) // 文件数量
                                .withValue(
                                        "min_server_ctime_fsid",
                                        peopleCategoryInfoBean.mFileList.mShareFiles.get(0).mFSId) // 最小server创建时间
                                .withValue("msg_id", peopleCategoryInfoBean.mMsgId);
                        break;
                    case 3:
                        builder = ContentProviderOperation.newInsert(PeopleCategoryUris
                                .buildFileTypesDetailUri(baseUidOrGroup, uid, baseDetailKey));
                        builder.withValue("files_count", mCount) // 文件数量
                                .withValue(
                                        "min_server_ctime_fsid",
                                        peopleCategoryInfoBean.mFileList.mShareFiles.get(0).mFSId) // 最小server创建时间
                                .withValue("msg_id", peopleCategoryInfoBean.mMsgId);
                        break;
                    default:
                        break;
                    }
                    // insert message
                    boolean showPreviews = mCount > 1;
                    int mNum = 0;
                    divUrls = new String[5];
                    divPrevUrls = new String[3];
                    int filesMsgType = 0;
                    // Computed once per message and written on every file row: 4 for the fixed uk
                    // 2890734439 with msgType 106, else 0; buildReceivedMessageBatch deletes rows
                    // with 4 from the user file list of that uk.
                    if (peopleCategoryInfoBean.mFromUK == 2890734439L
                            && peopleCategoryInfoBean.mMsgType == 106) {
                        filesMsgType = 4;
                    } else {
                        filesMsgType = 0;
                    }
                    for (ShareFileInfoBean shareFileInfoBean : peopleCategoryInfoBean.mFileList.mShareFiles) {
                        if (shareFileInfoBean == null) {
                            continue;
                        }
                        // First non-zero fsid among non-null files, used by the summary update;
                        // the category row above took the first entry's fsid instead.
                        minFSId = minFSId == 0 ? shareFileInfoBean.mFSId : minFSId;
                        ContentProviderOperation.Builder peopleBuilder = ContentProviderOperation.newInsert(uri);
                        peopleBuilder
                                .withValue("uk", peopleCategoryInfoBean.mFromUK)
                                .withValue("uname",
                                        peopleCategoryInfoBean.mFromUName)
                                .withValue("conversation_uk", baseUidOrGroup)
                                .withValue("msg_id", peopleCategoryInfoBean.mMsgId)
                                .withValue("ctime", peopleCategoryInfoBean.mCTime)
                                .withValue("status",
                                        peopleCategoryInfoBean.mMsgStatus)

                                .withValue("fsid", shareFileInfoBean.mFSId)
                                .withValue("size", shareFileInfoBean.mSize)
                                .withValue("server_filename",
                                        shareFileInfoBean.mFileName)
                                .withValue("path", shareFileInfoBean.mPath)
                                .withValue("server_ctime",
                                        shareFileInfoBean.mServerCTime)
                                .withValue("server_mtime",
                                        shareFileInfoBean.mServerMTime)
                                .withValue("local_ctime",
                                        shareFileInfoBean.mLocalCTime)
                                .withValue("local_mtime",
                                        shareFileInfoBean.mLocalMTime)
                                .withValue("is_dir", shareFileInfoBean.mIsDir)
                                .withValue("thumbnail_url",
                                        shareFileInfoBean.getFileThumb())
                                .withValue("thumbnail_small_url",
                                        shareFileInfoBean.getFileSmallThumb())
                                .withValue("dlink",
                                        encodeDlink(shareFileInfoBean.mDlink))
                                .withValue("category", shareFileInfoBean.mCategory)
                                .withValue("files_msg_type", filesMsgType);
                        if (3 == shareFileInfoBean.mCategory) {
                            peopleBuilder.withValue(
                                    "dlink_time", baseDlinkTime);
                        }
                        showPreviews = fillThumbnailSlots(shareFileInfoBean, mNum, divUrls, divPrevUrls,
                                3 == shareFileInfoBean.mCategory, showPreviews);
                        mNum++;
                        operations.add(peopleBuilder.build());
                    }
                    if (builder != null) {
                        if (showPreviews) {
                            builder.withValue("image_prev_url2", divPrevUrls[0])
                                    .withValue("image_prev_url3", divPrevUrls[1])
                                    .withValue("image_prev_url4", divPrevUrls[2]);
                        }
                        // The category row goes to index 0, so with several messages the last
                        // one's row comes first and all category rows precede every other
                        // operation.
                        operations.add(0, builder.build());
                    }
                    // The summary update targets PeopleMessageUris, not the UserFileUris rows inserted
                    // above. Its five slots are written even when showPreviews is false.
                    ContentProviderOperation.Builder updateBuilder = ContentProviderOperation
                            .newUpdate(PeopleMessageUris.buildMessageListUri(baseUidOrGroup, uid));
                    updateBuilder.withValue("min_server_ctime_fsid",
                            minFSId).withValue(
                            "files_count", mCount);
                    updateBuilder
                            .withValue("image_prev_url2", divUrls[0])
                            .withValue("image_prev_url3", divUrls[1])
                            .withValue("image_prev_url4", divUrls[2])
                            .withValue("image_prev_url5", divUrls[3])
                            .withValue("image_prev_url6", divUrls[4]);
                    updateBuilder.withSelection(
                            "msg_id=?", new String[]{
                                    String.valueOf(peopleCategoryInfoBean.mMsgId)
                            });
                    operations.add(updateBuilder.build());
                } else if (peopleCategoryInfoBean.mMsgStatus == 4
                        || peopleCategoryInfoBean.mMsgStatus == 3) {
                    // A message with no files but status 4 or 3 updates the status of its existing
                    // user-file rows, matched on msg_id; no category row is written.
                    builder = ContentProviderOperation.newUpdate(uri)
                            .withValue("status", Integer.valueOf(peopleCategoryInfoBean.mMsgStatus))
                            .withSelection(
                                    "msg_id=?", new String[] {
                                        String.valueOf(peopleCategoryInfoBean.mMsgId)
                                    });
                    operations.add(builder.build());
                }
            }
        }
        return operations;
    }

    /**
     * Inserts one row per non-null file of a private share message, copying the message-level
     * fields onto each row and including md5. The list belongs to the other party: if uk equals
     * the signed-in account's uk the rows go under toUk, otherwise under uk. With account uk 7, uk
     * 7 and toUk 9, the rows land in the list for 9.
     */
    ArrayList<ContentProviderOperation> buildShareFileInsertOps(
            ArrayList<ShareFileInfoBean> beans, long uk, String name, long msgId, long ctime,
            long status, long toUk, final long baseDlinkTime) {
        ArrayList<ContentProviderOperation> operations;
        if (beans == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            boolean isFromMe = uk == AccountUtils.getInstance().getUk();
            operations = new ArrayList<ContentProviderOperation>();
            Uri uri = PeopleMessageUris.buildMessageListUri((isFromMe ? toUk : uk), uid);
            ContentValues values = null;
            for (ShareFileInfoBean shareFileInfoBean : beans) {
                if (shareFileInfoBean == null) {
                    continue;
                }
                // part
                values = new ContentValues();
                values.put("uk", Long.valueOf(uk));
                values.put("uname", name);
                values.put("msg_id", Long.valueOf(msgId));
                values.put("ctime", Long.valueOf(ctime));
                values.put("status", Long.valueOf(status));

                values.put("fsid", Long.valueOf(shareFileInfoBean.mFSId));
                values.put("size", Long.valueOf(shareFileInfoBean.mSize));
                values.put("server_filename", shareFileInfoBean.mFileName);
                values.put("path", shareFileInfoBean.mPath);
                values.put("server_ctime", Long.valueOf(shareFileInfoBean.mServerCTime));
                values.put("server_mtime", Long.valueOf(shareFileInfoBean.mServerMTime));
                values.put("local_ctime", Long.valueOf(shareFileInfoBean.mLocalCTime));
                values.put("local_mtime", Long.valueOf(shareFileInfoBean.mLocalMTime));
                values.put("is_dir", Integer.valueOf(shareFileInfoBean.mIsDir));

                // 缩略
                values.put("thumbnail_url", shareFileInfoBean.getFileThumb());
                values.put("thumbnail_small_url",
                        shareFileInfoBean.getFileSmallThumb());
                // dlink
                String dlink = encodeDlink(shareFileInfoBean.mDlink);
                values.put("dlink", dlink);
                if (3 == shareFileInfoBean.mCategory) {
                    values.put("dlink_time", Long.valueOf(baseDlinkTime));
                }
                values.put("category", Integer.valueOf(shareFileInfoBean.mCategory));
                values.put("md5", shareFileInfoBean.md5);

                operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
            }
        }
        return operations;
    }

    /**
     * Inserts the files found inside a shared directory, tagging each row with parent_dir_id.
     * groupId 0 with a non-zero toUk selects the private list and a non-zero groupId with toUk 0
     * the group list; any other pair returns an empty list. Rows carry no dlink_time or md5.
     */
    ArrayList<ContentProviderOperation> buildParentDirFileOps(ArrayList<ShareFileInfoBean> beans,
                                                               long uk, String name, long msgId, long ctime, long status, long toUk, long groupId,
                                                               long parentId) {
        ArrayList<ContentProviderOperation> operations;
        if (beans == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>();
            // The test reads as groupId == 0 && toUk != 0. The peer is chosen as in
            // buildShareFileInsertOps, toUk when uk is the signed-in account and uk otherwise, and
            // the Uri also encodes msgId and parentId.
            if (!(groupId != 0 || toUk == 0)) {
                Uri uri = PeopleMessageUris.buildMessageUri((uk == AccountUtils.getInstance()
                        .getUk() ? toUk : uk), msgId, parentId, uid);
                for (ShareFileInfoBean shareFileInfoBean : beans) {
                    if (shareFileInfoBean == null) {
                        continue;
                    }
                    // part
                    operations.add(ContentProviderOperation
                            .newInsert(uri)
                            .withValue("uk", Long.valueOf(uk))
                            .withValue("uname", name)
                            .withValue("msg_id", Long.valueOf(msgId))
                            .withValue("ctime", Long.valueOf(ctime))
                            .withValue("status", Long.valueOf(status))
                            .withValue("fsid", Long.valueOf(shareFileInfoBean.mFSId))
                            .withValue("size", Long.valueOf(shareFileInfoBean.mSize))
                            .withValue("server_filename", shareFileInfoBean.mFileName)
                            .withValue("path", shareFileInfoBean.mPath)
                            .withValue("server_ctime", Long.valueOf(shareFileInfoBean.mServerCTime))
                            .withValue("server_mtime", Long.valueOf(shareFileInfoBean.mServerMTime))
                            .withValue("local_ctime", Long.valueOf(shareFileInfoBean.mLocalCTime))
                            .withValue("local_mtime", Long.valueOf(shareFileInfoBean.mLocalMTime))
                            .withValue("is_dir", Integer.valueOf(shareFileInfoBean.mIsDir))
                            // 缩略
                            .withValue("thumbnail_url",
                                    shareFileInfoBean.getFileThumb())
                            .withValue("thumbnail_small_url",
                                    shareFileInfoBean.getFileSmallThumb())
                            .withValue("dlink",
                                    encodeDlink(shareFileInfoBean.mDlink))
                            .withValue("category", Integer.valueOf(shareFileInfoBean.mCategory))
                            .withValue("parent_dir_id", Long.valueOf(parentId)).build());
                }
            }
            // groups file
            else if (groupId != 0 && toUk == 0) {
                // Group branch: rows go to the message Uri for groupId, msgId and parentId, with
                // the same columns as the private branch.
                Uri uri = GroupMessageUris.buildMessageUri(groupId, msgId, parentId, uid);
                for (ShareFileInfoBean shareFileInfoBean : beans) {
                    if (shareFileInfoBean == null) {
                        continue;
                    }
                    // part
                    operations.add(ContentProviderOperation
                            .newInsert(uri)
                            .withValue("uk", Long.valueOf(uk))
                            .withValue("uname", name)
                            .withValue("msg_id", Long.valueOf(msgId))
                            .withValue("ctime", Long.valueOf(ctime))
                            .withValue("status", Long.valueOf(status))
                            .withValue("fsid", Long.valueOf(shareFileInfoBean.mFSId))
                            .withValue("size", Long.valueOf(shareFileInfoBean.mSize))
                            .withValue("path", shareFileInfoBean.mPath)
                            .withValue("server_ctime", Long.valueOf(shareFileInfoBean.mServerCTime))
                            .withValue("server_filename", shareFileInfoBean.mFileName)
                            .withValue("server_mtime", Long.valueOf(shareFileInfoBean.mServerMTime))
                            .withValue("local_ctime", Long.valueOf(shareFileInfoBean.mLocalCTime))
                            .withValue("local_mtime", Long.valueOf(shareFileInfoBean.mLocalMTime))
                            .withValue("is_dir", Integer.valueOf(shareFileInfoBean.mIsDir))
                            // 缩略
                            .withValue("thumbnail_url",
                                    shareFileInfoBean.getFileThumb())
                            .withValue("thumbnail_small_url",
                                    shareFileInfoBean.getFileSmallThumb())
                            .withValue("dlink",
                                    encodeDlink(shareFileInfoBean.mDlink))
                            .withValue("category", Integer.valueOf(shareFileInfoBean.mCategory))
                            .withValue("parent_dir_id", Long.valueOf(parentId)).build());
                }
            }
        }
        return operations;
    }

    /**
     * For each user, writes four operations in order: the people row, the extend-info row with
     * mobile and email, then a follow insert or delete, then a blacklist insert or delete. A flag
     * other than exactly 1 takes the delete branch, so a flag of 0 removes any existing follow or
     * blacklist row for that uk. A null list gives an empty list.
     */
    ArrayList<ContentProviderOperation> buildUserInfoOps(List<UserInfoBean> users) {
        ArrayList<ContentProviderOperation> operations;
        if (users == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(users.size() * 3);
            Uri uri = PeopleUris.buildPeopleListUri(uid);
            Uri followUri = FollowlistUris.followUri(uid);
            Uri blodUri = PeopleUris.buildBlacklistUri(uid);
            for (UserInfoBean userInfoBean : users) {
                // pinyinIndex runs separately on uname, nick name and remark, so each of the three
                // index columns gets its own value, null when the converted text is empty.
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("uk",
                                Long.valueOf(userInfoBean.mUK))
                        .withValue("uname",
                                userInfoBean.mUName)
                        .withValue("uname_pinyin_index",
                                pinyinIndex(userInfoBean.mUName))
                        .withValue("nick_name",
                                userInfoBean.mNickName)
                        .withValue("nick_name_pinyin_index",
                                pinyinIndex(userInfoBean.mNickName))
                        .withValue("intro",
                                userInfoBean.mIntro)
                        .withValue("avatar_url",
                                userInfoBean.mAvatarUrl)
                        .withValue("remark",
                                userInfoBean.mRemark)
                        .withValue("remark_pinyin_index",
                                pinyinIndex(userInfoBean.mRemark))
                        .build());

                // | uk | mobile | email |
                operations.add(ContentProviderOperation
                        .newInsert(PeopleUris.buildExtendInfosUri(uid))
                        .withValue("uk", Long.valueOf(userInfoBean.mUK))
                        .withValue("mobile", userInfoBean.mSecureMobil)
                        .withValue("email", userInfoBean.mSecureEmail).build());
                // The follow row records the source from getFollowSource().
                if (userInfoBean.mFollowFlag == 1) {
                    operations.add(ContentProviderOperation
                            .newInsert(followUri)
                            .withValue("uk",
                                    Long.valueOf(userInfoBean.mUK))
                            .withValue("source",
                                    Integer.valueOf(userInfoBean.getFollowSource())).build());
                }
                // not include followlist
                else {
                    operations.add(ContentProviderOperation
                            .newDelete(followUri)
                            .withSelection("uk=?", new String[] {
                                    String.valueOf(userInfoBean.mUK)
                            }).build());
                }
                // 如果黑名单
                if (userInfoBean.mBlackFlag == 1) {
                    operations.add(ContentProviderOperation.newInsert(blodUri)
                            .withValue("uk", Long.valueOf(userInfoBean.mUK)).build());
                } else {
                    operations.add(ContentProviderOperation
                            .newDelete(blodUri)
                            .withSelection("uk=?", new String[] {
                                    String.valueOf(userInfoBean.mUK)
                            }).build());
                }
            }
        }
        return operations;
    }

    /**
     * Group counterpart of buildPeopleCategoryOps: the group comes from each bean's mGroupId,
     * baseDetailKey picks the month, sender or file-type detail, and file rows and the summary
     * update go to that group's message list. A message without files and with status 4 or 3
     * updates status in the group's file table.
     */
    ArrayList<ContentProviderOperation> buildGroupCategoryOps(
            List<GroupCategoryInfoBean> shareInfo, int categoryType, final long baseDetailKey,
            final long baseDlinkTime) {
        ArrayList<ContentProviderOperation> operations = null;
        if (shareInfo == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(shareInfo.size() * 3);
            for (GroupCategoryInfoBean groupCategoryInfoBean : shareInfo) {
                String[] divUrls = null;
                String[] divPrevUrls = null;
                int mCount = 0;
                long minFSId = 0;
                ContentProviderOperation.Builder builder = null;
                // insert category
                if (CollectionUtils.isNotEmpty(groupCategoryInfoBean.mShareFiles)) {
                    mCount = groupCategoryInfoBean.mShareFiles.size();
                    // Types 1, 2 and 3 pick the month, sender and file-type detail; any other
                    // value writes no category row but still writes the file rows and the summary
                    // update.
                    switch (categoryType) {
                    case 1:
                        builder = ContentProviderOperation.newInsert(CategoryUris
                                .monthDetailUri(groupCategoryInfoBean.mGroupId, uid, baseDetailKey));
                        builder.withValue("files_count", mCount)
                                .withValue("min_server_ctime_fsid",
                                        groupCategoryInfoBean.mShareFiles.get(0).mFSId)
                                .withValue("msg_id", groupCategoryInfoBean.mMsgId);
                        break;
                    case 2:
                        builder = ContentProviderOperation.newInsert(CategoryUris
                                .fromUsersDetailUri(groupCategoryInfoBean.mGroupId, uid,
                                        baseDetailKey));
                        builder.withValue("files_count", mCount)
                                .withValue("min_server_ctime_fsid",
                                        groupCategoryInfoBean.mShareFiles.get(0).mFSId)
                                .withValue("msg_id", groupCategoryInfoBean.mMsgId);
                        break;
                    case 3:
                        builder = ContentProviderOperation.newInsert(CategoryUris
                                .fileTypesDetailUri(groupCategoryInfoBean.mGroupId, uid,
                                        baseDetailKey));
                        builder.withValue("files_count", mCount)
                                .withValue("min_server_ctime_fsid",
                                        groupCategoryInfoBean.mShareFiles.get(0).mFSId)
                                .withValue("msg_id", groupCategoryInfoBean.mMsgId);
                        break;
                    default:
                        break;
                    }
                    Uri uri = GroupMessageUris.buildMessageListUri(groupCategoryInfoBean.mGroupId,
                            uid);
                    // insert message to message table
                    boolean showPreviews = mCount > 1;
                    int mNum = 0;
                    divUrls = new String[5];
                    divPrevUrls = new String[3];
                    for (ShareFileInfoBean shareFileInfoBean : groupCategoryInfoBean.mShareFiles) {
                        if (shareFileInfoBean == null) {
                            continue;
                        }
                        minFSId = minFSId == 0 ? shareFileInfoBean.mFSId : minFSId;
                        // builder part
                        ContentProviderOperation.Builder peopleBuilder = ContentProviderOperation.newInsert(uri)
                                .withValue("uk",
                                        groupCategoryInfoBean.mUK)
                                .withValue("uname",
                                        groupCategoryInfoBean.mUname)
                                .withValue("msg_id",
                                        groupCategoryInfoBean.mMsgId)
                                .withValue("ctime",
                                        groupCategoryInfoBean.mMsgCTime)
                                .withValue("status",
                                        groupCategoryInfoBean.mMsgStatus)

                                .withValue("fsid", shareFileInfoBean.mFSId)
                                .withValue("size", shareFileInfoBean.mSize)
                                .withValue("path", shareFileInfoBean.mPath)
                                .withValue("server_filename",
                                        shareFileInfoBean.mFileName)
                                .withValue("server_ctime",
                                        shareFileInfoBean.mServerCTime)
                                .withValue("server_mtime",
                                        shareFileInfoBean.mServerMTime)
                                .withValue("local_ctime",
                                        shareFileInfoBean.mLocalCTime)
                                .withValue("local_mtime",
                                        shareFileInfoBean.mLocalMTime)
                                .withValue("is_dir", shareFileInfoBean.mIsDir)
                                .withValue("thumbnail_url",
                                        shareFileInfoBean.getFileThumb())
                                .withValue("thumbnail_small_url",
                                        shareFileInfoBean.getFileSmallThumb())
                                .withValue("dlink",
                                        encodeDlink(shareFileInfoBean.mDlink))
                                .withValue("category", shareFileInfoBean.mCategory);
                        if (3 == shareFileInfoBean.mCategory) {
                            peopleBuilder.withValue(
                                    "dlink_time", baseDlinkTime);
                        }
                        showPreviews = fillThumbnailSlots(shareFileInfoBean, mNum, divUrls,
                                divPrevUrls,
                                3 == shareFileInfoBean.mCategory, showPreviews);
                        mNum++;
                        operations.add(peopleBuilder.build());
                    }
                    if (builder != null) {
                        if (showPreviews) {
                            builder.withValue("image_prev_url2", divPrevUrls[0])
                                    .withValue("image_prev_url3", divPrevUrls[1])
                                    .withValue("image_prev_url4", divPrevUrls[2]);
                        }
                        // Inserted at index 0 like the other category builders, so the last
                        // message's category row leads the batch.
                        operations.add(0, builder.build());
                    }
                    // Summary update by msg_id with the first non-zero fsid, the full list size
                    // and all five big slots, written even when previews are off.
                    ContentProviderOperation.Builder updateBuilder = ContentProviderOperation
                            .newUpdate(uri)
                            .withValue("min_server_ctime_fsid",
                                    minFSId).withValue(
                            "files_count", mCount);
                    updateBuilder
                            .withValue("image_prev_url2", divUrls[0])
                            .withValue("image_prev_url3", divUrls[1])
                            .withValue("image_prev_url4", divUrls[2])
                            .withValue("image_prev_url5", divUrls[3])
                            .withValue("image_prev_url6", divUrls[4]);
                    updateBuilder.withSelection(
                            "msg_id=?", new String[] {
                                    String.valueOf(groupCategoryInfoBean.mMsgId)
                            });
                    operations.add(updateBuilder.build());
                } else if (groupCategoryInfoBean.mMsgStatus == 4
                        || groupCategoryInfoBean.mMsgStatus == 3) {
                    // Status-only update for a file-less message with status 4 or 3, matched on
                    // msg_id in the group's file table.
                    ContentProviderOperation.Builder groupMessgeBuilder = ContentProviderOperation
                            .newUpdate(FileUris.buildFilesUri(groupCategoryInfoBean.mGroupId,
                                    uid))
                            .withValue("status",
                                    Integer.valueOf(groupCategoryInfoBean.mMsgStatus))
                            .withSelection(
                                    "msg_id=?", new String[] {
                                            String.valueOf(groupCategoryInfoBean.mMsgId)
                                    });
                    operations.add(groupMessgeBuilder.build());
                }
            }
        }
        return operations;
    }

    /**
     * Builds file rows for group messages filed by sender: each message with files gets a category
     * row in the sender detail list, one group-list row per non-null file and a summary update; a
     * file-less message with status 4 or 3 only updates the group's file status. Per-file rows
     * here carry no status column.
     */
    ArrayList<ContentProviderOperation> buildGroupFileOps(List<GroupMsgBean> list,
                                                           final long baseDlinkTime) {
        ArrayList<ContentProviderOperation> operations = null;
        if (list == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>();
            for (GroupMsgBean groupMsgBean : list) {
                String dlink = null;
                String[] divUrls = null;
                String[] divPrevUrls = null;
                int mCount = 0;
                long minFSId = 0;
                ContentProviderOperation.Builder builder = null;
                if (CollectionUtils.isNotEmpty(groupMsgBean.mShareFiles)) {
                    mCount = groupMsgBean.mShareFiles.size();
                    // The detail key is the message's own mUK rather than a caller-supplied key,
                    // so one call can cover messages from many senders and groups.
                    builder = ContentProviderOperation.newInsert(
                            CategoryUris.fromUsersDetailUri(
                                    groupMsgBean.mGroupId, uid, groupMsgBean.mUK));
                    builder.withValue("files_count", mCount) // 文件数量
                            .withValue("min_server_ctime_fsid",
                                    groupMsgBean.mShareFiles.get(0).mFSId) // 最小server创建时间
                            .withValue("msg_id", groupMsgBean.mMsgId);
                    // insert message
                    Uri uri = GroupMessageUris.buildMessageListUri(groupMsgBean.mGroupId, uid);
                    boolean showPreviews = mCount > 1;
                    int mNum = 0;
                    divUrls = new String[5];
                    divPrevUrls = new String[3];
                    for (ShareFileInfoBean shareFileInfoBean : groupMsgBean.mShareFiles) {
                        if (shareFileInfoBean == null) {
                            continue;
                        }
                        minFSId = minFSId == 0 ? shareFileInfoBean.mFSId : minFSId;
                        // part
                        ContentValues cvs = new ContentValues();
                        cvs.put("uk", Long.valueOf(groupMsgBean.mUK));
                        cvs.put("uname", groupMsgBean.mUName);
                        cvs.put("msg_id", Long.valueOf(groupMsgBean.mMsgId));
                        cvs.put("ctime", Long.valueOf(groupMsgBean.mMsgCTime));
                        cvs.put("fsid", Long.valueOf(shareFileInfoBean.mFSId));
                        cvs.put("size", Long.valueOf(shareFileInfoBean.mSize));
                        cvs.put("path", shareFileInfoBean.mPath);
                        cvs.put("server_filename", shareFileInfoBean.mFileName);
                        cvs.put("server_ctime", Long.valueOf(shareFileInfoBean.mServerCTime));
                        cvs.put("server_mtime", Long.valueOf(shareFileInfoBean.mServerMTime));
                        cvs.put("local_ctime", Long.valueOf(shareFileInfoBean.mLocalCTime));
                        cvs.put("local_mtime", Long.valueOf(shareFileInfoBean.mLocalMTime));
                        cvs.put("is_dir", Integer.valueOf(shareFileInfoBean.mIsDir));
                        // 缩略
                        cvs.put("thumbnail_url", shareFileInfoBean.getFileThumb());
                        cvs.put("thumbnail_small_url",
                                shareFileInfoBean.getFileSmallThumb());
                        // dlink
                        dlink = encodeDlink(shareFileInfoBean.mDlink);
                        cvs.put("dlink", dlink);
                        cvs.put("category", Integer.valueOf(shareFileInfoBean.mCategory));
                        cvs.put("thumbnail_small_url",
                                shareFileInfoBean.getFileSmallThumb());
                        if (3 == shareFileInfoBean.mCategory) {
                            cvs.put("dlink_time", Long.valueOf(baseDlinkTime));
                        }
                        showPreviews = fillThumbnailSlots(shareFileInfoBean, mNum, divUrls, divPrevUrls,
                                3 == shareFileInfoBean.mCategory,
                                showPreviews);
                        mNum++;
                        operations.add(ContentProviderOperation.newInsert(uri).withValues(cvs)
                                .build());
                    }
                    if (builder != null) {
                        if (showPreviews) {
                            builder.withValue("image_prev_url2", divPrevUrls[0])
                                    .withValue("image_prev_url3", divPrevUrls[1])
                                    .withValue("image_prev_url4", divPrevUrls[2]);
                        }
                        // Category rows go to index 0, so they precede all file rows and updates,
                        // the last message's row first.
                        operations.add(0, builder.build());
                    }
                    ContentProviderOperation.Builder updateBuilder = ContentProviderOperation
                            .newUpdate(uri);
                    updateBuilder.withValue("min_server_ctime_fsid", minFSId)
                            .withValue("files_count", mCount);
                    updateBuilder
                            .withValue("image_prev_url2", divUrls[0])
                            .withValue("image_prev_url3", divUrls[1])
                            .withValue("image_prev_url4", divUrls[2])
                            .withValue("image_prev_url5", divUrls[3])
                            .withValue("image_prev_url6", divUrls[4]);
                    updateBuilder.withSelection(
                            "msg_id=?", new String[] {
                                    String.valueOf(groupMsgBean.mMsgId)
                            });
                    operations.add(updateBuilder.build());
                } else if (groupMsgBean.mMsgStatus == 4
                        || groupMsgBean.mMsgStatus == 3) {
                    // Status-only update for a file-less message with status 4 or 3, matched on
                    // msg_id in the group's file table.
                    ContentProviderOperation.Builder groupMessgeBuilder = ContentProviderOperation
                            .newUpdate(FileUris.buildFilesUri(groupMsgBean.mGroupId,
                                    uid))
                            .withValue("status", Integer.valueOf(groupMsgBean.mMsgStatus))
                            .withSelection(
                                    "msg_id=?", new String[] {
                                            String.valueOf(groupMsgBean.mMsgId)
                                    });
                    operations.add(groupMessgeBuilder.build());
                }
            }
        }
        return operations;
    }

    /**
     * Inserts one group row per bean into the groups table without change notification. When
     * isNotDiff is false, stored people limits are loaded first and used for any group whose
     * mMemberCount is 0, and the bean is changed in place. Up to four member photos fill
     * avatar_part1_url to avatar_part4_url, and a group with an empty name gets the comma-joined
     * unames of its photo members.
     */
    ArrayList<ContentProviderOperation> buildGroupInfoOps(List<GroupInfoBean> groupInfos,
                                                           boolean isNotDiff) {
        Uri uri = null;
        ArrayList<ContentProviderOperation> operations = null;
        if (groupInfos == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(groupInfos.size());
            uri = GroupUris.groupsUriWithoutNotify(uid);
            // The limits query runs only when isNotDiff is false; otherwise the map is empty and a
            // member count of 0 is stored as 0.
            HashMap<Long, Integer> peopleLimitsMap = queryGroupPeopleLimits(!isNotDiff);
            for (GroupInfoBean groupInfoBean : groupInfos) {
                ContentValues values = new ContentValues();
                values.put("group_id", Long.valueOf(groupInfoBean.mGroupId));
                values.put("create_uk", Long.valueOf(groupInfoBean.mUK));
                values.put("name", groupInfoBean.mGroupName);
                values.put("desc", groupInfoBean.mGroupDesc);
                values.put("announce", groupInfoBean.mAnnounce);
                values.put("ctime", groupInfoBean.mCTime);
                values.put("type", groupInfoBean.mType);
                // A bean with mMemberCount 0 for a group stored with people_limit 200 is written
                // with 200, and the bean now holds 200; a non-zero count is written as sent.
                if (groupInfoBean.mMemberCount == 0) {
                    if (peopleLimitsMap.containsKey(groupInfoBean.mGroupId)) {
                        groupInfoBean.mMemberCount = peopleLimitsMap.get(groupInfoBean.mGroupId).intValue();
                    }
                }
                values.put("people_limit", Integer.valueOf(groupInfoBean.mMemberCount));
                values.put("is_save_to_contacts", Long.valueOf(groupInfoBean.mGroupType));
                List<String> cardNames = new ArrayList<String>(4);
                int i = 0;
                // mPhotoInfo must be non-null. Photos past the fourth fill no avatar column but
                // still add their uname to the generated name.
                for (GroupPhotoInfoBean groupPhotoInfoBean : groupInfoBean.mPhotoInfo) {
                    switch (i) {
                        case 0:
                            values.put("avatar_part1_url",
                                    groupPhotoInfoBean.mPhoto);
                            break;
                        case 1:
                            values.put("avatar_part2_url",
                                    groupPhotoInfoBean.mPhoto);
                            break;
                        case 2:
                            values.put("avatar_part3_url",
                                    groupPhotoInfoBean.mPhoto);
                            break;
                        case 3:
                            values.put("avatar_part4_url",
                                    groupPhotoInfoBean.mPhoto);
                            break;
                        default:
                            break;
                    }
                    i++;
                    if (TextUtils.isEmpty(groupInfoBean.mGroupName)) {
                        cardNames.add(groupPhotoInfoBean.mUName);
                    }
                }
                // Replaces the empty name put above: photo unames "A", "B", "C" give "A,B,C", and
                // with no photos the name becomes an empty string.
                if (TextUtils.isEmpty(groupInfoBean.mGroupName)) {
                    values.put("name", TextUtils.join(",", cardNames));
                }
                operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
            }
        }
        return operations;
    }

    /**
     * mode 1 writes conversation_uk rows through PeopleCategoryUris, and 2 writes group_id rows through
     * CategoryUris. Any other value returns null. months must be non-null for every mode.
     */
    public ArrayList<ContentProviderOperation> buildMonthTypeOps(final int mode,
                                                                  final long baseUidOrGroup, ArrayList<MonthTypeFileInfoBean> months) {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<ContentProviderOperation>(
                months.size());
        if (mode == 1) {
            Uri uri = PeopleCategoryUris.buildMonthsUriWithoutNotify(baseUidOrGroup, uid);
            for (MonthTypeFileInfoBean monthTypeFileInfoBean : months) {
                contentProviderOperations
                        .add(ContentProviderOperation
                                .newInsert(uri)
                                    .withValue("conversation_uk", Long.valueOf(baseUidOrGroup))
                                    .withValue("ctime_month", Long.valueOf(monthTypeFileInfoBean.month))
                                    .withValue("msg_count", Long.valueOf(monthTypeFileInfoBean.count))
                                    .build());
            }
        } else if (mode == 2) {
            Uri uri = CategoryUris.monthsUriWithoutNotify(baseUidOrGroup, uid);
            for (MonthTypeFileInfoBean monthTypeFileInfoBean : months) {
                contentProviderOperations.add(ContentProviderOperation
                        .newInsert(uri)
                            .withValue("group_id", Long.valueOf(baseUidOrGroup))
                            .withValue("ctime_month", Long.valueOf(monthTypeFileInfoBean.month))
                            .withValue("msg_count", Long.valueOf(monthTypeFileInfoBean.count))
                            .build());
            }
        } else {
            contentProviderOperations = null;
        }
        return contentProviderOperations;
    }

    /**
     * Update form of buildFileInsertOps: the same guard returns an empty list for a null list or a
     * zero uk, groupId or msgId, and each non-null file becomes an update matched on msg_id and
     * fsid. msg_id and fsid appear only in the selection, not in the values, and files with
     * mIsdelete -3 are not skipped here.
     */
    ArrayList<ContentProviderOperation> buildFileUpdateOps(long uk, String name, long groupId,
                                                            long msgId, long ctime, long status, List<ShareFileInfoBean> list,
                                                            final long baseDlinkTime) {
        ArrayList<ContentProviderOperation> operations;
        if (list == null || uk == 0 || groupId == 0 || msgId == 0) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(list.size());
            Uri uri = GroupMessageUris.buildMessageListUri(groupId, uid);
            ContentValues values = null;
            for (ShareFileInfoBean shareFileInfoBean : list) {
                if (shareFileInfoBean == null) {
                    continue;
                }
                values = new ContentValues();
                values.put("uk", Long.valueOf(uk));
                values.put("uname", name);
                values.put("ctime", Long.valueOf(ctime));
                values.put("status", Long.valueOf(status));
                values.put("size", Long.valueOf(shareFileInfoBean.mSize));
                values.put("path", shareFileInfoBean.mPath);
                values.put("server_filename", shareFileInfoBean.mFileName);
                values.put("server_ctime", Long.valueOf(shareFileInfoBean.mServerCTime));
                values.put("server_mtime", Long.valueOf(shareFileInfoBean.mServerMTime));
                values.put("local_ctime", Long.valueOf(shareFileInfoBean.mLocalCTime));
                values.put("local_mtime", Long.valueOf(shareFileInfoBean.mLocalMTime));
                values.put("is_dir", Integer.valueOf(shareFileInfoBean.mIsDir));

                values.put("thumbnail_url", shareFileInfoBean.getFileThumb());
                values.put("thumbnail_small_url",
                        shareFileInfoBean.getFileSmallThumb());
                // dlink
                values.put("dlink", encodeDlink(shareFileInfoBean.mDlink));
                if (3 == shareFileInfoBean.mCategory) {
                    values.put("dlink_time", Long.valueOf(baseDlinkTime));
                }
                values.put("category", Integer.valueOf(shareFileInfoBean.mCategory));
                values.put("md5", shareFileInfoBean.md5);

                operations.add(ContentProviderOperation
                        .newUpdate(uri)
                        .withValues(values)
                        .withSelection("msg_id=? AND fsid=?",
                                new String[] {
                                        String.valueOf(msgId), String.valueOf(shareFileInfoBean.mFSId)
                                }).build());
            }
        }
        return operations;
    }

    /**
     * Update form of buildShareFileInsertOps with the same choice of peer list, toUk when uk is
     * the signed-in account and uk otherwise. Each non-null file updates the row matched on msg_id
     * and fsid.
     */
    ArrayList<ContentProviderOperation> buildShareFileUpdateOps(
            ArrayList<ShareFileInfoBean> beans, long uk, String name, long msgId, long ctime,
            long status, long toUk, final long baseDlinkTime) {
        ArrayList<ContentProviderOperation> operations;
        if (beans == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            boolean isFromMe = uk == AccountUtils.getInstance().getUk();
            operations = new ArrayList<ContentProviderOperation>();
            Uri uri = PeopleMessageUris.buildMessageListUri((isFromMe ? toUk : uk), uid);
            ContentValues values = null;
            for (ShareFileInfoBean shareFileInfoBean : beans) {
                if (shareFileInfoBean == null) {
                    continue;
                }
                // part
                values = new ContentValues();
                values.put("uk", Long.valueOf(uk));
                // An empty or null name is left out of the values, so the stored uname is kept
                // rather than cleared.
                if (!TextUtils.isEmpty(name)) {
                    values.put("uname", name);
                }
                values.put("ctime", Long.valueOf(ctime));
                values.put("status", Long.valueOf(status));
                values.put("size", Long.valueOf(shareFileInfoBean.mSize));
                values.put("server_filename", shareFileInfoBean.mFileName);
                values.put("path", shareFileInfoBean.mPath);
                values.put("server_ctime", Long.valueOf(shareFileInfoBean.mServerCTime));
                values.put("server_mtime", Long.valueOf(shareFileInfoBean.mServerMTime));
                values.put("local_ctime", Long.valueOf(shareFileInfoBean.mLocalCTime));
                values.put("local_mtime", Long.valueOf(shareFileInfoBean.mLocalMTime));
                values.put("is_dir", Integer.valueOf(shareFileInfoBean.mIsDir));

                values.put("thumbnail_url", shareFileInfoBean.getFileThumb());
                values.put("thumbnail_small_url",
                        shareFileInfoBean.getFileSmallThumb());
                // dlink
                values.put("dlink", encodeDlink(shareFileInfoBean.mDlink));
                if (3 == shareFileInfoBean.mCategory) {
                    values.put("dlink_time", Long.valueOf(baseDlinkTime));
                }
                values.put("category", Integer.valueOf(shareFileInfoBean.mCategory));
                values.put("md5", shareFileInfoBean.md5);

                operations.add(ContentProviderOperation
                        .newUpdate(uri)
                        .withSelection(
                                "msg_id=? AND fsid=?", new String[] {
                                        String.valueOf(msgId), String.valueOf(shareFileInfoBean.mFSId)
                                })
                        .withValues(values)
                        .build());
            }
        }
        return operations;
    }

    /**
     * Same pattern per user as buildUserInfoOps, minus the extend-info row and plus the third
     * column, giving three operations per user; the people row is written with an insert, not an
     * update.
     */
    ArrayList<ContentProviderOperation> buildUserInfoUpdateOps(List<UserInfoBean> users) {
        ArrayList<ContentProviderOperation> operations;
        if (users == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(users.size() * 3);
            Uri uri = PeopleUris.buildPeopleListUri(uid);
            Uri followUri = FollowlistUris.followUri(uid);
            Uri blodUri = PeopleUris.buildBlacklistUri(uid);
            for (UserInfoBean userInfoBean : users) {
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("uk", Long.valueOf(userInfoBean.mUK))
                        .withValue("uname", userInfoBean.mUName)
                        .withValue("uname_pinyin_index", pinyinIndex(userInfoBean.mUName))
                        .withValue("nick_name", userInfoBean.mNickName)
                        .withValue("nick_name_pinyin_index", pinyinIndex(userInfoBean.mNickName))
                        .withValue("avatar_url", userInfoBean.mAvatarUrl)
                        .withValue("intro", userInfoBean.mIntro)
                        .withValue("third", userInfoBean.mThird)
                        .withValue("remark", userInfoBean.mRemark)
                        .withValue("remark_pinyin_index", pinyinIndex(userInfoBean.mRemark))
                        .build());
                if (userInfoBean.mFollowFlag == 1) {
                    operations.add(ContentProviderOperation
                            .newInsert(followUri)
                            .withValue("uk", Long.valueOf(userInfoBean.mUK))
                            .withValue("source",
                                    Integer.valueOf(userInfoBean.getFollowSource())).build());
                }
                // not include followlist
                else {
                    operations.add(ContentProviderOperation
                            .newDelete(followUri)
                            .withSelection("uk=?", new String[] {
                                    String.valueOf(userInfoBean.mUK)
                            }).build());
                }
                // 如果黑名单
                if (userInfoBean.mBlackFlag == 1) {
                    operations.add(ContentProviderOperation.newInsert(blodUri)
                            .withValue("uk", Long.valueOf(userInfoBean.mUK)).build());
                } else {
                    operations.add(ContentProviderOperation
                            .newDelete(blodUri)
                            .withSelection("uk=?", new String[] {
                                    String.valueOf(userInfoBean.mUK)
                            }).build());
                }
            }
        }
        return operations;
    }

    /**
     * chatTypeMode 1 writes conversation_uk rows through PeopleCategoryUris, 2 writes group_id
     * rows through CategoryUris, and any other value returns null. fileTypes is only read for
     * modes 1 and 2, so it may be null otherwise.
     */
    ArrayList<ContentProviderOperation> buildFileTypeOps(final int chatTypeMode,
                                                          final long baseUidOrGroup, ArrayList<FileTypeFileInfoBean> fileTypes) {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<ContentProviderOperation>();
        if (chatTypeMode == 1) {
            Uri uri = PeopleCategoryUris.buildFileTypesUriWithoutNotify(baseUidOrGroup, uid);
            for (FileTypeFileInfoBean fileTypeFileInfoBean : fileTypes) {
                contentProviderOperations.add(ContentProviderOperation
                        .newInsert(uri)
                            .withValue("conversation_uk", Long.valueOf(baseUidOrGroup))
                            .withValue("category", Integer.valueOf(fileTypeFileInfoBean.mType))
                            .withValue("msg_count", Long.valueOf(fileTypeFileInfoBean.mCount))
                            .build());
            }
        } else if (chatTypeMode == 2) {
            Uri uri = CategoryUris.fileTypesUriWithoutNotify(baseUidOrGroup, uid);
            for (FileTypeFileInfoBean fileTypeFileInfoBean : fileTypes) {
                contentProviderOperations
                        .add(ContentProviderOperation
                                .newInsert(uri)
                                .withValue(
                                        "group_id",
                                        Long.valueOf(baseUidOrGroup))
                                .withValue("category",
                                        Integer.valueOf(fileTypeFileInfoBean.mType))
                                .withValue("msg_count",
                                        Long.valueOf(fileTypeFileInfoBean.mCount)).build());
            }
        } else {
            contentProviderOperations = null;
        }
        return contentProviderOperations;
    }

    /**
     * Two operations per relation: a follow insert or delete, then a blacklist insert or delete,
     * both keyed by uk, with only a flag of exactly 1 inserting. The follow insert here carries no
     * source column.
     */
    ArrayList<ContentProviderOperation> buildRelationOps(List<RelationInfoBean> list) {
        ArrayList<ContentProviderOperation> operations;
        if (list == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(list.size() * 2);
            Uri followUri = FollowlistUris.followUri(uid);
            // blacklist
            Uri blodUri = PeopleUris.buildBlacklistUri(uid);
            for (RelationInfoBean relationInfoBean : list) {
                // 如果关注 insert
                if (relationInfoBean.mFollowFlag == 1) {
                    operations.add(ContentProviderOperation
                            .newInsert(followUri)
                            .withValue("uk", Long.valueOf(relationInfoBean.mUK)).build());
                }
                // not include followlist
                else {
                    operations.add(ContentProviderOperation
                            .newDelete(followUri)
                            .withSelection("uk=?", new String[] {
                                    String.valueOf(relationInfoBean.mUK)
                            }).build());
                }
                // 如果黑名单
                if (relationInfoBean.mBlackFlag == 1) {
                    operations.add(ContentProviderOperation.newInsert(blodUri)
                            .withValue("uk", Long.valueOf(relationInfoBean.mUK)).build());
                } else {
                    operations.add(ContentProviderOperation
                            .newDelete(blodUri)
                            .withSelection("uk=?", new String[] {
                                    String.valueOf(relationInfoBean.mUK)
                            }).build());
                }
            }
        }
        return operations;
    }

    /**
     * For each profile, inserts a people row and then a blacklist row for the same uk; no flag is
     * checked, so every profile passed in gets a blacklist row.
     */
    ArrayList<ContentProviderOperation> buildFriendOps(List<UserProfile> users) {
        ArrayList<ContentProviderOperation> operations;
        if (users == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(users.size() * 2);
            // people list
            Uri uri = PeopleUris.buildPeopleListUri(uid);
            // blacklist
            Uri blodUri = PeopleUris.buildBlacklistUri(uid);
            for (UserProfile userProfile : users) {
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("uk", Long.valueOf(userProfile.userKey))
                        .withValue("uname", userProfile.userName)
                        .withValue("nick_name", userProfile.nickName)
                        .withValue("avatar_url", userProfile.avatarUrl)
                        .withValue("intro", userProfile.intro)
                        .withValue("third", Integer.valueOf(userProfile.thirdType)).build());
                operations.add(ContentProviderOperation.newInsert(blodUri)
                        .withValue("uk", Long.valueOf(userProfile.userKey)).build());
            }
        }
        return operations;
    }

    /**
     * Each user gets a people row and a follow row with its follow source; no flag is checked, so
     * every user passed in gets a follow row.
     */
    ArrayList<ContentProviderOperation> buildUserFollowOps(List<UserInfoBean> list) {
        ArrayList<ContentProviderOperation> operations;
        if (list == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(list.size() * 2);
            Uri uri = PeopleUris.buildPeopleListUri(uid);
            Uri followUri = FollowlistUris.followUri(uid);
            for (UserInfoBean userInfoBean : list) {
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("uk", Long.valueOf(userInfoBean.mUK))
                        .withValue("uname", userInfoBean.mUName)
                        .withValue("uname_pinyin_index", pinyinIndex(userInfoBean.mUName))
                        .withValue("nick_name", userInfoBean.mNickName)
                        .withValue("nick_name_pinyin_index", pinyinIndex(userInfoBean.mNickName))
                        .withValue("avatar_url", userInfoBean.mAvatarUrl)
                        .withValue("intro", userInfoBean.mIntro)
                        .withValue("third", userInfoBean.mThird)
                        .withValue("remark", userInfoBean.mRemark)
                        .withValue("remark_pinyin_index", pinyinIndex(userInfoBean.mRemark))
                        .build());
                operations.add(ContentProviderOperation.newInsert(followUri)
                        .withValue("uk", Long.valueOf(userInfoBean.mUK))
                        .withValue("source", Integer.valueOf(userInfoBean.getFollowSource()))
                        .build());
            }
        }
        return operations;
    }

    /**
     * Each recommendation inserts a people row and a recommend row whose source column takes
     * mFollowFlag and whose remark column takes mRemark.
     */
    ArrayList<ContentProviderOperation> buildRecommendOps(List<RecommandInfoBean> list) {
        ArrayList<ContentProviderOperation> operations;
        if (list == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(list.size() * 2);
            Uri uri = PeopleUris.buildPeopleListUri(uid);
            Uri relatedUri = PeopleUris.buildRecommendUri(uid);
            for (RecommandInfoBean recommandInfoBean : list) {
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("uk", Long.valueOf(recommandInfoBean.mUK))
                        .withValue("uname", recommandInfoBean.mUName)
                        .withValue("uname_pinyin_index", pinyinIndex(recommandInfoBean.mUName))
                        .withValue("nick_name", recommandInfoBean.mNickName)
                        .withValue("nick_name_pinyin_index", pinyinIndex(recommandInfoBean.mNickName))
                        .withValue("avatar_url", recommandInfoBean.mAvatarUrl)
                        .withValue("intro", recommandInfoBean.mIntro)
                        .withValue("third", recommandInfoBean.mThird).build());
                operations.add(ContentProviderOperation.newInsert(relatedUri)
                                .withValue("uk", Long.valueOf(recommandInfoBean.mUK))
                                .withValue("source", Integer.valueOf(recommandInfoBean.mFollowFlag))
                                .withValue("remark", recommandInfoBean.mRemark).build());
            }
        }
        return operations;
    }

    /**
     * Each new-follow message inserts a people row and a new-follow row carrying the follow flag
     * as source, plus remark, ctime, mtime and msg_id.
     */
    ArrayList<ContentProviderOperation> buildNewFollowOps(List<NewFollowMsgBean> list) {
        ArrayList<ContentProviderOperation> operations;
        if (list == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            operations = new ArrayList<ContentProviderOperation>(list.size() * 2);
            Uri uri = PeopleUris.buildPeopleListUri(uid);
            Uri relatedUri = PeopleUris.buildNewFollowUri(uid);
            for (NewFollowMsgBean newFollowMsgBean : list) {
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("uk", Long.valueOf(newFollowMsgBean.mUk))
                        .withValue("uname", newFollowMsgBean.mUName)
                        .withValue("uname_pinyin_index", pinyinIndex(newFollowMsgBean.mUName))
                        .withValue("nick_name", newFollowMsgBean.mNickName)
                        .withValue("nick_name_pinyin_index", pinyinIndex(newFollowMsgBean.mNickName))
                        .withValue("avatar_url", newFollowMsgBean.mAvatarUrl)
                        .withValue("intro", newFollowMsgBean.mIntro)
                        .withValue("third", Integer.valueOf(newFollowMsgBean.mThird)).build());
                operations.add(ContentProviderOperation.newInsert(relatedUri)
                        .withValue("uk", Long.valueOf(newFollowMsgBean.mUk))
                        .withValue("source", Integer.valueOf(newFollowMsgBean.mFollowFlag))
                        .withValue("remark", newFollowMsgBean.mRemark)
                        .withValue("ctime", Long.valueOf(newFollowMsgBean.mCTime))
                        .withValue("mtime", Long.valueOf(newFollowMsgBean.mMTime))
                        .withValue("msg_id", Long.valueOf(newFollowMsgBean.mMsgId))
                        .build());
            }
        }
        return operations;
    }

    /**
     * Inserts a people row and a group-member row for each user, then, when the last user's group
     * id is positive, one conversation load-time row stamped with the current time. A null list
     * gives an empty list.
     */
    ArrayList<ContentProviderOperation> buildGroupMemberOps(List<GroupUserInfoBean> users) {
        ArrayList<ContentProviderOperation> operations;
        if (users == null) {
            operations = new ArrayList<ContentProviderOperation>(0);
        } else {
            int size = users.size();
            operations = new ArrayList<ContentProviderOperation>(size * 2);
            Uri uri = PeopleUris.buildPeopleListUri(uid);
            Uri groupPeopleUri = null;
            long groupId = 0;
            int i = 0;
            for (GroupUserInfoBean userInfoBean : users) {
                // groupId keeps the last user's group, so a list that mixes groups stamps the load
                // time of that group only.
                groupId = userInfoBean.mGroupId;
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("uk", Long.valueOf(userInfoBean.mUK))
                        .withValue("uname", userInfoBean.mUName)
                        .withValue("uname_pinyin_index", pinyinIndex(userInfoBean.mUName))
                        .withValue("nick_name", userInfoBean.mNickName)
                        .withValue("nick_name_pinyin_index", pinyinIndex(userInfoBean.mNickName))
                        .withValue("avatar_url", userInfoBean.mAvatarUrl)
                        .withValue("intro", userInfoBean.mIntro)
                        .withValue("third", userInfoBean.mThird)
                        .build());
                // only the last member notifies observers
                groupPeopleUri = i == size - 1 ? GroupPeopleUris.buildPeopleUri(userInfoBean.mGroupId, uid) :
                        GroupPeopleUris.buildPeopleUriWithoutNotify(userInfoBean.mGroupId, uid);
                // An empty name card becomes null on the bean, so name_card stores null rather
                // than an empty string and pinyinIndex is called with null.
                if(TextUtils.isEmpty(userInfoBean.mGroupNameCard)) {
                    userInfoBean.mGroupNameCard = null;
                }
                operations.add(ContentProviderOperation.newInsert(groupPeopleUri)
                                .withValue("uk", Long.valueOf(userInfoBean.mUK))
                                .withValue("role", userInfoBean.mRole)
                                .withValue("status", userInfoBean.mStatus)
                                .withValue("group_id", Long.valueOf(userInfoBean.mGroupId))
                                .withValue("name_card", userInfoBean.mGroupNameCard)
                                .withValue("name_card_pinyin_index", pinyinIndex(userInfoBean.mGroupNameCard))
                                .withValue("ctime", userInfoBean.mCTime)
                                .build());
                i++;
            }
            // An empty users list or a non-positive group id writes no load-time row.
            if (groupId > 0) {
                operations.add(ContentProviderOperation.newInsert(
                                ConversationUris.loadDetailTimeUri(uid, groupId))
                                .withValue("group_id_conversation_uk",
                                        Long.valueOf(groupId))
                                .withValue("conversation_type",
                                        Integer.valueOf(1))
                                .withValue("load_time",
                                        Long.valueOf(System.currentTimeMillis())).build());
            }
        }
        return operations;
    }
}
