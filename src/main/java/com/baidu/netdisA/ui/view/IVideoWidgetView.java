/*
 * Video widget view: resets the download button and sets the download progress as an integer.
 */
package com.baidu.netdisA.ui.view;

public interface IVideoWidgetView extends IView {

    public void reSetDownLoadButton();

    public void reSetDownLoadProgress(int downLoadProgress);
}
