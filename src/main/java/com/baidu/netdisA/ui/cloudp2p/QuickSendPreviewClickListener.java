/*
 * Opens a full preview of the image offered in the quick-send popup: the file item travels as the
 * extra_image_to_send parcelable, the preview starts for result under request code 1, a statistics
 * event is logged and the popup is dismissed.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class QuickSendPreviewClickListener implements View.OnClickListener {
    final ConversationActivity activity;
    final FileItem item;
    final PopupWindow popup;

    QuickSendPreviewClickListener(ConversationActivity activity, FileItem item, PopupWindow popup) {
        this.activity = activity;
        this.item = item;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_image_to_send", item);
        Intent intent = new Intent(activity.getApplication(), ImageQuicklySendActivity.class);
        intent.putExtras(bundle);
        // Request code 1 is also used by OpenFileCategoryClickListener, so the activity's result
        // handling receives both under one code.
        activity.startActivityForResult(intent, 1);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "quick_send_image_preview");
        popup.dismiss();
    }
}
