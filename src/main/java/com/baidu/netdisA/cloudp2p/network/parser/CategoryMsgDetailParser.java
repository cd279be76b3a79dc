/*
 * Parses a category message list response into content provider operations wrapped in an
 * OperationBatch, choosing the group or the people response model from the type given at
 * construction. The body is read once and decoded with Gson, with long fields read through
 * LongDeserializer, and Gson failures are rethrown as JSONException or IOException. A nonzero
 * errno becomes a RemoteException. Otherwise OperationBuilder, keyed by userId, turns the record
 * list into operations. The batch also carries the server's has-more flag, the cursor, and a count
 * of the records that have status 0 or 1 and at least one share file.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupCategoryListResponse;
import com.baidu.netdisA.cloudp2p.network.model.GetPeopleCategoryListResponse;
import com.baidu.netdisA.cloudp2p.network.model.GroupCategoryInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.OperationBatch;
import com.baidu.netdisA.cloudp2p.network.model.PeopleCategoryInfoBean;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class CategoryMsgDetailParser implements IApiResultParseable {
    private final String userId;

    private final int type;

    private final long lastTime;

    private final int pageSize;

    private final long startTime;

    public CategoryMsgDetailParser(String userId, int type, long lastTime, int pageSize, long startTime) {
        this.userId = userId;
        this.type = type;
        this.lastTime = lastTime;
        this.pageSize = pageSize;
        this.startTime = startTime;
    }

    /**
     * Counts people records whose mMsgStatus is 0 or 1 and whose mFileList.mShareFiles is not
     * empty. For example, three records with files and statuses 0, 1 and 2 give 2; a record with
     * any other status is skipped whatever files it has.
     */
    private int countPeopleCategories(ArrayList<PeopleCategoryInfoBean> categories) {
        int count = 0;
        for (PeopleCategoryInfoBean category : categories) {
            if ((category.mMsgStatus == 1
                    || category.mMsgStatus == 0)
                    && CollectionUtils.isNotEmpty(category.mFileList.mShareFiles)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same rule as countPeopleCategories, except that the share files are read directly from the
     * group record's mShareFiles.
     */
    private int countGroupCategories(ArrayList<GroupCategoryInfoBean> categories) {
        int count = 0;
        for (GroupCategoryInfoBean category : categories) {
            if ((category.mMsgStatus == 1
                    || category.mMsgStatus == 0)
                    && CollectionUtils.isNotEmpty(category.mShareFiles)) {
                count++;
            }
        }
        return count;
    }

    public OperationBatch parseCategories(HttpResponseReader responseReader) throws
            RemoteException, IOException, JSONException {
        GetPeopleCategoryListResponse peopleCategoryListResponse = null;
        GetGroupCategoryListResponse groupCategoryListResponse = null;
        // Every Gson failure is translated into one of the checked exceptions this method
        // declares. JsonSyntaxException and JsonIOException are caught before their parent
        // JsonParseException because the compiler rejects a subclass catch placed after its
        // superclass.
        try {
            final String response = responseReader.readBody();
            // A new Gson is built on each call. The adapter registered for primitive long routes
            // every long field of the response model through LongDeserializer.
            Gson gson = new GsonBuilder().registerTypeAdapter(
                    long.class, new LongDeserializer()).create();
            // type 2 selects group categories, anything else people categories
            if (type == 2) {
                groupCategoryListResponse = gson.fromJson(response,
                        GetGroupCategoryListResponse.class);
            } else {
                peopleCategoryListResponse = gson.fromJson(response,
                        GetPeopleCategoryListResponse.class);
            }
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Every branch below either assigns this value or throws, so a non-null batch is returned
        // whenever the method completes.
        OperationBatch result = null;
        OperationBuilder builder = new OperationBuilder(userId);
        // Only the response matching the type was filled above, so with type 2 the people response
        // is always null, and with any other type the group response is always null.
        if (type == 2) {
            if (groupCategoryListResponse != null) {
                if (groupCategoryListResponse.errno != 0) {
                    throw ServiceHelper.newRemoteException(groupCategoryListResponse.errno, null,
                            groupCategoryListResponse);
                } else {
                    // The group operations are built without lastTime; only the people branch
                    // passes it to OperationBuilder.
                    ArrayList<ContentProviderOperation> operations =
                            builder.buildGroupCategoryOps(groupCategoryListResponse.mRecords.mList,
                                    pageSize, startTime, groupCategoryListResponse
                                            .mTimeStamp);
                    int hasMore = groupCategoryListResponse.mRecords.mHasMore;
                    String cursor = groupCategoryListResponse.mRecords.mCursor;
                    int groupCategoryCount = countGroupCategories(groupCategoryListResponse
                            .mRecords.mList);
                    // The count includes only status 0 or 1 records that have files, so it can be
                    // smaller than the number of records in mList.
                    result = new OperationBatch(hasMore, cursor, groupCategoryCount, operations);
                }
            } else {
                // Reached when Gson returned null, which it does for an empty body.
                throw new JSONException("GetCategoryMsgDetailParser JsonParser is null.");
            }
        } else {
            if (peopleCategoryListResponse != null) {
                if (peopleCategoryListResponse.errno != 0) {
                    throw ServiceHelper.newRemoteException(peopleCategoryListResponse.errno, null,
                            peopleCategoryListResponse);
                } else {
                    ArrayList<ContentProviderOperation> operations =
                            builder.buildPeopleCategoryOps(peopleCategoryListResponse.mRecords.mList,
                                    pageSize, startTime, lastTime, peopleCategoryListResponse
                                            .mTimeStamp);
                    int hasMore = peopleCategoryListResponse.mRecords.mHasMore;
                    String cursor = peopleCategoryListResponse.mRecords.mCursor;
                    int pepoleCategoryCount = countPeopleCategories(peopleCategoryListResponse
                            .mRecords.mList);
                    result = new OperationBatch(hasMore, cursor, pepoleCategoryCount, operations);
                }
            } else {
                throw new JSONException("GetCategoryMsgDetailParser JsonParser is null.");
            }
        }
        return result;
    }

    /**
     * Interface entry point; it returns the OperationBatch typed as Object, so callers must cast
     * it.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException,
            IOException, JSONException {
        return parseCategories(responseReader);
    }
}
