/*
 * Upload path selection view; it adds no methods beyond the shared IView behaviour.
 */
package com.baidu.netdisA.ui.view;

public interface IUploadPathSelectView extends IView {
}
