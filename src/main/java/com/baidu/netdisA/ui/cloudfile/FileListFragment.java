/*
 * Lets another app pick a file from the user's cloud storage, either to open it through
 * OpenFileDialog and return the result, or to get a share link and send it to WeChat. Each
 * directory is loaded by a CursorLoader whose id is the hash of the lowercased path, and
 * onLoadFinished feeds the adapter only from the loader for the current path. Tapping a folder
 * pushes the current path on historyPath and descends. Tapping a file selects it and enables
 * confirm, while back pops the stack or finishes. Confirm branches on the calling intent's
 * EXTRA_TYPE, and link results arrive in ShareByLinkResultReceiver.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.share.wechat.WeChatShare;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.preview.OpenFileDialog;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.ListViewEx;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Fragment that shows a file list to pick a file from
 */
public class FileListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /** Intent type, get params extra */
    public static final String EXTRA_TYPE = "com.baidu.netdisA.GET_SHARE";
    /** Get a share link extra val */
    public static final int GET_SHARE_LINK = 1;

    /**
     * When this boolean extra is true on the launching intent, onCreate records a statistics
     * event.
     */
    public final static String INTENT_FROM_WX = "om.baidu.netdisk.FROM_WX";

    private static final String TAG = "FileListFragment";

    // choose file if use as a Intent, return to 3rd App use this code
    private static final int RESULT_CODE = 0;

    /**
     * Key under which enterDir stores the directory Uri in the loader arguments and onCreateLoader
     * reads it back.
     */
    private static final String EXTRA_URI = "com.baidu.netdisA.EXTRA_URI";

    /**
     * Parent paths visited so far: onItemClick pushes before descending and onBackPressed pops, so
     * an empty stack means the user is at the first directory shown.
     */
    private final Stack<String> historyPath = new Stack<String>();

    private Context mContext;
    private Cursor mChoosenItem;
    private final int mCategory = 0;
    private ListViewEx mListView;
    private Button mConfrimButton;
    private Button mCancelButton;
    private EmptyView mEmptyView;
    private View mLayoutView;

    /**
     * Adapter position of the selected file, or -1 (ListView.INVALID_POSITION) when nothing is
     * selected; confirm does nothing while it is negative.
     */
    private int mChoosenPosition = -1;
    private NetdiskFileListCursorAdapter mCursorAdapter;
    /**
     * Directory on screen, kept without a trailing separator except for the root; its lowercased
     * hash is the id of the active loader.
     */
    private String mCurrentPath = "/";

    /**
     * a callback interface to handle title change
     */
    public interface OnTitleChangedListener {

    }

    private OnTitleChangedListener mOnTitleChangedListener;

    private void destroyLoaderAndCursor() {
        // Recomputes the id the same way enterDir did, so this must run before mCurrentPath
        // changes.
        int loaderId = mCurrentPath.toLowerCase().hashCode();
        getLoaderManager().destroyLoader(loaderId);
    }

    private void enterDir(String dir) {

        String bduss = AccountUtils.getInstance().getBduss();
        // The id comes from dir as given, before the root default and trailing separator are
        // applied; for example "/" has hashCode 47, and paths differing only in case share an id.
        int loaderId = dir.toLowerCase().hashCode();

        Bundle args = new Bundle();
        String path = dir;
        // An empty dir becomes the root, and a separator is appended so the Uri always names a
        // path ending in the separator.
        if (TextUtils.isEmpty(dir)) {
            path = "/";
        }
        if (!path.endsWith(FileUtils.SEPARATOR)) {
            path += FileUtils.SEPARATOR;
        }
        Uri uri = CloudFiles.buildDirectoryFilesUri(path, bduss);
        args.putParcelable(EXTRA_URI, uri);

        if (getActivity() instanceof OnTitleChangedListener && !TextUtils.isEmpty(dir)
                && getmOnTitleChangedListener() != null) {
            getmOnTitleChangedListener();
            String tilte = CloudFileUtils.getDisplayName(dir);
        }

        // initLoader reuses a live loader with the same id instead of creating one, so re-entering
        // a directory whose loader still exists gets its existing data.
        getLoaderManager().initLoader(loaderId, args, this);
    }

    private void initView() {
        mListView = (ListViewEx) mLayoutView.findViewById(R.id.file_list);
        mListView.setOnItemClickListener(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mEmptyView = (EmptyView) mLayoutView.findViewById(R.id.cloud_file_list_empty_view);
        mCancelButton = (Button) mLayoutView.findViewById(R.id.cancel);
        mConfrimButton = (Button) mLayoutView.findViewById(R.id.confirm);

        mCancelButton.setOnClickListener(this);
        mConfrimButton.setOnClickListener(this);
    }

    private boolean isRootDir(String dir) {
        return "/".equals(dir);
    }

    private void shareData(String fileName, long size, String path, String link) {
        // The text sent is the file name and its formatted size on two lines.
        String sendText = String.format("%s\n%s", fileName, FileSizeFormatter.formatFileSize(size));

        // Nothing is sent if the activity is gone or finishing; otherwise the calling intent's
        // extras go back with the response and the picker closes.
        if (getActivity() != null && !getActivity().isFinishing()
                && getActivity().getIntent() != null) {
            Bundle data = getActivity().getIntent().getExtras();
            WeChatShare.getInstance().sendFileResponse(data, path, link, "", sendText);
            getActivity().finish();
        }
    }

    void shareDataWithPic(String fileName, long size, String path, String fullPath,
            String link, Bitmap bp) {
        // The bitmap is cached under the full path before the response is sent.
        WeChatShare.getInstance().cacheBitmap(fullPath, bp);
        shareData(fileName, size, path, link);
    }

    void shareDataWithPic(String fileName, long size, String path, String fullPath,
            String comment, String link) {
        // 根据文件获得对应的icon图
        int icon = CloudFileUtils.getFolderIcon(fileName, false, fullPath);
        Resources res = getResources();
        String str = "fullpath:" + fullPath + ":icon:" + icon;

        // The file's type icon serves as the picture, cast to BitmapDrawable for its bitmap; a
        // null drawable falls back to a text-only share.
        Drawable d = res.getDrawable(icon);
        if (d != null) {
            BitmapDrawable bm = (BitmapDrawable) d;
            shareDataWithPic(fileName, size, path, fullPath, link, bm.getBitmap());
        } else {
            shareData(fileName, size, path, link);
        }

    }

    /**
     * get share link
     *
     * @param cursor cursor
     */
    public void getSharedLink(Cursor cursor) {
        // The dialog cannot be cancelled, and ShareByLinkResultReceiver keeps it so the result
        // handling can close it.
        final Dialog dialog = LoadingDialog.show(mContext, R.string.share_generating_link_msg);
        dialog.setCancelable(false);
        dialog.show();

        String filename = cursor.getString(cursor.getColumnIndex("file_name"));
        String serverPath = cursor.getString(cursor.getColumnIndex("server_path"));
        long size = cursor.getLong(cursor.getColumnIndex("file_size"));

        String fullpath = CloudFileUtils.stripPrefix(serverPath, filename);

        // This intent only collects the link extra inside the receiver.
        Intent intent = new Intent();
        ArrayList<String> list = new ArrayList<String>();
        list.add(serverPath);
        ShareByLinkResultReceiver cb =
                new ShareByLinkResultReceiver(this, new Handler(), dialog, filename, serverPath,
                        size, fullpath, intent);
        // A single server path is sent; the receiver gets result code 1 with the link or 2 with
        // error info.
        ShareServiceLauncher.startShare(mContext, cb, list);

    }

    /**
     * get title changed listener
     *
     * @return the title changed listener
     */
    public OnTitleChangedListener getmOnTitleChangedListener() {
        return mOnTitleChangedListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CODE doubles as the request code for OpenFileDialog; on success its data Uri is
        // handed to the calling app and the picker closes, and any other result keeps the picker
        // open.
        if (requestCode == RESULT_CODE && resultCode == Activity.RESULT_OK) {
            Intent result = new Intent();
            result.setData(data.getData());
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * action for back key press
     */
    public void onBackPressed() {
        // The current loader is destroyed before the path changes, because its id is derived from
        // mCurrentPath.
        destroyLoaderAndCursor();
        if (historyPath.size() > 0) {
            // Selection is reset because the parent directory shows a different list.
            mConfrimButton.setEnabled(false);
            mListView.clearChoices();
            mChoosenPosition = ListView.INVALID_POSITION;
            mCurrentPath = historyPath.pop();
            enterDir(mCurrentPath);
        } else {
            // With no history left, back ends the picker.
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (mChoosenPosition >= 0) {
                    // The cursor returned here is positioned on the selected row.
                    Cursor cursor = (Cursor) mCursorAdapter.getItem(mChoosenPosition);
                    Intent intent = getActivity().getIntent();
                    if (intent != null && cursor != null) {
                        // EXTRA_TYPE defaults to -1, so any launch without GET_SHARE_LINK opens
                        // the file instead.
                        int action = intent.getIntExtra(EXTRA_TYPE, -1);
                        if (action == GET_SHARE_LINK) {
                            getSharedLink(cursor);
                        } else {
                            openIntentActivity(cursor);
                        }
                    }
                }
                break;
            case R.id.cancel:
                getActivity().finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity().getIntent().getBooleanExtra(INTENT_FROM_WX, false)) {
            NetdiskStatisticsLog.log("call_from_wx");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shows the loading state and drops any selection while the new directory loads.
        mEmptyView.setLoading(R.string.loading_data);
        mListView.clearChoices();
        Uri uri = args.getParcelable(EXTRA_URI);
        CursorLoader loader = null;
        loader = new SafeCursorLoader(mContext.getApplicationContext(), uri,
                CloudFileContract.Query.PROJECTION, null, null, CloudFiles.DEFAULT_SORT_ORDER);
        // Content changes are re-delivered at most once every 500 ms.
        loader.setUpdateThrottle(500);
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.file_list_layout, container, false);
        initView();

        mCursorAdapter = new NetdiskFileListCursorAdapter(mContext);
        mListView.setAdapter(mCursorAdapter);

        // Starts with an empty history at mCurrentPath, which is "/" on first creation.
        historyPath.clear();
        enterDir(mCurrentPath);
        return mLayoutView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        Cursor cursor = (Cursor) adapter.getItem(position);
        // Columns are read by position in CloudFileContract.Query.PROJECTION (3 for the directory
        // flag, 11 for the name, 9 for the server path), so reordering that projection changes
        // what these read.
        boolean isDir = CloudFileContract.isDirectory(cursor.getInt(3));
        String fileName = cursor.getString(11);
        String serverPath = cursor.getString(9);
        String fullPath = CloudFileUtils.stripPrefix(serverPath, fileName);
        if (isDir) {
            historyPath.add(mCurrentPath);
            // At the root no separator is added; with a "/" separator, "/" plus "Docs" gives
            // "/Docs", and then "/Docs" plus "/" plus "Work" gives "/Docs/Work".
            if (isRootDir(mCurrentPath)) {
                mCurrentPath += FileUtils.getFileNameOrDefault(fullPath, fileName);
            } else {
                mCurrentPath += FileUtils.SEPARATOR
                        + FileUtils.getFileNameOrDefault(fullPath, fileName);
            }

            enterDir(mCurrentPath);
            // Entering a folder clears the selection, while choosing a file only records its
            // position and enables confirm.
            mChoosenPosition = ListView.INVALID_POSITION;
            mConfrimButton.setEnabled(false);
        } else {
            mChoosenPosition = position;
            mConfrimButton.setEnabled(true);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int loaderId = mCurrentPath.toLowerCase().hashCode();

        // Only the loader for the current path feeds the adapter, and swapCursor leaves closing
        // the old cursor to the loader.
        if (loader.getId() == loaderId) {
            mCursorAdapter.swapCursor(cursor);
        }

        // A null or empty cursor switches the empty view to its no-data message.
        if (cursor != null && cursor.getCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setLoadNoData(R.string.empty_file_folder);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // changeCursor also closes the adapter's previous cursor.
        mCursorAdapter.changeCursor(null);
    }

    /**
     * open the chosen file for the calling app
     * 
     * @param cursor cursor
     */
    public void openIntentActivity(Cursor cursor) {
        String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        long size = cursor.getLong(cursor.getColumnIndex("file_size"));
        String serverPath = cursor.getString(cursor.getColumnIndex("server_path"));
        String md5 = null;
        // The md5 column is optional: getColumnIndex returns -1 when it is absent, and md5 then
        // stays null.
        int index = cursor.getColumnIndex("file_md5");
        String fid = cursor.getString(cursor.getColumnIndex("fid"));

        if (index >= 0) {
            md5 = cursor.getString(index);
        }

        String fullpath = CloudFileUtils.stripPrefix(serverPath, fileName);

        // The extras describe the remote file to OpenFileDialog, whose result comes back through
        // onActivityResult under RESULT_CODE.
        Intent intent = new Intent(getActivity()
                .getApplicationContext(), OpenFileDialog.class);
        intent.putExtra("file_name", fileName);
        intent.putExtra("remote_path", fullpath);
        intent.putExtra("size", size);
        intent.putExtra("server_md5", md5);
        intent.putExtra("third_app", true);
        intent.putExtra("fid", fid);
        startActivityForResult(intent, RESULT_CODE);
    }

    public void setmOnTitleChangedListener(OnTitleChangedListener mOnTitleChangedListener) {
        this.mOnTitleChangedListener = mOnTitleChangedListener;
    }

    /**
     * Handles the result of ShareServiceLauncher.startShare. It keeps the dialog, file details and
     * intent from getSharedLink for use when the result arrives on the given handler.
     */
    static class ShareByLinkResultReceiver extends WeakRefResultReceiver<FileListFragment> {
        Dialog mDialog;
        String mName;
        String mServerPath;
        long mSize;
        String mFullPath;

        private Intent mIntent;

        ShareByLinkResultReceiver(FileListFragment context, Handler handler,
                Dialog dialog, String name, String serverPath, long size, String fullPath, Intent intent){
            super(context, handler);
            mDialog = dialog;
            mName = name;
            mServerPath = serverPath;
            mSize = size;
            mFullPath = fullPath;
            mIntent = intent;
        }
        @Override
        protected void onResult(@NonNull FileListFragment context, int resultCode, Bundle data) {
            switch (resultCode) {
                // Code 1 carries the link in EXTRA_TEXT, which is also stored on mIntent.
                case 1: {
                    String msg = data.getString(Intent.EXTRA_TEXT);
                    String log = "获取链接：path[" + mServerPath + "];Link[" + msg + "]";
                    mIntent.putExtra("link", msg);
                    // Non-image files close the dialog and are shared right away with their type
                    // icon, passing the server path as the comment argument. Image files first
                    // load a full-screen thumbnail, and the listener receives this receiver and
                    // the link.
                    if (!FileType.isImage(mServerPath)) {
                        mDialog.dismiss();
                        context.shareDataWithPic(mName, mSize, mServerPath, mFullPath, mServerPath, msg);
                    } else {
                        ImageLoaderManager.getInstance().loadFullScreenThumbnail(mFullPath, new ShareLinkImageLoadingListener(this, context, msg));
                    }
                    break;
                }

                // Code 2 carries a RemoteExceptionInfo: AccountErrorHandler gets the first chance,
                // and anything it does not handle shows a generic failure toast. Other codes are
                // ignored.
                case 2: {
                    mDialog.dismiss();
                    RemoteExceptionInfo info = data.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    AccountErrorHandler handler = new AccountErrorHandler();
                    boolean handled = handler.handleError(context.getActivity(), info);
                    if (!handled) {
                        ToastHelper.showLongToast(R.string.get_link_fail);
                    }
                    break;
                }
            }
        }
    }
}
