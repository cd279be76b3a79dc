/*
 * Lets the user browse device storage one folder at a time and pick a single directory for
 * download or backup. A stack of visited paths, starting with "/", drives navigation. enterDir
 * pushes a path and starts a loader keyed by the path's hashCode. Back presses pop the stack and
 * reload the new top, and breadcrumb clicks pop until the clicked folder is on top. Each move also
 * refreshes the FolderPathLayout header. Row selections go to the hosting BackupPathPickActivity
 * or DownloadPathPickActivity according to mFromType, so the host must match the type passed in
 * the arguments.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.env.StorageEnvironment;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.device.storage.SavePathHelper;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.localfile.baseui.FolderItemClickListener;
import com.baidu.netdisA.ui.localfile.baseui.SingleSelectionBaseFragment;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.FolderPathLayout;

import java.util.ArrayList;
import java.util.Stack;

public class SingleSelectionSdcardFileFragment extends SingleSelectionBaseFragment implements
        AdapterView.OnItemClickListener, FolderItemClickListener {

    /**
     * Bundle key under which the folder to list is handed to each loader.
     */
    private static final String EXTRA_PATH = "com.baidu.netdisA.ui.localfile.test.SingleSelectionSdcardFileFragment.EXTRA_PATH";
    private static final String TAG = "SingleSelectionSdcardFileFragment";
    public static final String EXTRA_TYPE_FROM = "com.baidu.netdisA.ui.localfile.test.SingleSelectionSdcardFileFragment.EXTRA_TYPE_FROM";
    /**
     * The two values read from EXTRA_TYPE_FROM. With any other value, selections are not forwarded
     * to the activity.
     */
    public static final int TYPE_FROM_DOWNLOAD = 1;
    public static final int TYPE_FROM_BACKUP = 2;
    private ArrayList<String> mAddedPaths;
    /**
     * 有可能是备份或者是下载
     */
    int mFromType;
    private DeviceFileCache mDeviceStorageManager = null;
    ListView mFileListView;
    /**
     * Visited folders, with the shown folder on top. onCreate seeds it with "/" at the bottom.
     */
    private Stack<String> mHistoryPath;
    private FolderPathLayout mPathHeader;
    /**
     * 传入的当前目录
     */
    String mCurrentDirectory;
    SingleSelectionSdcardFileAdapter mAdapter;

    public SingleSelectionSdcardFileFragment() {
    }

    /**
     * Works out the real target first, then loads it. If the path is "/" and secondary storage
     * exists, there are two cases. With no primary storage, it goes to the secondary path. With
     * both storages, in download mode with custom save paths supported and no save path set, it
     * goes to the primary path. Otherwise it stays at "/".
     */
    final void enterDir(String direction) {
        String path = direction;
        /**
         * 若为"/"且存在外置sdcard。默认进入内置sdcard。
         */
        if (path.equals("/")) {
            if (mDeviceStorageManager.hasSecondaryStorage()) {
                if (!mDeviceStorageManager.hasPrimaryStorage()) {
                    //若内置sdcard不可用检查外置sdcard
                    path = mDeviceStorageManager.getSecondaryPath();
                } else {
                    if (mFromType == TYPE_FROM_DOWNLOAD && StorageEnvironment.isCustomSavePathSupported() && TextUtils.isEmpty((SavePathHelper.getSavePath(getContext())))) {
                        path = mDeviceStorageManager.getPrimaryPath();
                    }
                }
            }
        }
        // 进入外置sdcard时，若有自定义保存目录则直接进入该目录
        if (path.equals(mDeviceStorageManager.getSecondaryPath()) && mFromType == TYPE_FROM_DOWNLOAD && StorageEnvironment.isCustomSavePathSupported()) {
            // Example: in download mode with custom save paths supported, entering the secondary
            // root while a save path is set jumps straight into that save path.
            String savePath = SavePathHelper.getSavePath(getContext());
            if (!TextUtils.isEmpty(savePath)) {
                path = savePath;
            }
        }

        // The loader id is the path's hash, so back and breadcrumb handling can recompute the id
        // from the path alone to destroy this loader.
        int loaderId = path.hashCode();
        Bundle args = new Bundle();
        args.putString(EXTRA_PATH, path);
        initLoader(loaderId, args);
        // The path is pushed after resolution, so the stack records the folder actually shown, not
        // the one tapped.
        mHistoryPath.push(path);
        mPathHeader.refreshViews(path);
    }

    public static SingleSelectionSdcardFileFragment newInstance(Bundle argument) {
        SingleSelectionSdcardFileFragment f = new SingleSelectionSdcardFileFragment();
        f.setArguments(argument);
        return f;
    }

    public SingleSelectionSdcardFileAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void initLoader(int loaderId, Bundle args) {
        // A fresh SdcardFileLoaderCallbacks is made on each call. LoaderManager.initLoader reuses
        // a live loader with the same id instead of starting a new one.
        getLoaderManager().initLoader(loaderId, args, new SdcardFileLoaderCallbacks(this));
    }

    /**
     * 根据存储设备检测结果判断是否支持双sdcard
     * @return
     */
    public boolean isDoubleSdcard() {
        return mDeviceStorageManager.hasSecondaryStorage() && mDeviceStorageManager.hasPrimaryStorage() && mDeviceStorageManager.hasSecondaryStorage() && mDeviceStorageManager.hasSecondaryStorage();
    }

    /**
     * 判断当前是否处于根目录
     * @return
     */
    public boolean isRootDir() {
        // With no history yet, this reports not root.
        if (mHistoryPath == null || mHistoryPath.isEmpty()) {
            return false;
        }
        return mHistoryPath.peek().equals("/");
    }

    @Override
    public boolean onBackKeyPressed() {
        // The back key is always consumed. An empty stack, or popping "/", finishes the activity.
        if (mHistoryPath.isEmpty()) {
            getActivity().finish();
            return true;
        }
        String oldPath = mHistoryPath.pop();
        if (oldPath.equals("/")) {
            getActivity().finish();
        } else {
            clearCurrentItem();
            // Destroys the popped folder's loader using the same hash id enterDir created it with.
            // The new top is then reloaded.
            getLoaderManager().destroyLoader(oldPath.hashCode());
            String newPath = mHistoryPath.peek();
            int newLoaderId = newPath.hashCode();
            Bundle loaderArgs = new Bundle();
            loaderArgs.putString(EXTRA_PATH, newPath);
            initLoader(newLoaderId, loaderArgs);
            mPathHeader.refreshViews(newPath);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Root sits at the bottom of the stack, so backing out past it closes the screen.
        mHistoryPath = new Stack<String>();
        mHistoryPath.push("/");
        mDeviceStorageManager = DeviceFileCache.getInstance(getContext());
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Without arguments, mFromType stays 0 and matches neither type constant.
            mFromType = bundle.getInt(EXTRA_TYPE_FROM);
            mCurrentDirectory = bundle.getString("current_directory");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_list_container, null);
        return view;
    }

    @Override
    public void onCurrentPositionSelectedListener(int position) {
        // The cast requires the hosting activity to match the type given in the arguments.
        if (mFromType == TYPE_FROM_BACKUP) {
            //如果type为备份，则调用BackupPathPickActivity的方法
            BackupPathPickActivity activity = (BackupPathPickActivity) getActivity();
            activity.onListRadioBtnClick(position);
        } else if (mFromType == TYPE_FROM_DOWNLOAD) {
            //如果type为下载，则调用DownloadPathPickActivity的方法
            DownloadPathPickActivity activity = (DownloadPathPickActivity) getActivity();
            activity.onListRadioBtnClick(position);
        }
    }

    @Override
    public void onFolderItemClicked(View view, String path) {
        // An empty stack finishes the activity instead of navigating.
        if (mHistoryPath.size() == 0) {
            getActivity().finish();
            return;
        }
        if (mFromType == TYPE_FROM_DOWNLOAD && StorageEnvironment.isCustomSavePathSupported()) {
            String savePath = SavePathHelper.getSavePath(getContext());
            /**
             * 自定义保存目录的上层目录不可点击
             */
            if (!TextUtils.isEmpty(savePath) && !savePath.equals(mDeviceStorageManager.getSecondaryPath())) {
                // Breadcrumbs above the save path are ignored. Example: with save path /a/b/c, a
                // click on /a/b returns early, while /a/b/c itself, "/" and unrelated paths go
                // through. The check is skipped when no save path is set or when it equals the
                // secondary root.
                if (savePath.startsWith(path) && !savePath.equals(path) && !path.equals("/")) {
                    return;
                }
            }
        }

        String currPath = mHistoryPath.peek();
        String newPath;
        // While the root is shown, breadcrumb clicks do nothing.
        if (currPath.equals("/")) {
            return;
        }
        /** 优化处理多级菜单
         *  如果当前点击的路径不是我来的地址则出栈
         *  直到找到指定的newPath 如果还找不到就来到了根路径
         */
        if (!currPath.equals(path)) {
            // Pops entries and destroys their loaders until the top is the clicked path, "/" or
            // empty. Example: with stack /, /x, /x/y, /x/y/z and a click on /x, two entries are
            // popped and /x is left on top.
            do {
                getLoaderManager().destroyLoader(mHistoryPath.pop().hashCode());
                newPath = mHistoryPath.peek();//最后一个位置的值，但并未出栈。
            } while (!TextUtils.isEmpty(newPath) && !newPath.equals("/") && !newPath.equals(path));
        } else {
            newPath = currPath;
        }

        clearCurrentItem();
        // When the current folder's own breadcrumb is clicked, this destroys its loader so
        // initLoader below creates a fresh one with the same id, which reloads it.
        getLoaderManager().destroyLoader(currPath.hashCode());
        int newLoaderId = newPath.hashCode();
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString(EXTRA_PATH, newPath);
        initLoader(newLoaderId, loaderArgs);
        mPathHeader.refreshViews(newPath);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only directory rows react. Clicking a file row does nothing here.
        if (mAdapter.isDir(position)) {
            clearCurrentItem();
            FileItem fileItem = mAdapter.getFileAtPosition(position);
            String path = fileItem.getFilePath();
            if (mFromType == TYPE_FROM_DOWNLOAD && StorageEnvironment.isCustomSavePathSupported()) {
                //外置Sdcard
                String externalSd = mDeviceStorageManager.getSecondaryPath();
                //自定义目录
                String savePath = SavePathHelper.getSavePath(getContext());
                //点击外置sdcard根目录且自定义目录不是它时，先弹框确认
                if (!TextUtils.isEmpty(externalSd) && externalSd.equals(path)) {
                    // Example: in download mode, tapping the secondary storage root while the save
                    // path is elsewhere or empty shows a confirm dialog. FolderEnterDialogListener
                    // then calls enterDir only on OK.
                    if (!externalSd.equals(savePath)) {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.createConfirmDialogFromRes(getActivity(), R.string.select_sesarch_folder_external_sdcard_title, R.string.select_sesarch_folder_external_sdcard_none_btn, R.string.select_sesarch_folder_external_sdcard_select_btn, R.string.dialog_button_cancel);
                        dialogHelper.setListener(new FolderEnterDialogListener(this, path));
                        return;
                    }
                }
            }
            enterDir(path);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFileListView = (ListView) view.findViewById(R.id.file_list_view);
        mFileListView.setOnItemClickListener(this);
        // mEmptyView comes from the base fragment. The list shows it whenever the adapter has no
        // rows.
        mFileListView.setEmptyView(mEmptyView);
        mPathHeader = (FolderPathLayout) view.findViewById(R.id.folder_path);
        mPathHeader.setFirstItemText(R.string.sdcard_home);
        mPathHeader.setFolderItemClickListener(this);
        // The header starts at "/", matching the stack's first entry from onCreate.
        mPathHeader.refreshViews("/");
        mAdapter = new SingleSelectionSdcardFileAdapter(getContext(), getArguments());
        mFileListView.setAdapter(mAdapter);
        // The adapter is created only once the view exists, so mAdapter is null before then. This
        // fragment registers itself as the adapter's selection listener.
        mAdapter.setSelectChangeListener(this);
    }
}
