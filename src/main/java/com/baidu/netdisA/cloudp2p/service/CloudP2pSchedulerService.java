/*
 * Routes cloud peer-to-peer requests that arrive as Android intents to background jobs on one
 * shared PriorityJobScheduler. handleIntent drops null input, and drops any request while logged
 * out or whose token extra differs from the current account's token. For the rest it reads the uid
 * and result receiver, matches the action against a fixed chain of strings, and builds the
 * matching job from the context, intent, receiver, token and uid. Each job is added through one of
 * four calls: concurrent, high, middle or low priority. List actions call removeJobs with the
 * job's name before adding the new job, and the start-up action fans out through startupJobs.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ISchedulerService;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

public class CloudP2pSchedulerService implements ISchedulerService {
    /**
     * Shared by every dispatch in this class; the constructor is its only source, and each job is
     * handed to it with no further reference kept here.
     */
    private final PriorityJobScheduler scheduler;

    public CloudP2pSchedulerService(PriorityJobScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Mutable public statics, unlike the literal actions below, so the local-send and send
     * branches match whatever these hold when handleIntent runs.
     */
    public static String sendAction = "com.baidu.netdisA.ACTION_SEND";
    public static String sendLocalAction = "com.baidu.netdisA.ACTION_SEND_LOCAL";

    /**
     * Start-up batch. Only UploadRecommendJob and GroupsStatusJob get the caller's receiver. The
     * other jobs get null or build their own Intent, so the caller hears back from just those two.
     */
    private void startupJobs(Context context, String bduss, String uid, ResultReceiver cb) {
        scheduler.addConcurrentJob(new FollowListJob(context, new Intent(), null, bduss, uid));
        scheduler.addMiddlePriorityJob(new ListPeopleUnReadMsgJob(context, -1L, bduss, uid, "startup"));

        // A fresh Intent carries FORCE_REFRESH true, so this group list runs without any extras
        // from the caller's start-up intent.
        scheduler.addLowPriorityJob(new ListGroupsJob(context, new Intent().putExtra("com.baidu.netdisA.FORCE_REFRESH", true), null, bduss, uid));
        // Group id 0L is put in a new Intent instead of taking one from the caller, so this unread
        // fetch is not tied to a group the caller named.
        scheduler.addLowPriorityJob(new ListGroupUnreadMsgsJob(context, new Intent().putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0L), null, bduss, uid, "startup"));

        // Same job type as the middle-priority one above, with a different fixed id and placed on
        // the concurrent lane; both are tagged "startup".
        scheduler.addConcurrentJob(new ListPeopleUnReadMsgJob(context, 2890734439L, bduss, uid, "startup"));
        scheduler.addConcurrentJob(new UploadRecommendJob(context, null, cb, bduss, uid));

        // The same job classes are reached later by ACTION_LIST_NEW_FOLLOW_MSG and
        // ACTION_GET_GROUPS_STATUS; here they get an empty intent or the start-up receiver.
        scheduler.addMiddlePriorityJob(new GetNewFollowJob(context, new Intent(), null, bduss, uid));
        scheduler.addMiddlePriorityJob(new GroupsStatusJob(context, cb, bduss, uid));
    }

    @Override
    public void handleIntent(Intent intent, Context context) {
        // Null input returns at once, with no job and no call to any receiver.
        if (intent == null || context == null) {
            return;
        }

        // A missing token extra counts as the current account in the check below. Such requests
        // pass the check, and their jobs then receive a null token.
        String bduss = intent.getStringExtra("com.baidu.netdisA.extra.BDUSS");
        String action = intent.getAction();

        // Only handle requests of the current, logged-in account
        if ((bduss == null || bduss.equals(AccountUtils.getInstance().getBduss())) && AccountUtils.getInstance().isLogin()) {

            // Read only after the account check. cb may be null when the extra is absent, and each
            // job gets it as is.
            String uid = intent.getStringExtra("com.baidu.netdisA.extra.UID");
            ResultReceiver cb = intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");

            // Branches are tested top to bottom and only the first match runs. Because each
            // literal calls equals, a null action matches nothing. An unknown action also ends
            // with no job and no reply.
            if ("com.baidu.netdisA.ACTION_ACCOUNT_SWITCH_GET".equals(action)) {

                // Account-switch get and set both go to the middle lane with the full caller
                // intent.
                scheduler.addMiddlePriorityJob(new AccountSwitchJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_ACCOUNT_SWITCH_SET".equals(action)) {

                scheduler.addMiddlePriorityJob(new SetAccountSwitchJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_CREATE_GROUP".equals(action)) {

                scheduler.addConcurrentJob(new CreateGroupJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_SPECIAL_CREATE_GROUP".equals(action)) {

                scheduler.addConcurrentJob(new SpecialCreateGroupJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_ADD_GROUP_EMPTY_CONVERSATIONS".equals(action)) {

                scheduler.addConcurrentJob(new AddGroupEmptyConversationsJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_DELETE_GROUP".equals(action)) {

                // Deleting, joining and removing group users go to the high lane, while adding and
                // inviting users go to the middle lane.
                scheduler.addHighPriorityJob(new DeleteGroupJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_ADD_GROUP_USER".equals(action)) {

                scheduler.addMiddlePriorityJob(new AddGroupUserJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_JOIN_GROUP".equals(action)) {

                scheduler.addHighPriorityJob(new JoinToGroupJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_INVITE_USER_TO_GROUP".equals(action)) {

                scheduler.addMiddlePriorityJob(new InviteUserIntoGroupJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_REMOVE_GROUP_USER".equals(action)) {

                scheduler.addHighPriorityJob(new RemoveGroupUserJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_COLLECT_GROUP".equals(action)) {

                // Collecting a group goes to the low lane; CollectGroupJob reads the group id and
                // type from this intent.
                scheduler.addLowPriorityJob(new CollectGroupJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_SET_GROUP_INFO".equals(action)) {

                scheduler.addMiddlePriorityJob(new SetGroupInfoJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_GET_GROUP_INFO".equals(action)) {

                scheduler.addMiddlePriorityJob(new GroupInfoJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_GET_SINGLE_GROUP_INFO".equals(action)) {

                scheduler.addLowPriorityJob(new SingleGroupInfoJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_LIST_GROUPS".equals(action)) {

                // The name passed to removeJobs is the same string the job gives its superclass
                // (as CollectGroupJob does), so earlier ListGroupsJob entries are cleared before
                // this one is added.
                scheduler.removeJobs("ListGroupsJob");

                scheduler.addConcurrentJob(new ListGroupsJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_LIST_GROUP_USER".equals(action)) {

                // Same remove-then-add pattern as the group list, keyed on "ListGroupUserJob".
                scheduler.removeJobs("ListGroupUserJob");

                scheduler.addConcurrentJob(new ListGroupUserJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_LIST_GROUP_MSG".equals(action)) {

                // The caller's intent and receiver are used here, and the job is tagged with this
                // action.
                scheduler.removeJobs("ListGroupUnreadMsgsJob");

                scheduler.addConcurrentJob(new ListGroupUnreadMsgsJob(context, intent, cb, bduss, uid, "com.baidu.netdisA.ACTION_LIST_GROUP_MSG"));

            } else if ("com.baidu.netdisA.ACTION_BATCVHLIST_GROUP_MSG".equals(action)) {

                // This shares the "ListGroupUnreadMsgsJob" name with the branch above, so either
                // action clears the other's queued jobs.
                scheduler.removeJobs("ListGroupUnreadMsgsJob");
                // The caller's intent and receiver are ignored. A new Intent with group id 0 and a
                // null receiver are used, so the caller gets no reply through cb.
                scheduler.addConcurrentJob(new ListGroupUnreadMsgsJob(context,
                        new Intent().
                                putExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_GROUP_ID", 0),
                        null, bduss, uid, "com.baidu.netdisA.ACTION_BATCVHLIST_GROUP_MSG"));

            } else if ("com.baidu.netdisA.ACTION_LIST_GROUP_SHARE".equals(action)) {

                // Share listings follow the remove-then-add pattern, each keyed on its own job
                // name.
                scheduler.removeJobs("ListGroupShareJob");
                scheduler.addConcurrentJob(new ListGroupShareJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_LIST_GROUP_SHARE_FILE".equals(action)) {

                scheduler.removeJobs("ListGroupShareFileJob");
                scheduler.addConcurrentJob(new ListGroupShareFileJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_DELETE_GROUP_MSGS".equals(action)) {

                scheduler.addConcurrentJob(new DeleteGroupMsgJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_SET_MSG_READ".equals(action)) {

                // Marking messages read queues two jobs: one for people messages with -1L and one
                // for group messages with null. Neither gets the intent or receiver.
                scheduler.addMiddlePriorityJob(new SetAllPeopleMsgReadJob(context, bduss, uid, -1L));

                scheduler.addMiddlePriorityJob(new SetAllGroupMsgReadJob(context, bduss, uid, null));

            } else if ("com.baidu.netdisA.ACTION_LIST_UNREAD_MSG".equals(action)) {

                // Only the action tag is passed on; the caller's intent and receiver are not used.
                scheduler.addConcurrentJob(new ListPeopleUnReadMsgJob(context, -1L, bduss, uid, "com.baidu.netdisA.ACTION_LIST_UNREAD_MSG"));

            } else if ("com.baidu.netdisA.ACTION_GET_FOLLOW_LIST".equals(action)) {

                scheduler.addConcurrentJob(new FollowListJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_SET_USERINFO".equals(action)) {

                // Setting user info, fetching self info and following changes go to the high lane;
                // plain user-info reads go to the middle lane.
                scheduler.addHighPriorityJob(new SetUserInfoJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_GET_USERINFO".equals(action)) {

                scheduler.addMiddlePriorityJob(new UserInfoJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_GET_USERINFO_WAP".equals(action)) {

                scheduler.addMiddlePriorityJob(new UserInfoFromUkJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_GET_SELFINFO".equals(action)) {

                scheduler.addHighPriorityJob(new SelfInfoJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_ADD_FOLLOW".equals(action)) {

                scheduler.addHighPriorityJob(new AddFollowJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_CANCEL_FOLLOW".equals(action)) {

                scheduler.addHighPriorityJob(new CancelFollowJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_GET_SHARE_STREAMING_URL".equals(action)) {

                scheduler.addMiddlePriorityJob(new ShareStreamingUrlJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_CHECK_RELATION".equals(action)) {

                scheduler.addMiddlePriorityJob(new CheckRelationJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_DIFF_RELATION".equals(action)) {

                scheduler.addConcurrentJob(new DiffRelationJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_SEND_MSG_SHARE".equals(action)) {

                // Sending a message share goes to the high lane alongside the other send and
                // delete actions.
                scheduler.addHighPriorityJob(new SendMsgShareJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_UPDATE_REMARK".equals(action)) {

                scheduler.addMiddlePriorityJob(new UpdateRemarkJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_BLOCK_RELATION".equals(action)) {

                scheduler.addMiddlePriorityJob(new BlockRelationJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_UNBLOCK_RELATION".equals(action)) {

                scheduler.addMiddlePriorityJob(new UnblockRelationJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_DIFF_SHARE".equals(action)) {

                scheduler.addConcurrentJob(new DiffShareJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_CANCEL_SHARE".equals(action)) {

                scheduler.addMiddlePriorityJob(new CancelShareJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_ADD_RECOMMAND".equals(action)) {

                scheduler.addMiddlePriorityJob(new AddRecommandJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_GET_RECOMMAND".equals(action)) {

                scheduler.addLowPriorityJob(new GetRecommandJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_SEARCH_USER".equals(action)) {

                scheduler.addMiddlePriorityJob(new SearchUserJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_SEARCH_CONTACTS".equals(action)) {

                scheduler.addConcurrentJob(new MatchingContactsJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_LIST_MSG_FIELS".equals(action)) {

                // Message-file listing clears earlier ListMsgFilesJob entries, but the batch
                // variant at ACTION_BATCH_LIST_MSG_FIELS adds without clearing.
                scheduler.removeJobs("ListMsgFilesJob");

                scheduler.addConcurrentJob(new ListMsgFilesJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_LIST_BLACK_RELATION".equals(action)) {

                scheduler.addConcurrentJob(new ListBlackRelationJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_DELETE_MSGSHARE".equals(action)) {

                scheduler.addHighPriorityJob(new DeleteMsgShareJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_TRANSFER_SHARE".equals(action)) {

                scheduler.addConcurrentJob(new TransferShareJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_GET_DIRECTORY_SHARE_FILES".equals(action)) {

                scheduler.addConcurrentJob(new DirectoryShareFilesJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_START_UP".equals(action)) {

                // The token, uid and receiver are passed on, but not the intent; startupJobs
                // builds its own intents where needed.
                startupJobs(context, bduss, uid, cb);

            } else if (sendLocalAction.equals(action)) {

                // Local insert and network send are separate actions, and both use the high lane.
                scheduler.addHighPriorityJob(new InsertLocalMsgJob(context, intent, cb, bduss, uid));

            } else if (sendAction.equals(action)) {

                scheduler.addHighPriorityJob(new SendMsgJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_GROUP_MAKEREAD".equals(action)) {

                // Same group read job as in ACTION_SET_MSG_READ, but alone and on the low lane.
                scheduler.addLowPriorityJob(new SetAllGroupMsgReadJob(context, bduss, uid, null));

            } else if ("com.baidu.netdisA.ACTION_ALL_LIST_MSG".equals(action)) {

                scheduler.addLowPriorityJob(new ListAllUnreadMsgsJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_GET_SHARE_VIDEO_DURATION".equals(action)) {

                scheduler.addLowPriorityJob(new ShareVideoDurationJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_GET_MESSAGE_FILE_SHARE_INFO".equals(action)) {

                scheduler.addHighPriorityJob(new MessageFileShareInfoJob(context, intent, cb, bduss, uid));

            } else if ("com.baidu.netdisA.ACTION_DELETE_AND_SET_MSG_READ".equals(action)) {
                // No receiver is passed, so this action cannot report back through cb.
                scheduler.addHighPriorityJob(new DeleteAndMakeMsgReadJob(context, intent, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_BATCHTRANSFER_MSG_AND_TAG".equals(action)) {
                scheduler.addConcurrentJob(new BatchTransferMsgAndTagJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_QUERY_BATCHTRANSFER_STATUS".equals(action)) {
                scheduler.addLowPriorityJob(new QueryBatchTransferStatusJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_GET_CATEGORY_LIST".equals(action)) {
                scheduler.addConcurrentJob(new CategoryListJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_GET_CATEGORY_MSG_DETAIL".equals(action)) {
                scheduler.addConcurrentJob(new CategoryMsgDetailJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_CREATE_CATEGORY_TAG".equals(action)) {
                // All tag edits (create, rename, move, remove) go to the high lane, while tag and
                // category listings run concurrently.
                scheduler.addHighPriorityJob(new CreateTagJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_MODIFY_TAG_NAME".equals(action)) {
                scheduler.addHighPriorityJob(new ModifyTagNameJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_MOVE_TAG_AND_MSG".equals(action)) {
                scheduler.addHighPriorityJob(new MoveTagAndMsgJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_REMOVE_TAG_AND_MSG".equals(action)) {
                scheduler.addHighPriorityJob(new RemoveTagAndMsgJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_GET_CATEGORY_TAG_LIST".equals(action)) {
                scheduler.addConcurrentJob(new ShareTagListJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_BATCH_LIST_MSG_FIELS".equals(action)) {
                scheduler.addConcurrentJob(new BatchListMsgFilesJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_QUERY_BATCHTRANSFER_MSG_COUNT_IN_TAG".equals(action)) {
                scheduler.addLowPriorityJob(new QueryBatchTransferMsgCountInTagJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_MODIFY_GROUP_NAME_CARD".equals(action)) {
                scheduler.addMiddlePriorityJob(new ModifyGroupNameCardJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_LIST_NEW_FOLLOW_MSG".equals(action)) {
                // Same job as at start-up, but with the caller's intent and receiver instead of an
                // empty intent and null.
                scheduler.addMiddlePriorityJob(new GetNewFollowJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_SET_NEW_FOLLOW_STATUS".equals(action)) {
                // Only the context, token and uid are passed; the caller's intent and receiver are
                // not used.
                scheduler.addMiddlePriorityJob(new SetNewFollowMsgReadJob(context, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_SEND_SYSTEM_MESSAGE".equals(action)) {
                scheduler.addMiddlePriorityJob(new SendSysMsgJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_GET_CAPTCHA".equals(action)) {
                scheduler.addMiddlePriorityJob(new CaptchaJob(context, intent, cb, bduss, uid));
            } else if ("com.baidu.netdisA.ACTION_GET_GROUPS_STATUS".equals(action)) {
                // Same job and lane as in the start-up batch, here with this request's receiver.
                scheduler.addMiddlePriorityJob(new GroupsStatusJob(context, cb, bduss, uid));
            }
        } else {
            // Requests rejected by the account check queue nothing and send no reply on the
            // receiver.
            StringBuilder logstr = new StringBuilder();
            logstr.append(action).append(" cancel");
        }
    }
}
