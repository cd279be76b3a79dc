/*
 * Binds each MediaStore image row to a grid cell showing its thumbnail and a select marker. The
 * marker is lit when the row's cursor position is a key in the fragment's selected positions, so
 * selection follows cursor positions.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;

/**
 * 传输手机图片列表的adapter
 *
 */
public class P2PShareFilePhotosAdapter extends CursorAdapter {

    private static final String TAG = P2PShareFilePhotosAdapter.class.getSimpleName();
    private final int mPaddingTop;
    private LayoutInflater mInflater;
    private P2PShareFilePhotoFragment mFragment;

    public P2PShareFilePhotosAdapter(P2PShareFilePhotoFragment fragment) {
        // Starts with no cursor and with auto-requery off.
        super(fragment.getActivity(), null, false);
        mFragment = fragment;
        // Every cell gets this top padding, read once from the 16dp dimension resource.
        mPaddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        int position = cursor.getPosition();
        view.setPadding(0, mPaddingTop, 0, 0);

        String mPath = cursor.getString(cursor.getColumnIndex(Media.DATA));
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ImageLoaderManager.getInstance().displayExifImage(mPath, imageView,
                R.drawable.frame_localfile_default, null);

        View select = view.findViewById(R.id.image_select_button);
        // indexOfKey is non-negative only when this cursor position has been selected.
        select.setSelected(mFragment.getSelectedPositions().indexOfKey(position) >= 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.local_file_media_grid_view, parent, false);
    }

}
