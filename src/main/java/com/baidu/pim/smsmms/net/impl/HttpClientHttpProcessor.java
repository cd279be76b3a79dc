/*
 * Runs a NetTask over Apache HttpClient and turns the outcome into a NetTaskResponse, reporting it
 * through INetTaskListener. It calls onStart, then init so the task can add parameters and
 * headers. It builds a GET or POST from the task's URL, headers and body, checks the canceled flag
 * before executing and, when configured, after. The body is first offered to
 * parseNetTask(InputStream); if that returns null, the stream is read fully and passed to
 * parseNetTask(byte[]). cancelNetTask only sets the flag that these checks read.
 */
package com.baidu.pim.smsmms.net.impl;

import com.baidu.common.tool.Logger;
import com.baidu.common.tool.StreamUtil;
import com.baidu.pim.smsmms.net.INetTaskListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;

/**
 * HTTP处理句柄类，用于实现具体的调用及后续的post，get等具体的操作（执行）
 *
 */
public class HttpClientHttpProcessor implements IHttpProcessor {

    private static final String TAG = HttpClientHttpProcessor.class.getName();

    /**
     * When true, a task canceled while execute was running is reported as canceled, and the
     * response is discarded.
     */
    private boolean mCheckCancelAfterExecute = false;

    public HttpClientHttpProcessor() {
        this(false);
    }

