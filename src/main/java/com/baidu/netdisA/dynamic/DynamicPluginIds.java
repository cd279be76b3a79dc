/*
 * Declares an empty final class with no fields or methods.
 */
package com.baidu.netdisA.dynamic;

public final class DynamicPluginIds {
}
