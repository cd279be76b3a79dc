/*
 * Declares an empty public class with no fields or methods.
 */
package com.baidu.netdisA.ui;

public class EmptyUiMarker {
}
