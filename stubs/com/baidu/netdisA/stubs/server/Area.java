// Part of the replacement server that stands in for the app's servers: the contract of one area of endpoints (one file each).
package com.baidu.netdisA.stubs.server;

/**
 * An area of the replacement server: the endpoints of one part of the app's servers, kept in one
 * file. It joins the server by one line in {@link ReplacementServer}'s list of areas, and there
 * registers its handlers with {@link ReplacementServer#on}.
 */
public interface Area {

    /** Registers this area's handlers (and takes its state from the server). */
    void register(ReplacementServer server);

    /** Answers one request; runs while the server's lock is held, so state needs no locking of its own. */
    interface Handler {
        Reply handle(Request request) throws Exception;
    }
}
