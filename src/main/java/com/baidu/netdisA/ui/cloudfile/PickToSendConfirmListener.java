/*
 * Confirms a pick-to-send selection: it turns the selected list items into ShareFile objects,
 * returns them to the calling activity as its result under "extra_files", and finishes that
 * activity. Selections above 1000 files are rejected with a toast and the screen stays open.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudp2p.network.model.ShareFile;
import com.baidu.netdisA.ui.cloudp2p.ConversationActivity;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

class PickToSendConfirmListener implements View.OnClickListener {
    PickToSendConfirmListener(PickToSendFragment fragment) {
        this.fragment = fragment;
    }

    final PickToSendFragment fragment;

    @Override
    public void onClick(View v) {
        ArrayList<Integer> selectedPositions = fragment.getSelectedItemsPosition();
        int size = selectedPositions.size();
        // Exactly 1000 is still allowed; 1001 selected files show the limit toast and return
        // without setting any result.
        if (size > 1000) {
            ToastHelper.showLongToast(R.string.share_file_count_over_limit);
            return;
        } else {
            // This intent is only handed to setResult as result data; it is never started here.
            Intent intent = new Intent(fragment.getActivity(), ConversationActivity.class);
            if (size <= 1000) {
                ArrayList<ShareFile> shareFiles = new ArrayList<ShareFile>(size);
                for (int j = 0; j < size; ++j) {
                    FileWrapper shareFile = fragment.getItem(selectedPositions.get(j));
                    // Positions whose item is null are skipped, so the list can be shorter than
                    // the selection, e.g. 3 selected positions with one null item yield 2
                    // ShareFile entries.
                    if (shareFile != null) {
                        shareFiles.add(new ShareFile(shareFile.getFile()));
                    }
                }
                intent.putExtra("extra_files", shareFiles);
            } else {
                ArrayList<Long> fileIds = new ArrayList<Long>(size);
                for (int j = 0; j < size; ++j) {
                    FileWrapper shareFile = fragment.getItem(selectedPositions.get(j));
                    if (shareFile != null) {
                        fileIds.add(shareFile.getFile().id);
                    }
                }
                intent.putExtra("extra_files", fileIds);
            }
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        }
    }
}
