/*
 * Turns an HTTP response body into an AuthResult in two stages: Gson first reads an
 * EncodeAuthResult envelope, then, when errno is 0, its appInfo string is Base64-decoded,
 * decrypted and parsed again as AuthResult JSON. A nonzero errno becomes a RemoteException built
 * by ServiceHelper. Gson and argument failures are rethrown as JSONException or IOException, so
 * callers see only the declared checked types.
 */
package com.baidu.netdisA.open.network;

import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.open.model.AuthResult;
import com.baidu.netdisA.open.model.EncodeAuthResult;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

class AuthResultParser implements IApiResultParseable {

    @Override
    public Object parse( HttpResponseReader reader )
            throws RemoteException, IOException, JSONException {
        return parseAuthResult( reader );
    }

    public AuthResult parseAuthResult( final HttpResponseReader response )
            throws RemoteException, IOException, JSONException {
        // Stays null when Base64Codec.decode returns null, which then ends in the JSONException at
        // the final check.
        AuthResult authResult = null;

        // JsonSyntaxException and JsonIOException extend JsonParseException, so their catches must
        // come before it or the code would not compile.
        try {
            final String jsonStr = response.readBody();
            if (TextUtils.isEmpty( jsonStr )) {
                throw new JSONException( "response is empty" );
            }
            final Gson gson = new Gson();

            final EncodeAuthResult result = gson.fromJson( jsonStr,
                    EncodeAuthResult.class );
            // errno is inherited from BaseResponse.
            if (result.errno == 0) {
                final byte[] baseData = Base64Codec
                        .decode( result.appInfo );
                if (baseData != null) {
                    final byte[] parsedData = Decryptor
                            .decrypt( baseData );
                    // new String(byte[]) decodes with the platform default charset.
                    final String jsonData = new String( parsedData );
                    authResult = gson.fromJson( jsonData, AuthResult.class );
                    new StringBuilder().append( "authResult:" ).append( authResult );
                }
            } else {
                throw ServiceHelper.newRemoteException( result.errno, null,
                        result );
            }
        } catch (final JsonSyntaxException e) {
            throw new JSONException( e.getMessage() );
        } catch (final JsonIOException e) {
            throw new IOException( e.getMessage() );
        } catch (final JsonParseException e) {
            throw new JSONException( e.getMessage() );
        } catch (IllegalArgumentException e) {
            throw new JSONException( e.getMessage() );
        }

        // A missing result and a result without accessInfo both count as a failed parse;
        // accessIntros may still be null.
        if ( null == authResult 
                || authResult.accessInfo == null ) {
            throw new JSONException( "AuthenticateParser AuthResult is null." );
        }

        return authResult;

    }
}
