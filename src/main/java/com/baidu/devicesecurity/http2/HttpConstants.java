package com.baidu.devicesecurity.http2;

/**
 * Final with no members, so it cannot be subclassed or carry any state.
 */
public final class HttpConstants {
}
