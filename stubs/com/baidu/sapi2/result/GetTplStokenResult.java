// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2.result;

import java.util.HashMap;
import java.util.Map;

public class GetTplStokenResult extends SapiResult {
    public enum FailureType {
        UNKNOWN, PTOKEN_EMPTY, BDUSS_PTOKEN_NOT_MATCH
    }

    public Map<String, String> tplStokenMap = new HashMap<String, String>();
    public FailureType failureType = FailureType.UNKNOWN;
}
