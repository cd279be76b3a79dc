/*
 * VIP overdue tips: one for membership status with left-side text, one for quota with right-side
 * text.
 */
package com.baidu.netdisA.ui.view;

public interface IShowVipOverdueTipView extends IBaseView{

    public void showVipStatusOverdueTip(String title, String textLeft);

    public void showVipQuotaOverdueTip(String title, String textRight);
}
