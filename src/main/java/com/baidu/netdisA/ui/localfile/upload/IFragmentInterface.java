/*
 * Click callbacks for the upload-path button, the two tabs and the select-OK button of the upload
 * screens.
 */
package com.baidu.netdisA.ui.localfile.upload;

public interface IFragmentInterface {
    /**
     * 点击上传至按钮
     */
    public void clickUploadPathBtn();
    /**
     * 点击未上传标签
     */
    public void clickUnUploadTab();

    /**
     * 点击全部标签
     */
    public void clickAllUploadTab();

    /**
     * 点击选择好了按钮
     */
    public void clickSelectOkBtn();
}
