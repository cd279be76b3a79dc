/*
 * Empty interface in this package; it declares no members.
 */
package com.baidu.netdisA.ui.safebox;

public interface SafeBoxConfig {
}
