/*
 * Loads the child cursor for one category off the main thread and hands it to the fragment's
 * expandable adapter on completion. The fragment is held only through a weak reference and is
 * checked in both phases. A fragment that was collected or is being destroyed gets no query and
 * receives no cursor.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.database.Cursor;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;

import java.lang.ref.WeakReference;

class ChildCursorLoadTask extends BaseAsyncTask {
    private final WeakReference<BaseInBoxFragment> fragmentRef;
    private final int categoryIndex;

    public ChildCursorLoadTask(BaseInBoxFragment fragment, int index) {
        this.fragmentRef = new WeakReference<BaseInBoxFragment>(fragment);
        this.categoryIndex = index;
    }

    protected Cursor queryChildCursor() {
        final BaseInBoxFragment fragment = fragmentRef.get();
        if (fragment != null && !fragment.isDestroying()) {
            return fragment.getCategoryChildCursor(categoryIndex);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryChildCursor();
    }

    protected void applyChildCursor(Cursor childCursor) {
        final BaseInBoxFragment fragment = fragmentRef.get();
        if (fragment != null && !fragment.isDestroying()) {
            // The group position is looked up by categoryIndex offset by 100, so index 2 reads key
            // 102.
            final int groupPosition = fragment.mIdMap.get(categoryIndex + 100);
            fragment.mAdapter.setChildrenCursor(groupPosition, childCursor);
        } else {
            // 释放游标
            CursorUtils.closeQuietly(childCursor);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        applyChildCursor((Cursor) result);
    }
}
