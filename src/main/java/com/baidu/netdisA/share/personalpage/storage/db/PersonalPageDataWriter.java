/*
 * Writes personal-page data into a content provider under paths scoped by userId: feeds with their
 * files and album operations, fans, follows, hot users, hot-user categories and user info. Most
 * write methods build a list of ContentProviderOperation objects and pass it to applyOperations,
 * which sends it as one applyBatch call to PersonalPageContract.authority. Success is reported
 * when the batch returns a non-empty result array. The replace methods put a delete of the target
 * URI at the head of the same batch, so old rows are removed before the new inserts run; the save
 * methods only insert. Single-row updates and deletes go straight through the ContentResolver and
 * report whether any row changed.
 */
package com.baidu.netdisA.share.personalpage.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationInfo;
import com.baidu.netdisA.share.personalpage.io.model.FansInfo;
import com.baidu.netdisA.share.personalpage.io.model.Feed;
import com.baidu.netdisA.share.personalpage.io.model.FeedFile;
import com.baidu.netdisA.share.personalpage.io.model.FollowInfo;
import com.baidu.netdisA.share.personalpage.io.model.HotUserInfo;
import com.baidu.netdisA.share.personalpage.io.model.HotUserType;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PersonalPageDataWriter {
    /**
     * Set once in the constructor and passed to every URI builder in this class, so one writer
     * only ever touches one user's data.
     */
    private String userId;

    public PersonalPageDataWriter(String userId) {
        this.userId = userId;
    }

    /**
     * Sends one update that sets feed_id to "empty" on the databases URI. No selection is given,
     * so the rows touched are whatever the provider maps that URI to. Every exception is swallowed
     * and the method returns nothing, so callers cannot tell whether the update applied.
     */
    public void resetFeedPlaceholder(Context ctx) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);

        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
                DatabasesUri.buildDatabasesUri(userId)).withValue(
                "feed_id", "empty");
        operations.add(builder.build());
        try {
            ctx.getContentResolver().applyBatch(PersonalPageContract.authority, operations);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Sets relation on the row whose uk matches, inside ownerUk's fans list. Returns true only if
     * at least one row was updated; a uk that is not cached gives false.
     */
    public boolean updateRelation(Context ctx, String ownerUk, String uk, int newAttention) {
        ContentValues values = new ContentValues();
        values.put("relation", newAttention);
        Uri uri = UserFansUri.buildFansUri(userId, ownerUk);
        return ctx.getContentResolver().update(uri, values,
                "uk=?", new String[]{uk}) > 0;
    }

    /**
     * Same as updateRelation, but it targets ownerUk's follow list instead of the fans list.
     */
    public boolean updateRelationByFollowUk(Context ctx, String ownerUk, String uk,
                                            int newAttention) {
        ContentValues values = new ContentValues();
        values.put("relation", newAttention);
        Uri uri = UserFollowerUri.buildFollowerUri(userId, ownerUk);
        return ctx.getContentResolver().update(uri, values, "uk=?",
                new String[]{uk}) > 0;
    }

    /**
     * Updates relation for a uk inside one hot-user category. A uk cached under another category
     * is not touched.
     */
    public boolean updateRelationByUk(Context ctx, String uk, int category, int newAttention) {
        ContentValues values = new ContentValues();
        values.put("relation", newAttention);
        Uri uri = HotUserUri.buildCategoryUri(userId, category);
        return ctx.getContentResolver().update(uri, values, "uk=?",
                new String[]{uk}) > 0;
    }

    /**
     * delete follower of ownerUk
     */
    public boolean deleteFollowsByOwner(Context ctx, String ownerUk) {
        // With a null selection and null args, the delete covers every row this owner URI
        // addresses. Returns true only if at least one row was removed.
        Uri uri = UserFollowerUri.buildFollowerUri(userId, ownerUk);
        return ctx.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * delete fans of ownerUk
     */
    public boolean deleteFansByOwner(Context ctx, String ownerUk) {
        // Same as deleteFollowsByOwner, but for the fans URI of ownerUk.
        Uri uri = UserFansUri.buildFansUri(userId, ownerUk);
        return ctx.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Starts from an empty batch, so feeds are added on top of the cached ones without clearing
     * them first.
     */
    public boolean saveFeeds(Context ctx, String dynamicUk, List<Feed> feeds) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        return saveFeedsWithFiles(ctx, dynamicUk, feeds, operations);
    }

    /**
     * The delete goes in first so it runs before the inserts added by saveFeedsWithFiles. With an
     * empty listFeeds the batch holds only this delete: the cached feeds for dynamicUk are cleared
     * and the call can still return true. The argument order here (list, then uk) is the reverse
     * of saveFeeds.
     */
    public boolean replaceFeeds(Context ctx, List<Feed> listFeeds, String dynamicUk) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                FeedUri.buildSharelistUri(userId, dynamicUk));
        operations.add(builder.build());
        return saveFeedsWithFiles(ctx, dynamicUk, listFeeds, operations);
    }

    /**
     * Same replace pattern for the dynamic (follow) feed list. The delete of the dynamic feed URI
     * comes first in the batch.
     */
    public boolean replaceFollowFeeds(Context ctx, List<Feed> listFeeds) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                FeedUri.buildDynamicUri(userId));
        operations.add(builder.build());
        return saveFeedsWithFollows(ctx, listFeeds, operations);
    }

    /**
     * The capacity size + 1 covers one delete plus one insert per fan, so 3 fans make 4
     * operations. A null list throws at size(). Only JSONException is caught here. applyOperations
     * turns RemoteException and OperationApplicationException into JSONException, so those give
     * false, while runtime exceptions propagate.
     */
    public boolean replaceFans(Context ctx, List<FansInfo> listFans, String ownerUk) {
        final int size = listFans.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                size + 1);
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(UserFansUri
                .buildFansUri(userId, ownerUk));
        operations.add(builder.build());
        for (int i = 0; i < size; i++) {
            FansInfo fansInfo = listFans.get(i);
            Uri uri = UserFansUri.buildFansUri(userId, ownerUk);
            ContentProviderOperation fansInsert = buildFansInsert(uri, fansInfo, ownerUk);
            operations.add(fansInsert);
        }
        try {
            return applyOperations(ctx, operations);
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean replaceFollows(Context ctx, List<FollowInfo> listFollows, String ownerUk) {
        final int size = listFollows.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                size + 1);
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(UserFollowerUri.buildFollowerUri(userId, ownerUk));
        operations.add(builder.build());
        for (int i = 0; i < size; i++) {
            FollowInfo followInfo = listFollows.get(i);
            Uri uri = UserFollowerUri.buildFollowerUri(userId, ownerUk);
            // buildFollowInsert does not write the owner column, so it is added here. The user
            // follow table in PersonalPageDbHelper declares that column NOT NULL and uses it in
            // its unique key.
            builder = buildFollowInsert(uri, followInfo).withValue(
                    UserFollowerUri.followOwnerUkColumn, ownerUk);
            operations.add(builder.build());
        }
        try {
            return applyOperations(ctx, operations);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Replaces one category only: the delete is scoped to that category's URI. Each insert stores
     * the category argument as user_category.
     */
    public boolean replaceHotUsers(Context ctx, List<HotUserInfo> listHotUsers, int category) {
        final int size = listHotUsers.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                size + 1);

        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(HotUserUri
                .buildCategoryUri(userId, category));
        operations.add(builder.build());

        for (int i = 0; i < size; i++) {
            HotUserInfo hotUserInfo = listHotUsers.get(i);
            Uri uri = HotUserUri.buildCategoryUri(userId, category);
            ContentProviderOperation hotUserInsert = buildHotUserInsert(uri, hotUserInfo, category);
            operations.add(hotUserInsert);
        }
        try {
            return applyOperations(ctx, operations);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Clears the whole category list, then inserts one row per HotUserType with its name and
     * category. size is used only to size the list; the loop walks the list directly.
     */
    public boolean replaceHotUserCategories(Context ctx, ArrayList<HotUserType> list) {
        final int size = list.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                size + 1);
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(HotUserCategoryUri.buildCategoryUri(userId));
        operations.add(builder.build());
        for (HotUserType hotUserType : list) {
            builder = ContentProviderOperation.newInsert(HotUserCategoryUri
                    .buildCategoryUri(userId)).withValue("name",
                    hotUserType.name).withValue("category", hotUserType
                    .category);
            operations.add(builder.build());
        }
        try {
            return applyOperations(ctx, operations);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Insert-only. An empty list makes applyOperations return false without calling the resolver,
     * so false can mean either "nothing to write" or "write failed".
     */
    public boolean saveUsers(Context ctx, List<UserInfo> listUsers) {
        final int size = listUsers.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                size);
        for (int i = 0; i < size; i++) {
            UserInfo userInfo = listUsers.get(i);
            Uri uri = UserInfoUri.buildUserInfoUri(userId);
            ContentProviderOperation userInsert = buildUserInsert(uri, userInfo);
            operations.add(userInsert);
        }
        try {
            return applyOperations(ctx, operations);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Removes the cached sharelist feeds of dynamicUk through a single delete. Returns true if any
     * row went.
     */
    public boolean deleteFeed(Context ctx, String dynamicUk) {
        Uri uri = FeedUri.buildSharelistUri(userId, dynamicUk);
        return ctx.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Insert-only counterpart of replaceFollowFeeds; it starts from an empty batch with no leading
     * delete.
     */
    public boolean saveFollowFeeds(Context ctx, List<Feed> listFeed) {
        return saveFeedsWithFollows(ctx, listFeed, new ArrayList<ContentProviderOperation>());
    }

    /**
     * The owner URI is built once here and reused by every insert in saveFollowsWithOwner.
     */
    public boolean saveFollowsOf(Context ctx, List<FollowInfo> listFollows, String ownerUk) {
        Uri uri = UserFollowerUri.buildFollowerUri(userId, ownerUk);
        return saveFollowsWithOwner(uri, ownerUk, ctx, listFollows);
    }

    /**
     * Insert-only version of replaceFans. buildFansInsert still tags each row with ownerUk.
     */
    public boolean saveFans(Context ctx, List<FansInfo> listFans, String ownerUk) {
        final int size = listFans.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                size);
        for (int i = 0; i < size; i++) {
            FansInfo fansInfo = listFans.get(i);
            Uri uri = UserFansUri.buildFansUri(userId, ownerUk);
            ContentProviderOperation fansInsert = buildFansInsert(uri, fansInfo, ownerUk);
            operations.add(fansInsert);
        }
        try {
            return applyOperations(ctx, operations);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Insert-only version of replaceHotUsers. Existing rows in the category are kept.
     */
    public boolean saveHotUsers(Context ctx, List<HotUserInfo> listHotUsers, int category) {
        final int size = listHotUsers.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                size);
        for (int i = 0; i < size; i++) {
            HotUserInfo hotUserInfo = listHotUsers.get(i);
            Uri uri = HotUserUri.buildCategoryUri(userId, category);
            ContentProviderOperation hotUserInsert = buildHotUserInsert(uri, hotUserInfo, category);
            operations.add(hotUserInsert);
        }
        try {
            return applyOperations(ctx, operations);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Appends the owner column to every follow insert, as replaceFollows does, but without a
     * leading delete.
     */
    private boolean saveFollowsWithOwner(Uri uri, String ownerUk, Context ctx,
                                         List<FollowInfo> listFollows) {
        final int size = listFollows.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                size);
        for (int i = 0; i < size; i++) {
            FollowInfo followInfo = listFollows.get(i);
            ContentProviderOperation.Builder builder = buildFollowInsert(uri, followInfo)
                    .withValue(UserFollowerUri.followOwnerUkColumn, ownerUk);
            operations.add(builder.build());
        }
        try {
            return applyOperations(ctx, operations);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns false at once for an empty list, without any provider call. The two checked batch
     * exceptions are rethrown as JSONException carrying the original message, so each caller needs
     * only one catch. Success requires a non-null, non-empty result array.
     */
    private boolean applyOperations(Context ctx, ArrayList<ContentProviderOperation> operations)
            throws JSONException {
        if (!operations.isEmpty()) {
            try {
                ContentProviderResult[] results = ctx.getContentResolver().applyBatch(
                        PersonalPageContract.authority, operations);
                // Reached only after applyBatch succeeds, so the caller's list is emptied on
                // success. On an exception the list keeps its operations.
                operations.clear();
                return results != null && results.length != 0;
            } catch (RemoteException e) {
                throw new JSONException(e.getMessage());
            } catch (OperationApplicationException e) {
                throw new JSONException(e.getMessage());
            }
        } else {
            return false;
        }
    }

    /**
     * For each feed, appends in order: a feed insert, an insert for the posting user, then for
     * album feeds a delete of that feed's file list plus one insert per album operation, then one
     * insert per file. Everything goes into the caller's list after any leading operations, such
     * as the delete from replaceFeeds, and is applied as one batch. Example: feed A has 3 files;
     * feed B has 2 album operations, the first with 4 files. A gives 2+3 operations and B gives
     * 2+1+2+4, so 14 in total.
     */
    private boolean saveFeedsWithFiles(Context ctx, String dynamicUk, List<Feed> feeds,
                                       ArrayList<ContentProviderOperation> operations) {
        final int feedSize = feeds.size();
        for (int i = 0; i < feedSize; i++) {
            // add feed info
            Feed feed = feeds.get(i);
            List<FeedFile> fileList = feed.fileList;
            ContentProviderOperation.Builder builder = buildFeedInsert(
                    FeedUri.buildSharelistFeedInfoUri(userId, dynamicUk), feed);
            operations.add(builder.build());
            // add feed user
            UserInfo userInfo = new UserInfo();
            userInfo.uk = feed.uk;
            userInfo.name = feed.userName;
            userInfo.avatarURL = feed.avatarURL;
            Uri uriForFeedUser = FeedUri.buildSharelistUserInfoUri(userId, dynamicUk);
            ContentProviderOperation userInsert = buildUserInsert(uriForFeedUser, userInfo);
            operations.add(userInsert);

            // check if it's albumfeed
            if (CollectionUtils.isNotEmpty(feed.albumOperationInfos)) {
                // The delete is queued before the file inserts for this feed, so files cached
                // earlier for the same feed id are cleared before the new list is written.
                ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation.newDelete(
                        FileListUri.buildSharelistUri(userId, feed.id));
                operations.add(deleteBuilder.build());
                final int albumOptSize = feed.albumOperationInfos.size();
                for (int k = 0; k < albumOptSize; k++) {
                    Uri uriForAlbumOpt = FeedUri.buildSharelistAlbumOperationUri(userId, dynamicUk);
                    ContentProviderOperation albumBuilder = buildAlbumOperationInsert(
                            uriForAlbumOpt, feed.albumOperationInfos.get(k), feed.id);
                    operations.add(albumBuilder);
                }
                // change fileList to first fileList
                fileList = feed.albumOperationInfos.get(0).filelist;
            }
            // add FeedFileList
            if (fileList != null && fileList.size() > 0) {
                final int fileSize = fileList.size();
                for (int j = 0; j < fileSize; j++) {
                    Uri uriForSharelistFile = FeedUri.buildSharelistFileListUri(userId, dynamicUk);
                    builder = buildFeedFileInsert(uriForSharelistFile, fileList.get(j), feed.id);
                    operations.add(builder.build());
                }
            }
        }
        try {
            return applyOperations(ctx, operations);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Same sequence as saveFeedsWithFiles, but on the dynamic feed URIs, and the poster is saved
     * as a follow row instead of a user row. Null entries in feeds are skipped.
     */
    private boolean saveFeedsWithFollows(Context ctx, List<Feed> feeds,
                                         ArrayList<ContentProviderOperation> operations) {
        final int feedSize = feeds.size();
        for (int i = 0; i < feedSize; i++) {
            // add feed info
            Feed feed = feeds.get(i);
            if (feed == null) {
                continue;
            }

            List<FeedFile> fileList = feed.fileList;
            ContentProviderOperation.Builder builder = buildFeedInsert(
                    FeedUri.buildFeedInfoUri(userId), feed);
            operations.add(builder.build());

            // add follow user info
            FollowInfo followInfo = new FollowInfo();
            followInfo.uk = feed.uk;
            followInfo.followName = feed.userName;
            followInfo.avatarURL = feed.avatarURL;
            Uri uriForFollowUser = FeedUri.buildMyFollowerUri(userId);
            builder = buildFollowInsert(uriForFollowUser, followInfo);
            operations.add(builder.build());

            // check if it's albumfeed
            if (CollectionUtils.isNotEmpty(feed.albumOperationInfos)) {
                ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation.newDelete(
                        FileListUri.buildDynamicUri(userId, feed.id));
                operations.add(deleteBuilder.build());
                final int albumOptSize = feed.albumOperationInfos.size();
                for (int k = 0; k < albumOptSize; k++) {
                    Uri uriForAlbumOpt = FeedUri.buildDynamicAlbumOperationUri(userId);
                    ContentProviderOperation albumBuilder = buildAlbumOperationInsert(
                            uriForAlbumOpt, feed.albumOperationInfos.get(k), feed.id);
                    operations.add(albumBuilder);
                }
                // change fileList to first fileList
                fileList = feed.albumOperationInfos.get(0).filelist;
            }
            // add FeedFileList
            if (fileList != null && fileList.size() > 0) {
                final int fileSize = fileList.size();
                for (int j = 0; j < fileSize; j++) {
                    Uri uriForDynamicFile = FeedUri.buildDynamicFileListUri(userId);
                    builder = buildFeedFileInsert(uriForDynamicFile, fileList.get(j), feed.id);
                    operations.add(builder.build());
                }
            }
        }
        try {
            return applyOperations(ctx, operations);
        } catch (JSONException e) {
            return false;
        }
    }

    private ContentProviderOperation.Builder buildFeedInsert(Uri uriForSharelistFeedInfo,
                                                             Feed feed) {
        // Returns a Builder so callers can still add values before build(). type is always 0,
        // which both feed-info tables require because they declare it NOT NULL. album_content is
        // never written. The same builder serves both the sharelist and the dynamic feed URIs.
        return ContentProviderOperation.newInsert(uriForSharelistFeedInfo).withValue(
                "feed_category", feed.category).withValue(
                "client_type", feed.clientType).withValue(
                "dcnt", feed.downloadCount).withValue("feed_id",
                feed.id).withValue("feed_time", feed.feedTime).withValue(
                "file_count", feed.fileCount).withValue("is_public",
                feed.publik).withValue("is_third", feed.third).withValue(
                "shareid", feed.shareID).withValue("title", feed.title)
                .withValue("tcnt", feed.transferCounts).withValue(
                        "album_id", feed.albumId).withValue(
                        "cover_thumb", feed.coverThumb).withValue(
                        "description", feed.desc).withValue(
                        "type", 0).withValue(
                        "uk", feed.uk).withValue(
                        "vcnt", feed.viewCount);
    }

    /**
     * builder for filelist
     */
    public ContentProviderOperation.Builder buildFeedFileInsert(Uri uri, FeedFile file,
                                                                String feedId) {
        // feed_id is passed in separately, since it links each file row to its feed; the file
        // tables have no other link to the feed. doc_preview is not written. file_category,
        // is_dir, fsid and path are NOT NULL in both file-list tables.
        return ContentProviderOperation.newInsert(uri).withValue(
                "file_category", file.category).withValue(
                "feed_id", feedId).withValue(
                "filename", file.serverFileName).withValue(
                "is_dir", file.isDir).withValue(
                "dlink", file.dlink).withValue(
                "fsid", file.fsID).withValue(
                "path", file.path).withValue(
                "size", file.size).withValue(
                "thumburl", file.thumbURL);
    }

    private ContentProviderOperation.Builder buildFollowInsert(Uri uriForFollowUser,
                                                               FollowInfo followInfo) {
        // relation is taken from followInfo.type. The owner column is left for callers to add
        // where the target table needs it.
        return ContentProviderOperation.newInsert(uriForFollowUser).withValue(
                "follow_time", followInfo.followTime).withValue(
                "avatar_url", followInfo.avatarURL).withValue(
                "fans_count", followInfo.fansCount).withValue(
                "follow_count", followInfo.followCount).withValue(
                "intro", followInfo.intro).withValue("is_vip",
                followInfo.isVIP).withValue("user_type", followInfo.userType)
                .withValue("pubshare_count", followInfo.pubshareCount).withValue(
                        "relation", followInfo.type).withValue(
                        "uk", followInfo.uk).withValue(
                        "username", followInfo.followName);
    }

    private ContentProviderOperation buildUserInsert(Uri uriForFollowUser,
                                                     UserInfo userInfo) {
        // Unlike the feed and follow builders, this one returns a built operation. relation is not
        // written here.
        return ContentProviderOperation.newInsert(uriForFollowUser).withValue(
                "avatar_url", userInfo.avatarURL).withValue(
                "fans_count", userInfo.fansCount).withValue(
                "follow_count", userInfo.followCount).withValue(
                "intro", userInfo.intro).withValue("pubshare_count",
                userInfo.pubshareCount).withValue("uk", userInfo.uk).withValue(
                "username", userInfo.name).withValue("user_type",
                userInfo.userType).withValue("is_vip", userInfo.isVIP).build();
    }

    private ContentProviderOperation buildAlbumOperationInsert(Uri uriForFollowUser,
                                                               AlbumOperationInfo albumOperationInfo, String feedId) {
        // Album-operation rows point back to their feed only through feedid. The delete triggers
        // in PersonalPageDbHelper remove these rows by that value when the feed row is deleted.
        return ContentProviderOperation.newInsert(uriForFollowUser).withValue(
                "feedid", feedId).withValue(
                "operate_time", albumOperationInfo.operationTime).withValue(
                "update_count", albumOperationInfo.fileCount).build();
    }

    private ContentProviderOperation buildHotUserInsert(Uri uriForFollowUser,
                                                        HotUserInfo hotUserInfo, int category) {
        // user_category comes from the category argument, not from hotUserInfo, so all rows in one
        // call share it.
        return ContentProviderOperation.newInsert(uriForFollowUser).withValue(
                "avatar_url", hotUserInfo.avatarURL).withValue(
                "fans_count", hotUserInfo.fansCount).withValue(
                "follow_count", hotUserInfo.followCount).withValue(
                "intro", hotUserInfo.intro).withValue(
                "pubshare_count", hotUserInfo.pubshareCount).withValue(
                "uk", hotUserInfo.uk).withValue("username",
                hotUserInfo.hotName).withValue("user_category", category).withValue(
                "user_type", hotUserInfo.userType).withValue(
                "relation", hotUserInfo.type).withValue(
                "is_vip", hotUserInfo.isVIP).build();
    }

    private ContentProviderOperation buildFansInsert(Uri uriForFansUser, FansInfo fansInfo,
                                                     String ownerUk) {
        // ownerUk is stored as fans_owner_uk. Together with uk, this forms the fans table's unique
        // key.
        return ContentProviderOperation.newInsert(uriForFansUser).withValue(
                "follow_time", fansInfo.followTime).withValue(
                "avatar_url", fansInfo.avatarURL).withValue(
                "fans_count", fansInfo.fansCount).withValue(
                "follow_count", fansInfo.followCount).withValue(
                "intro", fansInfo.intro).withValue(
                "fans_owner_uk", ownerUk).withValue("user_type",
                fansInfo.userType).withValue("pubshare_count",
                fansInfo.pubshareCount).withValue("relation", fansInfo.type)
                .withValue("is_vip", fansInfo.isVIP).withValue(
                        "uk", fansInfo.uk).withValue(
                        "username", fansInfo.fansName).build();
    }

    /**
     * The URI addresses a single user by uk, so no selection is passed. Returns false when no
     * cached row for that uk exists.
     */
    public boolean updateFollowCount(Context ctx, String uk, int followCount) {
        ContentValues values = new ContentValues();
        values.put("follow_count", followCount);
        Uri uri = UserInfoUri.buildUserUri(userId, uk);
        return ctx.getContentResolver().update(uri, values, null, null) > 0;
    }
}
