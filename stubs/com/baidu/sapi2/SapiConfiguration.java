// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.Switch;

public class SapiConfiguration {
    public final Context context;

    private SapiConfiguration(Builder b) {
        context = b.context.getApplicationContext() != null ? b.context.getApplicationContext() : b.context;
    }

    /** The SMS sign-in page's links; the local form has no SMS sign-in, so they change nothing. */
    public static class SmsLoginConfig {
        public SmsLoginConfig(Switch flagShowLoginLink, Switch flagShowSmsLoginLink, Switch flagShowFastRegLink) {
        }
    }

    /**
     * Only the context is kept: accounts are local, so the product line, environment, fast-login,
     * share, action-bar, skin and debug settings change nothing here.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            return this;
        }

        public Builder fastLoginSupport(FastLoginFeature... features) {
            return this;
        }

        public Builder setRuntimeEnvironment(Domain environment) {
            return this;
        }

        public Builder initialShareStrategy(LoginShareStrategy strategy) {
            return this;
        }

        public Builder customActionBar(boolean customActionBar) {
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig config) {
            return this;
        }

        public Builder skin(String skin) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }
}
