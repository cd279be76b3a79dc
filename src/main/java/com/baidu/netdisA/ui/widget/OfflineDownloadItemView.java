/*
 * A grid item that, when clicked, opens a list dialog on the topmost activity and then starts one
 * of two flows depending on the chosen row. The dialog uses this view as its item listener and is
 * kept in mOfflineFunction so that onItemClick can dismiss it after the choice. Each step logs a
 * statistics event.
 */
package com.baidu.netdisA.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.UrlLinkActivity;
import com.baidu.netdisA.ui.localfile.bt.PickBtFileActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;

public class OfflineDownloadItemView extends GridViewItem implements AdapterView.OnItemClickListener {
    private static final String TAG = "OfflineDownloadItemView";
    private Dialog mOfflineFunction;

    public OfflineDownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClickEvent(String text) {
        Activity a = BaseActivity.getTopActivity();
        // With no top activity, or one that is finishing, the dialog is not shown and the click
        // event is not logged.
        if (a == null || a.isFinishing())
            return;
        DialogHelper dialogHelper = new DialogHelper();
        mOfflineFunction = dialogHelper.createListDialogWithButtons(
                a, R.string.offline_function, -1, R.string.cancel, getResources().getStringArray(R.array.offline_download_function_array), -1, this);
        NetdiskStatisticsLogForMutilFields.getInstance()
                .logEvent("CLICK_OFFLINE_DOWNLOAD");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 opens UrlLinkActivity with a fixed path and row 1 starts PickBtFileActivity; any
        // other row only dismisses the dialog.
        if (0 == position) {
            UrlLinkActivity.startActivity(BaseActivity.getTopActivity(), "/我的资源");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("OFFLINE_CREATE_NORMAL_TASK");
        } else if (1 == position) {
            Intent intent = new Intent(BaseActivity.getTopActivity(), PickBtFileActivity.class);
            BaseActivity.getTopActivity().startActivity(intent);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("OFFLINE_CREATE_BT_TASK");
        }
        if (null != mOfflineFunction) {
            mOfflineFunction.dismiss();
        }
    }
}
