/*
 * Handles the rename button. It reads and trims the typed tag name and substitutes the rename hint
 * text when the result is empty. It then validates the name through the presenter and either shows
 * an illegal-name dialog or hides the keyboard and requests the change for the stored tag id.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.LengthLimitedEditText;

class GroupTagRenameClickListener implements View.OnClickListener {
    final GroupTagOperationPresenter presenter;
    private final LengthLimitedEditText text;
    private final String originalName;
    private final long tagId;

    GroupTagRenameClickListener(GroupTagOperationPresenter presenter,
            LengthLimitedEditText text, String originalName, long tagId) {
        this.presenter = presenter;
        this.text = text;
        this.originalName = originalName;
        this.tagId = tagId;
    }

    @Override
    public void onClick(View v) {

        String groupTagName = text.getText().toString().trim();

        // An all-space entry trims to empty here, so it is replaced by the hint string, which is
        // then validated like typed text.
        if (groupTagName.equalsIgnoreCase("")){
            groupTagName = presenter.mView.getActivity().getResources().getString(R.string.group_tag_rename_hint);
        }
        groupTagName = groupTagName.trim();
        if (!presenter.isValidTagName(groupTagName)) {
            DialogHelper helper = new DialogHelper();
            presenter.mOptionDialog = helper.createSimpleDialogFromRes(presenter.mView.getActivity(),
                    R.string.group_tag_rename_hint,
                    R.string.group_tag_name_illegal,
                    R.string._confirm);
            return;
        }

        presenter.hideKeyboard(text);

        // The comparison is case-sensitive: "Work" against an original "work" proceeds to
        // changeTag, while an exact match only shows a toast.
        if (groupTagName.equals(originalName)) {
            ToastHelper.showLongToast(R.string.cannot_rename_to_same_name);
        } else if (!TextUtils.isEmpty(groupTagName)) {
            presenter.changeTag(tagId, groupTagName);
        }
    }
}
