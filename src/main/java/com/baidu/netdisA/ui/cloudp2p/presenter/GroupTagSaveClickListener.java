/*
 * Handles the save button for a new tag. It takes the raw text and falls back to the name hint
 * string when it is empty. It then trims and validates the name, hides the keyboard and asks the
 * presenter to create the tag under tagId.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.widget.LengthLimitedEditText;

class GroupTagSaveClickListener implements View.OnClickListener {
    final GroupTagOperationPresenter presenter;
    private final LengthLimitedEditText text;
    private final long tagId;

    GroupTagSaveClickListener(GroupTagOperationPresenter presenter,
            LengthLimitedEditText text, long tagId) {
        this.presenter = presenter;
        this.text = text;
        this.tagId = tagId;
    }

    @Override
    public void onClick(View v) {
        String groupTagName = text.getText().toString();
        // Unlike the rename path, the emptiness check runs before trimming, so input of only
        // spaces trims to an empty name that goes to validation.
        if (groupTagName.equalsIgnoreCase("")) {
            groupTagName = presenter.mView.getActivity().getResources().getString(R.string.group_tag_name_hint);
        }
        groupTagName = groupTagName.trim();
        if (!presenter.isValidTagName(groupTagName)) {
            DialogHelper helper = new DialogHelper();
            presenter.mOptionDialog = helper.createSimpleDialogFromRes(presenter.mView.getActivity(),
                    R.string.group_tag_name_hint,
                    R.string.group_tag_name_illegal,
                    R.string._confirm);
            return;
        }
        presenter.hideKeyboard(text);
        presenter.createTag(tagId, groupTagName);
    }
}
