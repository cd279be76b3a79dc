/*
 * Declares no methods, so a class implementing it takes on no obligations and gains only the type.
 */
package com.baidu.netdisA.ui.view;

public interface IQuotaTipView {
}
