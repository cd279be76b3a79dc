/*
 * Uploads a serialized stats batch through StatsCountRequest and signs each attempt with a token
 * built from the current server time. upload makes one attempt, or at most two when shouldRetry is
 * set. Key and TLS setup errors, JSON errors and IO errors are swallowed and count as a failed
 * attempt. A RemoteException is rethrown only when no further attempt is allowed.
 */
package com.baidu.netdisA.advertise.stats.io;

import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.ServerTimeSync;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class StatsUploader
{
    private static String buildAuthToken()
    {
        // Server time is in milliseconds and is reduced to whole seconds. For example, 12345678 ms
        // gives 12345.
        long timestamp = ServerTimeSync.getCurrentTime() / 1000;
        String str = "YOUR_STATS_SALT"
                        + String.valueOf(timestamp);
        // The token is "<seconds>;<encoded salt+seconds>", so the server can check the encoding
        // against the plain seconds prefix.
        return String.valueOf(timestamp)
                + ";"
                + EncodeUtil.encode(str, false);
    }
    
    // Sends the events, trying once more on failure when shouldRetry is set
    public boolean upload(String bduss, String uid, String data, boolean shouldRetry) throws RemoteException
    {
        // Trace with shouldRetry true: a failed first attempt raises retryCount to 1, and the loop
        // runs again since 1 <= 1. The second attempt raises it to 2 and ends the loop. With
        // shouldRetry false the loop runs once.
        int retryCount = 0;
        boolean isOk = false;
        do
        {
            try
            {
                StatsCountRequest request = new StatsCountRequest(bduss, uid);
                // The token is rebuilt on each attempt, so a retry carries a fresh timestamp.
                isOk = request.sendCount(buildAuthToken(), data);
            }
            catch (KeyManagementException e)
            {
                e.getMessage();
            }
            catch (UnrecoverableKeyException e)
            {
                e.getMessage();
            }
            catch (NoSuchAlgorithmException e)
            {
                e.getMessage();
            }
            catch (KeyStoreException e)
            {
                e.getMessage();
            }
            catch (JSONException e)
            {
                e.getMessage();
            }
            catch (IOException e)
            {
            }
            catch (RemoteException e)
            {
                // A RemoteException from the first attempt is swallowed so the retry can run. From
                // the last allowed attempt it propagates to the caller.
                if (!shouldRetry || retryCount >= 1)
                {
                    throw e;
                }
            }
            retryCount++;
        }
        while (!isOk && shouldRetry && retryCount <= 1);
        return isOk;
    }
}
