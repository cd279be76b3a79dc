/*
 * Parses the reply with Gson, turning Gson failures into IOException or JSONException and a
 * nonzero errno into a RemoteException. It then scans product_infos once, stores and commits both
 * end times, and returns the level as an Integer.
 */
package com.baidu.netdisA.account.io.parser;

import com.baidu.netdisA.account.io.model.ProductInfo;
import com.baidu.netdisA.account.io.model.ProductInfoListResponse;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Reads the membership query: the account level is the highest tier among the products that have
 * not ended at the server's current time (0 none, 1 VIP, 2 SVIP). The latest end time of each tier,
 * ended or not, is kept as vip_endtime / svip_endtime (seconds), which the expiry checks read.
 */
public class UserStatusParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        ProductInfoListResponse entity;
        try {
            entity = new Gson().fromJson(response.readBody(), ProductInfoListResponse.class);
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        if (entity == null) {
            throw new JSONException("UserStatusParser response is null.");
        }
        if (entity.errno != 0) {
            throw ServiceHelper.newRemoteException(entity.errno, entity.errmsg, entity);
        }
        int level = 0;
        // Both stay 0 when no product of that tier is listed, so 0 is stored for that tier.
        long vipEnd = 0;
        long svipEnd = 0;
        if (entity.infoList != null) {
            for (ProductInfo info : entity.infoList) {
                // Example: vip products ending at 100 and 300, with server time 200, give vipEnd
                // 300 and level 1. With only the product ending at 100, vipEnd is 100 and level is
                // 0.
                if (info != null && "svip".equals(info.cluster)) {
                    svipEnd = Math.max(svipEnd, info.endTime);
                } else if (info != null && "vip".equals(info.cluster)) {
                    vipEnd = Math.max(vipEnd, info.endTime);
                }
                // An end time equal to the server time counts as ended.
                if (info == null || info.endTime <= entity.serverCurrentTime) {
                    continue;
                }
                // A tier other than svip or vip leaves the level unchanged. Math.max keeps an SVIP
                // level already found when a later VIP product is seen.
                if ("svip".equals(info.cluster)) {
                    level = Math.max(level, 2);
                } else if ("vip".equals(info.cluster)) {
                    level = Math.max(level, 1);
                }
            }
        }
        PersonalConfigStore.getInstance().putLong("vip_endtime", vipEnd);
        PersonalConfigStore.getInstance().putLong("svip_endtime", svipEnd);
        // Runs on every successful parse, so the stored values are replaced even when they are 0.
        PersonalConfigStore.getInstance().commit();
        return Integer.valueOf(level);
    }
}
