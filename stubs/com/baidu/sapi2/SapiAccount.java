// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2;

import com.baidu.sapi2.utils.enums.SocialType;

import org.json.JSONException;
import org.json.JSONObject;

/** A signed-in session: uid, bduss, displayname (and the social kind for a social sign-in). */
public class SapiAccount {
    public String uid;
    public String bduss;
    public String displayname;
    public String username;
    public String ptoken;
    public String stoken;
    SocialType socialType;
    String socialPortrait;

    public boolean isSocialAccount() {
        return socialType != null && socialType != SocialType.UNKNOWN;
    }

    public SocialType getSocialType() {
        return socialType;
    }

    public String getSocialPortrait() {
        return socialPortrait;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("bduss", bduss);
            json.put("displayname", displayname);
            json.put("username", username);
            json.put("ptoken", ptoken);
            json.put("stoken", stoken);
            if (socialType != null) {
                json.put("social_type", socialType.getType());
            }
            json.put("social_portrait", socialPortrait);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public static SapiAccount fromJSONObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        SapiAccount account = new SapiAccount();
        account.uid = json.optString("uid", null);
        account.bduss = json.optString("bduss", null);
        account.displayname = json.optString("displayname", null);
        account.username = json.optString("username", null);
        account.ptoken = json.optString("ptoken", null);
        account.stoken = json.optString("stoken", null);
        if (json.has("social_type")) {
            account.socialType = SocialType.getSocialType(json.optInt("social_type"));
        }
        account.socialPortrait = json.optString("social_portrait", null);
        return account;
    }

    @Override
    public String toString() {
        return "SapiAccount{uid=" + uid + ", displayname=" + displayname + "}";
    }
}
