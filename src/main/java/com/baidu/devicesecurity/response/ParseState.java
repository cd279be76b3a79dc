/*
 * Mutable holder for ResponseParser's status code, starting at -1 before any parse.
 */
package com.baidu.devicesecurity.response;

public final class ParseState {
    int status = -1;
}
