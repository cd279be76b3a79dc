/*
 * Cursor adapter that fills a checkable grid with image thumbnails from a file cursor. Each bound
 * cell gets top padding and a checked state that follows the grid in multi-select mode. It also
 * gets an overlay shown or hidden from the row's state column, and a thumbnail requested through
 * the shared image loader. The cursor and item getters are narrowed to the object cursor type the
 * fragment reads files from.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.module.pullrefresh.PullToRefreshGridView;
import com.baidu.netdisA.ui.widget.GridCheckableLayout;

class LatestImageAdapter extends CursorAdapter {

    private final Context context;

    private final PullToRefreshGridView gridView;

    private final int itemPadding;

    private final Drawable placeholderDrawable;

    public LatestImageAdapter(Context context, PullToRefreshGridView gridView) {
        // Starts with no cursor and without auto-requery; the owner supplies rows later through
        // swapCursor.
        super(context, null, false);
        this.context = context;
        this.gridView = gridView;
        this.itemPadding = context.getResources().getDimensionPixelSize(R.dimen.file_grid_container_padding);
        this.placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.cloud_image_default);
    }

    private void loadThumbnail(String imagePath, View item){
        ImageView imageView = (ImageView) item.findViewById(R.id.image);
        // Requests a grid-size thumbnail for the path into the cell's image view, passing the
        // placeholder drawable that the constructor creates once.
        ImageLoaderManager.getInstance().displayThumbnailWithDrawables(
            imagePath,
            placeholderDrawable,
            null,
            null,
            true,
            ThumbnailSizeType.GRID_THUMBNAIL_SIZE,
            imageView,
            null);
    }

    public ObjectCursor getFileCursor() {
        return (ObjectCursor) super.getCursor();
    }

    public ObjectCursor getFileAt(int position) {
        return (ObjectCursor) super.getItem(position);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        view.setPadding(0, itemPadding, 0, 0);
        GridCheckableLayout item = (GridCheckableLayout) view;
        ImageView mDeletingView = ((GridCheckableLayout) view).mDeletingView;
        // Choice mode 2 matches the fragment's multi-select mode, where the checked state comes
        // from the grid's recorded positions; in any other mode the cell is set back to mode 0.
        if (gridView.getChoiceMode() == 2) {
            item.setChecked(gridView.hasCheckId(cursor.getPosition()));
        } else {
            item.setChoiceMode(0);
        }

        String rootPath = cursor.getString(11);
        // The path from column 9 has the column-11 root stripped off, and that result is what the
        // thumbnail loader receives.
        String imagePath = CloudFileUtils.stripPrefix(
                                    cursor.getString(9), rootPath
        );

        int state = cursor.getInt(2);
        // The overlay is shown at alpha 50 only for rows whose state passes isStateOne; all other
        // rows hide it, so a reused cell never keeps a stale overlay.
        if (CloudFileDbHelper.isStateOne(state) ) {
            mDeletingView.getBackground().setAlpha(50);
            mDeletingView.setVisibility(View.VISIBLE);
        } else {
            mDeletingView.setVisibility(View.GONE);
        }

        loadThumbnail(imagePath, view);
    }

    @Override
    public Cursor getCursor() {
        return getFileCursor();
    }

    @Override
    public Object getItem(int position) {
        return getFileAt(position);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new GridCheckableLayout(this.context);
    }
}
