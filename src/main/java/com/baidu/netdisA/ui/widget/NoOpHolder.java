/*
 * Empty package-private class with a do-nothing no-argument constructor.
 */
package com.baidu.netdisA.ui.widget;

class NoOpHolder {
    NoOpHolder() {
    }
}
