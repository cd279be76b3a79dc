/*
 * Turns each personal-page or file-metadata request into one blocking call: each method constructs
 * a fresh PersonalPageNetdiskApi (or a CloudFileApi in fetchFileMeta) from bduss and uid, invokes
 * one request method on it and returns that value. The class has no fields, so no client, session
 * or cache is shared between calls, and the methods may be called in any order. Jobs such as
 * RemoveFollowJob and ShareLinkCountJob reach it through their api field and turn the return value
 * into a result code. RemoteException and IOException are declared and pass through to the job
 * unchanged.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.personalpage.io.PersonalPageNetdiskApi;
import com.baidu.netdisA.share.personalpage.io.model.AlbumFileInfo;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationList;
import com.baidu.netdisA.share.personalpage.io.model.FansInfo;
import com.baidu.netdisA.share.personalpage.io.model.Feed;
import com.baidu.netdisA.share.personalpage.io.model.FeedFile;
import com.baidu.netdisA.share.personalpage.io.model.FollowInfo;
import com.baidu.netdisA.share.personalpage.io.model.HotUserInfo;
import com.baidu.netdisA.share.personalpage.io.model.HotUserType;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Synchronous wrappers around PersonalPageNetdiskApi and CloudFileApi. Each method builds a new
 * client from bduss and uid for a single call. The listed exceptions become a default return value
 * (null, false, -1 or a fixed pair), so jobs branch on the result instead of handling exceptions.
 * Other runtime exceptions still reach the caller.
 */
public class PersonalPageSyncApi {
    /**
     * Returns -1 when a listed exception is thrown, otherwise the count from getRefreshCount as
     * is. The uk sent as the third argument comes from AccountUtils, not from the bduss parameter.
     */
    int fetchRefreshCount(String bduss, String uid, long refreshTime, boolean isFlfAlbum) throws RemoteException, IOException {
        int changeCount = -1;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            // The second argument is fixed at -1L, and the uk is read from the AccountUtils
            // singleton at call time, so a uk change there affects the next call without any
            // parameter change here.
            changeCount = api.getRefreshCount(refreshTime, -1L, AccountUtils.getInstance().getPersonalPageUk(), isFlfAlbum);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return changeCount;
    }

