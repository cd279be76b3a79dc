/*
 * Parses the membership overdue-notice response in two Gson passes. parseResponse reads the body
 * into a GetVipOverdueInfoResponse and rejects a null result or a nonzero errorCode. parseNotices
 * then decodes each entry's content string, itself JSON, into an OverdueNotice. Gson failures are
 * translated into JSONException or IOException, so callers handle only the checked types that
 * parse declares.
 */
package com.baidu.netdisA.account.io.parser;

import com.baidu.netdisA.account.io.model.GetVipOverdueInfoBean;
import com.baidu.netdisA.account.io.model.GetVipOverdueInfoResponse;
import com.baidu.netdisA.account.io.model.OverdueNotice;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @Description 会员权益过期列表Parser
 */
public class NoticeListParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponseReader response) throws RemoteException,
            IOException, JSONException {
        return parseResponse(response);
    }

    public List<OverdueNotice> parseResponse(HttpResponseReader response)
            throws RemoteException, IOException, JSONException {
        String responseBody = null;
        GetVipOverdueInfoResponse entity = null;
        try {
            // An IOException from readBody is not caught here and reaches the caller unchanged.
            responseBody = response.readBody();
            Gson gson = new Gson();
            entity = gson.fromJson(responseBody,
                    GetVipOverdueInfoResponse.class);
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException and JsonIOException are Gson subclasses of JsonParseException,
            // so they must be caught before it; otherwise the IOException mapping would never run.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Gson returns null for an empty body, and this check turns that into a JSONException.
        if (entity == null) {
            throw new JSONException(
                    "GetVipOverdueInfoParser GetVipOverdueInfoParser is null.");
        }
        if (entity.errorCode != 0) {
            // A nonzero errorCode becomes a RemoteException carrying the code and the parsed
            // entity, so a failed response never yields a notice list.
            throw ServiceHelper.newRemoteException(entity.errorCode, null,
                    entity);
        }

        return parseNotices(entity.infoList);
    }

    private List<OverdueNotice> parseNotices(List<GetVipOverdueInfoBean> infoList)
            throws IOException, JSONException {
        List<OverdueNotice> noticeList = null;
        // When infoList is reported empty, null is returned rather than an empty list.
        if (!CollectionUtils.isCollectionEmpty(infoList)) {
            noticeList = new ArrayList<OverdueNotice>();
            OverdueNotice noticeItem;
            for (GetVipOverdueInfoBean info : infoList) {
                noticeItem = parseNotice(info.content);
                // Entries whose content decodes to null, such as null content, are skipped, but
                // one malformed content string throws and discards the whole list.
                if (noticeItem != null) {
                    noticeList.add(noticeItem);
                }
            }
        }
        return noticeList;
    }

    private OverdueNotice parseNotice(String val) throws IOException,
            JSONException {
        OverdueNotice notice = null;
        try {
            Gson gson = new Gson();
            notice = gson.fromJson(val, OverdueNotice.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        return notice;
    }

}
