/*
 * Schedules personal-page, follow and album requests for the signed-in account. Each method that
 * builds a job reads the current bduss and uid from the AccountUtils singleton and passes them to
 * the inherited validateRequest. Only when that returns true does it pack context, receiver, uid
 * and bduss into a ServiceParams and hand a new job, built with the request's own arguments, to
 * the scheduler from getSchedulerManager. Credentials are read fresh on every call, and the class
 * keeps no state of its own. Two static checks read result bundles, and the trailing methods are
 * aliases that forward to the request methods.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;

/**
 * Every member is static, and the class extends ServiceHelper only to reach validateRequest,
 * getSchedulerManager and hasNetworkError.
 */
public class PersonalPageService extends ServiceHelper {
    
    /**
     * Like getMyUk, this request takes nothing beyond the account credentials.
     */
    public static void getHotUserType(Context context, ResultReceiver resultReceiver) {
        // Both values are read at call time, so a job scheduled after an account switch carries
        // the new account's credentials.
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        // When validation fails, the method returns without scheduling a job, and this class sends
        // nothing to the receiver itself.
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            // ServiceParams takes uid before bduss, the reverse of the order they are read in.
            // Both are Strings, so swapping them would still compile.
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new GetHotUserTypeJob(params));
        }
    }
    
    /**
     * start and pageSize are not range-checked here; zero or negative values reach the job
     * unchanged.
     */
    public static void getDynamicFeedList(Context context, ResultReceiver resultReceiver, int start, int pageSize) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            // This uses the two-int constructor of GetDynamicFeedListJob. Adding a long here would
            // select the timed constructor, the one the other getDynamicFeedList uses.
            getSchedulerManager(context).execute(new GetDynamicFeedListJob(params, start, pageSize));
        }
    }
    
    /**
     * The three ints go to the job in the same order they arrive: start, pageSize, userType.
     */
    public static void getHotUserList(Context context, ResultReceiver resultReceiver, int start, int pageSize, int userType) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new GetHotUserListJob(params, start, pageSize, userType));
        }
    }
    
    /**
     * Use this overload when a lastTime value is available; otherwise the two-int version above
     * builds the job without one.
     */
    public static void getDynamicFeedList(Context context, ResultReceiver resultReceiver, int start, int pageSize, long lastTime) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            // This is the same job class as in the other getDynamicFeedList, built through the
            // overload with a long lastTime. Java picks the constructor from the argument count and types.
            getSchedulerManager(context).execute(new GetDynamicFeedListJob(params, start, pageSize, lastTime));
        }
    }
    
    /**
     * sinceTime is a long, unlike the int selectors elsewhere in this class. It is passed to the
     * job unchanged.
     */
    public static void getRefreshCount(Context context, ResultReceiver resultReceiver, long sinceTime, boolean forceRefresh) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new GetRefreshCountJob(params, sinceTime, forceRefresh));
        }
    }
    
    /**
     * followedUk is not checked for null or empty here; any check is left to validateRequest or
     * the job.
     */
    public static void requestAddFollow(Context context, ResultReceiver resultReceiver, String followedUk) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new AddFollowJob(params, followedUk));
        }
    }
    
    /**
     * This has the same uk, start, limit shape as getFollowList, but it schedules GetFansListJob.
     */
    public static void getFansList(Context context, ResultReceiver resultReceiver, String uk, int start, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new GetFansListJob(params, uk, start, limit));
        }
    }
    
    /**
     * bOwn is an int passed after limit. getAllCategoryShareList reaches this method with its own
     * argument order.
     */
    public static void getShareList(Context context, ResultReceiver resultReceiver, String uk, int start, int limit, int bOwn) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new GetShareListJob(params, uk, start, limit, bOwn));
        }
    }
    
    public static void countShareLinks(Context context, ResultReceiver resultReceiver, String shareUk, String msgId) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new ShareLinkCountJob(params, shareUk, msgId));
        }
    }
    
    /**
     * page is a single int rather than a start/limit pair, unlike the list requests above.
     */
    public static void getAlbumOperationList(Context context, ResultReceiver resultReceiver, String albumId, String uk, int page) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            // The job takes uk before albumId, the reverse of this method's parameter order. Match
            // arguments by name, not position, when editing.
            getSchedulerManager(context).execute(new GetAlbumOperationListJob(params, uk, albumId, page));
        }
    }
    
    public static void getAlbumFileList(Context context, ResultReceiver resultReceiver, String transfer_bdstoken, String shareId, int offset, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            // The job receives shareId before transfer_bdstoken, the reverse of this method's
            // parameters, so match arguments by name when editing.
            getSchedulerManager(context).execute(new GetAlbumFileListJob(params, shareId, transfer_bdstoken, offset, limit));
        }
    }
    
    public static void getAlbumFileById(Context context, ResultReceiver resultReceiver, String transfer_bdstoken, String bdstoken, String msgId) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            // The job's order is bdstoken, msgId, transfer_bdstoken, while this method takes
            // transfer_bdstoken first. Both tokens are Strings, so a swap would not be caught by
            // the compiler.
            getSchedulerManager(context).execute(new GetAlbumFileByIdJob(params, bdstoken, msgId, transfer_bdstoken));
        }
    }
    
    public static void createAlbumTransferTask(Context context, ResultReceiver resultReceiver, String uk, String shareId, String transfer_bdstoken, String fsId, String path) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            // The job takes path third, ahead of transfer_bdstoken and fsId. Every argument is a
            // String, so only the names guard against misplacement.
            getSchedulerManager(context).execute(new CreateAlbumTransferTaskJob(params, uk, shareId, path, transfer_bdstoken, fsId));
        }
    }
    
    /**
     * localOnly is forwarded unchanged, and what it restricts is decided inside GetUserInfoJob.
     */
    public static void getUserInfo(Context context, ResultReceiver resultReceiver, String uk, boolean localOnly) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new GetUserInfoJob(params, uk, localOnly));
        }
    }
    
    /**
     * This is the only request with no extra arguments besides getHotUserType. It needs only the
     * account credentials.
     */
    public static void getMyUk(Context context, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new GetMyUKJob(params));
        }
    }
    
    /**
     * Only the target uk is sent. The signed-in side of the relation comes from the credentials in
     * params.
     */
    public static void checkRelation(Context context, ResultReceiver resultReceiver, String uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new CheckRelationJob(params, uk));
        }
    }
    
    public static void getFollowList(Context context, ResultReceiver resultReceiver, String uk, int start, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new GetFollowListJob(params, uk, start, limit));
        }
    }
    
    
    /**
     * This schedules AlbumTransferTaskCounterJob, the same job that reportAlbumFileDownload
     * reaches through this method.
     */
    public static void reportDownload(Context context, ResultReceiver resultReceiver, String uk, String shareId, String operationId) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new AlbumTransferTaskCounterJob(params, uk, shareId, operationId));
        }
    }
    
    /**
     * This is the counterpart of requestAddFollow and has the same single-uk shape.
     */
    public static void requestRemoveFollow(Context context, ResultReceiver resultReceiver, String uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, uid)) {
            ServiceParams params = new ServiceParams(context, resultReceiver, uid, bduss);
            getSchedulerManager(context).execute(new RemoveFollowJob(params, uk));
        }
    }
    
    /**
     * Personal-page jobs report a failed connection through sendNetworkError, so this checks the
     * same key.
     */
    public static boolean hasPageError(Bundle resultData) {
        // Whatever hasNetworkError returns for a null or empty bundle is what callers get here,
        // because there is no extra check.
        return hasNetworkError(resultData);
    }

    /**
     * True when the album request was answered by the server with an error of its own (an errno,
     * not a failed connection and not a ban, which carries ERROR_INFO for the account handler):
     * the album asked for is not available, as the share-link album screen also treats it.
     */
    public static boolean isAlbumNotFound(Bundle resultData) {
        // The null check comes first, so a null bundle returns false before containsKey is called.
        // For example, a bundle with only ERROR gives true. Adding ERROR_INFO gives false. A
        // bundle that hasNetworkError reports also gives false.
        return resultData != null && resultData.containsKey("com.baidu.netdisA.ERROR")
                && !resultData.containsKey("com.baidu.netdisA.ERROR_INFO")
                && !hasNetworkError(resultData);
    }

    public static void reportAlbumFileDownload(Context context, ResultReceiver resultReceiver, String uk, String albumId, String fsId) {
        // Positional forwarding passes albumId as reportDownload's shareId and fsId as its
        // operationId.
        reportDownload(context, resultReceiver, uk, albumId, fsId);
    }

    public static void transferBtFile(Context context, ResultReceiver resultReceiver, String uk, String albumId, String fsId, String path, String filename) {
        // This has no credential read of its own; createAlbumTransferTask reads and validates
        // them.
        createAlbumTransferTask(context, resultReceiver, uk, albumId, fsId, path, filename);
    }

    public static void addFollow(Context context, ResultReceiver resultReceiver, String followedUk) {
        // This is an alias for requestAddFollow, so both names schedule the same AddFollowJob.
        requestAddFollow(context, resultReceiver, followedUk);
    }

    public static void removeFollow(Context context, ResultReceiver resultReceiver, String uk) {
        // This is an alias for requestRemoveFollow, so both names schedule the same
        // RemoveFollowJob.
        requestRemoveFollow(context, resultReceiver, uk);
    }

    public static void getAllCategoryShareList(Context context, ResultReceiver resultReceiver, String uk, int start, int limit) {
        // This delegates to getShareList, which performs the credential read, validation and
        // scheduling.
        getShareList(context, resultReceiver, uk, 0, start, limit);
    }
    
}
