/*
 * Capacity bar view: receives fetched Quota results and shows or hides the total storage text.
 */
package com.baidu.netdisA.ui.view;

import com.baidu.netdisA.cloudfile.io.model.Quota;

/**
 * 容量显条的view接口
 */
public interface ICapacityBarView extends IBaseView {

    void onGetQuotaSuccess(Quota result);

    void showTotalStorageText(String text);

    void hideTotalStorage();
}
