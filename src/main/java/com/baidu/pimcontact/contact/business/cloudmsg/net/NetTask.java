/*
 * Base for the cloud request tasks. Subclasses collect query parameters, headers and optional form
 * pairs through the add methods, then call one send method. That method turns the parameters into
 * a query string on mUrl, attaches the headers (and a body for POST/PUT) and runs the request with
 * a client from HttpClientFactory. The outcome comes back as an XcloudHttpResponse holding either
 * the response or an error message. All parameters must be added before sending, because
 * buildParams reads them only at send time and rewrites mUrl.
 */
package com.baidu.pimcontact.contact.business.cloudmsg.net;

import com.baidu.pim.smsmms.net.impl.NetDiskParamBean;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.net.impl.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class NetTask {

    /**
     * Together with mUrlPath, this forms the default URL, which stays in use until a subclass
     * calls setUrl.
     */
    protected String mHostUrl = "https://pcs.baidu.com";
    private final String mUrlPath = "/xcloud/pim/backup/backup";
    protected String mUrl = null;

    protected List<BasicNameValuePair> mParams = null;
    protected List<BasicHeader> mHeaders = null;
    protected List<BasicNameValuePair> mEntityPairs = null;
    /**
     * An entity given through setEntity takes precedence over mEntityPairs, and a cached one is
     * reused.
     */
    private HttpEntity mEntity = null;
    /**
     * Passed to HttpClientFactory.makeHttpClient on every send.
     */
    private boolean mRetry = true;

    public NetTask() {
        mUrl = mHostUrl + mUrlPath;
    }

    private void buildEntity(HttpEntityEnclosingRequestBase method) {
        try {
            // Form pairs are encoded only if no entity exists yet; with neither set, the request
            // gets a null entity and so no body.
            if (mEntity == null && mEntityPairs != null) {
                mEntity = new UrlEncodedFormEntity(mEntityPairs, HTTP.UTF_8);
            }
            method.setEntity(mEntity);
        } catch (UnsupportedEncodingException e) {
            // should not reach here
        }
    }

    private void buildHeader(HttpRequestBase method) {
        if (mHeaders != null) {
            for (BasicHeader header : mHeaders) {
                method.addHeader(header);
            }
        }
    }

    /**
     * Appends each parameter as name=encoded value followed by '&', for example method=meta and
     * device "a b" give "?method=meta&device=a+b&".
     */
    private void buildParams() {

        StringBuilder urlParam = new StringBuilder(mUrl);

        // Without any addParams call, mUrl is left unchanged and nothing is logged.
        if (mParams == null) {
            mUrl = urlParam.toString();
            return;
        } else {
            if (!mUrl.contains("?")) {
                urlParam.append("?");
            }

            for (BasicNameValuePair param : mParams) {
                urlParam.append(param.getName()).append("=").append(encode(param.getValue())).append("&");
            }

            mUrl = urlParam.toString();
            // the query carries the access token, so only the part before it is logged
            int queryStart = mUrl.indexOf('?');
            BaiduLogUtil.d("NetTask", queryStart < 0 ? mUrl : mUrl.substring(0, queryStart));
        }
    }

    /**
     * Form-encodes with UTF-8, so spaces become '+' and reserved characters become %XX; it returns
     * null if the encoding is unsupported.
     */
    private String encode(String value) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(value, HTTP.UTF_8);
        } catch (UnsupportedEncodingException ignored) {

        }
        return encoded;
    }

    protected void addEntity(String name, String value) {
        // The list is created before the null check, so even a skipped pair makes mEntityPairs
        // non-null, and buildEntity then sends an empty form body instead of none.
        if (mEntityPairs == null) {
            mEntityPairs = new ArrayList<BasicNameValuePair>();
        }
        if (name == null || value == null) {
            return;
        }
        BasicNameValuePair pair = new BasicNameValuePair(name, value);
        mEntityPairs.add(pair);
    }

    protected void addHeaders(String name, String value) {
        if (mHeaders == null) {
            mHeaders = new ArrayList<BasicHeader>();
        }
        // Null names or values are silently dropped, and repeated names add further headers rather
        // than replacing earlier ones.
        if (name == null || value == null) {
            return;
        }
        mHeaders.add(new BasicHeader(name, value));
    }

    protected void addNetDiskParams(NetDiskParamBean netDiskParams) {
        // A null bean adds nothing, and null fields inside it are each skipped by addParams.
        if (netDiskParams != null) {
            addParams("devuid", netDiskParams.mDevuid);
            addParams("vip", netDiskParams.mVip);
            addParams("channel", netDiskParams.mChannel);
            addParams("version", netDiskParams.mVersion);
            addParams("logid", netDiskParams.mLogid);
            addParams("clienttype", netDiskParams.mClientType);

        }
    }

    protected void addParams(String name, String value) {
        // As in addEntity, the list exists after any call, so a null config value still makes
        // buildParams add the "?" separator.
        if (mParams == null) {
            mParams = new ArrayList<BasicNameValuePair>();
        }

        if (name == null || value == null) {
            return;
        }

        BasicNameValuePair pair = new BasicNameValuePair(name, value);

        mParams.add(pair);
    }

    /**
     * Implementations add their credentials and parameters, then return the result of one of the
     * send methods.
     */
    public abstract XcloudHttpResponse execute();

    private String getEncodedtUrl() {
        return mUrl;
    }

    /**
     * GET carries no body, only the rebuilt URL and the headers.
     */
    protected XcloudHttpResponse sendGetRequest() {
        buildParams();
        HttpGet method = new HttpGet(this.getEncodedtUrl());
        buildHeader(method);
        return sendRequest(method);
    }

    protected XcloudHttpResponse sendPostRequest() {
        buildParams();
        HttpPost method = new HttpPost(this.getEncodedtUrl());
        buildHeader(method);
        buildEntity(method);
        return sendRequest(method);
    }

    protected XcloudHttpResponse sendPutRequest() {
        buildParams();
        HttpPut method = new HttpPut(this.getEncodedtUrl());
        buildHeader(method);
        buildEntity(method);
        return sendRequest(method);
    }

    /**
     * If the factory returns null, the result keeps both fields null, so getStateCode gives -1 and
     * getErrorMessage gives null. If execution throws, only errorMessage is set.
     */
    private XcloudHttpResponse sendRequest(HttpRequestBase method) {
        HttpClient httpClient = HttpClientFactory.makeHttpClient(mRetry);
        XcloudHttpResponse ret = new XcloudHttpResponse();

        if (httpClient != null) {
            try {
                HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
                ret.response = httpClient.execute(method);
                method.getAllHeaders();
            } catch (Exception e) {
                ret.errorMessage = e.getLocalizedMessage();
            }
        }

        return ret;
    }

    /**
     * Overrides any pairs added with addEntity, because buildEntity encodes pairs only while
     * mEntity is null.
     */
    protected void setEntity(HttpEntity entity) {
        mEntity = entity;
    }

    protected void setHost(String host) {
        // Stored as an ordinary header, so repeated calls send several Host headers.
        addHeaders("Host", host);
    }

    protected void setRetry(boolean retry) {
        mRetry = retry;
    }

    protected void setUA(String ua) {
        addHeaders("USER-AGENT", ua);
    }

    protected void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Inner, non-static class whose fields are written directly by sendRequest.
     */
    public class XcloudHttpResponse {
        HttpResponse response;
        String errorMessage;

        public XcloudHttpResponse() {
            response = null;
            errorMessage = null;
        }

        public String getContent() {
            String ret = null;

            try {
                // With no response, the resulting exception is caught here as well, so the method
                // returns null instead of throwing.
                ret = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public InputStream getRawContent() throws IOException {
            // Returns null when the request never produced a response.
            return response == null ? null : response.getEntity().getContent();
        }

        public int getStateCode() {
            // Returns -1 when there is no response, which tells a client or transport failure
            // apart from any real HTTP status.
            return response == null ? -1 : response.getStatusLine().getStatusCode();
        }

    }

}
