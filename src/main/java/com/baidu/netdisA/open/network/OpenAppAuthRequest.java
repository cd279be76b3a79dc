/*
 * Posts an app authorization request to the openapp/auth endpoint under the pan API URL and
 * returns the parsed AuthResult. The constructor passes the bduss and session strings to BdussApi,
 * whose buildPostRequest forms the POST; RequestExecutor sends it and hands the response to
 * AuthResultParser, which throws instead of returning null.
 */
package com.baidu.netdisA.open.network;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.open.model.AppInfo;
import com.baidu.netdisA.open.model.AuthResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.IOException;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import java.security.KeyManagementException;
import java.security.UnrecoverableKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;

public class OpenAppAuthRequest extends BdussApi {

    public OpenAppAuthRequest( final String bduss, final String authSession ) {
        super( bduss, authSession );
    }

    public AuthResult authenticate( final AppInfo appInfo,
            final String appSign, final List< Integer > actions )
            throws JSONException,
            RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        final String url = NetworkConfig.getPanApiUrl()
                + "openapp/auth";
        final RequestParams params = new RequestParams();
        params.add( "open_app_id", appInfo.id );
        params.add( "package_name", appInfo.packageName );
        params.add( "package_sign", appInfo.signMD5 );

        // version is an int, so it is sent as decimal text, for example "0" when it was never set.
        params.add( "version", String.valueOf( appInfo.version ) );

        params.add( "version_name", appInfo.versionName );
        // Each action becomes a one-entry object keyed by its number with appSign as value;
        // actions [1, 3] with sign s give [{"1":"s"},{"3":"s"}], and an empty list sends "[]".
        final JSONArray actionArray = new JSONArray();
        // Each element is unboxed to int, so a null entry in actions throws NullPointerException.
        for (final int action : actions) {
            final JSONObject obj = new JSONObject();
            obj.put( String.valueOf( action ), appSign );
            actionArray.put( obj );
        }
        params.add( "action", actionArray.toString() );
        return new RequestExecutor< AuthResult >().execute( buildPostRequest( url, params ), new AuthResultParser() );
    }
}
