/*
 * Shows a grid of installed image tools from the StrengthenAppContract provider, fed by two cursor
 * loaders on the activity's loader manager that select type "1" rows by their is_install flag. The
 * not-installed loader only records its row count, then forces the installed loader to reload. The
 * installed result is then shown with an extra row holding app_id Integer.MAX_VALUE, which the
 * adapter draws as an add icon, unless that count is zero. Item clicks go to the listener given to
 * setOnItemClickListener, and the load-finish listener is told after each installed load.
 */
package com.baidu.netdisA.module.toolbox;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract.StrengthenAppQuery;
import com.baidu.netdisA.ui.widget.BaseFragment;

public class ImageToolsFragment extends BaseFragment implements
        LoaderCallbacks<Cursor> {
    private static final int INSTALLED_LOADER_ID = 0;

    private static final int NOT_INSTALLED_LOADER_ID = 1;

    /**
     * Copied into the grid only in onCreateView, so it must be set before the view is created to
     * take effect.
     */
    private AdapterView.OnItemClickListener mListener;

    private static final String TAG = "ImageToolsFragment";

    private static final String TYPE_OF_IMAGE = "1";

    private TextView mIamgeToolsInfo;
    private static final String TAG_OF_INSTALLED = "1";
    private static final String TAG_OF_NOT_INSTALLED = "0";
    /** 图片处理插件的已经安装数量 */
    public int mToolsCount;
    private GridView mImageToolsGrid;

    private Cursor mNotInstallCursor;

    /**
     * -1 means the not-installed loader has not reported yet; any value but 0, -1 included, keeps
     * the add cell.
     */
    private int mNotInstallCount = -1;

    public interface DataLoadFinishListener {
        public void onLoadFinish();
    }

    private DataLoadFinishListener listener;

    /**
     * Binds installed-tool rows and the sentinel add row to grid cells; each cell's holder is
     * created in newView and kept as the view tag.
     */
    public class InstalledToolssAdapter extends CursorAdapter {

        final ImageToolsFragment fragment;

        private final LayoutInflater mInflater;

        public InstalledToolssAdapter(ImageToolsFragment fragment,
                Context context) {
            // Starts with no cursor; rows arrive through changeCursor in onLoadFinished.
            super(context, null, true);
            this.fragment = fragment;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImageToolsItemHolder holder = (ImageToolsItemHolder) view.getTag();
            int id = cursor.getInt(cursor
                    .getColumnIndex("app_id"));
            // The sentinel row is tested first because it comes from a one-column cursor with no
            // package_name to read.
            if (id == Integer.MAX_VALUE) {
                holder.position = Integer.MAX_VALUE;
                holder.imageView.setImageResource(R.drawable.tool_box_add_icon);
            } else {
                // A real row stores its package name and app_id in the holder, and its icon is
                // taken from the installed package.
                holder.path = cursor.getString(cursor
                        .getColumnIndex("package_name"));
                holder.position = cursor.getInt(cursor
                        .getColumnIndex("app_id"));
                holder.imageView.setImageDrawable(AppUtils.getAppIcon(
                        NetDiskApplication.appContext, holder.path));
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            final View view = mInflater.inflate(
                    R.layout.image_tools_grid_item, parent, false);

            ImageToolsItemHolder holder = new ImageToolsItemHolder(fragment);
            holder.imageView = (ImageView) view
                    .findViewById(R.id.mini_app_icon_image);
            view.setTag(holder);
            return view;
        }

    };

    /**
     * Both loaders live on the activity's loader manager rather than the fragment's, which is why
     * onDestroy destroys them by id.
     */
    private void initData() {

        getActivity().getSupportLoaderManager().initLoader(NOT_INSTALLED_LOADER_ID,
                null, this);
        getActivity().getSupportLoaderManager().initLoader(INSTALLED_LOADER_ID,
                null, this);
    }

    /**
     * Both queries use the same URI, projection and app_id ordering and differ only in the
     * is_install argument; the 500 ms throttle limits how often content changes reload them. Any
     * other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SafeCursorLoader loader = null;

        Uri uri = StrengthenAppContract.CONTENT_URI;

        if (id == INSTALLED_LOADER_ID) {
            loader = new SafeCursorLoader(getActivity()
                    .getApplicationContext(), uri,
                    StrengthenAppQuery.PROJECTION,
                    "type = ? and is_install = ?",
                    new String[] {
                            TYPE_OF_IMAGE, TAG_OF_INSTALLED
                    }, "app_id");
            loader.setUpdateThrottle(500L);

        } else if (id == NOT_INSTALLED_LOADER_ID) {
            loader = new SafeCursorLoader(getActivity()
                    .getApplicationContext(), uri,
                    StrengthenAppQuery.PROJECTION,
                    "type = ? and is_install = ?",
                    new String[] {
                            TYPE_OF_IMAGE, TAG_OF_NOT_INSTALLED
                    }, "app_id");
            loader.setUpdateThrottle(500L);
        }

        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_image_tools, null,
                false);
        mIamgeToolsInfo = (TextView) mLayoutView
                .findViewById(R.id.image_tools_info);
        mImageToolsGrid = (GridView) mLayoutView
                .findViewById(R.id.image_tools_grid);
        mImageToolsGrid.setAdapter(new InstalledToolssAdapter(this,
                getContext()));
        mImageToolsGrid.setOnItemClickListener(mListener);

        initData();
        return mLayoutView;
    }

    @Override
    public void onDestroy() {
        getActivity().getSupportLoaderManager().destroyLoader(INSTALLED_LOADER_ID);
        getActivity().getSupportLoaderManager().destroyLoader(NOT_INSTALLED_LOADER_ID);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        if (loader.getId() == INSTALLED_LOADER_ID) {
            mToolsCount = cursor.getCount();
            // With no installed tools the grid is hidden, so the add cell is not visible either.
            if (mToolsCount == 0) {
                mIamgeToolsInfo.setVisibility(View.GONE);
                mImageToolsGrid.setVisibility(View.GONE);
            } else {
                mIamgeToolsInfo
                        .setText(R.string.image_tools_introduce_installed);
                mImageToolsGrid.setVisibility(View.VISIBLE);
            }
            // append an extra "add" item unless no tools are left to install
            if (mNotInstallCount != 0) {
                MatrixCursor addRowCursor = new MatrixCursor(
                        new String[] {
                            "app_id"
                        });
                addRowCursor.addRow(new Integer[] {
                    Integer.MAX_VALUE
                });
                // For example, 3 installed rows plus the add row give 4 cells, with the add cell
                // last.
                cursor = new MergeCursor(new Cursor[] {
                        cursor, addRowCursor
                });
            }

            InstalledToolssAdapter adapter = (InstalledToolssAdapter) mImageToolsGrid
                    .getAdapter();
            // changeCursor also closes the cursor the adapter held before.
            adapter.changeCursor(cursor);
            if (listener != null) {
                listener.onLoadFinish();
            }
        } else if (loader.getId() == NOT_INSTALLED_LOADER_ID) {
            // This cursor is kept only for its count and is closed in onLoaderReset.
            this.mNotInstallCursor = cursor;
            mNotInstallCount = mNotInstallCursor.getCount();
            // Reload the installed tools so the add cell is decided again with this count.
            getActivity().getSupportLoaderManager().getLoader(INSTALLED_LOADER_ID)
                    .onContentChanged();
        }

    }

    /**
     * Runs for either loader; each time it empties the grid and closes the stored not-installed
     * cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        InstalledToolssAdapter adapter = (InstalledToolssAdapter) mImageToolsGrid
                .getAdapter();
        adapter.changeCursor(null);
        if (mNotInstallCursor != null) {
            mNotInstallCursor.close();
            mNotInstallCursor = null;
        }

    }

    /**
     * Called after every installed-tools load, once mToolsCount is current.
     */
    public void setDataLoadFinishListener(DataLoadFinishListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mListener = listener;
    }
}