    public HttpClientHttpProcessor(boolean checkCancelAfterExecute) {
        this.mCheckCancelAfterExecute = checkCancelAfterExecute;
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.pim.smsmms.net.impl.IHttpProcessor#exectNetTask(com.baidu.pim .smsmms.net.impl.NetTask, com.baidu.pim.smsmms.net
     * .INetTaskListener)
     */
    @Override
    public NetTaskResponse exectNetTask(NetTask netTask, INetTaskListener netTaskListener) {
        HttpClient httpClient = HttpClientFactory.makeHttpClient();
        HttpResponse httpResponse = null;
        HttpEntity httpEntity = null;
        String errorMsg = null;
        int errorCode = 0;
        // The default result. It is returned as is when no client is made or when execute yields
        // neither a response nor an exception.
        NetTaskResponse response = new NetTaskResponse(39305);
        if (httpClient != null) {
            HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
            Logger.debug(TAG, "-----netTaskListener.onStart-----");
            if (netTaskListener != null) {
                netTaskListener.onStart(netTask);
            }
            // Must run before getFullRequestURL and getHeaders so the parameters and headers it
            // adds appear in the request.
            netTask.init();
            // 请求需要执行的URL
            String url = netTask.getFullRequestURL();
            Logger.debug(TAG, "url:" + url);
            HttpRequestBase httpRequest = null;
            // Any type other than HTTP_TYPE_GET is sent as POST.
            if (netTask.getHttpType() == NetTask.HTTPType.HTTP_TYPE_GET) {
                httpRequest = new HttpGet(url);
            } else {
                httpRequest = new HttpPost(url);
            }

            // 生成httpHeader
            List<? extends Header> headers = netTask.getHeaders();
            if (headers.size() > 0) {
                for (Header header : headers) {
                    httpRequest.addHeader(header);
                    if (netTaskListener != null) {
                        Logger.debug(TAG, "header-" + header.getName() + "=" + header.getValue());
                    }
                }
            }
            // 生成Body实体
            HttpEntity entity = netTask.getBodyEntity();
            if (entity != null) {
                // A body entity on a GET task is ignored.
                if (httpRequest instanceof HttpPost) {
                    ((HttpPost)httpRequest).setEntity(entity);
                    if (netTaskListener != null) {
                        Logger.debug(TAG, "body----contentLength" + entity.getContentLength());
                    }
                }
            }
            try {
                // A task canceled before sending is aborted and reported only through onCancel
                // with 39303; no error or success callback follows.
                if (netTask.isCanceled()) {
                    Logger.debug(TAG, "----isCanceled----");
                    httpRequest.abort();
                    if (netTaskListener != null) {
                        netTaskListener.onCancel(netTask, "canced");
                    }
                    return new NetTaskResponse(39303);
                }
                // 执行请求
                httpResponse = httpClient.execute(httpRequest);
            } catch (ClientProtocolException e) {
                // Protocol and I/O failures both map to 39304, with the exception text as the
                // message.
                Logger.logThrowable(e);
                errorCode = 39304;
                errorMsg = e.toString();
            } catch (IOException e) {
                Logger.logThrowable(e);
                errorCode = 39304;
                errorMsg = e.toString();
            }

            // This runs even after execute failed, so a cancel noticed here outranks the error
            // path.
            if (mCheckCancelAfterExecute && netTask.isCanceled()) {
                Logger.debug(TAG, "----isCanceled----");
                httpRequest.abort();
                if (netTaskListener != null) {
                    netTaskListener.onCancel(netTask, "canced");
                }
                return new NetTaskResponse(39303);
            }

            // errorMsg is set only by the catch blocks above, so a non-null value means execute
            // threw.
            if (errorMsg != null) {
                Logger.debug(TAG, "onError---------" + errorCode + " " + errorMsg);
                response.setErrorCode(errorCode);
                response.setErrorMsg(errorMsg);
                if (netTaskListener != null) {
                    netTaskListener.onError(netTask, errorCode, errorMsg);
                }
            } else if (httpResponse != null) {// 这不应该为NULL
                int httpCode = httpResponse.getStatusLine().getStatusCode();
                String httpErrorMsg = httpResponse.getStatusLine().getReasonPhrase();
                try {
                    // 处理响应
                    // 获取HTTP RESPONSE 的内容实体( response content entity)
                    httpEntity = httpResponse.getEntity();
                    // 获取编码格式
                    Header header = httpEntity != null ? httpEntity.getContentEncoding() : null;
                    // 获取到http返回内容
                    InputStream is = httpEntity != null ? httpEntity.getContent() : null;
                    // Receives null when the response has no entity. A non-null result means the
                    // task handled the stream itself.
                    NetTaskResponse streamResponse = netTask.parseNetTask(is);
                    if (null != streamResponse) {
                        response = streamResponse;
                    } else if (null != is) {
                        // 应用调用可能不会去读取InputStream，我们需到要读取完毕，这样页面后续层面能取到对应的数据
                        byte[] all = StreamUtil.readAll(is, -1L);
                        // Reached only when the stream parse returned null and a stream exists. If
                        // both are null, response keeps its earlier value, the 39305 default.
                        response = netTask.parseNetTask(all);
                        Logger.debug(TAG, " header:" + (header != null ? header.getValue() : "no zip") + " oriSize:"
                                + httpEntity.getContentLength() + " gzip:" + all.length);

                    }
                    // The HTTP code and reason are attached for every status, and onSuccess is
                    // called even for non-200 replies. Listeners must check httpCode themselves.
                    response.setHttpCode(httpCode);
                    response.setReasonPhrase(httpErrorMsg);
                    Logger.debug(TAG, "success-------------http code-" + httpCode + " msg:" + httpErrorMsg);
                    if (netTaskListener != null) {
                        netTaskListener.onSuccess(netTask, response);
                    }
                } catch (IOException e) {
                    // An I/O failure while reading is only logged. No listener callback runs, and
                    // the current response value is returned.
                    Logger.logThrowable(e);
                } finally {
                    if (httpEntity != null) {
                        try {
                            // 清理网络流
                            httpEntity.consumeContent();
                        } catch (IOException e) {
                            Logger.logThrowable(e);
                        }
                    }
                }
            }
        }

        return response;
    }

    @Override
    public void cancelNetTask(NetTask netTask) {
        // Only sets the flag. A request already executing is not aborted here; the flag takes
        // effect at exectNetTask's checks.
        netTask.setCanceled(true);
    }

}
