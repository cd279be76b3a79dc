/*
 * Lists the folders chosen for file backup for the current account and lets the user add up to
 * five or delete several at once. A cursor loader reads the paths from the backup-paths provider.
 * Each load first prunes folders that no longer exist on disk through the FileBackupManager, and
 * the cursor is shown only when nothing was pruned. The title bar's right button and the back key
 * move between normal mode and multi-select mode, while updateEditStatus keeps the delete button
 * and title label in step with the checked rows. Adding and deleting paths run on separate
 * threads.
 */
package com.baidu.netdisA.backup.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.backup.directory.provider.BackupFilePathsUri;
import com.baidu.netdisA.backup.filebackup.FileBackupManager;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.ui.localfile.selectpath.BackupPathPickActivity;
import com.baidu.netdisA.ui.widget.ListViewEx;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;

public class BackupFileListActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, ICommonTitleBarClickListener {
    private static final String TAG = BackupFileListActivity.class
            .getSimpleName();
    /**
     * Folder limit; pickFolder refuses to open the picker once the list holds this many rows.
     */
    private static final int MAX_NUM = 5;
    /**
     * Bundle key under which pickFolder passes the picker's start directory.
     */
    private static final String CURRENT_DOWNLOAD_DIRECTORY = "current_directory";
    /**
     * Current ListView choice mode: CHOICE_MODE_NONE is normal browsing, and CHOICE_MODE_MULTIPLE
     * is edit mode with the delete toolbar shown.
     */
    int mChoiceMode = ListView.CHOICE_MODE_NONE;
    ListViewEx mListView;
    SimpleCursorAdapter mAdapter;
    /**
     * Checked for null before pruning and before unbinding; while it is null, missing folders are
     * kept and onDestroy does not unbind.
     */
    FileBackupManager mFileBackupManager;
    private Button mAddPathButton;
    private View mDeleteLayout;
    private View mDeleteButton;
    private View mEmptyView;
    /**
     * True only when every row is checked; onRightButtonClicked uses it to choose between
     * selecting all rows and leaving edit mode.
     */
    private boolean mSelectedAll = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup_file_list;
    }

    @Override
    protected void initView() {
        // Binds local_path to the name view and _id to the per-row button; CustomViewBinder
        // handles both, so neither raw value is shown.
        mAdapter = new SimpleCursorAdapter(this,
                R.layout.activity_backup_file_list_2, null, new String[] {
                "local_path", "_id"
        }, new int[] {
                R.id.path_item, android.R.id.button1
        }, 0);
        mAdapter.setViewBinder(new CustomViewBinder(this));
        mListView = (ListViewEx) this.findViewById(R.id.list);
        mListView.setAdapter(this.mAdapter);
        mListView.setOnItemLongClickListener(new FileListLongClickListener(this));
        mListView.setOnItemClickListener(new FileListItemClickListener(this));

        mDeleteLayout = findViewById(R.id.edit_tool_box);
        mDeleteButton = findViewById(R.id.delete_select);
        mDeleteButton.setOnClickListener(new DeleteSelectClickListener(this));

        mEmptyView = findViewById(R.id.empty_view);
        mAddPathButton = (Button) findViewById(R.id.add_path_btn);
        mAddPathButton.setOnClickListener(new PickFolderClickListener(this));
    }

    /**
     * Counts checked positions among the adapter's rows and ignores any flags past the end.
     * updateEditStatus calls it only in multi-select mode.
     */
    public int itemCheckedCount() {
        int result = 0;
        SparseBooleanArray items = mListView.getCheckedItemPositions();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (items.get(i)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Starts one FileBackupNameThread for each checked row, using that row's local path, then
     * leaves edit mode without waiting for the threads.
     */
    public void deleteSelectPaths() {
        SparseBooleanArray items = mListView.getCheckedItemPositions();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (items.get(i)) {
                Cursor c = (Cursor) mAdapter.getItem(i);
                String localPath = c.getString(c
                        .getColumnIndex("local_path"));
                Thread t = new FileBackupNameThread(this, localPath);
                t.start();
            }
        }
        this.setChoiceMode(ListView.CHOICE_MODE_NONE);
        updateEditStatus();
    }
    
    /**
     * Returns every listed local path in adapter order; pickFolder hands these to the picker as
     * the already-added set.
     */
    public ArrayList<String> getPaths() {
    	ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Cursor c = (Cursor) mAdapter.getItem(i);
            String localPath = c.getString(c
                    .getColumnIndex("local_path"));
            paths.add(localPath);
        }
        return paths;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getDataString() != null) {
            String pickedPath = Uri.decode(data.getDataString()).substring(7);
            Thread t = new FileBackupPathThread(this, pickedPath);
            t.start();
        }
    }

    @Override
    public void onBackButtonClicked() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select mode; only in normal mode does it close the screen.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
            updateEditStatus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Creates the title bar only if none exists yet.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.backup_file_list_title);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setRightLabel(R.string.backup_file_list_select_all);
        this.getSupportLoaderManager().initLoader(0, null, this);
        // Binds through the application context with BIND_AUTO_CREATE, so the service is created
        // if needed; onDestroy unbinds through the same context.
        Intent intent = new Intent(NetDiskApplication.getAppContext(), BackupService.class);
        NetDiskApplication.getAppContext().bindService(intent, mServiceConnection,
                Service.BIND_AUTO_CREATE);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int ID, Bundle bundle) {
        // Queries the paths stored for the current account's bduss, with no projection, selection
        // or sort order.
        return new SafeCursorLoader(this, BackupFilePathsUri.uriForBduss(AccountUtils
                .getInstance().getBduss()), null, null, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFileBackupManager != null) {
            NetDiskApplication.getAppContext().unbindService(mServiceConnection);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // When a missing folder was pruned, this cursor is not shown and the list stays as it was
        // until another load arrives.
        boolean isSwapCursor = removeNoExistPaths(cursor);
        if (isSwapCursor) {
            return;
        }
        // A null or empty cursor shows the empty view and the add button; any rows hide both.
        if (cursor != null && cursor.getCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mAddPathButton.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mAddPathButton.setVisibility(View.VISIBLE);
        }
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onRightButtonClicked() {
        // Three-way button: in normal mode it opens the folder picker. In edit mode it checks
        // every row, unless all rows are already checked, in which case it leaves edit mode.
        if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
            pickFolder();
        } else if (!mSelectedAll) {
            mListView.setAllItemChecked(true);
            updateEditStatus();
        } else {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
            updateEditStatus();
        }
    }

    public void pickFolder() {
        // With 5 rows already listed, a toast is shown and the picker is not opened; with 4 rows,
        // the picker opens.
        if (mAdapter.getCount() >= MAX_NUM) {
            ToastHelper.showToast(R.string.backup_folder_limit);
        } else {
            Intent i = new Intent(BackupFileListActivity.this, BackupPathPickActivity.class);
            i.setAction("com.baidu.netdisA.PICK_DIRECTORY_FOR_READ");
            i.putExtra("com.baidu.netdisA.FITER_TYPE", FilterType.EDirectory.ordinal());
            // Start directory: a non-root value from the "Setting" preferences wins and is copied
            // into PersonalConfigStore. Otherwise a non-root PersonalConfigStore value is used, otherwise
            // StoragePaths.rootDir.
            String mDir = StoragePaths.rootDir;
            SharedPreferences preferenceSetting = getSharedPreferences("Setting", Context.MODE_PRIVATE);
            String fromSp = preferenceSetting.getString("default_directory", StoragePaths.rootDir);
            String fromConfigStore = PersonalConfigStore.getInstance().
                    getString("default_directory",
                            StoragePaths.rootDir);
            if (!fromSp.equals(StoragePaths.rootDir)) {
                mDir = fromSp;
                PersonalConfigStore.getInstance().putString("default_directory", mDir);
                PersonalConfigStore.getInstance().apply();
            } else if (!fromConfigStore.equals(StoragePaths.rootDir)) {
                mDir = fromConfigStore;
            }
            Bundle bundle = new Bundle();
            bundle.putString(CURRENT_DOWNLOAD_DIRECTORY, mDir);
            // The current paths go to the picker as already-added entries.
            bundle.putStringArrayList(BackupPathPickActivity.ADDED_PATHS, getPaths());
            i.putExtras(bundle);
            this.startActivityForResult(i, 0);
        }
    }

    /**
     * Walks every row, reports each path that is missing on disk to FileBackupManager, and returns
     * true if any path was reported. A null or empty cursor returns false, and no row is reported
     * while the manager is null or backup is not allowed. The cursor is left after its last row.
     */
    public boolean removeNoExistPaths(Cursor cursor) {
        boolean isFalseCursor = false;
        if (cursor == null || !cursor.moveToFirst()) {
            return isFalseCursor;
        }

        do {
            String path = cursor.getString(cursor
                    .getColumnIndex("local_path"));
            File f = new File(path);
            if (mFileBackupManager == null
                    || !mFileBackupManager.isBackupAllowed() || f.exists()) {
                // service has not started or exists
                continue;
            }

            mFileBackupManager.onPathRemoved(path);
            isFalseCursor = true;

        } while (cursor.moveToNext());

        return isFalseCursor;
    }

    public void setChoiceMode(int choiceMode) {
        // Repeating the current mode does nothing, so the toolbar animation is not replayed.
        if (choiceMode == mChoiceMode) {
            return;
        }

        this.mChoiceMode = choiceMode;
        this.mListView.setChoiceMode(mChoiceMode);
        // Leaving edit mode hides the delete toolbar and drops all checks; entering it shows the
        // toolbar.
        if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
            setEditTooBoxVisible(false);
            this.mListView.clearChoices();
        } else {
            setEditTooBoxVisible(true);
        }
    }

    public void setEditTooBoxVisible(boolean visible) {
        if (visible) {
            // The toolbar is animated in each time it is shown and simply hidden when closed.
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    2130968585); // 加载动画
            this.mDeleteLayout.setVisibility(View.VISIBLE);
            this.mDeleteLayout.startAnimation(animation);
        } else {
            this.mDeleteLayout.setVisibility(View.GONE);
        }
    }

    public void updateEditStatus() {
        // In normal mode, the title label resets to select all.
        if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
            mSelectedAll = false;
            mTitleBar.setRightLabel(R.string.backup_file_list_select_all);
        } else {
            int count = itemCheckedCount();
            // With no checked rows, edit mode ends; the recursive call then takes the normal-mode
            // branch once and resets the label. With 3 rows, 3 checked gives deselect all, while 1
            // or 2 checked gives select all again.
            if (count <= 0) {
                mDeleteButton.setEnabled(false);
                setChoiceMode(ListView.CHOICE_MODE_NONE);
                updateEditStatus();
            } else {
                mDeleteButton.setEnabled(true);
                if (count == mAdapter.getCount()) {
                    mSelectedAll = true;
                    mTitleBar.setRightLabel(R.string.backup_file_list_deselect_all);
                } else {
                    mSelectedAll = false;
                    mTitleBar.setRightLabel(R.string.backup_file_list_select_all_again);
                }
            }
        }
    }

    /**
     * Created with this activity; onCreate binds it and onDestroy unbinds it.
     */
    private ServiceConnection mServiceConnection = new FileBackupListServiceConnection(this);

    /**
     * Binds each list row: the name view shows only the folder's last path segment, and the row
     * button carries its position.
     */
    public static class CustomViewBinder implements
    SimpleCursorAdapter.ViewBinder {
    final BackupFileListActivity activity;

    public CustomViewBinder(BackupFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean result = false;
        switch (view.getId()) {
            case R.id.path_item: {
                // For example, "/storage/emulated/0/Documents" is shown as "Documents".
                String path = cursor.getString(cursor.getColumnIndex("local_path"));
                TextView tv = (TextView) view;
                File f = new File(path);
                tv.setText(f.getName());
            }
                result = true;
                break;
            case android.R.id.button1:
                // The tag is the row's cursor position, and the listener receives this binder,
                // which holds the activity. Returning true marks the view as bound; any other view
                // returns false and falls back to the adapter's default binding.
                view.setTag(Integer.valueOf(cursor.getPosition()));
                view.setOnClickListener(new ListItemCheckClickListener(this));
                result = true;
                break;
        }
        return result;
    }
    }
}
