/*
 * Turns a long press on an inbox row into the fragment's edit mode: it shows the edit tools, marks
 * the row's task as checked, switches the title bar and reports the selection count.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

class InBoxItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final BaseInBoxFragment fragment;

	InBoxItemLongClickListener(BaseInBoxFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean answer = false;
		// Rows without a task tag, and presses made while check mode is already on, fall through
		// and return false, so the press is not consumed.
		if (!fragment.mAdapter.getCheckMode()
				&& view.getTag(R.id.i2_model_id) != null) {

			StringBuilder debugBuilder = new StringBuilder();

			debugBuilder.append("position=").append(position).append(" id=")
					.append(id);
			fragment.showEditToolsBox();

			BaseTransferTask item = (BaseTransferTask) view
					.getTag(R.id.i2_model_id);
			fragment.mAdapter.setChecked(item);
			fragment.mTitleBar.switchToEditMode();
			fragment.onSelectCountChange(fragment.mAdapter
					.getCheckedListSize());

			answer = true;
		}
		return answer;
	}
}
