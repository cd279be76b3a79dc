/*
 * Creates a FileCursorLoader for the folder named in the loader args and hands each finished
 * result to PickBtFileActivity. There the cursor goes into the activity's adapter, and empty
 * results switch its empty view to the no-file text.
 */
package com.baidu.netdisA.ui.localfile.bt;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;

import com.baidu.netdisA.localfile.basecursorloader.FileCursorLoader;
import com.baidu.netdisA.localfile.filter.LocalFileFilter;
import com.baidu.netdisA.localfile.model.FileTypeCount;

class PickBtFileLoaderCallbacks implements
		LoaderManager.LoaderCallbacks<Pair<MatrixCursor, FileTypeCount>> {

	final PickBtFileActivity activity;

	PickBtFileLoaderCallbacks(PickBtFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public Loader<Pair<MatrixCursor, FileTypeCount>> onCreateLoader(
			int loaderId, Bundle extra) {

		// Null args, as with the root loader, list "/". The key string must match
		// PickBtFileActivity's EXTRA_PATH or every folder would resolve to null.
		String path = "/";
		if (extra != null) {
			path = extra.getString("com.baidu.netdisA.ui.localfile.btlocalfile.EXTRA_PATH");
		}

		// A raw cast bridges the loader's own result type to the Pair type these callbacks
		// declare.
		return (Loader) new FileCursorLoader(activity.getContext(), path,
				new LocalFileFilter());
	}

	@Override
	public void onLoadFinished(
			Loader<Pair<MatrixCursor, FileTypeCount>> materializedCursorLoader,
			Pair<MatrixCursor, FileTypeCount> result) {
		swapResult(result);
	}

	@Override
	public void onLoaderReset(
			Loader<Pair<MatrixCursor, FileTypeCount>> loader) {

	}

	/**
	 * A null result, or a null or empty cursor, shows the empty text. Any non-null cursor still
	 * replaces the adapter's, so a folder with 0 rows both shows the empty view and clears the old
	 * list.
	 */
	public void swapResult(Pair<MatrixCursor, FileTypeCount> result) {

		if (result == null) {
			activity.showEmptyView();
		} else {
			MatrixCursor cursor = result.first;

			if (cursor == null || cursor.getCount() == 0) {
				activity.showEmptyView();
			}

			if (cursor != null) {
				activity.mAdapter.swapCursor(cursor);
			}
		}
	}

}
