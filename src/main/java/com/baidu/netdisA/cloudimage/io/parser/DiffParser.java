/*
 * Parses one page of an image diff response and applies it to local storage: each listed item
 * becomes a CloudImage, live items are inserted into the image table, and deleted items are
 * removed from both the image and cloud-file tables, in batches of 400. Response errors become
 * JSONException, IOException or RemoteException before any write happens. Only the next cursor and
 * the has-more flag are returned, through parse for the request executor or parseDiff directly.
 */
package com.baidu.netdisA.cloudimage.io.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.constant.BanCodeUtil;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudimage.io.model.CloudImage;
import com.baidu.netdisA.cloudimage.io.model.CloudImageDiff;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageDbWriter;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiffParser implements IApiResultParseable {
    /**
     * Context used for the cloud-file delete; the image table writes use the application context
     * instead.
     */
    private final Context context;
    /**
     * Account credential that selects which account's image and file tables are written.
     */
    private final String bduss;
    /**
     * Writes the buffered images and clears the list so the caller can keep filling it; an empty
     * list does nothing, which lets the final flush run unconditionally.
     */
    private void saveImages(final CloudImageDbWriter imagesDbWriter, final List<CloudImage> images) {
        if (images.size() != 0) {
            imagesDbWriter.insertImages(BaseApplication.getAppContext(), images);
            images.clear();
        }
    }

    /**
     * Deletes the buffered fs ids from the image table, then from the same account's cloud-file
     * table, then clears the buffer; an empty buffer skips both writes.
     */
    private void removeDeletedImages(final CloudImageDbWriter imagesDbWriter, final List<String> images) {
        if (!images.isEmpty()) {
            imagesDbWriter.deleteByFsIds(BaseApplication.getAppContext(), images);
            CloudFileDbHelper cloudFileDbHelper = new CloudFileDbHelper(bduss);
            cloudFileDbHelper.deleteByFidList(context, images);
            images.clear();
        }
    }

    public DiffParser(final Context context, final String bduss) {
        this.context = context;
        this.bduss = bduss;
    }

    public Pair<String, Boolean> parseDiff(final HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        final CloudImageDiff images = new CloudImageDiff();
        String responseBody = null;
        try {
            responseBody = reader.readBody();
            // A body that is not a JSON object throws JSONException straight out of this method.
            JSONObject responseJson = new JSONObject(responseBody);
            // Missing keys take the opt defaults: errno 0, empty strings, has_more false.
            images.errno = responseJson.optInt("errno");
            images.errmsg = responseJson.optString("errmsg");
            images.cursor = responseJson.optString("cursor");
            images.isHasMore = responseJson.optBoolean("has_more");
            // Without a "list" array imageList stays null, which is rejected further down.
            JSONArray imagesArray = responseJson.optJSONArray("list");
            if(imagesArray != null){
                int length = imagesArray.length();
                // Slots for entries that are not objects stay null and are skipped by the write
                // loop.
                images.imageList = new CloudImage[length];
                for(int i = 0; i < length; i++){
                    JSONObject item = imagesArray.optJSONObject(i);
                    if(item != null){
                        CloudImage ci = new CloudImage();
                        ci.fsId = item.optString("fs_id");
                        ci.isDelete = item.optInt("_isdelete");
                        ci.category = item.optInt("category");
                        ci.mYear = item.optInt("year");
                        ci.mMonth = item.optInt("month");
                        ci.mDay = item.optInt("day");

                        // The value "other" at any address level is stored as null instead of as
                        // text.
                        String country = item.optString("country");
                        if(country.equals("other")){
                            country = null;
                        }
                        ci.country = country;

                        String province = item.optString("province");
                        if(province.equals("other")){
                            province = null;
                        }
                        ci.province = province;

                        String city = item.optString("city");
                        if(city.equals("other")){
                            city = null;
                        }
                        ci.city = city;

                        String district = item.optString("district");
                        if(district.equals("other")){
                            district = null;
                        }
                        ci.district = district;

                        String street = item.optString("street");
                        if(street.equals("other")){
                            street = null;
                        }
                        ci.street = street;
                        // optDouble gives NaN when a coordinate is absent.
                        ci.latitude = item.optDouble("latitude");
                        ci.longitude = item.optDouble("longitude");

                        ci.mRecovery = item.optInt("recovery");
                        ci.mDateTaken = item.optLong("dateTaken");
                        ci.localCTime = item.optLong("client_ctime");
                        ci.localMTime = item.optLong("client_mtime");
                        ci.md5 = item.optString("md5");
                        ci.filename = item.optString("server_filename");
                        ci.serverCTime = item.optLong("server_ctime");
                        ci.serverMTime = item.optLong("server_mtime");
                        ci.path = item.optString("path");
                        ci.size = item.optLong("size");
                        images.imageList[i] = ci;
                    }

                }
            }
        } catch (JsonSyntaxException e) {
            // 解析失败时，从响应中读取错误码
            final JSONObject obj = new JSONObject(responseBody);
            final int errorCode = obj.optInt("errno");

            // An errno of 0 is reported as a JSON error; any other errno becomes a RemoteException
            // carrying that code.
            if (errorCode == 0) {
                throw new JSONException(e.getMessage());
            }

            if (errorCode == -6) {
                if (!TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
                    StringBuilder sb = new StringBuilder("bduss is invaldate, our bduss=");
                    sb.append(AccountUtils.getInstance().getBduss());
                }
            }

            throw ServiceHelper.newRemoteException(errorCode, null, null);
        } catch (JsonIOException e) {
            // Gson I/O failures are rethrown as IOException, one of the method's declared
            // exceptions.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            // JSON出错
            throw new JSONException(e.getMessage());
        }

        // A missing list counts as a server ban when its errno is a ban code and is raised as
        // RemoteException with the parsed diff attached; otherwise it is treated as malformed
        // JSON.
        if (images.imageList == null) {
            if (BanCodeUtil.isServerBanCode(images.errno)) {
                throw ServiceHelper.newRemoteException(images.errno, null, images);
            }
            throw new JSONException("DiffParser images:" + images);
        }

        // A page with a list but a nonzero errno is still rejected before any database write.
        if (images.errno != 0) {
            throw ServiceHelper.newRemoteException(images.errno, null, images);
        }

        // i counts deleted items and j live items over the whole page, so each kind flushes at
        // every 400th item; e.g. 1000 live items flush at 400 and 800 and the last 200 go in the
        // final flush.
        int i = 0;
        final CloudImageDbWriter imagesDbWriter = new CloudImageDbWriter(bduss);

        final CloudImage[] infos = images.imageList;
        final List<String> fsIdList = new LinkedList<String>();
        final List<CloudImage> imageList = new LinkedList<CloudImage>();
        int j = 0;
        for (CloudImage info : infos) {
            // Null slots and items without an fs id are neither saved nor deleted.
            if (info == null || TextUtils.isEmpty(info.fsId)) {
                continue;
            }
            // Any nonzero _isdelete value marks the item as deleted.
            if (info.isDelete != 0) {
                fsIdList.add(info.fsId);
                i++;

                if (i % 400 == 0) {
                    removeDeletedImages(imagesDbWriter, fsIdList);
                }
            } else {
                // A taken time without a day is reset to 0, so an item stored with day 0 never
                // keeps a taken timestamp.
                if (info.mDay == 0 && info.mDateTaken != 0) {
                    info.mDateTaken = 0;
                }
                imageList.add(info);
                j++;


                // 每满400条即开始操作数据库
                if (j % 400 == 0) {
                    saveImages(imagesDbWriter, imageList);
                }
            }
        }

        // 剩余不足400条的数据
        saveImages(imagesDbWriter, imageList);
        // Deletions still buffered, fewer than 400, are applied after the remaining inserts.
        removeDeletedImages(imagesDbWriter, fsIdList);
        // The parsed array is dropped so the diff object no longer holds the page's images.
        images.imageList = null;
        // The images themselves reach callers only through the database; only the cursor and
        // has-more flag are returned.
        return new Pair<String, Boolean>(images.cursor, images.isHasMore);

    }

    /**
     * Entry point used by the request executor; it returns parseDiff's Pair typed as Object.
     */
    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException{
        return parseDiff(reader);
    }
}
