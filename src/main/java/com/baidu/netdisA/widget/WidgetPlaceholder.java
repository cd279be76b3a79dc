/*
 * An empty final class with no fields, methods or behavior.
 */
package com.baidu.netdisA.widget;

public final class WidgetPlaceholder {
}
