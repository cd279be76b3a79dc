package com.baidu.netdisA.ui.widget.tooltip;

/**
 * Declares no methods, so implementing it adds no callbacks.
 */
public interface ToolTip$OnTextViewAttach {
}
