/*
 * Empty marker interface that declares no members.
 */
package com.baidu.netdisA.ui.open;

public interface Extras {
}
