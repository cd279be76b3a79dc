/*
 * Shows the device's music files in a list, each row labelled "title - artist" with a readable
 * size, and lets the user send, multi-select or play them. A cursor loader queries the media
 * store, and onLoadFinished hands the cursor to a SimpleCursorAdapter whose rows are drawn by
 * setViewValue. A plain tap records the row in mPosition and opens a popup menu whose actions read
 * that row back. In select mode, taps toggle rows in mSelectedIndexes. The click handlers,
 * setSelectMode, setViewValue and getTransmitFiles all share that position-to-path map.
 * onViewCreated must run first because it creates both the map and the adapter.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter.ViewBinder;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenu.OnMenuItemClickListener;
import com.baidu.netdisA.ui.widget.PopupMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class P2PShareAudioFragment extends P2PShareFileBaseFragment implements LoaderCallbacks<Cursor>, ViewBinder, OnItemClickListener, OnItemLongClickListener, OnMenuItemClickListener{

    /**
     * Starts with no cursor; it only gets rows once onLoadFinished passes the loaded cursor in.
     */
    private SimpleCursorAdapter mAdapter;
    private EmptyView mEmptyView;
    /**
     * Set only by setSelectMode; it decides whether a tap toggles a row or opens the menu, and
     * whether row icons are shown.
     */
    private boolean mIsSelectMode;
    /**
     * The last row tapped or long-pressed; the popup actions and setSelectMode read their file
     * path from this row.
     */
    private int mPosition;
    /**
     * Built on first use and reused for every later tap.
     */
    private PopupMenu mPopupMenu;
    /**
     * Keys are adapter positions and values are file paths from the DATA column; its size is the
     * count reported to the base fragment.
     */
    private SparseArray<String> mSelectedIndexes;

    /**
     * setSelectMode(true) has already put the row at mPosition into the selection, so the count
     * reported here is 1.
     */
    private void enterSelectModeAndSelectItem() {
        setSelectMode(true);
        notifySelectedFilesCount();
    }

    public static P2PShareFileBaseFragment newInstance() {
        return new P2PShareAudioFragment();
    }

    private void notifySelectedFilesCount() {
        setSelectedFilesCount(mSelectedIndexes.size());
    }

    /**
     * 正常模式下的点击事件.
     */
    private void processClickInNormalMode(final View anchor) {
        // Item ids 0, 1 and 2 must match the cases in onItemClick(int).
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(getActivity());
            mPopupMenu.setShowArrow(true);
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 0, this
                    .getString(R.string.p2p_audio_menu_send)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 1, this
                    .getString(R.string.p2p_audio_menu_select)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 2, this
                    .getString(R.string.p2p_audio_menu_play)));

            mPopupMenu.setOnMenuItemClickListener(this);
        }
        mPopupMenu.show(anchor);
    }



    /**
     * 选择模式下的点击事件.
     */
    private void processClickInSelectedMode(final View view, final int position) {
        // 改变状态
        final Cursor cursor = (Cursor) mAdapter.getItem(position);
        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

        final ImageView imgView = (ImageView) view.findViewById(R.id.icon_select);
        final boolean isSelected = imgView.isSelected();
        // The icon's selected state tells which way to toggle, and the position key is added or
        // removed to match it.
        if (isSelected) {
            mSelectedIndexes.delete(position);
        } else {
            mSelectedIndexes.put(position, path);
        }

        imgView.setSelected(!isSelected);
        // 通知状态改变
        notifySelectedFilesCount();
    }

    @Override
    public List<TransmitFileInfo> getTransmitFiles() {
        final List<TransmitFileInfo> transmitFiles = new ArrayList<>();
        // SparseArray yields values in ascending key order, so files come out in list order rather
        // than in the order they were picked.
        for (int idx = 0; idx < mSelectedIndexes.size(); idx ++) {
            final TransmitFileInfo fileInfo = new TransmitFileInfo();
            fileInfo.path = mSelectedIndexes.valueAt(idx);
            transmitFiles.add(fileInfo);
        }
        return transmitFiles;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Only rows with IS_MUSIC=1 are queried, sorted by artist and then title, both descending.
        // _ID is kept because the cursor adapter needs an _id column.
        return new SafeCursorLoader(getActivity().getApplicationContext(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                        BaseColumns._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA
                }, MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.ARTIST
                        + " DESC," + MediaStore.Audio.Media.TITLE + " DESC");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p2p_share_file_content, null, false);
    }

    @Override
    public void onItemClick(int itemId) {
        /**
         * 1. 先获取到路径
         * 2. 调用传输接口
         */
        final Cursor cursor = (Cursor) mAdapter.getItem(mPosition);
        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        switch (itemId) {
            case 0:// 传送到他人
                // Sending from the menu drops any earlier selection, so getTransmitFiles returns
                // exactly this one file.
                mSelectedIndexes.clear();
                mSelectedIndexes.put(mPosition, path);
                transfer(getTransmitFiles());
                break;
            case 1:// 多选
                enterSelectModeAndSelectItem();
                break;
            case 2:// 播放
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_052");
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
                try {
                    startActivity(intent);
                } catch(final ActivityNotFoundException ex) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        mPosition = position;
        if (mIsSelectMode) {
            processClickInSelectedMode(view, position);
        } else {
            processClickInNormalMode(view);// 弹出菜单
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // A long press is consumed only when it switches into select mode; once in select mode it
        // returns false.
        if (!mIsSelectMode) {
            mPosition = position;
            enterSelectModeAndSelectItem();
            return true;
        }
        return false;
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> cursor) {
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> cursor, final Cursor data) {
        // With no SD card, the empty view shows the not-mounted text and the cursor is not given
        // to the adapter.
        if (!DevicePaths.isSdCardAvailable()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setEmptyText(R.string.sdcard_not_mounted);
            mEmptyView.setEmptyImage(2130838170);
        } else {
            // An empty or null result only changes the empty view's text; the cursor is still
            // passed on, and changeCursor closes the one it replaces.
            if (data == null || data.getCount() == 0) {
                mEmptyView.setLoadNoData(R.string.p2p_audio_no_data);
            }
            mAdapter.changeCursor(data);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSelectedIndexes = new SparseArray<>();
        // setViewValue handles the views it recognizes; the file_info case reads the size through
        // the columnIndex it receives, so SIZE must stay paired with file_info here.
        mAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(),
                R.layout.p2p_file_list_item, null, new String[] {
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.SIZE, BaseColumns._ID
                }, new int[] {
                        R.id.filename, R.id.file_info, R.id.icon_select
                }, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // 在这里处理文件大小
        mAdapter.setViewBinder(this);
        // Loader id 0 with this fragment as callbacks; it leads to onCreateLoader and then
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, this);

        final ListView listView = (ListView) view.findViewById(R.id.filesList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // 为空的时候有其他提示
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.setLoadNoData(R.string.p2p_audio_no_data);
        mEmptyView.setLoading(R.string.friend_list_loading);
        listView.setEmptyView(mEmptyView);
    }

    @Override
    public void setSelectMode(final boolean mode) {
        super.setSelectMode(mode);
        mIsSelectMode = mode;
        // Any mode change clears the selection; entering select mode then re-adds the row at
        // mPosition, e.g. a long press on row 3 leaves {3: its path} and a count of 1.
        mSelectedIndexes.clear();
        if (mode) {
            final Cursor cursor = (Cursor) mAdapter.getItem(mPosition);
            final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            mSelectedIndexes.put(mPosition, path);
        }
        // Re-binds visible rows so setViewValue shows or hides the select icons and resets their
        // state.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean setViewValue(final View view, final Cursor cursor, final int columnIndex) {
        switch (view.getId()) {
            case 2131558861:
                final TextView tv = (TextView) view;
                final String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                final String artist =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                // A title "Song" with artist "Band" is shown as "Song - Band".
                final String content = title + " - " + artist;
                tv.setText(content);
                return true;
            case R.id.file_info:
                final TextView tv2 = (TextView) view;
                final long sizeByte = cursor.getLong(columnIndex);
                // Turns the raw byte count into a unit string, so 2048 bytes shows as roughly 2
                // KB.
                tv2.setText(Formatter.formatFileSize(getActivity(), sizeByte));
                return true;
            case R.id.icon_select:
                if (mIsSelectMode) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                final ImageView imageView = (ImageView) view;
                // Checked state comes from the map on every bind, because row views are reused; it
                // uses the same position keys that the tap handler stores.
                final boolean isSelected = mSelectedIndexes.indexOfKey(cursor.getPosition()) >= 0;
                imageView.setSelected(isSelected);
                return true;
            default:
                break;
        }
        // Returning false leaves the view to the adapter's default binding.
        return false;
    }
}