    /**
     * Catches only five exception types, not seven: an UnsupportedOperationException reaches the
     * caller, and an UnsupportedEncodingException, being a subclass of IOException, leaves through
     * the declared IOException instead of producing null.
     */
    GetMetaResponse fetchFileMeta(final List<String> files, String bduss, String uid) throws RemoteException, IOException {
        GetMetaResponse metas = null;
        try{
            CloudFileApi api = new CloudFileApi(bduss, uid);
            // The list and the false flag go to getFileMetas unchanged; null results either from a
            // caught exception or from getFileMetas itself returning null.
            metas = api.getFileMetas(files, false);
        }catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
        }
        return metas;
    }

    /**
     * The only public wrapper here, so code outside this package can call it; a null result does
     * not tell a caught exception apart from getAlbumFileById returning null.
     */
    public AlbumFileInfo fetchAlbumFile(String bduss, String uid, String albumId, String fileId, String targetUk) throws RemoteException, IOException {
        AlbumFileInfo result = null;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            result = api.getAlbumFileById(albumId, fileId, targetUk);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return result;
    }

    /**
     * Returns the uk reported by getMyUK, or null when a listed exception is caught; callers
     * needing a uk must null-check before using it.
     */
    String fetchMyUk(String bduss, String uid) throws RemoteException, IOException {
        String myUk = null;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            myUk = api.getMyUK();
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return myUk;
    }

    /**
     * Forwards the four task fields in their given order and returns the id the call produced, or
     * null on a caught exception, so a null id means no task id is available to the caller.
     */
    String createAlbumTransferTask(String bduss, String uid, String albumId, String uTk, String albumName, String flfPath) throws RemoteException, IOException {
        String id = null;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            id = api.createAlbumTransferTask(albumId, uTk, albumName, flfPath);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return id;
    }

    /**
     * start and limit pass through unchanged, so any paging arithmetic belongs to the caller; a
     * caught exception yields null, not an empty list, so a null check must come before iteration.
     */
    ArrayList<FeedFile> fetchAlbumFiles(String bduss, String uid, String albumId, String creator, int start, int limit) throws RemoteException, IOException {
        ArrayList<FeedFile> metas = null;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            metas = api.getAlbumFileList(albumId, creator, start, limit);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return metas;
    }

    /**
     * category is forwarded as a plain int with no range check here; null comes back when a listed
     * exception is caught.
     */
    List<HotUserInfo> fetchHotUsers(String bduss, String uid, int start, int count, int category) throws RemoteException, IOException {
        List<HotUserInfo> infos = null;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            infos = api.getHotUserList(start, count, category);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return infos;
    }

    /**
     * minTimeStamp passes to getDynamicFeedList unchanged alongside start and count; the result is
     * null after a caught exception.
     */
    List<Feed> fetchDynamicFeeds(String bduss, String uid, int start, int count, long minTimeStamp) throws RemoteException, IOException {
        List<Feed> feeds = null;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            feeds = api.getDynamicFeedList(start, count, minTimeStamp);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return feeds;
    }

    /**
     * All five query arguments reach getShareList in the same order, unvalidated; null signals a
     * caught exception.
     */
    List<Feed> fetchShares(String bduss, String uid, int type, String queryUk, int category, int start, int limit) throws RemoteException, IOException {
        List<Feed> feeds = null;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            feeds = api.getShareList(type, queryUk, category, start, limit);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return feeds;
    }

    /**
     * Paged by beginCount and fetchNum for mainUk; fetchFollows below has the same shape against
     * getFollowList.
     */
    List<FansInfo> fetchFans(String bduss, String uid, String mainUk, int beginCount, int fetchNum) throws RemoteException, IOException {
        List<FansInfo> fansInfos = null;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            fansInfos = api.getFansList(mainUk, beginCount, fetchNum);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return fansInfos;
    }

    /**
     * false covers both addFollow returning false and a caught exception, so a caller cannot tell
     * them apart from the return value alone.
     */
    boolean addFollow(String bduss, String uid, String uTk) throws RemoteException, IOException {
        boolean succ = false;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            succ = api.addFollow(uTk);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return succ;
    }

    /**
     * Same pattern as addFollow: false on either a false result from shareLinkCount or a caught
     * exception.
     */
    boolean countShareLinks(String bduss, String uid, String dLink, String title) throws RemoteException, IOException {
        boolean succ = false;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            succ = api.shareLinkCount(dLink, title);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return succ;
    }

    Pair<Boolean, Integer> checkRelation(String bduss, String uid, String albumId) throws RemoteException, IOException {
        // Preset to (false, 0) rather than null so callers can read first and second without a
        // null check; a caught exception therefore looks the same as a real answer of (false, 0).
        Pair<Boolean, Integer> result = new Pair<Boolean, Integer>(false, 0);
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            // If checkRelation itself returns null, that null replaces the preset pair and is what
            // gets returned.
            result = api.checkRelation(albumId);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return result;
    }

    /**
     * creater, from, itemPerPage and position go to getAlbumOperationList in the same order; null
     * marks a caught exception.
     */
    AlbumOperationList fetchAlbumOperations (String bduss, String uid, String creater, String from, int itemPerPage,int position) throws RemoteException, IOException {
        AlbumOperationList operationList = null;
        try
        {
            PersonalPageNetdiskApi api=new PersonalPageNetdiskApi(bduss, uid);
            operationList=api.getAlbumOperationList(creater, from, itemPerPage, position);

        }
        catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return operationList;
    }


    /**
     * Takes no query parameters beyond the credentials; null is returned when a listed exception
     * is caught.
     */
    ArrayList<HotUserType> fetchHotUserTypes(String bduss, String uid) throws RemoteException, IOException {
        ArrayList<HotUserType> types = null;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            types = api.getHotUserType();
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return types;
    }

    /**
     * Mirror of fetchFans against the follow list; null on a caught exception.
     */
    List<FollowInfo> fetchFollows(String bduss, String uid, String mainUk, int beginCount, int fetchNum) throws RemoteException, IOException {
        List<FollowInfo> followInfos = null;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            followInfos = api.getFollowList(mainUk, beginCount, fetchNum);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return followInfos;
    }

    /**
     * Returns whatever albumTrasferTaskCounter reports, or false when a listed exception is
     * caught, so false alone does not show why.
     */
    boolean countAlbumTransferTasks(String bduss, String uid, String albumTitle, String filePath,
                                    String creater) throws RemoteException, IOException {
        boolean succ = false;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            succ = api.albumTrasferTaskCounter(albumTitle, filePath, creater);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return succ;
    }

    /**
     * uTk is passed to getUserInfo unchanged; null is returned after a caught exception.
     */
    UserInfo fetchUserInfo(String bduss, String uid, String uTk) throws RemoteException, IOException {
        UserInfo info = null;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            info = api.getUserInfo(uTk);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return info;
    }

    /**
     * The final modifiers on bduss and uid have no effect on behaviour; RemoveFollowJob maps the
     * false default to result code 2.
     */
    boolean removeFollow(final String bduss, final String uid, String uTk) throws RemoteException, IOException {
        boolean succ = false;
        try {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            succ = api.removeFollow(uTk);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e) {
        }
        return succ;
    }

    /**
     * Unlike checkRelation, the default here is null, so callers must null-check before reading
     * the pair.
     */
    Pair<Boolean, ArrayList<InfoResponse>> queryAlbumTransfers(String bduss, String uid,
            String dLinks) throws RemoteException, IOException {
        Pair<Boolean, ArrayList<InfoResponse>> result = null;
        try
        {
            PersonalPageNetdiskApi api = new PersonalPageNetdiskApi(bduss, uid);
            // dLinks is a single String handed unchanged to queryAlbumTransferTask; no splitting
            // or validation happens here.
            result = api.queryAlbumTransferTask(dLinks);
        }
        catch(KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException | JSONException e)
        {

        }
        return result;
    }
}
