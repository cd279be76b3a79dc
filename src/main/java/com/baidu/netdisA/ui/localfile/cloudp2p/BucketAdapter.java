/*
 * Shows photo buckets from a cursor as grid cells, each with four cover images, a name and an item
 * count. In CHOICE_MODE_SELECT it also tracks chosen buckets in a position-keyed SparseArray and
 * draws a check icon and background level per cell. In CHOICE_MODE_NONE the check views are not
 * touched. Callers change the selection through addSelectedPosition, removeSelectedPosition and
 * clearSelectItem, and redraw with notifyDataSetChanged.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.localfile.model.BucketItem;

public class BucketAdapter extends CursorAdapter {

    private static final String TAG = BucketAdapter.class.getSimpleName();

    /**
     * Levels applied to the check layout's background Drawable through setLevel, so a level-based
     * drawable can pick its look. bindView sets NO_CHECK or CHECK.
     */
    private static final int NO_CHECK = 0X01;
    private static final int UN_CHECK = 0X02;
    private static final int CHECK = 0X03;

    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SELECT = 1;

    private final int mPaddingTop;
    private int mChoiceMode;
    /**
     * Keys are cursor positions, so an entry describes whatever row sits at that position in the
     * current cursor.
     */
    private SparseArray<BucketItem> mSelectedItems = new SparseArray<BucketItem>(); // position -> bucket

    public BucketAdapter(Context context, int mode) {
        // Starts with no cursor and auto-requery off, so rows appear only once a cursor is given
        // to the adapter.
        super(context, null, false);
        mPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.loc_file_bucket_item_padding_top);
        this.mChoiceMode = mode;
    }

    /**
     * Does nothing when the view or its background is null.
     */
    private void setLevel(int level, View view) {
        if (view == null) {
            return;
        }
        Drawable bg = view.getBackground();
        if (bg != null) {
            bg.setLevel(level);
        }
    }

    public void addSelectedPosition(int position, BucketItem bucketItem) {
        // SparseArray.append replaces the value when the key is already present. Adding the same
        // position twice therefore leaves one entry holding the latest BucketItem.
        mSelectedItems.append(position, bucketItem);
        return;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Left, right and bottom padding are also forced to zero on every bind.
        view.setPadding(0, mPaddingTop, 0, 0);
        if (mChoiceMode == BucketAdapter.CHOICE_MODE_SELECT) {
            FrameLayout flcheckLayout = (FrameLayout) view.findViewById(R.id.bucket_item_check_layout);
            ImageView imgCheckView = (ImageView) view.findViewById(R.id.bucket_item_check);
            // The check icon shows only for positions in mSelectedItems. Other cells get the
            // NO_CHECK level and a hidden icon.
            if (this.isSelected(cursor.getPosition())) {
                imgCheckView.setVisibility(View.VISIBLE);
                setLevel(CHECK, flcheckLayout);
            } else {
                imgCheckView.setVisibility(View.GONE);
                setLevel(NO_CHECK, flcheckLayout);
            }
        }
        setCoverPhoto(view, cursor);

        // The cursor must expose NAME and _count, plus the four COVER_PHOTO_PATH columns read in
        // setCoverPhoto. getColumnIndex returns -1 for any that is absent.
        String path = cursor.getString(cursor.getColumnIndex("NAME"));
        TextView tvTitle = (TextView) view.findViewById(R.id.loc_file_buckets_item_tv_title);
        tvTitle.setText(path);

        int count = cursor.getInt(cursor.getColumnIndex("_count"));
        TextView tvNum = (TextView) view.findViewById(R.id.loc_file_photo_bucket_tv_num);
        tvNum.setText(String.valueOf(count));
    }

    /**
     * Does not redraw, so visible cells keep their check marks until they are next bound.
     */
    public void clearSelectItem() {
        mSelectedItems.clear();
    }

    public int getChoiceMode() {
        return mChoiceMode;
    }

    /**
     * Returns the field itself, so edits by callers change this adapter's selection.
     */
    public SparseArray<BucketItem> getSelectedItems() {
        return this.mSelectedItems;
    }


    public boolean isSelected(int position) {
        // indexOfKey is a binary search over the sorted keys and returns a negative value when the
        // position is absent.
        return (mSelectedItems.indexOfKey(position) >= 0);
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.loc_file_buckets_item, parent, false);
        return view;
    }


    public void removeSelectedPosition(int position) {
        mSelectedItems.remove(position);
    }

    protected void setCoverPhoto(View view, Cursor cursor) {
        // Each of the four cover slots reads its own column and is handed to the image loader
        // together with the default photo drawable id.
        String photoPath_1 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_0"));
        String photoPath_2 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_1"));
        String photoPath_3 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_2"));
        String photoPath_4 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_3"));
        ImageView img1 = (ImageView) view.findViewById(R.id.loc_file_bucket_item_cover1);
        ImageView img2 = (ImageView) view.findViewById(R.id.loc_file_bucket_item_cover2);
        ImageView img3 = (ImageView) view.findViewById(R.id.loc_file_bucket_item_cover3);
        ImageView img4 = (ImageView) view.findViewById(R.id.loc_file_bucket_item_cover4);
        final int defaultImg = R.drawable.loc_file_photo_default;
        ImageLoaderManager.getInstance().displayExifImage(photoPath_1, img1, defaultImg, null);
        ImageLoaderManager.getInstance().displayExifImage(photoPath_2, img2, defaultImg, null);
        ImageLoaderManager.getInstance().displayExifImage(photoPath_3, img3, defaultImg, null);
        ImageLoaderManager.getInstance().displayExifImage(photoPath_4, img4, defaultImg, null);
    }


}
