// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2.result;

import com.baidu.sapi2.SapiAccount;

public class ReloginResult extends SapiResult {
    public SapiAccount session;
}
