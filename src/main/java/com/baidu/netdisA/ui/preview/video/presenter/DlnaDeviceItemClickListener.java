/*
 * Records the tapped device name as the presenter's selection and highlights that row in the
 * list's adapter.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.ui.CustomListAdapter;

class DlnaDeviceItemClickListener implements AdapterView.OnItemClickListener {
    final VideoOperationPresenter presenter;
    final String[] deviceNames;
    DlnaDeviceItemClickListener(VideoOperationPresenter presenter, String[] deviceNames) {
        this.presenter = presenter;
        this.deviceNames = deviceNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The array is the same one shown in the dialog, so position indexes it directly. The
        // stored name later becomes the model's device ID in openDlnaControler.
        presenter.selectedDeviceId = deviceNames[position];

        CustomListAdapter adapter = (CustomListAdapter)parent.getAdapter();
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }
}
