// Part of the replacement server that stands in for the app's servers: a signed-in user of the sign-in stand-in.
package com.baidu.netdisA.stubs.server;

/** The user a request's BDUSS belongs to: uid and name as the sign-in stand-in issued them; uk is the uid. */
public final class User {
    public final String uid;
    public final long uk;
    public final String name;

    User(String uid, String name) {
        this.uid = uid;
        this.uk = Long.parseLong(uid);
        this.name = name;
    }
}
