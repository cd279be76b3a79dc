package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.base.storage.db.BaseContract;
import com.baidu.netdisA.kernel.AppBuildInfo;

import java.util.List;

public class CloudP2PContract implements BaseContract {

    /** cloud p2p provider 的 authority */
    public final static String authority = AppBuildInfo.packageName + ".cloudp2p";

    public final static Uri contentUri = Uri.parse("content"
        + "://" + authority);

    /**
     * Uri.decode undoes the Uri.encode the builders apply before appendQueryParameter encodes
     * again.
     */
    static String getBduss(Uri uri) {
        String bdussWithEncoded = uri.getQueryParameter("bduss");
        return Uri.decode(bdussWithEncoded);
    }

    static boolean isNotify(Uri uri) {
        String isNotifyValue = uri.getQueryParameter("is_notify");
        // Missing or empty means true. Any value other than "true" (ignoring case) reads as false.
        return !TextUtils.isEmpty(isNotifyValue) ? Boolean.parseBoolean(isNotifyValue) : true;
    }

    /**
     * 返回第二个路径段（会话的uk或群id），不存在时返回空串
     */
    static String getConversationId(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        return pathSegments.size() >= 2 ? pathSegments.get(1) : "";
    }

    static boolean isAggregation(Uri uri) {
        String isAggregationValue = uri.getQueryParameter("is_aggregation");
        return !TextUtils.isEmpty(isAggregationValue) ? Boolean.parseBoolean(isAggregationValue)
            : true;
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface CategoryColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface ContactsColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface ConversationDetailsColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface ConversationsColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface CursorColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface DownloadsColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface DraftsColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface FilesColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface FollowlistColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface GroupsColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface GroupsLastMessagesColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface GroupsPeopleColumns {}

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface MessagesColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface NewFollowRecommendColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface NotificationCountsColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface PeopleColumns {
    }

    /**
     * Declares no members; implementing it adds only the type.
     */
    public interface RecommendPeoplelistColumns {
    }
}
