/*
 * File info view for copying: exposes its thumbnail ImageView and shows the name and size as text.
 */
package com.baidu.netdisA.ui.view;

import android.widget.ImageView;

public interface ICopyFileInfoView extends IView {

    public ImageView getThumbnailImageView();

    public void showFileName(String fileName);

    public void showFileSize(String fileSize);
}
