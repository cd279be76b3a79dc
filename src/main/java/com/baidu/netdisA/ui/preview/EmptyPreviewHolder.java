/*
 * Holder type with no fields, and no behaviour beyond a no-argument constructor.
 */
package com.baidu.netdisA.ui.preview;

class EmptyPreviewHolder {

    EmptyPreviewHolder() {
    }
}
