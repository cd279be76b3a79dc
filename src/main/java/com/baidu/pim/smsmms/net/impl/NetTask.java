/*
 * Builds the parts of an HTTP request (full URL with query string, headers and body entity) for a
 * subclass that also parses the response. The constructor fills the common query parameters from
 * the IConfig found through ServiceLocator: the method name, credentials chosen by login type,
 * device identifiers from PermissionCallback, and the optional NetDiskParamBean fields. It also
 * adds a Referer header from the URL's host. Callers then read getFullRequestURL, getHeaders,
 * getBodyEntity and getHttpType to send the request. Cancellation is a volatile flag that only
 * this package can set and that isCanceled reads.
 */
package com.baidu.pim.smsmms.net.impl;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.common.PermissionCallback;
import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.common.tool.UrlUtil;
import com.baidu.pim.debugset.DebugSetConfig;
import com.baidu.pim.smsmms.cfg.IConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public abstract class NetTask {
    public enum HTTPType {
        HTTP_TYPE_GET,
        HTTP_TYPE_POST,
        HTTP_TYPE_HEAD
    }

    private static final String XCID = "X_CID";
    private static final String XUID = "X_UID";
    private static final String XUA = "X_UA";
    private static final String REFERER = "Referer";

    private static final String KEY_ACCESSTOKEN = "access_token";
    private static final String KEY_APPID = "app_id";
    private static final String KEY_METHOD = "method";
    private static final String WISE_CUID = "wise_cuid";
    private List<NameValuePair> mParams;
    private List<BasicHeader> mHeaders;
    private HTTPType mHttpType;
    private String mReqUrl;
    private String mCommand;
    private String mMethodName;
    /**
     * Volatile so that a cancel set on one thread is seen by another thread polling isCanceled.
     */
    protected volatile boolean mIsCanceled;
    private HttpEntity mBodyEntity;

    private static final String DEFAULT_URL = "https://pcs.baidu.com/rest/2.0/pim";

    /**
     * Form fields for the request body, which getBodyEntity merges in. They must stay empty when a
     * non-multipart entity was supplied, or getBodyEntity throws.
     */
    public List<BasicNameValuePair> mPostParam = new ArrayList<BasicNameValuePair>();

    /**
     * 构造函数
     * 
     * @param url
     *            服务器地址
     */
    public NetTask(String url, HTTPType httpType) {
        this(url, null, null, httpType, null);

    }

    /**
     * 构造函数
     * 
     * @param url
     *            服务器地址
     */
    public NetTask(String url, HTTPType httpType, HttpEntity entity) {
        this(url, null, null, httpType, entity);

    }
    
    /**
     * Command-style constructors take their base from getURL, so the request URL becomes
     * base/command?query.
     */
    public NetTask(String command, String methodname, HTTPType httpType) {
        this(getURL(), command, methodname, httpType, null);

    }

    public NetTask(String command, String methodname, HTTPType httpType, HttpEntity entity) {
        this(getURL(), command, methodname, httpType, entity);

    }

    /**
     * 构造函数
     * 
     * @param url
     *            服务器地址
     * @param command
     *            command名称
     * @param methodname
     *            method名称
     */
    public NetTask(String url, String command, String methodname, HTTPType httpType) {
        this(url, command, methodname, httpType, null);
    }

    /**
     * The lists are created before any addParameter or addHeader call below, because both of them
     * write into these lists.
     */
    public NetTask(String url, String command, String methodname, HTTPType httpType,
            HttpEntity bodyEntity) {
        mReqUrl = url;
        mCommand = command;
        mMethodName = methodname;
        mParams = new ArrayList<NameValuePair>();
        mHeaders = new ArrayList<BasicHeader>();
        mHttpType = httpType;
        mIsCanceled = false;
        mBodyEntity = bodyEntity;

        // 公共参数
        this.addParameter(KEY_METHOD, mMethodName);
        IConfig config = ServiceLocator.getInstance().get(IConfig.class);
        // Login type 0 sends an access token and type 1 sends an app id plus a cookie. Any other
        // value adds no credential at all.
        int loginType = config.getLoginType();
        if (0 == loginType) {
            addParameter(KEY_ACCESSTOKEN, config.getAccessToken());
        } else if (1 == loginType) {
            addParameter(KEY_APPID, config.getAppId());
            String bduss = config.getBduss();
            String stoken = config.getStoken();
            // Both tokens go into a single Cookie header, separated by a semicolon.
            addHeader("Cookie", "BDUSS=" + bduss + ";STOKEN=" + stoken);
        }
        Context ctx = config.getApplicationContext();
        addParameter(WISE_CUID, PermissionCallback.getInstance(ctx).getCuid());
        String cid = PermissionCallback.getInstance(ctx).getCid();
        // When the cid is null or empty, the fallback cid is sent in its place.
        addParameter(XCID, TextUtils.isEmpty(cid) ? PermissionCallback.getInstance(ctx)
                .getFallbackCid() : cid);
        addParameter(XUA, PermissionCallback.getInstance(ctx).getUa());

        // The Referer header is the host part of the request URL. It is added only when that host
        // is non-null and not blank.
        String refer = UrlUtil.host(url);
        if (null != refer && refer.trim().length() > 0) {
            this.addHeader(REFERER, refer);
        }

        NetDiskParamBean ndPara = config.getNetDiskParamBean();
        addNetDiskParam(ndPara);
    }

    /**
     * 初始化子类参数的接口
     */
    protected abstract void init();

    /**
     * A null bean adds nothing. Each field passes through addParameter, so null or empty fields
     * are left out of the query.
     */
    private void addNetDiskParam(NetDiskParamBean net) {
        if (net != null) {
            addParameter("devuid", net.mDevuid);
            addParameter("vip", net.mVip);
            addParameter("channel", net.mChannel);
            addParameter("version", net.mVersion);
            addParameter("logid", net.mLogid);
            addParameter("clienttype", net.mClientType);
        }
    }

    /**
     * Each post field becomes a UTF-8 text part. If encoding fails, only that part is skipped and
     * logged, and the rest are still added.
     */
    private void addPostParamToMultiEntity(MultipartEntity entity) {
        BasicNameValuePair nv = null;
        int size = mPostParam.size();

        for (int i = 0; i < size; i++) {
            nv = mPostParam.get(i);
            try {
                entity.addPart(nv.getName(),
                        new StringBody(nv.getValue(), Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                Logger.logThrowable(e);
            }
        }
    }

    /** 构造参数 */
    private static String buildParams(List<NameValuePair> params) {

        // Returns null for a null or empty list, or when encoding fails. For example, [(method,
        // list), (app_id, 7)] becomes "method=list&app_id=7", with each name and value URL-encoded
        // as UTF-8.
        String param = null;

        if (null != params && params.size() > 0) {
            try {
                param = EntityUtils.toString(new UrlEncodedFormEntity(params, "utf8"));
            } catch (UnsupportedEncodingException e) {
                Logger.logThrowable(e);
            } catch (ParseException e) {
                Logger.logThrowable(e);
            } catch (IOException e) {
                Logger.logThrowable(e);
            }
        }

        return param;
    }

    /** 返回base url */
    private static String getURL() {

        String url = "";

        // A non-empty "pim_message_url" debug setting overrides the default base URL.
        url = DebugSetConfig.getInstance().getValue("pim_message_url");

        if (null == url || "".equals(url)) {
            url = NetTask.DEFAULT_URL;
        }

        return url;
    }

    /** 添加http header */
    public void addHeader(String name, String value) {
        // Only null is rejected here, so empty names or values are kept. Duplicate headers are
        // appended, not replaced.
        if (null != name && null != value) {
            BasicHeader header = new BasicHeader(name, value);
            mHeaders.add(header);
        }
    }

    /** 添加参数 */
    public void addParameter(String name, String value) {
        // Null or empty names or values are silently dropped. A repeated name is appended as
        // another pair, not replaced.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            BasicNameValuePair param = new BasicNameValuePair(name, value);
            mParams.add(param);
        }
    }

    public final HttpEntity getBodyEntity() {
        HttpEntity entity;

        // A supplied multipart entity gets the post fields added to it. Each call adds them again.
        if (mBodyEntity instanceof MultipartEntity) {
            entity = (MultipartEntity) mBodyEntity;
            addPostParamToMultiEntity((MultipartEntity) entity);
        } else if (null == mBodyEntity) {
            // With no entity set, a new multipart entity is built. It has zero parts when
            // mPostParam is empty.
            entity = new MultipartEntity();
            addPostParamToMultiEntity((MultipartEntity) entity);
        } else {
            // Any other entity type cannot be combined with post fields. When mPostParam is empty,
            // the entity is returned exactly as supplied.
            if (null != mPostParam && !mPostParam.isEmpty()) {
                throw new IllegalArgumentException(
                        "You can't set mBodyEntity  and mPostParam at the same time");
            }

            if (null != mPostParam && !mPostParam.isEmpty()) {
                if (null != mPostParam && !mPostParam.isEmpty()) {
                    try {
                        entity = new UrlEncodedFormEntity(mPostParam, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        Logger.logThrowable(e);
                        entity = null;
                    }
                } else {
                    entity = null;
                }

            } else {
                entity = mBodyEntity;
            }
        }
        return entity;
    }

    public String getFullRequestURL() {
        if (null != mCommand) {
            return mReqUrl + "/" + mCommand + "?" + buildParams(mParams);
        } else {
            // Without a command, the query string is joined onto mReqUrl by UrlUtil.appendQuery.
            return UrlUtil.appendQuery(mReqUrl, buildParams(mParams));
        }
    }

    public final List<BasicHeader> getHeaders() {
        // Returns the live list, so headers a caller adds to it are sent with the request.
        return mHeaders;
    }

    public final HTTPType getHttpType() {
        return mHttpType;
    }

    public abstract NetTaskResponse parseNetTask(byte[] response);

    /**
     * Stream-based parsing yields null unless a subclass overrides it. The byte-array variant is
     * the one every subclass must supply.
     */
    public NetTaskResponse parseNetTask(InputStream responseStream) {
        return null;
    }

    /**
     * Package-private, so only classes in net.impl can cancel a task.
     */
    final void setCanceled(boolean mIsCanceled) {
        this.mIsCanceled = mIsCanceled;
    }

    public final boolean isCanceled() {
        return mIsCanceled;
    }

    public void setEntity(HttpEntity entity) {
        // Replacing the entity changes which case getBodyEntity takes, including whether non-empty
        // post fields make it throw.
        mBodyEntity = entity;
    }

}
