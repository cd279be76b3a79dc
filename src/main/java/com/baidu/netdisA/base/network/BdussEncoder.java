/*
 * Builds Cookie header strings by adding STOKEN, PANPSC and SBOXTKN pairs to a cookie the caller
 * passes in. The STOKEN value comes from AccountUtils; the other two come from
 * PersonalConfigStore. When the stored STOKEN is empty, appendStokenCookie calls refreshStoken,
 * which asks the account SDK's service for a token for the tpl from NetworkConfig.getPassportTpl.
 * A non-empty synchronous result is stored at once; otherwise a blocking encoder waits up to 30
 * seconds on a latch that was handed to StokenCallback. A static one-permit semaphore makes
 * blocking encoders fetch one at a time, so a waiting caller can reuse the token that the previous
 * fetch stored.
 */
package com.baidu.netdisA.base.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.activation.ActivationService;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class BdussEncoder {
    /**
     * There is one permit, shared by all instances. Blocking encoders take it around the whole
     * fetch; non-blocking ones never touch it.
     */
    private static final Semaphore FETCH_LOCK = new Semaphore(1);

    private final String userName;
    private final boolean blocking;
    /**
     * It holds a count of one and exists only in blocking mode; in non-blocking mode it is null.
     * Once it reaches zero, any later await on this instance returns at once.
     */
    private final CountDownLatch tokenLatch;

    /**
     * Defaults to blocking mode, so appendStokenCookie may wait up to 30 seconds on a caller's
     * thread.
     */
    public BdussEncoder(String userName) {
        this(userName, true);
    }

    public BdussEncoder(@NonNull String userName, boolean blocking) {
        this.userName = userName;
        if (blocking) {
            tokenLatch = new CountDownLatch(1);
        } else {
            tokenLatch = null;
        }
        this.blocking = blocking;
    }

    /**
     * True only when userName is non-empty and equals the value getBduss returns.
     * appendStokenCookie uses this to leave other accounts' cookies unchanged.
     */
    private boolean isCurrentAccount() {
        if (!TextUtils.isEmpty(userName) && userName.equals(AccountUtils.getInstance().getBduss())) {
            return true;
        }
        return false;
    }

    // 获取BDUSS对应的STOKEN
    private void refreshStoken() {

        // If the thread is interrupted while acquiring, the interrupt flag is restored and the
        // method returns before the try block. Because no permit was taken, the finally block does
        // not release one.
        if (blocking) {
            try {
                FETCH_LOCK.acquire();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        try {
            // The token is checked after the permit is taken, so a caller that queued behind
            // another fetch returns early with the token that fetch stored.
            String sToken = AccountUtils.getInstance().getStoken();
            // 如果存在token，就不再去拿
            if (!TextUtils.isEmpty(sToken)) {
                new StringBuilder("SToken:").append(sToken);
                return;
            }
            SapiAccountService sapiAccountService = SapiAccountManager.getInstance().getAccountService();
            List<String> tplList = new ArrayList<String>(1);
            tplList.add(NetworkConfig.getPassportTpl());
            Map<String, String> tokenMap;
            // The SDK may return tokens synchronously in a map keyed by tpl; the lookup key and
            // the requested tpl both come from getPassportTpl. An IllegalArgumentException ends
            // the attempt without a token.
            try {
                // 获取token带上了bduss
                tokenMap = sapiAccountService.getTplStoken(new StokenCallback(tokenLatch), userName, tplList);
                // 统计一下获取stoken次数
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("get_stoken_times");
                // 立即返回结果
                if (tokenMap != null && !tokenMap.isEmpty()) {
                    String token = tokenMap.get(NetworkConfig.getPassportTpl());
                    ActivationService.sendStatsImmediately(BaseApplication.getAppContext(), "i_stats_get_stoken", "sync");
                    AccountUtils.getInstance().setStoken(token);
                    AccountUtils.getInstance().setInitialized(false);
                    return;
                }
            } catch (IllegalArgumentException e) {
                new StringBuilder("获取stoken异常:").append(userName);
                return;
            }
            // Reached when the returned map is null or empty. A blocking encoder waits up to 30000
            // ms; an interrupt during the wait is swallowed and the wait just ends. A non-blocking
            // encoder returns at once, usually without a token for this call.
            if (blocking) {
                    try {
                        tokenLatch.await(30000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                    }
            }

        } finally {
            // Released only in blocking mode, matching the acquire, so the semaphore returns to
            // one permit after each fetch.
            if (blocking) {
                FETCH_LOCK.release();
            }
        }
    }

    /**
     * Example: cookie "BDUSS=x" with stored token "t" gives "BDUSS=x; STOKEN=t", and an empty
     * cookie gives "STOKEN=t". The input comes back unchanged when the account differs or no token
     * can be obtained.
     */
    public String appendStokenCookie(@NonNull String cookie) {
        // 不是当前帐号的token，处理逻辑。
        if (isCurrentAccount() == false) {
            return cookie;
        }
        String token = AccountUtils.getInstance().getStoken();
        if (TextUtils.isEmpty(token)) {
            refreshStoken();
            // The account is checked again because the current account may change while
            // refreshStoken waits.
            if (isCurrentAccount() == false) {
                return cookie;
            }
            token = AccountUtils.getInstance().getStoken();
            if (TextUtils.isEmpty(token)) { //还是为空的话，取消处理
                return cookie;
            }
        }
        final StringBuilder cookieBuilder = new StringBuilder();
        cookieBuilder.append(cookie);
        cookieBuilder.append(TextUtils.isEmpty(cookie) ? "" : "; ");
        cookieBuilder.append("STOKEN=").append(token);
        return cookieBuilder.toString();
    }

    /**
     * Uses the same joining rule as appendStokenCookie, with the PANPSC_KEY value; an empty stored
     * value returns the cookie as is.
     */
    public String appendPanpscCookie(@NonNull String cookie) {
        String panpsc = PersonalConfigStore.getInstance().getString("PANPSC_KEY");
        if (!TextUtils.isEmpty(panpsc)) {
            StringBuilder cookieBuilder = new StringBuilder();
            cookieBuilder.append(cookie);
            cookieBuilder.append(TextUtils.isEmpty(cookie) ? "" : "; ");
            cookieBuilder.append("PANPSC=").append(panpsc);
            return cookieBuilder.toString();
        }
        return cookie;
    }

    /**
     * Same as appendPanpscCookie, but the value is read from SBOXTKN_KEY and appended under the
     * name SBOXTKN.
     */
    public String appendSboxtknCookie(@NonNull String cookie) {
        String sboxtkn = PersonalConfigStore.getInstance().getString("SBOXTKN_KEY");
        if (!TextUtils.isEmpty(sboxtkn)) {
            StringBuilder cookieBuilder = new StringBuilder();
            cookieBuilder.append(cookie);
            cookieBuilder.append(TextUtils.isEmpty(cookie) ? "" : "; ");
            cookieBuilder.append("SBOXTKN=").append(sboxtkn);
            return cookieBuilder.toString();
        }
        return cookie;
    }

}
