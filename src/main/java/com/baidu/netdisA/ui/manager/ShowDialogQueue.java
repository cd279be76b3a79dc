/*
 * Keeps a queue of dialog requests so that only one is shown at a time. The list is static, so
 * every instance shares it. A request enters through showDialogAsync, which adds it on a task.
 * showNextDialog, when no entry is marked handled, asks each live listener in insertion order
 * whether to show, and stops at the first yes. removeDialog drops entries by tag and then gives
 * the next request its turn.
 */
package com.baidu.netdisA.ui.manager;

import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.ArrayList;

/**
 * 对话框展示顺序队列
 */
public class ShowDialogQueue {

	private static ArrayList<DialogRequest> dialogQueue;

	public ShowDialogQueue() {
		// Only the first instance creates the shared list; later instances reuse it along with its
		// queued entries.
		if(dialogQueue == null) {
			dialogQueue = new ArrayList<DialogRequest>();
		}
	}

	/**
	 * 让队列尝试展示下一个DIALOG
	 */
	final void showNextDialog() {
		if (!isAnyDialogHandled() && CollectionUtils.isNotEmpty(dialogQueue)) {
			for (DialogRequest request : dialogQueue) {
				IShowDialogListener listener = request.listenerRef.get();
				if (listener != null) {
					// A false answer also clears the flag, so an entry counts as handled only
					// while its listener said yes.
					request.handled = listener.shouldShow();
					if (request.handled) {
						// Stopping at the first yes means at most one entry is marked handled per
						// pass.
						return;
					}
				}
			}
		}
	}

	/**
	 * 把dialog加入到队列中
	 */
	final void addDialog(DialogRequest request) {
		dialogQueue.add(request);
	}

	/**
	 * 是否有dialog显示
	 */
	final boolean isAnyDialogHandled() {
		if (CollectionUtils.isNotEmpty(dialogQueue)) {
			for (DialogRequest request : dialogQueue) {
				if (request.handled) {
					return true;
				}
			}
		}
		return false;
	}

	public void showDialogAsync(DialogRequest request) {
		new ShowDialogTask(this).execute(request);
	}

	/**
	 * 删除队列中的某一个对话框
	 */
	public void removeDialog(String tag) {
		ArrayList<DialogRequest> listAfterRemove = new ArrayList<DialogRequest>();

		if (CollectionUtils.isNotEmpty(dialogQueue)) {
			for (DialogRequest dialog : dialogQueue) {
				// Every entry with a matching tag is dropped; for example, tags [a, b, a] minus
				// "a" leave [b].
				if (!dialog.tag.equals(tag)) {
					listAfterRemove.add(dialog);
				}
			}
		}

		dialogQueue = listAfterRemove;
		// If the shown entry was removed, no entry is handled any more, so this lets the next
		// queued dialog show.
		showNextDialog();
	}
}
