/*
 * Fills a TwoTextItemView with the user's VIP state. Status 0 shows an offer to open super VIP,
 * and any other status shows the stored super-VIP and VIP end dates as yyyy-MM-dd with a renew
 * status text.
 */
package com.baidu.netdisA.ui.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.view.IBaseView;
import com.baidu.netdisA.ui.widget.TwoTextItemView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipExpirePresenter {
    private final IBaseView baseView;
    /**
     * One SimpleDateFormat is reused for both dates, and since that class is not thread-safe,
     * calls sharing it must not run in parallel.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public VipExpirePresenter(IBaseView iBaseView) {
        this.baseView = iBaseView;
    }

    public void showVipStatus(@NonNull TwoTextItemView twoTextItemView, int i) {
        Activity activity = this.baseView.getActivity();
        // Nothing is drawn when the activity is gone or finishing, because the strings are
        // resolved from it.
        if (activity != null && !activity.isFinishing()) {
            if (i == 0) {
                twoTextItemView.showTitleText(R.string.open_super_vip, 0);
                twoTextItemView.showStatusText(R.string.super_vip_action);
                return;
            }
            // The stored values are in seconds and are scaled to milliseconds for Date, so that,
            // for example, 86400 becomes 86400000.
            long vipEndTime = 1000L * PersonalConfigStore.getInstance().getLong("vip_endtime");
            long svipEndTime = 1000L * PersonalConfigStore.getInstance().getLong("svip_endtime");
            // A non-positive end time leaves that text null, so a user with only a VIP end time
            // gets a null first text.
            String format = svipEndTime > 0 ? activity.getString(R.string.super_vip_overdue, new Object[]{this.dateFormat.format(new Date(svipEndTime))}) : null;
            String format2 = vipEndTime > 0 ? activity.getString(R.string.vip_overdue, new Object[]{this.dateFormat.format(new Date(vipEndTime))}) : null;
            twoTextItemView.showTitleText(format, format2);
            twoTextItemView.showStatusText(R.string.privilege_renew_status);
        }
    }
}
