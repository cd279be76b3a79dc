/*
 * Runnable that reads the file path of the video at the fragment's mPosition from the adapter's
 * cursor and hands that path to the fragment's play method.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.database.Cursor;

/**
 * 播放视频
 */
class PlayVideoRunnable implements Runnable {
    /**
     * 应用所在的fragment
     */
    final P2PShareVideoFragment fragment;

    PlayVideoRunnable(P2PShareVideoFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // 获取到当前选中项的路径
        Cursor cursor = (Cursor) fragment.mAdapter.getItem(fragment.mPosition);
        // "_data" is the MediaStore file path column; getColumnIndex returns -1 when the cursor
        // has no such column.
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        // 播放视频
        fragment.play(path);
    }

}
