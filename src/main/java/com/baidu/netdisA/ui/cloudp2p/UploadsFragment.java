/*
 * Lists the files of one upload message with their progress, backed by a throttled cursor loader.
 * It queries a local-share uploads URI derived from the activity's data URI. A SimpleCursorAdapter
 * maps six columns onto each row and sends every binding through setViewValue, which formats the
 * icon, name, size, date, state label and progress ring. Each time data arrives, onLoadFinished
 * checks the last row's state and tells the hosting UploadsActivity to show success or the failed
 * rows. The activity can later ask for the fsids of rows in state 110.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter.ViewBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigUpload;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudp2p.provider.LocalShareUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.DateFormatter;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.RotateProgress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UploadsFragment extends BaseFragment
            implements LoaderManager.LoaderCallbacks<Cursor>, ViewBinder {

    // 消息记录URI
    private Uri mUri;
    private SimpleCursorAdapter mAdapter;
    private EmptyView mBodyEmptyView;

    /**
     * The view and mUri must be set before initLoader, because onCreateLoader parses mUri.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container);
        getLoaderManager().initLoader(0, null, this);
        return mLayoutView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mLayoutView = inflater.inflate(R.layout.uploads_fragment, container, false);
        mUri = getActivity().getIntent().getData();

        //init empty view
        mBodyEmptyView = (EmptyView) findViewById(R.id.empty_view);
        // Stays in its loading state until onLoadFinished receives at least one row and hides it.
        mBodyEmptyView.setLoading(R.string.empty_tip);

        // 构造适配器
        int[] adapterRowViews = new int[] {
                R.id.file_content_icon,
                R.id.file_content_name,
                R.id.file_content_size,
                R.id.file_content_time,
                R.id.file_content_operation,
                R.id.upload_progress_bar_small
        };
        // local_url appears twice so that both the icon and the name bind from it; this array must
        // line up one-to-one with adapterRowViews.
        String[] from = {
                "local_url",
                "local_url",
                "size",
                "date",
                "state",
                "offset_size"
        };
        // Starts without a cursor; onLoadFinished supplies one.
        mAdapter = new SimpleCursorAdapter(getContext(), R.layout.file_list_item,
                null, from, adapterRowViews, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // 添加绑定类
        mAdapter.setViewBinder(this);

        // 获取listView实例
        ListView mListView = (ListView) mLayoutView.findViewById(R.id.listview);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new UploadsItemClickListener(this));
    }

    /**
     * The extras become fragment arguments, but the URI itself is read from the activity's intent,
     * not from them.
     */
    static UploadsFragment newInstance(Bundle extras) {
        UploadsFragment instance = new UploadsFragment();
        instance.setArguments(extras);
        return instance;
    }

    /**
     * Walks the adapter's current cursor from the first row and collects the fsid of each row
     * whose state is 110. With no cursor or no rows it returns an empty list. It moves the shared
     * cursor and leaves it past the last row.
     */
    ArrayList<Long> getSuccessFsids() {
        Cursor cursor = mAdapter.getCursor();
        ArrayList<Long> list = new ArrayList<Long>();
        if ((cursor == null) || !cursor.moveToFirst()) {
            return list;
        }
        do {
            int state = cursor.getInt(cursor.getColumnIndex("state"));
            if (110 == state) {
                list.add(cursor.getLong(cursor.getColumnIndex("fsid")));
            }
        } while (cursor.moveToNext());
        return list;
    }

    /**
     * 显示文件图标，图片文件加载缩略图
     */
    private void initThumbnail(ImageView imageView, String fileName, String path) {
        // Only files whose type icon is the gallery placeholder load a thumbnail from the local
        // path, with the placeholder shown meanwhile; all others show their type icon.
        int iconId = FileType.getIconResId(fileName);
        boolean displayExif = (iconId == R.drawable.icon_gallery_ph);
        if (displayExif) {
            ImageLoaderManager.getInstance().displayExifImage(path,
                    imageView, R.drawable.icon_gallery_ph, null);
        } else {
            imageView.setImageResource(iconId);
        }
    }

    /**
     * The last path segment of mUri is taken as the group id. When the path has at least two
     * segments, segment index 1 is the upload message id; otherwise -1 is passed. For example,
     * path a/42/7 gives message 42 and group 7. People URIs and other URIs use different builders.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        long groupId = ContentUris.parseId(mUri);
        List<String> pathSegments = mUri.getPathSegments();
        long uploadMessageId = -1;
        if (pathSegments.size() >= 2) {
            uploadMessageId = Long.parseLong(pathSegments.get(1));
        }
        String bduss = AccountUtils.getInstance().getBduss();
        Uri uri;
        if(PeopleUris.isPeopleUri(mUri)){
            uri = LocalShareUris.buildUploadsUri(bduss, uploadMessageId, groupId, false);
        }else{
            uri = LocalShareUris.buildUploadsUriFromBase(bduss, uploadMessageId, groupId, false);
        }

        // Rows come sorted by _id ascending, so the row with the largest _id is the one
        // onLoadFinished inspects first.
        CursorLoader loader = new SafeCursorLoader(getContext(),
            uri,
            new String[] {
                "_id",
                "local_url",
                "offset_size",
                "size",
                "state",
                "extra_info_num",
                "date",
                "fsid",
                "server_filename",
                "quality"
            },
            null,
            null,
            "_id ASC");

        // Delivers at most one cursor update every 500 ms while upload progress keeps changing the
        // rows.
        loader.setUpdateThrottle(500);

        return loader;
    }

    /**
     * Only when the last row's state is 106 or 110 does it scan every row, collecting the _id of
     * each row in state 106. With no failures it calls showSuccess(0); otherwise it calls
     * showFailedView with the ids and whether all rows failed. For example, 3 of 3 failed gives
     * true, and 1 of 3 gives false. Any non-empty cursor hides the empty view.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        //展示失败view
        if (data != null && data.moveToLast()) {
            int state = data.getInt(data.getColumnIndex("state"));
            if ((106 == state
                    || 110 == state)
                    && data.moveToFirst()) {
                Set<Integer> failedIds = new HashSet<Integer>();
                do {
                    state = data.getInt(data.getColumnIndex("state"));
                    if (106 == state) {
                        int uploadId = data.getInt(data.getColumnIndex("_id"));
                        failedIds.add(uploadId);
                    }
                } while (data.moveToNext());

                if (failedIds.isEmpty()) {
                    ((UploadsActivity) getActivity()).showSuccess(0);
                } else {
                    boolean empty = data.getCount() == failedIds.size() ;

                    ((UploadsActivity) getActivity()).showFailedView(failedIds, empty);
                }
            }
            //display body
            mBodyEmptyView.setVisibility(View.GONE);
        }
        // Hands the cursor to the adapter in every case; changeCursor closes the cursor it held
        // before.
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops and closes the held cursor so the adapter stops reading from it after the reset.
        mAdapter.changeCursor(null);
    }

    /**
     * Returning true tells SimpleCursorAdapter the view was bound here; views not handled return
     * false and get the adapter's default binding.
     */
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        switch (view.getId()) {
        case R.id.file_content_icon: {
            final String localUrl = cursor.getString(columnIndex);
            ImageView iconImage = (ImageView) view;
            initThumbnail(iconImage, TransferFileChecker.getFileName(localUrl), localUrl);
            return true;
        }
        case R.id.file_content_name: {
            String localUrl = cursor.getString(columnIndex);
            String fileName;
            // For images the name comes from server_filename when present, and otherwise from the
            // local path's file name; other file types always use the local path's file name.
            if (FileType.isImage(localUrl)) {
                fileName = cursor.getString(cursor.getColumnIndex("server_filename"));
                if (TextUtils.isEmpty(fileName)) {
                    fileName = TransferFileChecker.getFileName(localUrl);
                }
            } else {
                fileName = TransferFileChecker.getFileName(localUrl);
            }
            TextView name = (TextView) view;
            name.setText(fileName);
            return true;
        }

        case R.id.file_content_size: {
            long number = cursor.getLong(columnIndex);
            final String size = FileSizeFormatter.formatFileSize(number);
            TextView sizeTextView = (TextView) view;
            sizeTextView.setText(size);
            return true;
        }
        case R.id.file_content_time: {
            final long dateTime = cursor.getLong(columnIndex);
            final String date = DateFormatter.formatDateTime(dateTime);
            TextView dateTextView = (TextView) view;
            dateTextView.setText(date);
            return true;
        }

        case R.id.file_content_operation: {
            int state = cursor.getInt(columnIndex);
            TextView mOperateText = (TextView) view;
            switch (state) {
            // State 100 shows the waiting text, or the video-not-allowed text when the file is a
            // video and the upload privilege's video flag is false.
            case 100: {
                String localUrl = cursor.getString(cursor.getColumnIndex("local_url"));
                ConfigUpload upload = (ConfigUpload) AccountUtils.getInstance().getPrivilege("upload");
                // 视频文件在配置不允许上传视频时显示单独的提示
                if (FileType.isVideo(localUrl) && !upload.video) {
                    mOperateText.setText(R.string.upload_video_not_allowed);
                } else {
                    mOperateText.setText(R.string.upload_state_wait);
                }
                mOperateText.setTextAppearance(getContext(),
                        R.style.TransferFileStateInfoNormal);
                break;
            }

            case 104:
                long offset = cursor.getLong(cursor.getColumnIndex("offset_size"));
                long size = cursor.getLong(cursor.getColumnIndex("size"));
                // Percent is offset times 100 divided by size in long arithmetic; for example, 512
                // of 2048 bytes gives 25, and a size of 0 shows 0 instead of dividing.
                int percent = (size == 0 ? 0 : (int) (offset * 100 / size));
                mOperateText.setText(percent + "%");
                mOperateText.setTextAppearance(getContext(),
                        R.style.TransferFileStateInfoNormal);
                break;

            case 110:
                mOperateText.setText(R.string.upload_state_success);
                mOperateText.setTextAppearance(getContext(),
                        R.style.TransferFileStateInfoSuccess);
                break;

            // Picks the message from extra_info_num: 7 gives the no-space text, 2 the
            // network-error text, 1 the already-deleted text, and any other value the generic
            // retry text.
            case 106:
                int extraInfoNum = cursor.getInt(cursor.getColumnIndex("extra_info_num"));
                if (extraInfoNum == 7) {
                    mOperateText.setText(R.string.upload_failed_cause_by_no_space_less_person);
                } else if (extraInfoNum == 2) {
                    mOperateText.setText(R.string.upload_state_network_errors);
                } else if (extraInfoNum == 1) {
                    mOperateText.setText(R.string.upload_failed_cause_by_already_deleted_less_person);
                } else {
                    mOperateText.setText(R.string.download_state_fail_retry);
                }
                mOperateText.setTextAppearance(getContext(),
                        R.style.TransferFileStateInfoError);
                break;

            // Other states leave the text and style unchanged.
            default:
                // 不处理
                break;
            }
            return true;
        }

        case R.id.upload_progress_bar_small: {
            int state = cursor.getInt(cursor.getColumnIndex("state"));
            // The ring is shown only in state 104, with the same percent as the label; every other
            // state hides it.
            if (104 == state) {
                view.setVisibility(View.VISIBLE);
                long offset = cursor.getLong(columnIndex);
                long size = cursor.getLong(cursor.getColumnIndex("size"));
                RotateProgress bar = (RotateProgress) view;
                int percent = (size == 0 ? 0 : (int) (offset * 100 / size));
                UploadsFragment.class.getSimpleName();
                new StringBuilder("offsetSize:").append(offset).append(",size:").append(size);
                bar.setProgress(percent, false);
            } else {
                view.setVisibility(View.GONE);
            }
            return true;
        }

        default:
            // Views not matched here fall back to the adapter's own binding.
            return false;
        }
    }
}
