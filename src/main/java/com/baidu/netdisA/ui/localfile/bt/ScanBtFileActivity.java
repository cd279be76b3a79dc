/*
 * Lists BT files found on the device. A SafeCursorLoader queries a local file category URI and
 * feeds ScanBtFileAdapter, while ForgetPwdBackCallback runs a background scan and reports its end
 * to ScanBTFileReceiver. The config flag is_auto_scan_bt_file is set once a load returns rows; it
 * decides whether opening starts a scan or offers the start button. mIsScanning, mIsQuit and
 * mFileCount are shared with the receiver and QuitDialogListener. Back during a scan asks for
 * confirmation, and a confirmed quit makes the receiver close the activity.
 */
package com.baidu.netdisA.ui.localfile.bt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.localfile.scanner.ForgetPwdBackCallback;
import com.baidu.netdisA.localfile.scanner.db.LocalFileContract;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.BTDownloadDialogActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;

public class ScanBtFileActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
		ICommonTitleBarClickListener {

	private static final String TAG = "LocalFileActivity";

	private static final String EXTRA_TYPE = "extra_type";

	private static final String EXTRA_URI = "extra_uri";

	private static final int LOAD_BT_TASK = 100;

	/**
	 * FilterType ordinal from the intent, or -1 if absent, in which case initParam starts no
	 * loader.
	 */
	private int mType;

	private TextView mTotalFile;

	private ListView mListView;

	private ScanBtFileAdapter mListAdapter;

	EmptyView mEmptyView;

	Button mStartAutoScan;

	RotateImageView mLoadingIcon;

	TextView mLoadingText;

	LinearLayout mLoadingBox;

	private ScanBTFileReceiver mReceiver;

	/**
	 * True from startScan until the receiver's result or a confirmed quit; back() and onDestroy
	 * check it.
	 */
	boolean mIsScanning;

	/**
	 * Row count of the latest load, which the receiver uses to choose between a toast and the
	 * empty view.
	 */
	int mFileCount;

	/**
	 * Set by QuitDialogListener so the receiver finishes the activity instead of updating views.
	 */
	boolean mIsQuit;

	@Override
	protected int getLayoutId() {
		// The layout is set directly in onCreate, so this returns 0.
		return 0;
	}

	private void buildQuitDialog() {

		DialogHelper dialogHelper = new DialogHelper();
		dialogHelper.createConfirmDialogFromRes(this, R.string.poped_textview,
				R.string.alert_doubt_cancel_auto_scan,
				R.string.alert_doubt_cancel_scan, R.string.button_cancel);

		// QuitDialogListener handles the OK button by stopping the scan.
		dialogHelper.setListener(new QuitDialogListener(this));
	}

	private void initParam() {
		// The receiver is created before startScan, which passes it to the scanner.
		mReceiver = new ScanBTFileReceiver(new Handler(), this);

		// Only the EBT type starts the cursor loader; any other type shows results from the scan
		// alone.
		if (FilterType.EBT.ordinal() == mType) {

			Bundle bundle = new Bundle();
			bundle.putParcelable(EXTRA_URI, LocalFileContract.buildCategoryUri(7));
			getSupportLoaderManager().initLoader(LOAD_BT_TASK, bundle, this);
		}

		boolean scan = ConfigStore.getInstance().getBoolean(
				"is_auto_scan_bt_file", false);
		// An unset flag means no earlier load found files, so scanning starts at once.
		if (!scan) {
			startScan();
		}
	}

	/**
	 * Called by initParam and StartScanClickListener. The count text is reset to 0 and the start
	 * button hidden until the receiver restores it.
	 */
	final void startScan() {
		mIsScanning = true;
		mEmptyView.setVisibility(View.GONE);
		ForgetPwdBackCallback.startScan(getApplicationContext(), mReceiver);
		mTotalFile.setText(String.format(
				getString(R.string.auto_scan_result), 0));
		mLoadingBox.setVisibility(View.VISIBLE);
		mLoadingIcon.startRotate();
		mStartAutoScan.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {

		if (mTitleBar == null) {
			mTitleBar = new CommonTitleBar(this);
		}

		mTitleBar.setRightLayoutVisible(false);
		mTitleBar.setCenterLabel(R.string.back_label);

		mTotalFile = (TextView) findViewById(R.id.text_auto_result);
		mListView = (ListView) findViewById(android.R.id.list);

		mEmptyView = (EmptyView) findViewById(R.id.emptyview);
		mEmptyView.setVisibility(View.GONE);

		mStartAutoScan = (Button) findViewById(R.id.start_auto_scan);
		mStartAutoScan.setText(R.string.alert_start_scan);
		mStartAutoScan.setVisibility(View.GONE);

		// Without mounted storage the empty view carries the no-sdcard text, which appears if the
		// scan ends with no files.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			mEmptyView.setEmptyText(R.string.no_sdcard_cant_record);
			mEmptyView.setEmptyImage(R.drawable.image_empty);
		}

		mLoadingBox = (LinearLayout) findViewById(R.id.loading_box);
		mLoadingIcon = (RotateImageView) findViewById(R.id.loading_icon);
		mLoadingText = (TextView) findViewById(R.id.loading_text);
		mLoadingText.setText(R.string.set_auto_backup_loading_txt);

		boolean scan = ConfigStore.getInstance().getBoolean(
				"is_auto_scan_bt_file", false);
		// An earlier load found files, so the loading box is swapped for the start button instead
		// of scanning automatically.
		if (scan) {
			mLoadingBox.setVisibility(View.GONE);
			mStartAutoScan.setVisibility(View.VISIBLE);
		}

		// Set up the ListView
		mListAdapter = new ScanBtFileAdapter(this);
		mListView.setAdapter(mListAdapter);

		mTitleBar.setTopTitleBarClickListener(this);
		mListView.setOnItemClickListener(this);

		mStartAutoScan.setOnClickListener(new StartScanClickListener(this));
		// Runs last because startScan touches the empty view, count text, loading box and button
		// set up above.
		initParam();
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
	 * During a scan, leaving needs confirmation; otherwise the activity closes at once.
	 */
	private void back() {
		if (mIsScanning) {
			buildQuitDialog();
		} else {

			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view and mType are set before super.onCreate runs.
		setContentView(R.layout.base_list_content_view);

		Intent i = getIntent();
		mType = i.getIntExtra(EXTRA_TYPE, -1);

		super.onCreate(savedInstanceState);
	}

	public static void startActivity(final Activity activity, FilterType filter) {

		Intent intent = new Intent(activity, ScanBtFileActivity.class);
		intent.putExtra(EXTRA_TYPE, filter.ordinal());
		activity.startActivity(intent);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// Only LOAD_BT_TASK is served; any other id returns null.
		if (LOAD_BT_TASK == id) {

			Uri uri = args.getParcelable(EXTRA_URI);

			SafeCursorLoader loader = new SafeCursorLoader(this.getApplicationContext(),
					uri, null, null, null,null);
			return loader;
		}

		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader,
							   final Cursor newCursor) {

		// Each load swaps the cursor and records its count. The first non-empty load sets the flag
		// so later openings skip the automatic scan. For example, 3 rows with the flag unset
		// stores true and shows 3 in the count text.
		if (mListAdapter != null) {
			mListAdapter.swapCursor(newCursor);

			if (newCursor != null) {
				mFileCount = newCursor.getCount();

				boolean scan = ConfigStore.getInstance().getBoolean(
						"is_auto_scan_bt_file", false);
				if (!scan && mFileCount > 0) {
					ConfigStore.getInstance().putBoolean(
							"is_auto_scan_bt_file", true);
					ConfigStore.getInstance().apply();
				}
			} else {
				mFileCount = 0;
			}
			// The empty view is only hidden here; showing it is left to the receiver when the scan
			// ends with no files.
			if (mFileCount > 0) {

				mEmptyView.setVisibility(View.GONE);
			}

			mTotalFile.setText(String.format(
					getString(R.string.auto_scan_result), mFileCount));
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

		if (mListAdapter != null) {
			mListAdapter.swapCursor(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A scan still running is stopped; a finished scan has already cleared mIsScanning.
		if (mIsScanning) {
			ForgetPwdBackCallback.stopScan(this.getApplicationContext());
		}
	}

	/**
	 * Columns of the local BT file query.
	 */
	public interface LocalBTFileQuery {
		final static String[] PROJECTION = new String[] {
				"category",
				"local_path" };
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Cursor cursor = ((CursorAdapter) parent.getAdapter()).getCursor();
		cursor.moveToPosition(position);
        // Column index 1 is taken as the file's local path.
        File file = new File(cursor.getString(1));
        if (!file.exists()) {
            ToastHelper.showToast(R.string.file_not_exist);
            return;
        }
        Uri uri = Uri.fromFile(file);
        BTDownloadDialogActivity.startActivity(this, uri);
        // The event is logged only when the file exists and the dialog was opened.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("OFFLINE_SCANNING_BT");
	}

	/**
	 * Gets the scan's end on the given Handler's thread. resultCode and resultData are ignored;
	 * the outcome comes from the activity's fields.
	 */
	static class ScanBTFileReceiver extends WeakRefResultReceiver<ScanBtFileActivity> {

		ScanBTFileReceiver(final Handler handler, final ScanBtFileActivity activity) {
			super(activity, handler);
		}

		@Override
		protected void onResult(@NonNull ScanBtFileActivity activity, int resultCode,
								Bundle resultData) {
			// After a confirmed quit the scan was already stopped, so the activity just closes.
			if (activity.mIsQuit) {
				activity.finish();
			} else {
				// A count above zero is reported as a toast; otherwise the empty view is shown.
				if (activity.mFileCount > 0) {

					ToastHelper.showToast(String.format(
							activity.getString(R.string.auto_scan_result),
							activity.mFileCount));
				} else {
					activity.mEmptyView.setVisibility(View.VISIBLE);
				}

				// Scanning ends here, so the loading box goes and the start button returns for a
				// rescan.
				activity.mIsScanning = false;

				activity.mLoadingBox.setVisibility(View.GONE);
				activity.mStartAutoScan.setVisibility(View.VISIBLE);

				activity.mLoadingIcon.stopRotate();
			}
		}
	}
}
