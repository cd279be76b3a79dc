/*
 * Sends plain GET requests to splash callback URLs with no authentication and no cookies, since
 * setHttpRequest clears the auth requirement and setCookie adds nothing. sendSplashCallback passes
 * no parser and drops the key-store and JSON exceptions. sendRequest uses SplashCallbackParser, so
 * a non-200 status surfaces as a RemoteException.
 */
package com.baidu.netdisA.advertise.io;

import android.text.TextUtils;

import com.baidu.netdisA.advertise.io.parser.SplashCallbackParser;
import com.baidu.netdisA.base.network.Api;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.net.HttpRequest;
import com.baidu.netdisA.kernel.net.RequestParams;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;
import java.io.IOException;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

public class SplashCallbackApi extends Api {

    /**
     * An empty or null url sends nothing. RemoteException and IOException still reach the caller,
     * while the other checked exceptions are caught and discarded.
     */
    public void sendSplashCallback(String url)
            throws RemoteException, IOException {
        if (!TextUtils.isEmpty(url)) {
            try {
                new RequestExecutor<Void>().execute(buildGetRequest(url, null), null);
            } catch (KeyManagementException e) {
                e.getMessage();
            } catch (UnrecoverableKeyException e) {
                e.getMessage();
            } catch (NoSuchAlgorithmException e) {
                e.getMessage();
            } catch (KeyStoreException e) {
                e.getMessage();
            } catch (JSONException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Returns null both when url is empty and on success, since the parser yields no value, so
     * failure is signalled only by exceptions.
     */
    public Void sendRequest(String url)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new RequestExecutor<Void>().execute(buildGetRequest(url), new SplashCallbackParser());
    }

    /**
     * Supplies no request parameters for these callbacks.
     */
    @Override
    protected RequestParams handlerParams(RequestParams params) {
        return null;
    }

    @Override
    protected void setHttpRequest(HttpRequest request) {
        request.setRequiresAuth(false);
    }

    @Override
    protected <T extends HttpRequest> void setCookie(T request) {

    }
}
