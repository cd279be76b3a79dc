/*
 * Captures a PANPSC or SBOXTKN value up to the first following semicolon, so a final value with no
 * semicolon does not match.
 */
package com.baidu.netdisA.base.network;

import java.util.regex.Pattern;

/**
 * Cookie中PANPSC与SBOXTKN的匹配规则.
 */
public class CookiePatterns{

    public static final Pattern panpscPattern = Pattern.compile("PANPSC=(.*?);");
    public static final Pattern sboxtknPattern = Pattern.compile("SBOXTKN=(.*?);");

}
