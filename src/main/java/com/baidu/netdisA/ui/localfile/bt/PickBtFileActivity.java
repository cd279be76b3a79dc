/*
 * Lets the user browse device folders to pick a BT file. Each folder listing comes from a loader
 * built by PickBtFileLoaderCallbacks, and its cursor fills PickBtFileAdapter. A stack of visited
 * paths, seeded with "/" in onCreate, drives both back navigation and breadcrumb jumps. Each move
 * destroys the loader of the folder being left and starts one keyed by the target path's hash
 * code. Tapping a file opens the BT download dialog, and the scan button hands off to
 * ScanBtFileActivity.
 */
package com.baidu.netdisA.ui.localfile.bt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.ui.BTDownloadDialogActivity;
import com.baidu.netdisA.ui.localfile.baseui.FolderItemClickListener;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.FolderPathLayout;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.util.Stack;

public class PickBtFileActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, FolderItemClickListener,
		ICommonTitleBarClickListener {

	private static final String TAG = "PickBtFileActivity";

	protected static final int LOADER_ID = 0;

	private static final String EXTRA_PATH = "com.baidu.netdisA.ui.localfile.btlocalfile.EXTRA_PATH";

	/**
	 * Visited folder paths with "/" at the bottom and the currently listed folder on top;
	 * onItemClick pushes, while back() and onFolderItemClicked pop.
	 */
	private Stack<String> mHistoryPath;

	private FolderPathLayout mPathHeader;

	private View mLoadingBox;

	private Button mStartAutoScan;

	PickBtFileAdapter mAdapter;

	protected EmptyView mEmptyView;

	public static void startActivity(final Activity activity) {
		Intent startIntent = new Intent(activity, PickBtFileActivity.class);
		activity.startActivity(startIntent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pick_bt_file;
	}

	/**
	 * The loader id doubles as the folder key: the root starts with LOADER_ID 0, and other folders
	 * use path.hashCode() so destroyLoader(path.hashCode()) reaches the same loader. An id that
	 * already has a loader reuses it rather than creating a new one.
	 */
	protected void initLoader(final int loaderId, final Bundle argus) {
		getSupportLoaderManager().initLoader(loaderId, argus,
				new PickBtFileLoaderCallbacks(this));
	}

	@Override
	protected void initView() {

		if (mTitleBar == null) {
			mTitleBar = new CommonTitleBar(this);
		}
		mTitleBar.setTopTitleBarClickListener(this);
		mTitleBar.setCenterLabel(R.string.bt_local_title);

		mLoadingBox = findViewById(R.id.loading_box);
		mLoadingBox.setVisibility(View.GONE);

		mStartAutoScan = (Button) findViewById(R.id.start_auto_scan);
		mStartAutoScan.setOnClickListener(this);

		mEmptyView = (EmptyView) findViewById(R.id.emptyview);
		mEmptyView.setLoading(R.string.loading_label);

		ListView listView = (ListView) findViewById(R.id.bt_schedule_list);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(mEmptyView);

		mPathHeader = (FolderPathLayout) findViewById(R.id.folder_header);
		mPathHeader.setFirstItemText(R.string.album_path_device);
		mPathHeader.setFolderItemClickListener(this);
		// The header starts at the root to match the "/" entry seeded onto mHistoryPath.
		mPathHeader.refreshViews("/");

		mAdapter = new PickBtFileAdapter(getContext());
		listView.setAdapter(mAdapter);

		// Null args make the callbacks fall back to listing "/".
		initLoader(LOADER_ID, null);
	}

	@Override
	public void onBackButtonClicked() {
		back();
	}

	@Override
	public void onRightButtonClicked() {

	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Pops the current folder, destroys its loader and reloads the new top. For example, the stack
	 * ["/", "/sdcard", "/sdcard/bt"] pops "/sdcard/bt" and lists "/sdcard". When only "/" remains,
	 * popping it closes the activity.
	 */
	private void back() {

		if (!mHistoryPath.isEmpty()) {
			// pop out current path
			String parent = mHistoryPath.pop();

			// The root entry is popped only when it was the last one, so leaving the root leaves
			// the activity.
			if (parent.equals("/")) {
				finish();
				return;
			}

			// finish current loader
			getSupportLoaderManager().destroyLoader(parent.hashCode());

			// then change to the previous path
			parent = mHistoryPath.peek();
			int id = parent.hashCode();
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_PATH, parent);
			initLoader(id, bundle);

			mPathHeader.refreshViews(parent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.start_auto_scan: {
			ScanBtFileActivity.startActivity(PickBtFileActivity.this,
					FilterType.EBT);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The root entry must be on the stack before any navigation pushes or pops, since back()
		// and onFolderItemClicked read its top.
		mHistoryPath = new Stack<String>();
		mHistoryPath.push("/");
	}

	@Override
	protected void onDestroy() {
		if (mTitleBar != null) {
			mTitleBar.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onFolderItemClicked(final View view, final String path) {
		// Breadcrumb jump. If "/" is on top the activity closes, and if the clicked path is
		// already on top nothing happens. Otherwise entries are popped, each with its loader
		// destroyed, until the clicked path or "/" is on top. For example, ["/", "/a", "/a/b"]
		// with "/a" clicked pops "/a/b" and loads "/a".
		if (mHistoryPath.size() == 0) {
			finish();
			return;
		}

		String current = mHistoryPath.peek();
		if (current.equals("/")) {
			finish();
		} else if (!current.equals(path)) {

			// pop back until the clicked path or the root is on top
			String parent;
			// The loop also stops on an empty path, not just on "/" or the clicked path.
			do {

				getSupportLoaderManager().destroyLoader(mHistoryPath.pop().hashCode());
				parent = mHistoryPath.peek();
			} while (TextUtils.isEmpty(parent) == false
					&& parent.equals("/") == false && parent.equals(path) == false);

			getSupportLoaderManager().destroyLoader(current.hashCode());

			int id = parent.hashCode();
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_PATH, parent);
			initLoader(id, bundle);
			mPathHeader.refreshViews(parent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
		// The row is read from the adapter's cursor, whose FILE_PATH column holds the entry's full
		// path.
		Cursor cursor = ((CursorAdapter) adapterView.getAdapter()).getCursor();
		cursor.moveToPosition(position);
		String path = cursor.getString(cursor
				.getColumnIndex("FILE_PATH"));

		// The file may have been removed since the listing was loaded.
		File file = new File(path);
		if (!file.exists()) {
			ToastHelper.showToast(R.string.file_not_exist);
			return;
		}

		// A folder gets its own loader keyed by its path hash and is pushed, so back() can later
		// destroy that same loader.
		if (file.isDirectory()) {

			int id = path.hashCode();
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_PATH, path);
			initLoader(id, bundle);
			mHistoryPath.push(path);
			mPathHeader.refreshViews(path);
		} else {
			BTDownloadDialogActivity.startActivity(this, Uri.fromFile(file));
		}
	}

	/**
	 * Called by PickBtFileLoaderCallbacks when a load yields no result or no rows.
	 */
	protected void showEmptyView() {
		showEmptyView(R.string.bt_not_has_local_file);
	}

	protected void showEmptyView(final int strRes) {
		mEmptyView.setLoadNoData(strRes);
	}
}
