/*
 * Shows the device's videos from MediaStore in a grid and lets the user send, select or play them.
 * A first loader reads every external video row into the cursor adapter. When it finishes, the ids
 * go to a second loader that fetches thumbnail paths into a cache; that loader is then destroyed
 * and the grid refreshed. In normal mode a tap opens a popup menu whose actions apply to the row
 * saved in mPosition. In select mode taps toggle rows in a map from video id to file path, which
 * getTransmitFiles reads.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class P2PShareVideoFragment extends P2PShareFileBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SimpleCursorAdapter.ViewBinder, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PopupMenu.OnMenuItemClickListener {
    /**
     * Bundle key that carries the video ids from the video loader to the thumbnail loader.
     */
    private static final String VIDEO_ID_LIST = "VIDEO_ID_LIST";

    private static final int ID_VIDEO_FILE = 0;

    private static final int ID_VIDEO_THUMBNAIL = ID_VIDEO_FILE + 1;

    SimpleCursorAdapter mAdapter;

    private EmptyView mEmptyView;

    /**
     * Row of the last tap or long press. The popup actions and setSelectMode read the row at this
     * position, so it must be set before either runs.
     */
    int mPosition;

    private PopupMenu mPopupMenu;

    private boolean mIsSelectMode;

    /**
     * Selected videos, keyed by MediaStore _ID with the file path as value; the select indicators
     * are drawn from this map.
     */
    private SparseArray<String> mSelectedPathsCache;

    /**
     * Thumbnail file paths keyed by video _ID, filled when the thumbnail loader finishes.
     */
    private SparseArray<String> mThumbnailPathsCache;

    /**
     * setSelectMode seeds the selection with the row at mPosition, so the pressed row starts out
     * checked.
     */
    private void enterSelectModeAndSelectItem() {
        setSelectMode(true);
        notifySelectedFiles();
    }

    public static P2PShareFileBaseFragment newInstance() {
        return new P2PShareVideoFragment();
    }

    private void notifySelectedFiles() {
        setSelectedFilesCount(mSelectedPathsCache.size());
    }

    final void play(String path) {
        Context context = getActivity().getApplicationContext();
        VideoPlayerLauncher launcher = new VideoPlayerLauncher();
        // The install callback is given the launcher and the path.
        launcher.playLocalVideo(context, path, new VideoPluginInstallCallback(this, launcher, path));
    }

    private void processClickInNormalMode(View anchor) {
        // The menu is built once and reused; its item ids 0, 1 and 2 are the ones handled in
        // onItemClick(int).
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(getActivity());
            mPopupMenu.setShowArrow(true);

            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu),
                    0, getString(R.string.p2pshare_transmit)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu),
                    1, getString(R.string.p2pshare_select)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu),
                    2, getString(R.string.file_manager_play)));
            mPopupMenu.setOnMenuItemClickListener(this);
        }
        // The popup points at the row's more view.
        mPopupMenu.show(anchor);
    }

    /**
     * The indicator's current state decides the toggle: a checked row is removed from the map, an
     * unchecked one is added, and then the indicator is flipped to match.
     */
    private void processClickInSelectedMode(View item, int position) {
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        ImageView selection = (ImageView) item.findViewById(R.id.select_indicator);

        boolean prevSelected = selection.isSelected();
        if (prevSelected) {
            // 移除此视频的信息
            mSelectedPathsCache.delete(id);
        } else {
            // 加入此视频的信息
            mSelectedPathsCache.put(id, path);
        }
        selection.setSelected(!prevSelected);

        notifySelectedFiles();
    }

    @Override
    public List<TransmitFileInfo> getTransmitFiles() {
        List<TransmitFileInfo> videoInfos = new ArrayList<TransmitFileInfo>();
        for (int i = 0; i < mSelectedPathsCache.size(); i++) {
            TransmitFileInfo videoInfo = new TransmitFileInfo();
            int videoId = mSelectedPathsCache.keyAt(i);
            // Example: selected id 42 with a cached thumbnail path gets that path as its alias; a
            // video whose thumbnail never loaded is sent with its path only.
            String thumbnail = mThumbnailPathsCache.get(videoId);
            if (!TextUtils.isEmpty(thumbnail)) {
                videoInfo.alias = thumbnail;
            }
            videoInfo.path = mSelectedPathsCache.valueAt(i);
            videoInfos.add(videoInfo);
        }
        return videoInfos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // Only a successful result schedules PlayVideoRunnable, one second later, on a Handler
            // bound to the calling thread's looper.
            new Handler().postDelayed(new PlayVideoRunnable(this), 1000);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Only the two ids defined above are handled; any other id yields null.
        switch (id) {
            case ID_VIDEO_FILE: {
                SafeCursorLoader cursorLoader = new SafeCursorLoader(getActivity().getApplicationContext(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
                                MediaStore.Video.Media._ID,
                                MediaStore.Video.Media.DURATION,
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.TITLE,
                                MediaStore.Video.Media.SIZE
                        }, null, null, null);
                loader = cursorLoader;
            }
                break;
            case ID_VIDEO_THUMBNAIL: {
                String[] videoIdList = args.getStringArray(VIDEO_ID_LIST);
                // Builds an IN clause from the ids; for example, ids 3, 7 and 9 give "video_id
                // IN(3,7,9)".
                String selection = MediaStore.Video.Thumbnails.VIDEO_ID + " IN(" + TextUtils.join(",", videoIdList)
                        + ")";
                SafeCursorLoader cursorLoader = new SafeCursorLoader(getActivity().getApplicationContext(),
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[] {
                                MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA
                        }, selection, null, null);
                loader = cursorLoader;
            }
                break;
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p2pshare_video_fragment, null, false);
    }

    @Override
    public void onItemClick(int clickId) {
        // mPosition holds the row the popup was opened from.
        Cursor cursor = (Cursor) mAdapter.getItem(mPosition);
        String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        switch (clickId) {
            // Transmit sends this row alone; files sent from the menu before are dropped first.
            case 0: {
                int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                mSelectedPathsCache.clear();
                mSelectedPathsCache.put(videoId, videoPath);
                notifySelectedFiles();
                transfer(getTransmitFiles());
            }
                break;
            case 1: {
                // Starts select mode with the popup's row checked.
                enterSelectModeAndSelectItem();
            }
                break;
            case 2: {
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_051");
                // Playback starts only for a logged-in account, but the statistics event is logged
                // either way.
                if (AccountUtils.getInstance().isLogin()) {
                    play(videoPath);
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPosition = position;
        // In select mode the tap toggles the row; otherwise it opens the action popup.
        if (mIsSelectMode) {
            processClickInSelectedMode(view, position);
        } else {
            View anchor = view.findViewById(R.id.more);
            processClickInNormalMode(anchor);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press acts only outside select mode; inside it, false is returned so the event is
        // not consumed.
        if (!mIsSelectMode) {
            mPosition = position;
            enterSelectModeAndSelectItem();
            return true;
        }
        return false;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case ID_VIDEO_FILE: {
                // Without an SD card a no-card message is shown, and the cursor is not handed to
                // the adapter.
                if (!DevicePaths.isSdCardAvailable()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setEmptyText(R.string.no_sdcard);
                    mEmptyView.setEmptyImage(R.drawable.error_no_sdcard);
                    return;
                }

                if (cursor == null || cursor.getCount() == 0) {
                    mEmptyView.setLoadNoData(R.string.my_share_no_data);
                } else {
                    Bundle args = new Bundle();
                    // Every row's _ID is collected in cursor order, so the array has exactly one
                    // slot per row.
                    String[] videoIdList = new String[cursor.getCount()];
                    int index = 0;
                    if (cursor.moveToFirst()) {
                        do {
                            videoIdList[index++] = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Video.Media._ID));
                        } while (cursor.moveToNext());
                    }
                    args.putStringArray(VIDEO_ID_LIST, videoIdList);
                    // initLoader reuses an existing loader with the same id and ignores new args,
                    // which is why the thumbnail loader is destroyed after its results are read.
                    getLoaderManager().initLoader(ID_VIDEO_THUMBNAIL, args, this);
                }
                // changeCursor swaps in the new cursor and closes the previous one.
                mAdapter.changeCursor(cursor);

            }
                break;
            case ID_VIDEO_THUMBNAIL: {
                // A null or already closed cursor is skipped and left as it is.
                if (cursor == null || cursor.isClosed()) {
                    break;
                }
                try {

                    if (cursor.moveToFirst()) {
                        do {
                            int videoId = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID));
                            String thumbnail = cursor
                                    .getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                            // Empty thumbnail paths are not cached, so row binding and
                            // getTransmitFiles find no entry for that id.
                            if (!TextUtils.isEmpty(thumbnail)) {
                                mThumbnailPathsCache.put(videoId, thumbnail);
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    // Done in finally so that a failure while reading still closes the cursor and
                    // lets the next video load start a fresh thumbnail query.
                    cursor.close();
                    getLoaderManager().destroyLoader(ID_VIDEO_THUMBNAIL);
                }
                // Rows are redrawn so their thumbnails bind against the now-filled cache.
                mAdapter.notifyDataSetChanged();
            }
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 用以保存选中的视频文件
        mSelectedPathsCache = new SparseArray<String>();
        // Both caches exist before the loader starts, since the loader callbacks and setViewValue
        // read them.
        mThumbnailPathsCache = new SparseArray<String>();

        // _ID is bound twice, once to the thumbnail and once to the select indicator; setViewValue
        // handles those views itself and also formats duration and size.
        mAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(),
                R.layout.p2pshare_video_fragment_item, null, new String[] {
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media._ID
                }, new int[] {
                        R.id.video_item_duration,
                        R.id.video_item_title,
                        R.id.video_item_media_size,
                        R.id.video_item_thumbnail,
                        R.id.select_indicator
                }, 0x2);
        mAdapter.setViewBinder(this);
        getLoaderManager().initLoader(ID_VIDEO_FILE, null, this);

        GridView videoGridView = (GridView) view.findViewById(R.id.video_grid);
        videoGridView.setAdapter(mAdapter);
        videoGridView.setOnItemClickListener(this);
        videoGridView.setOnItemLongClickListener(this);

        mEmptyView = (EmptyView) view.findViewById(R.id.empty);
        mEmptyView.setLoadNoData(R.string.my_share_no_data);
        mEmptyView.setLoading(R.string.p2pshare_loading);
        videoGridView.setEmptyView(mEmptyView);
    }

    @Override
    public void setSelectMode(boolean isSelect) {
        super.setSelectMode(isSelect);
        mIsSelectMode = isSelect;
        // Every mode change empties the selection; entering select mode then adds the row at
        // mPosition.
        mSelectedPathsCache.clear();
        if (isSelect) {
            Cursor cursor = (Cursor) mAdapter.getItem(mPosition);
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            mSelectedPathsCache.put(id, path);
            notifySelectedFiles();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean bind = false;
        switch (view.getId()) {
            case R.id.video_item_thumbnail: {
                int id = cursor.getInt(columnIndex);
                String thumbnailPath = mThumbnailPathsCache.get(id);
                ImageLoaderManager.getInstance().displayExifImage(thumbnailPath, (ImageView) view, 0, null);
                bind = true;
            }
                break;
            case R.id.select_indicator: {
                if (mIsSelectMode) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                int id = cursor.getInt(columnIndex);
                ImageView indicator = (ImageView) view;
                // The indicator is checked when the row's id is in the selection map, so recycled
                // views show the right state.
                indicator.setSelected(mSelectedPathsCache.indexOfKey(id) >= 0);
                bind = true;
            }
                break;
            case R.id.video_item_media_size: {
                Context context = getActivity().getApplicationContext();
                TextView mediaSize = (TextView) view;
                long size = cursor.getLong(columnIndex);
                mediaSize.setText(Formatter.formatFileSize(context, size));
                bind = true;
            }
                break;
            case R.id.video_item_duration: {
                TextView duration = (TextView) view;
                // MediaStore stores duration in milliseconds; dividing by 1000 gives seconds, so
                // 125000 becomes 125 and is formatted as 02:05.
                duration.setText(String.valueOf(DateUtils.formatElapsedTime(cursor.getLong(columnIndex) / 1000)));
                bind = true;
            }
                break;
            default:
                bind = false;
                break;
        }
        return bind;
    }
}
