/*
 * Holds the single int constant mimetypes, which is inlined into callers at compile time.
 */
package com.baidu.netdisA.resources;

public final class MimeTypeRes {
    public static final int mimetypes = 2131034113;
}
