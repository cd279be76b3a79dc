/*
 * Confirms the selection in the open file picker. For the GET_DLINK action it collects the paths
 * of the selected files and requests download links for them; otherwise it requests a
 * multi-download. In both cases it closes the activity with RESULT_OK.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;
import android.view.View;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;

import java.util.ArrayList;

class ConfirmClickListener implements View.OnClickListener {

    final NetdiskOpenFragment fragment;

    ConfirmClickListener(NetdiskOpenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if ("com.baidu.netdisA.action.GET_DLINK".equals(fragment.mAction)) {
            final ArrayList<Integer> selectedItems = fragment.getSelectedItemsPosition();
            final ArrayList<String> list = new ArrayList<String>(selectedItems.size());
            for (Integer i : selectedItems) {
                final FileWrapper item = fragment.getItem(i);
                // Positions with no item are skipped, so the path list can be shorter than the
                // selection.
                if (item != null) {
                    list.add(item.getFilePath());
                }
            }
            fragment.mPresenter.requestDownloadLink(fragment.mSessionId, fragment.mCallbackParams, list);
        } else {
            fragment.mPresenter.requestMultiDownload(fragment.mSessionId, fragment.mCallbackParams);
        }
        // The result is set before finish so that the calling activity receives RESULT_OK.
        fragment.getActivity().setResult(Activity.RESULT_OK);
        fragment.getActivity().finish();
    }
}
